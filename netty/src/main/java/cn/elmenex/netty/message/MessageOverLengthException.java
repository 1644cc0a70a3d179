/*
 * Unchecked exception, so throwing methods need not declare it in signatures.
 */
package cn.elmenex.netty.message;

public class MessageOverLengthException extends RuntimeException{

	public MessageOverLengthException() {
		super();
	}
	
	public MessageOverLengthException(String message) {
		super(message);
	}
	
}
