/*
 * Sets up a Netty TCP server and the handler chain for each link, then passes request sending and
 * handler registration on to the inherited context. Construction creates a ConnectionManager and
 * builds the ServerBootstrap. listen stores the port and starts an asynchronous bind that retries
 * on failure. Each accepted link gets a pipeline whose handlers see inbound data in this order:
 * connection manager, frame decoder, packet adapter, response adapter, request adapter. The
 * registration methods return this so that calls can be chained.
 */
package cn.elmenex.netty.server;

import cn.elmenex.netty.NettyContext;
import cn.elmenex.netty.connection.Connection;
import cn.elmenex.netty.message.Request;
import cn.elmenex.netty.protocol.PacketInboundHandlerAdapter;
import cn.elmenex.netty.protocol.ProtocolInboundHandlerFrameDecoder;
import cn.elmenex.netty.request.RequestHandler;
import cn.elmenex.netty.request.RequestInboundHandlerAdapter;
import cn.elmenex.netty.request.ResponseExceptionHandler;
import cn.elmenex.netty.request.TransactionListener;
import cn.elmenex.netty.request.interceptor.AfterHandlerInterceptor;
import cn.elmenex.netty.request.interceptor.BeforeHandlerInterceptor;
import cn.elmenex.netty.server.connection.ConnectionListener;
import cn.elmenex.netty.server.connection.ConnectionManager;
import cn.elmenex.netty.server.connection.ConnectionManagerInboundHandlerAdapter;
import cn.elmenex.netty.transaction.ResponseInboundHandlerAdapter;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * @描述：服务器，初始化时绑定编码解码器
 *
 */
public class NettyServer extends NettyContext {
	
	private static final Logger logger = LoggerFactory.getLogger(NettyServer.class);

	/**
	 * Set by listen and zero until then; every retried bind reuses it.
	 */
	protected int port;
	
	protected ServerBootstrap bootstrap;
	
	public NettyServer() {
		super();
		this.connectionManager = new ConnectionManager(this);
		initialBootstrap();
	}

	/**
	 * Lets a subclass skip building the bootstrap. listen and close use bootstrap, so
	 * initialBootstrap must run before either of them.
	 */
	protected NettyServer(boolean init) {
		super();
		this.connectionManager = new ConnectionManager(this);
		if(init) {
			initialBootstrap();
		}
	}

	public NettyServer(int protocol, int version) {
		super();
		this.protocol = protocol;
		this.version = version;
		this.connectionManager = new ConnectionManager(this);
		initialBootstrap();
	}

	/**
	 * Fields are assigned before initialBootstrap because the child options read socketKeepAlive
	 * and tcpNoDelay when the bootstrap is built. Changing them afterwards does not affect the
	 * bootstrap.
	 */
	public NettyServer(int protocol, int version, boolean socketKeepAlive, boolean tcpNoDelay) {
		super();
		this.protocol = protocol;
		this.version = version;
		this.socketKeepAlive = socketKeepAlive;
		this.tcpNoDelay = tcpNoDelay;
		this.connectionManager = new ConnectionManager(this);
		initialBootstrap();
	}

	public int getPort() {
		return port;
	}
	 
	protected void initialBootstrap() {
		// The boss group accepts links and the worker group runs the I/O of each accepted link;
		// both use Netty's default thread count.
		NioEventLoopGroup bossGroup = new NioEventLoopGroup();
	    NioEventLoopGroup workerGroup = new NioEventLoopGroup();
	    bootstrap = new ServerBootstrap();
	    bootstrap.group(bossGroup, workerGroup)
	             .channel(NioServerSocketChannel.class)
	             .childOption(ChannelOption.SO_KEEPALIVE, socketKeepAlive)
	             .childOption(ChannelOption.TCP_NODELAY, tcpNoDelay)
	             .childHandler(new ChannelInitializer<NioSocketChannel>() {
	                 @Override
	                 protected void initChannel(NioSocketChannel ch) {
	                     // initChannel runs once per accepted link, so every link gets new handler
	                     // instances. Fields such as maximumPacketSize, decoder and
	                     // transactionManager are read at that moment, not when the bootstrap was
	                     // built.
	                     ch.pipeline().addLast(new ConnectionManagerInboundHandlerAdapter((ConnectionManager) connectionManager));
	                     // Inbound events pass through these handlers first to last, so the frame
	                     // decoder's output feeds the packet adapter, which comes before the
	                     // response and request adapters.
	                     ch.pipeline().addLast(new ProtocolInboundHandlerFrameDecoder(maximumPacketSize));
	                     ch.pipeline().addLast(new PacketInboundHandlerAdapter(NettyServer.this, decoder));
	                     ch.pipeline().addLast(new ResponseInboundHandlerAdapter(NettyServer.this, transactionManager));
	                     ch.pipeline().addLast(new RequestInboundHandlerAdapter(NettyServer.this, requestHandlerManager));
	                 }
	             });
	}
	
	 public void listen(int port) {
		this.port = port;
		// Starts with a retry count of 0. listen returns before the bind completes, and success or
		// failure is only logged.
		bind(0);
	 }
	 
	 protected void bind(final int retries) {
		 // Runs when the bind finishes. With retries at 0, 1 or 2, a failure starts another bind
		 // at once with no delay. Once retries reaches 3, the failure is logged and nothing more
		 // is tried, so there are four attempts in all.
		 bootstrap.bind(port).addListener(new GenericFutureListener<Future<? super Void>>() {
			 public void operationComplete(Future<? super Void> future) {
				 if (future.isSuccess()) {
					 logger.info("Start NettyServer Success!! listened port [ " + port + " ]");
				 } else if (retries > 2) {
					 logger.error("Start NettyServer failed after 3 times reties...!");
				 } else {
					 bind(retries + 1);
				 }
			 }
		});
	 }
	 
	/**
     * 同步发送请求并接收应答
     * @param connection 物理链接
     * @param request 请求
     */
	public void request(Connection connection, Request request, TransactionListener listener) {
		super.sendRequestSync(connection, request, listener);
	}
	
	/**
     * 异步发送请求并接收应答
     * @param connection 物理链接
     * @param request 请求
     */
	public void requestAsync(Connection connection, Request request, TransactionListener responseListener) {
		super.sendRequest(connection, request, responseListener);
	}
	
	/**
	 * 监听物理链接状态
	 * @param connectionListener 连接监听器
	 */
	public NettyServer setConnectionListener(ConnectionListener connectionListener) {
		((ConnectionManager) connectionManager).setConnectionListener(connectionListener);
		return this;
	}
	
	/**
     * 注册请求命令处理器
     * @param command 请求命令
     * @param requestHandler 请求命令处理器
     */
	public NettyServer registerHandler(int command, RequestHandler requestHandler) {
		super.registerRequestHandler(command, requestHandler);
		return this;
	}
	
	/**
     * 注册请求命令拦处理器
     * @param beforeHandlerInterceptor 请求命令处理器触发前执行拦截器
     */
	public NettyServer registerInterceptor(BeforeHandlerInterceptor beforeHandlerInterceptor) {
		super.registerRequestInterceptor(beforeHandlerInterceptor);
		return this;
	}

	/**
     * 注册请求命令拦处理器
     * @param afterHandlerInterceptor 请求命令处理器触发后执行拦截器
     */
	public NettyServer registerInterceptor(AfterHandlerInterceptor afterHandlerInterceptor) {
		super.registerRequestInterceptor(afterHandlerInterceptor);
		return this;
	}
	
	/**
     * 包解码或应答处理后抛出异常时可以注册本拦截器处理通知应答方
     * @param handler 应答异常拦截器
     */
	public NettyServer setResponseExceptionHandler(ResponseExceptionHandler handler) {
		super.setExceptionHandler(handler);
		return this;
	}
	
	/**
	 * Shuts down both event loop groups: the listening channel and every link close, and their
	 * threads end. A closed server cannot listen again.
	 */
	public void close() {
		// Each call starts an asynchronous shutdown and returns without waiting for it to finish.
		bootstrap.config().group().shutdownGracefully();
		bootstrap.config().childGroup().shutdownGracefully();
	}

	public Connection getConnection(ChannelHandlerContext context) {
		// Finds the link by its handler context in the ConnectionManager, where the adapter
		// registered it on channelActive. The cast holds because every constructor here assigns a
		// ConnectionManager.
		return ((ConnectionManager) connectionManager).getConnection(context);
	}

}
