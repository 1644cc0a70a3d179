/*
 * Inbound Netty handler that picks out packets carrying a Response and passes each response, with
 * the packet's transaction id, to the transaction manager so it can be matched to the request that
 * caused it. Every message, response or not, then moves on to the next handler.
 */
package cn.elmenex.netty.transaction;

import cn.elmenex.netty.NettyContext;
import cn.elmenex.netty.message.Response;
import cn.elmenex.netty.protocol.Packet;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class ResponseInboundHandlerAdapter extends ChannelInboundHandlerAdapter {

	private NettyContext context;

	private TransactionManager transactionManager;

	public ResponseInboundHandlerAdapter(NettyContext context, TransactionManager transactionManager) {
		this.context = context;
		this.transactionManager = transactionManager;
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		if (msg instanceof Packet) {
			Packet packet = (Packet) msg;
			if (packet.getMessage() instanceof Response) {
				onResponse((Response) packet.getMessage(), packet.getTransactionId());
			}
		}
		// Forwarded unchanged, so later handlers in the pipeline still see response packets as
		// well as other traffic.
		ctx.fireChannelRead(msg);
	}

	/**
	 * 收到相应的处理操作
	 */
	private void onResponse(Response response,String transactionId) {
		if (transactionManager != null) {
			transactionManager.onResponse(response,transactionId);
		}
	}

}
