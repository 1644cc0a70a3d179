/*
 * Forwards each channel activation and deactivation to the client's ConnectionManager, which sets
 * the connection's channel and reports connected, or reports disconnected. It then passes the
 * event on, so later handlers in the pipeline still see it.
 */
package cn.elmenex.netty.client.connection;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 链接管理Handler<br>
 * 链接连接和断开时通知ConnectionManager
 */
public class ConnectionInboundHandlerAdapter extends ChannelInboundHandlerAdapter {

	private ConnectionManager connectionManager;

	public ConnectionInboundHandlerAdapter(ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		if (connectionManager != null) {
			// A null manager is allowed, and then events only pass on down the pipeline.
			connectionManager.receivedConnection(ctx);
		}
		super.channelActive(ctx);
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		if (connectionManager != null) {
			connectionManager.removeConnection(ctx);
		}
		super.channelInactive(ctx);
	}

}
