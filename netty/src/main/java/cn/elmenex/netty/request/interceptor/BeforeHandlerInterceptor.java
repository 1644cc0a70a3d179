/*
 * Declares the hook run before a controller handles a request; returning true lets processing
 * continue and false stops it.
 */
package cn.elmenex.netty.request.interceptor;

import cn.elmenex.netty.connection.Connection;
import cn.elmenex.netty.message.Request;
import cn.elmenex.netty.message.Response;

public interface BeforeHandlerInterceptor {
	
	/**
	 * 在conntroller执行之前拦截,如果返回true,则继续执行,否则终止执行
	 *
	 */
	boolean before(Connection connection, Request request, Response response);
	
}
