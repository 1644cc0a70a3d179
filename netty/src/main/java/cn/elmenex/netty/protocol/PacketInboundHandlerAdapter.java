/*
 * Decodes each inbound frame into a Packet and passes it to the next handler, but only when its
 * protocol matches the context's. The frame buffer is released whether decoding succeeds or
 * throws.
 */
package cn.elmenex.netty.protocol;

import cn.elmenex.netty.NettyContext;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class PacketInboundHandlerAdapter extends ChannelInboundHandlerAdapter {

    private NettyContext nettyContext;

    private PacketDecoder decoder;

    public PacketInboundHandlerAdapter(NettyContext context, PacketDecoder decoder) {
        nettyContext = context;
        this.decoder = decoder;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        ByteBuf byteBuf = (ByteBuf) msg;
        Packet packet;
        try {
            packet = decoder.decode(byteBuf);
        } finally {
            // the packet holds copies of the bytes, so the frame is done with here
            byteBuf.release();
        }

        // A packet for another protocol is dropped here: it is not forwarded, and no reply is
        // sent.
        if (packet.getProtocol() != nettyContext.getProtocol()) {
            return;
        }

        ctx.fireChannelRead(packet);
    }
}
