/*
 * Holds the client's single ClientConnection for its whole life and turns channel events into
 * listener calls. Activation sets the connection's channel and reports connected, and deactivation
 * reports disconnected. A disturbed connection has its channel cleared, so
 * ClientConnection.isConnected turns false. connectFailed reports failure, and connecting only
 * logs.
 */
package cn.elmenex.netty.client.connection;

import cn.elmenex.netty.client.NettyClient;
import cn.elmenex.netty.connection.Connection;

import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客户端链接管理器，只维护一个到服务器的链接
 */
public class ConnectionManager implements cn.elmenex.netty.connection.ConnectionManager {

	private static final Logger logger = LoggerFactory.getLogger(ConnectionManager.class);

	private ClientConnection connection;

	private ConnectionListener connectionListener;

	public ConnectionManager(NettyClient context) {
		// Created once here and never reassigned, so every later connect reuses this same object
		// and the listeners always receive it.
		this.connection = new ClientConnection(context);
	}

	public void setConnectionListener(ConnectionListener connectionListener) {
		this.connectionListener = connectionListener;
	}

	/**
	 * Never null, also before the first connect.
	 */
	public ClientConnection getConnection() {
		return connection;
	}

	/**
	 * Told the target before the first attempt.
	 */
	public void connecting(String server, int port) {
		logger.info("Connecting to server [ " + server + ":" + port + " ]");
	}

	/**
	 * Called once all attempts have failed.
	 */
	public void connectFailed() {
		if (connectionListener != null) {
			connectionListener.failed(connection);
		}
	}

	@Override
	public void receivedConnection(ChannelHandlerContext context) {
		connection.setChannel(context.channel());
		if (connectionListener != null) {
			connectionListener.connected(connection);
		}
	}

	@Override
	public void removeConnection(ChannelHandlerContext context) {
		// The channel is left set here; only connectionDisturbed clears it.
		if (connectionListener != null) {
			connectionListener.disconnected(connection);
		}
	}

	@Override
	public void connectionDisturbed(Connection connection) {
		// The argument is ignored: the client has just one connection, so that one is the one
		// cleared.
		this.connection.setChannel(null);
	}

}
