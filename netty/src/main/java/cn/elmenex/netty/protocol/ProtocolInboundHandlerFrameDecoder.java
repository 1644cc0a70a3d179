package cn.elmenex.netty.protocol;

import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

public class ProtocolInboundHandlerFrameDecoder extends LengthFieldBasedFrameDecoder {

    /**
     * A frame whose announced length, with the length field, passes maximumPacketSize is refused.
     */
    public ProtocolInboundHandlerFrameDecoder(int maximumPacketSize) {
        super(maximumPacketSize, 0, 4);
    }
}
