/*
 * Picks Request messages out of decoded Packets, finds the Connection for the channel context and
 * hands both, with the transaction id, to the RequestHandlerManager. Every message is then passed
 * on unchanged.
 */
package cn.elmenex.netty.request;

import cn.elmenex.netty.NettyContext;
import cn.elmenex.netty.connection.Connection;
import cn.elmenex.netty.message.Request;
import cn.elmenex.netty.protocol.Packet;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class RequestInboundHandlerAdapter extends ChannelInboundHandlerAdapter {

	private NettyContext nettyContext;

	private RequestHandlerManager requestHandlerManager;

	public RequestInboundHandlerAdapter(NettyContext nettyContext, RequestHandlerManager requestHandlerManager) {
		this.nettyContext = nettyContext;
		this.requestHandlerManager = requestHandlerManager;
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		if (msg instanceof Packet) {
			Packet packet = (Packet) msg;
			if (packet.getMessage() instanceof Request) {
				handleRequest(ctx, (Request) packet.getMessage(), packet.getTransactionId());
			}
		}

		// Forwarded even after a request was handled, so later handlers still see requests, and
		// responses pass through untouched.
		ctx.fireChannelRead(msg);
	}

	/**
	 * 处理请求
	 * 
	 * @param ctx
	 * @param request
	 * @param transactionId
	 */
	public void handleRequest(ChannelHandlerContext ctx, Request request, String transactionId) {
		Connection connection = nettyContext.getConnection(ctx);
		// A context with no known connection gets no handling and no response.
		if (connection == null) {
			return;
		}

		// Without a manager, requests are silently ignored.
		if (requestHandlerManager != null) {
			requestHandlerManager.handle(connection, request, transactionId);
		}
	}
}
