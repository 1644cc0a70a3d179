/*
 * Dispatches each incoming request to the handler registered for its command, wrapped in before
 * and after interceptor chains, and writes a response back on the request's connection. A
 * Transaction ties the connection, the request, a fresh response and the transaction id together
 * for the whole run. A response is written in every case. That covers an interceptor refusing, no
 * handler being found, and a handler throwing. Only the status differs between these cases.
 */
package cn.elmenex.netty.request;

import cn.elmenex.netty.NettyContext;
import cn.elmenex.netty.collection.LinkedList;
import cn.elmenex.netty.collection.LinkedNode;
import cn.elmenex.netty.connection.Connection;
import cn.elmenex.netty.message.Request;
import cn.elmenex.netty.message.Response;
import cn.elmenex.netty.message.ResponseStatus;
import cn.elmenex.netty.protocol.AbstractChannelWriter;
import cn.elmenex.netty.protocol.Packet;
import cn.elmenex.netty.protocol.PacketEncoder;
import cn.elmenex.netty.request.interceptor.AfterHandlerInterceptor;
import cn.elmenex.netty.request.interceptor.BeforeHandlerInterceptor;
import cn.elmenex.netty.transaction.Transaction;
import cn.elmenex.netty.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 请求处理器管理类
 */
public class RequestHandlerManager extends AbstractChannelWriter {

	private Logger logger = LoggerFactory.getLogger(RequestHandlerManager.class);

	private NettyContext nettyContext;

	// 处理器
	private ConcurrentHashMap<Integer, RequestHandler> handlers;

	// 拦截器，处理前
	private LinkedList<BeforeHandlerInterceptor> beforeInterceptors;

	// 拦截器，处理后
	private LinkedList<AfterHandlerInterceptor> afterInterceptors;

	// 异常处理器
	private ResponseExceptionHandler exceptionHandler;

	public RequestHandlerManager(NettyContext context, PacketEncoder encoder) {
		super(context, encoder);
		this.nettyContext = context;
		handlers = new ConcurrentHashMap<>();

		beforeInterceptors = new LinkedList<>();
		afterInterceptors = new LinkedList<>();
	}

	/**
	 * 注册处理器
	 * 
	 * @param command
	 * @param handler
	 */
	public void registerHandler(int command, RequestHandler handler) {
		// A second registration for the same command replaces the first.
		handlers.put(command, handler);
	}

	/**
	 * 注册拦截器
	 * 
	 * @param interceptor
	 */
	public void registerInterceptor(BeforeHandlerInterceptor interceptor) {
		beforeInterceptors.put(new LinkedNode<>(interceptor));
	}

	/**
	 * 注册拦截器
	 * 
	 * @param interceptor
	 */
	public void registerInterceptor(AfterHandlerInterceptor interceptor) {
		afterInterceptors.put(new LinkedNode<>(interceptor));
	}

	/**
	 * 设置异常处理器
	 * 
	 * @param handler
	 */
	public void setExceptionHandler(ResponseExceptionHandler handler) {
		this.exceptionHandler = handler;
	}

	@SuppressWarnings("unused")
	private RequestHandler getHandler(String command) {
		if (command == null) {
			throw new IllegalArgumentException(" command can not be null");
		}

		return handlers.get(command);
	}

	/**
	 * 处理请求
	 * 
	 * @param connection
	 * @param request
	 * @param transactionId
	 */
	public void handle(Connection connection, Request request, String transactionId) {
		// The response starts as success, so a handler that never sets a status answers success.
		Transaction transaction = new Transaction(connection, request, new Response(ResponseStatus.success),
				transactionId);
		handle(transaction);
	}

	/**
	 * 处理transaction
	 * 
	 * @param transaction
	 */
	private void handle(Transaction transaction) {
		try {
			// A refusal from the before chain skips the handler and the after chain, yet the
			// response is still written below with whatever status the interceptors left.
			if (beforeHandle(transaction)) {
				doHandle(transaction);
				afterHandle(transaction);
			}
			writeResponse(transaction);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("response error. connection may be closed");
			try {
				// After an unexpected error, the status is forced to failure and the response is
				// written once more; if that also fails it is only logged.
				transaction.getResponse().setStatus(ResponseStatus.failure);
				writeResponse(transaction);
			} catch (Exception e1) {
				logger.error("Write message failed. ");
			}
		}
	}

	/**
	 * handle前置处理
	 * <p>
	 * Synchronized, as is afterHandle: the walk moves the list's one cursor, and links are handled
	 * on several threads at once.
	 * 
	 * @param transaction
	 * @return
	 */
	private synchronized boolean beforeHandle(Transaction transaction) {
		// With no interceptors registered, the request passes straight through.
		if (beforeInterceptors.size() == 0) {
			return true;
		}

		beforeInterceptors.seekToHead();

		while (beforeInterceptors.hasMore()) {
			LinkedNode<BeforeHandlerInterceptor> node = beforeInterceptors.take();
			BeforeHandlerInterceptor interceptor = node.object();

			// Nodes holding null are skipped, not treated as a refusal.
			if (interceptor == null) {
				continue;
			}

			// The first interceptor that returns false stops the chain; later ones are not called.
			if (!interceptor.before(transaction.getConnection(), transaction.getRequest(), transaction.getResponse())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * handle后置处理
	 * 
	 * @param transaction
	 * @return
	 */
	private synchronized boolean afterHandle(Transaction transaction) {
		// handle ignores this method's result, so false only stops the remaining after
		// interceptors.
		if (afterInterceptors.size() == 0) {
			return true;
		}

		afterInterceptors.seekToHead();
		while (afterInterceptors.hasMore()) {

			LinkedNode<AfterHandlerInterceptor> node = afterInterceptors.take();
			AfterHandlerInterceptor interceptor = node.object();
			if (interceptor == null) {
				continue;
			}

			if (!interceptor.after(transaction.getConnection(), transaction.getRequest(), transaction.getResponse())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 处理
	 * 
	 * @param transaction
	 */
	private void doHandle(Transaction transaction) {
		int command = transaction.getRequest().getCommand();
		RequestHandler requestHandler = handlers.get(command);
		// An unregistered command gets the dismiss status and is still answered.
		if (requestHandler == null) {
			transaction.getResponse().setStatus(ResponseStatus.dismiss);
			return;
		}

		try {
			requestHandler.handle(transaction.getConnection(), transaction.getRequest(), transaction.getResponse());
		} catch (Exception e) {
			LogUtils.printError(logger, e);
			// With an exception handler set, it alone decides the response status; without one the
			// status becomes failure.
			if (exceptionHandler != null) {
				exceptionHandler.handle(transaction.getRequest(), transaction.getResponse(), e);
			} else {
				transaction.getResponse().setStatus(ResponseStatus.failure);
			}
		}
	}

	/**
	 * 写出response回客户端
	 * 
	 * @param transaction
	 */
	private void writeResponse(Transaction transaction) {

		// The reply carries this side's protocol and version and echoes the request's transaction
		// id.
		Packet packet = new Packet(nettyContext.getProtocol(), nettyContext.getVersion(), transaction.getId(),
				transaction.getResponse());

		write(transaction.getConnection().getChannel(), packet);
	}
}
