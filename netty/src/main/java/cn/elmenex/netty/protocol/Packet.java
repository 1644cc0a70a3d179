/*
 * Plain holder for one frame in either direction: the protocol and version it travels under, the
 * transaction id that ties a response to its request, and the Request or Response it carries. The
 * no-argument constructor leaves every field zero or null until the setters run.
 */
package cn.elmenex.netty.protocol;

import cn.elmenex.netty.message.Message;

/**
 * One frame on the wire: protocol, version, the 32-character transaction id and the message.
 */
public class Packet {

	private int protocol;

	private int version;

	private String transactionId;

	private Message message;

	public Packet() {
	}

	public Packet(int protocol, int version, String transactionId, Message message) {
		this.protocol = protocol;
		this.version = version;
		this.transactionId = transactionId;
		this.message = message;
	}

	public int getProtocol() {
		return protocol;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}
}
