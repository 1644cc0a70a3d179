/*
 * Response message carrying an int status beside the inherited headers and body; both constructors
 * set its type to MessageType.Response.
 */
package cn.elmenex.netty.message;

import cn.elmenex.netty.utils.MessageUtils;

/**
 * 响应消息
 */
public class Response extends Message {
	
	/**
	 * Defaults to 0, which matches none of the ResponseStatus constants until setStatus or the int
	 * constructor sets it.
	 */
	private int status;

	public Response() {
		this.type = MessageType.Response;
	}
	
	public Response(int status) {
		// this() sets the type before the status is stored.
		this();
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	protected Response clone() throws CloneNotSupportedException {
		Response response = new Response();
		// Set explicitly because the no-argument constructor leaves status at 0; MessageUtils.copy
		// then fills in the rest.
		response.setStatus(status);
		MessageUtils.copy(this, response);
		return response;
	}

	/**
	 * 输出message数据
	 */
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder("Message: \r\n");
		stringBuilder.append("Type: ").append(type == MessageType.Request ? "Request" : "Response").append("\r\n");
		stringBuilder.append("Header:").append("\r\n");
		// Printed as its number, e.g. 1 for ResponseStatus.success.
		stringBuilder.append("Status: ").append(status).append("\r\n");
		for (Header head : headers.values()) {
			stringBuilder.append("  ").append(head.getName()).append(" (").append(head.getValue().length).append(")")
					.append(" :").append(new String(head.getValue())).append("\r\n");
		}
		stringBuilder.append("Body:").append("\r\n");
		stringBuilder.append("  ").append(body == null ? "" : body.getStringValue());
		return stringBuilder.toString();
	}
}
