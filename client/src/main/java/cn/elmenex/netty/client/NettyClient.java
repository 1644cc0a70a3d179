package cn.elmenex.netty.client;

import cn.elmenex.netty.NettyContext;
import cn.elmenex.netty.client.connection.ConnectionIdleManager;
import cn.elmenex.netty.client.connection.ConnectionInboundHandlerAdapter;
import cn.elmenex.netty.client.connection.ConnectionListener;
import cn.elmenex.netty.client.connection.ConnectionManager;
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
import cn.elmenex.netty.transaction.ResponseInboundHandlerAdapter;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client side holding one server connection; every request and pushed request from the server goes
 * through that single connection.
 */
public class NettyClient extends NettyContext {

	private static final Logger logger = LoggerFactory.getLogger(NettyClient.class);

	private Bootstrap bootstrap;

	private String server;
	private int port;
	private int connectionTimeout;
	private ConnectionIdleManager connectionIdleManager;

	/**
	 * create a default netty client with default protocol and version
	 * 
	 */
	public NettyClient() {
		initialBootstrap();
	}

	/**
	 * create a netty client with custom protocol number and version
	 * 
	 * @param protocol
	 * @param version
	 */
	public NettyClient(int protocol, int version) {
		// Fields must be set before initialBootstrap, because the bootstrap options are read only
		// once, when it is built.
		this.protocol = protocol;
		this.version = version;
		initialBootstrap();
	}

	/**
	 * create a netty client with custom protocol number and version
	 * 
	 * @param protocol
	 *            protocol number
	 * @param version
	 *            protocol version
	 * @param socketKeepAlive
	 *            Enable or disable SO_KEEPALIVE.
	 * @param tcpNoDelay
	 *            Enable or disable TCP_NODELAY.
	 * @param connectionTimeout
	 *            set timeout value when client connecting to server.
	 */
	public NettyClient(int protocol, int version, boolean socketKeepAlive, boolean tcpNoDelay, int connectionTimeout) {
		// connectionTimeout is set only here; the other constructors leave it at 0.
		this.protocol = protocol;
		this.version = version;
		this.socketKeepAlive = socketKeepAlive;
		this.tcpNoDelay = tcpNoDelay;
		this.connectionTimeout = connectionTimeout;
		initialBootstrap();
	}

	private void initialBootstrap() {
		NioEventLoopGroup workerGroup = new NioEventLoopGroup();

		// Created here and later cast to ConnectionManager everywhere; other callers rely on this
		// concrete type.
		connectionManager = new ConnectionManager(this);
		connectionIdleManager = new ConnectionIdleManager(this);

		bootstrap = new Bootstrap();
		// Every client builds its own NioEventLoopGroup, so each instance has its own worker
		// threads.
		bootstrap.group(workerGroup).channel(NioSocketChannel.class).option(ChannelOption.SO_KEEPALIVE, socketKeepAlive)
				.option(ChannelOption.TCP_NODELAY, tcpNoDelay).option(ChannelOption.CONNECT_TIMEOUT_MILLIS, connectionTimeout).handler(new ChannelInitializer<SocketChannel>() {
					// Handler order matters: frames must be split before packets are decoded, and
					// responses are matched before anything is treated as a new request.
					@Override
					public void initChannel(SocketChannel ch) {
						//connection state handler
						ch.pipeline().addLast(new ConnectionInboundHandlerAdapter((ConnectionManager) connectionManager));
						//network protocol decode handler
						ch.pipeline().addLast(new ProtocolInboundHandlerFrameDecoder(maximumPacketSize));
						//business protocol decode handler
						ch.pipeline().addLast(new PacketInboundHandlerAdapter(NettyClient.this, decoder));
						//response handler happens before the request handler
						ch.pipeline().addLast(new ResponseInboundHandlerAdapter(NettyClient.this, transactionManager));
						//serverHandler when server send request to client 
						ch.pipeline().addLast(new RequestInboundHandlerAdapter(NettyClient.this, requestHandlerManager));
					}
				});
	}

	/**
	 * set netty client connection listener for connectioning event trigger.
	 * 
	 * @param clientConnectionListener
	 */
	public NettyClient setConnectionListener(ConnectionListener clientConnectionListener) {
		((ConnectionManager) connectionManager).setConnectionListener(clientConnectionListener);
		return this;
	}

	/**
	 * set idle message sendt to server in default 20s
	 * 
	 * @param heartbeatMessage
	 */
	public NettyClient setIdleMessage(Request heartbeatMessage) {
		// 20000 ms, the same as passing 20000L to the two-argument overload.
		connectionIdleManager.setIdleMessage(heartbeatMessage, 20000L);
		return this;
	}

	/**
	 * set idle message sendt to server in custom timeMillis
	 * 
	 * @param heartbeatMessage
	 * @param timeIdle
	 */
	public NettyClient setIdleMessage(Request heartbeatMessage, long timeIdle) {
		connectionIdleManager.setIdleMessage(heartbeatMessage, timeIdle);
		return this;
	}

	/**
	 * 
	 * @param server
	 *            server address like server.example
	 * @param port
	 *            server port like 80
	 */
	public void connect(String server, int port) {
		// Stored so reconnect can reach the same host later; before connect, server is null and
		// port 0.
		this.server = server;
		this.port = port;
		reconnect();
	}

	/**
	 * reconnect to original server and port.
	 */
	public void reconnect() {
		ConnectionManager connectionManager = ((ConnectionManager) this.connectionManager);
		// A live connection is left alone, so repeated calls never open a second channel.
		if (connectionManager.getConnection().isConnected()) {
			logger.info("Try to connect to connecting host!!");
			return;
		}

		logger.info("Try to rebuild connection with server!!");

		// The manager is told about the target before the first attempt, so its state is set
		// before any result comes back.
		connectionManager.connecting(server, port);
		//try to connect begin with 0
		start(0);
	}

	/**
	 * retries counts failed attempts so far. 0, 1 and 2 retry immediately with no delay; the fourth
	 * failure (retries 3) ends it. That makes four attempts in total before connectFailed.
	 */
	private void start(int retries) {
		bootstrap.connect(server, port)
				.addListener(new GenericFutureListener<Future<? super Void>>() {
					@Override
					public void operationComplete(Future<? super Void> future) throws Exception {
						// Runs on the event loop thread when the attempt completes.
						if (future.isSuccess()) {
							logger.info("NettyClient connect success !!!");
						} else {
							//retries over 2 times then connect failed.  
							if (retries > 2) {
								((ConnectionManager) connectionManager).connectFailed();
								logger.error("NettyClient connect to server failed !!");
							} else {
								start(retries + 1);
							}
						}
					}
				});
	}

	/**
	 * Shuts down the event loop group: the link closes and its threads end. A closed client cannot
	 * connect again.
	 */
	public void close() {
		bootstrap.config().group().shutdownGracefully();
	}

	/**
	 * The context is ignored; the client has only one connection.
	 */
	public Connection getConnection(ChannelHandlerContext context) {
		return ((ConnectionManager) connectionManager).getConnection();
	}

	public void request(Request request, TransactionListener listener) {
		super.sendRequest(((ConnectionManager) connectionManager).getConnection(), request, listener);
	}

	public void requestSync(Request request, TransactionListener listener) {
		super.sendRequestSync(((ConnectionManager) connectionManager).getConnection(), request, listener);
	}

	public NettyClient registerHandler(int command, RequestHandler requestHandler) {
		super.registerRequestHandler(command, requestHandler);
		return this;
	}

	public NettyClient registerInterceptor(BeforeHandlerInterceptor beforeHandlerInterceptor) {
		super.registerRequestInterceptor(beforeHandlerInterceptor);
		return this;

	}

	public NettyClient registerInterceptor(AfterHandlerInterceptor afterHandlerInterceptor) {
		super.registerRequestInterceptor(afterHandlerInterceptor);
		return this;
	}

	public NettyClient setResponseExceptionHandler(ResponseExceptionHandler handler) {
		super.setExceptionHandler(handler);
		return this;
	}

}
