/*
 * Declares the hook run after a controller handles a request; returning true lets processing
 * continue and false stops it.
 */
package cn.elmenex.netty.request.interceptor;

import cn.elmenex.netty.connection.Connection;
import cn.elmenex.netty.message.Request;
import cn.elmenex.netty.message.Response;

public interface AfterHandlerInterceptor {
	
	/**
	 * 在conntroller执行之后拦截,如果返回true,则继续执行,否则终止执行
	 *
	 */
	boolean after(Connection connection, Request request, Response response);
	
}
