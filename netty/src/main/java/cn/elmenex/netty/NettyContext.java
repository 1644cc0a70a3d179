/*
 * Holds the wire settings and shared collaborators of an endpoint built on Netty: a decoder, an
 * encoder, a request handler manager and a transaction manager, each created with this context.
 * Subclasses implement getConnection to map a channel context to a Connection. An outgoing request
 * is wrapped with its sender and optional listener in a Transaction and passed to the transaction
 * manager. Handlers, interceptors and the exception handler are registered by forwarding them to
 * the request handler manager, and subclasses can change the protected settings before use.
 */
package cn.elmenex.netty;

import cn.elmenex.netty.connection.Connection;
import cn.elmenex.netty.connection.ConnectionManager;
import cn.elmenex.netty.message.Request;
import cn.elmenex.netty.protocol.PacketDecoder;
import cn.elmenex.netty.protocol.PacketEncoder;
import cn.elmenex.netty.request.RequestHandler;
import cn.elmenex.netty.request.RequestHandlerManager;
import cn.elmenex.netty.request.ResponseExceptionHandler;
import cn.elmenex.netty.request.TransactionListener;
import cn.elmenex.netty.request.interceptor.AfterHandlerInterceptor;
import cn.elmenex.netty.request.interceptor.BeforeHandlerInterceptor;
import cn.elmenex.netty.transaction.Transaction;
import cn.elmenex.netty.transaction.TransactionManager;

import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class NettyContext {
	public static final Logger logger = LoggerFactory.getLogger(NettyContext.class);

	/**
	 * UTF-8 
	 */
	protected String charset = "UTF-8";
	/**
	 * 协议
	 */
	protected int protocol = 0x12345678;
	/**
	 * 版本
	 */
	protected int version = 1;
	/**
	 * 最大数据量
	 */
	protected int maximumPacketSize = 655350;
	/**
	 * 请求超时时间
	 */
	protected long requestTimeout = 30 * 1000;
	/**
	 * Both socket flags default to true and, unlike the settings above, have no getter in this
	 * class.
	 */
	protected boolean socketKeepAlive = true;
	protected boolean tcpNoDelay = true;
	/**
	 * 解码器
	 */
	protected PacketDecoder decoder = new PacketDecoder(this);
	/**
	 * 编码器
	 */
	protected PacketEncoder encoder = new PacketEncoder(this);
	/**
	 * 请求处理管理器
	 */
	protected RequestHandlerManager requestHandlerManager;
	/**
	 * 事务管理器
	 */
	protected TransactionManager transactionManager = new TransactionManager(this, new PacketEncoder(this));
	/**
	 * 连接管理器
	 */
	protected ConnectionManager connectionManager;

	/**
	 * Field initializers run before this body, so encoder already exists when it is handed to the
	 * request handler manager; the transaction manager was given its own separate PacketEncoder
	 * instead of this shared one.
	 */
	protected NettyContext() {
		requestHandlerManager = new RequestHandlerManager(this, encoder);
	}

	public String getCharset() {
		return charset;
	}

	public int getProtocol() {
		return protocol;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * Defaults to 30 * 1000 = 30000.
	 */
	public long getRequestTimeout() {
		return requestTimeout;
	}

	/**
	 * Defaults to 655350, ten times 65535.
	 */
	public int getMaximumPacketSize() {
		return maximumPacketSize;
	}

	/**
	 * Implemented by subclasses to turn a Netty handler context into this program's Connection.
	 */
	public abstract Connection getConnection(ChannelHandlerContext context);

	/**
	 * Same as the three-argument form with a null listener.
	 */
	protected void sendRequest(Connection sender, Request request) {
		sendRequest(sender, request, null);
	}

	protected void sendRequest(Connection sender, Request request, TransactionListener listener) {
		// Checked before the Transaction is built, so a null request fails at the call site and
		// never reaches the transaction manager; sender and listener are not checked here.
		if (request == null) {
			throw new NullPointerException("Request can not be null");
		}
		Transaction transaction = new Transaction(sender, request, listener);
		transactionManager.sendRequest(transaction);
	}

	/**
	 * Builds the Transaction exactly as sendRequest does but hands it to the manager's
	 * sendRequestSync; how the wait is done is decided in TransactionManager.
	 */
	protected void sendRequestSync(Connection sender, Request request, TransactionListener listener) {
		if (request == null) {
			throw new NullPointerException("Request can not be null");
		}
		Transaction transaction = new Transaction(sender, request, listener);
		transactionManager.sendRequestSync(transaction);
	}

	/**
	 * Forwarded as is; what happens to a second handler for the same command is decided by the
	 * request handler manager.
	 */
	public void registerRequestHandler(int command, RequestHandler handler) {
		requestHandlerManager.registerHandler(command, handler);
	}

	public void registerRequestInterceptor(BeforeHandlerInterceptor interceptor) {
		requestHandlerManager.registerInterceptor(interceptor);
	}

	public void registerRequestInterceptor(AfterHandlerInterceptor interceptor) {
		requestHandlerManager.registerInterceptor(interceptor);
	}

	/**
	 * Forwarded to the request handler manager, which receives every exception handler set through
	 * this context.
	 */
	public void setExceptionHandler(ResponseExceptionHandler handler) {
		requestHandlerManager.setExceptionHandler(handler);
	}
}
