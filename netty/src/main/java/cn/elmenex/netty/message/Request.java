/*
 * Request message identified by an int command; sets its type to MessageType.Request and adds the
 * command to clone and toString.
 */
package cn.elmenex.netty.message;

import cn.elmenex.netty.utils.MessageUtils;

/**
 * 请求消息
 */
public class Request extends Message {

	protected int command;

	/**
	 * Leaves command at 0.
	 */
	public Request() {
		// Type is set in both constructors so getType and Message.toString report Request.
		this.type = MessageType.Request;
	}

	public Request(int command) {
		this.type = MessageType.Request;
		this.command = command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public int getCommand() {
		return command;
	}

	@Override
	protected Request clone() throws CloneNotSupportedException {
		// The command goes through the constructor; the rest is copied by MessageUtils.copy into
		// the new instance.
		Request request = new Request(command);
		MessageUtils.copy(this, request);
		return request;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder("Message: \r\n");
		stringBuilder.append("Type: ").append(type == MessageType.Request ? "Request" : "Response").append("\r\n");
		stringBuilder.append("Header:").append("\r\n");
		// The command line is printed before the headers, followed by the same header and body
		// layout as Message.toString.
		stringBuilder.append("Command: ").append(command).append("\r\n");
		for (Header head : headers.values()) {
			stringBuilder.append("  ").append(head.getName()).append(" (").append(head.getValue().length).append(")")
					.append(" :").append(new String(head.getValue())).append("\r\n");
		}
		stringBuilder.append("Body:").append("\r\n");
		stringBuilder.append("  ").append(body == null ? "" : body.getStringValue());
		return stringBuilder.toString();
	}
}
