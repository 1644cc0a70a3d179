/*
 * Copies message content from one instance to another: headers and body for any message, plus the
 * command for requests or the status for responses.
 */
package cn.elmenex.netty.utils;

import cn.elmenex.netty.message.Header;
import cn.elmenex.netty.message.Message;
import cn.elmenex.netty.message.Request;
import cn.elmenex.netty.message.Response;

public class MessageUtils {
	
	/**
	 * 拷贝header,body
	 * 
	 * @param source 源消息
	 * @param target 目标消息
	 */
	public static void copy(final Message source, final Message target) {
		
		// Either argument null throws IllegalArgumentException before anything on the target
		// changes.
		if(source == null || target == null) {
			throw new IllegalArgumentException("source or target can not be null");
		}
		
		// A null or empty header collection is skipped, as is a body that is null or has a null
		// value, so those parts of the target are left as they were.
		if (source.headers() != null && source.headers().size() > 0) {
			for (Header header : source.headers()) {
				target.addHeader(header.getName(), header.getValue().clone());
			}
		}
		if (source.getBody() != null && source.getBody().getValue() != null) {
			target.setBody(source.getBody().getValue().clone());
		}

	}
	
	/**
	 * 拷贝request headers,body,command
	 * 
	 * @param source 源消息
	 * @param target 目标消息
	 */
	public static void copyRequest(final Request source, final Request target) {

		if (source == null || target == null) {
			throw new IllegalArgumentException("source or target can not be null");
		}

		// The command is set first; the general copy then handles headers and body.
		target.setCommand(source.getCommand());
		//需要注意的是if(source.headers() != null)判断
		copy(source, target);

	}
	
	/**
	 * 拷贝response headers,body,status
	 * 
	 * @param source 源消息
	 * @param target 目标消息
	 */
	public static void copyResponse(final Response source, final Response target) {

		if (source == null || target == null) {
			throw new IllegalArgumentException("source or target can not be null");
		}

		// The status is set first; the general copy then handles headers and body.
		target.setStatus(source.getStatus());
		//需要注意的是if(source.headers() != null)判断
		copy(source, target);

	}

}
