/*
 * Keeps the ConnectionManager in step with link state. Each link is registered when its channel
 * becomes active and removed when it goes inactive, each time before the event passes on to later
 * handlers.
 */
package cn.elmenex.netty.server.connection;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 链接管理Handler<br>
 * 链接连接和断开时自动维护到ConnectionManager中
 */
public class ConnectionManagerInboundHandlerAdapter extends ChannelInboundHandlerAdapter {

	private static final Logger logger = LoggerFactory.getLogger(ConnectionManagerInboundHandlerAdapter.class);

	private ConnectionManager connectionManager;

	public ConnectionManagerInboundHandlerAdapter(ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		// The cast holds for the NIO socket channels this server creates; the address is only used
		// in the trace log.
		InetSocketAddress inetSocketAddress = (InetSocketAddress) ctx.channel().remoteAddress();
		logger.trace("Received Connection from IP[" + inetSocketAddress.getAddress().getHostAddress() + "] PORT[" + inetSocketAddress.getPort() + "]");
		if (connectionManager != null) {
			// Registered before super.channelActive forwards the event, so handlers later in the
			// pipeline can already find this link's Connection.
			connectionManager.receivedConnection(ctx);
		}
		// Without this forward, later handlers would never see the activation.
		super.channelActive(ctx);
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		InetSocketAddress inetSocketAddress = (InetSocketAddress) ctx.channel().remoteAddress();
		logger.trace("Connection Closed from IP[" + inetSocketAddress.getAddress().getHostAddress() + "] PORT[" + inetSocketAddress.getPort() + "]");
		if (connectionManager != null) {
			// Removed before the inactive event moves on, so later handlers handling the close no
			// longer find this link in the manager.
			connectionManager.removeConnection(ctx);
		}
		super.channelInactive(ctx);
	}

}
