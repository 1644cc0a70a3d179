/*
 * Base message with a type byte, headers keyed by their name byte and an optional body. Header and
 * body values are kept as bytes and parsed into Integer, Long and the other types on each read,
 * returning null when the header or body is missing. instance creates the matching Request or
 * Response for a type byte.
 */
package cn.elmenex.netty.message;

import java.io.Serializable;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据
 */
public class Message implements Serializable, Cloneable {

	/**
	 * type, please view cn.elmenex.netty.message.MessageType
	 */
	protected byte type;

	/**
	 * Keyed by the boxed name byte, so a message holds at most one header per name, and adds may
	 * come from several threads.
	 */
	protected ConcurrentHashMap<Byte, Header> headers = new ConcurrentHashMap<>();

	protected Body body;

	public byte getType() {
		return type;
	}

	/**
	 * 添加head对象
	 */
	public void addHeader(Header header) {
		// A null header is silently ignored.
		if (header == null) {
			return;
		}

		// A second header with the same name replaces the first.
		headers.put(header.getName(), header);
	}

	public void addHeader(byte name, byte[] value) {
		addHeader(new Header(name, value));
	}

	public void addHeader(byte name, Object value) {
		addHeader(new Header(name, value));
	}

	/**
	 * Returns the map's live values view; later adds and replacements show through it.
	 */
	public Collection<Header> headers() {
		return headers.values();
	}

	public Header getHeader(byte name) {
		return headers.get(name);
	}

	public String getHeaderString(byte name) {
		Header header = headers.get(name);
		return header == null ? null : header.getStringValue();
	}


	/**
	 * Example: addHeader(HeaderType.Port, 8080) stores the bytes of "8080" and this returns 8080;
	 * non-numeric text makes Integer.parseInt throw NumberFormatException.
	 */
	public Integer getHeaderInteger(byte name) {
		Header header = headers.get(name);
		return header == null ? null : header.getIntegerValue();
	}

	public Long getHeaderLong(byte name) {
		Header header = headers.get(name);
		return header == null ? null : header.getLongValue();
	}


	/**
	 * Boolean.parseBoolean never throws: only "true", in any letter case, gives true, any other
	 * text false.
	 */
	public Boolean getHeaderBoolean(byte name) {
		Header header = headers.get(name);
		return header == null ? null : header.getBooleanValue();
	}


	public Double getHeaderDouble(byte name) {
		Header header = headers.get(name);
		return header == null ? null : header.getDoubleValue();
	}

	public Float getHeaderFloat(byte name) {
		Header header = headers.get(name);
		return header == null ? null : header.getFloatValue();
	}

	public Byte getHeaderByte(byte name) {
		Header header = headers.get(name);
		return header == null ? null : header.getByteValue();
	}

	public void setBody(Body body) {
		this.body = body;
	}

	/**
	 * Wraps the array in a new Body; a null array gives a Body whose value is null, not a null
	 * body.
	 */
	public void setBody(byte[] body) {
		this.body = new Body(body);
	}

	public Body getBody() {
		return body;
	}

	public String getBodyString() {
		return body == null ? null : body.getStringValue();
	}

	public Integer getBodyInteger() {
		return body == null ? null : body.getIntegerValue();
	}

	public Long getBodyLong() {
		return body == null ? null : body.getLongValue();
	}

	public Boolean getBodyBoolean() {
		return body == null ? null : body.getBooleanValue();
	}


	public Double getBodyDouble(int name) {
		return body == null ? null : body.getDoubleValue();
	}


	public Float getBodyFloat(int name) {
		return body == null ? null : body.getFloatValue();
	}

	public Byte getBodyByte(int name) {
		return body == null ? null : body.getByteValue();
	}

	/**
	 * 输出message数据
	 */
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder("Message: \r\n");
		// Any type other than Request, including Message, is printed as Response.
		stringBuilder.append("Type: ").append(type == MessageType.Request ? "Request" : "Response").append("\r\n");
		stringBuilder.append("Header:").append("\r\n");
		for (Header head : headers.values()) {
			// Names print as decimal numbers, e.g. Port as 17.
			stringBuilder.append("  ").append(head.getName()).append(" (").append(head.getValue().length).append(")")
					.append(" :").append(new String(head.getValue())).append("\r\n");
		}
		stringBuilder.append("Body:").append("\r\n");
		stringBuilder.append("  ").append(body == null ? "" : body.getStringValue());
		return stringBuilder.toString();
	}

	public static Message instance(byte type) {
		// Only Request and Response are built; the Message type and any unknown byte give null, so
		// callers must check the result.
		switch (type) {
		case MessageType.Request:
			return new Request();
		case MessageType.Response:
			return new Response();
		case MessageType.Message:
		default:
			return null;
		}
	}
}
