/*
 * Int status codes for Response: success 1, failure 2, dismiss 3.
 */
package cn.elmenex.netty.message;

/**
 * 响应状态
 */
public class ResponseStatus {

	public static final int success = 1;

	public static final int failure = 2;

	public static final int dismiss = 3;

}
