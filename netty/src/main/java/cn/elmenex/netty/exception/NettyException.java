/*
 * Checked exception with an optional message; callers must declare or catch it.
 */
package cn.elmenex.netty.exception;

public class NettyException extends Exception {

	public NettyException() {
		super();
	}

	public NettyException(String msg) {
		super(msg);
	}

}
