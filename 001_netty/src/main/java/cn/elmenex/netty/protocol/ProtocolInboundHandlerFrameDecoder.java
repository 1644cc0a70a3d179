package cn.elmenex.netty.protocol;

import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

public class ProtocolInboundHandlerFrameDecoder extends LengthFieldBasedFrameDecoder {

    public ProtocolInboundHandlerFrameDecoder() {
        super(Integer.MAX_VALUE, 0, 4);
    }
}
