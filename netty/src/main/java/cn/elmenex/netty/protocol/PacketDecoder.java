/*
 * Turns one frame into a Packet by reading, in order, a length int, protocol int, version int,
 * 32-byte transaction id, type byte, command-or-status int, a header-length int, the headers and
 * then the body. The type byte decides whether a Request or a Response is built. Headers are read
 * until their counted bytes reach the header-length value, and the body is whatever the length
 * field leaves after the fixed fields and headers.
 */
package cn.elmenex.netty.protocol;

import cn.elmenex.netty.NettyContext;
import cn.elmenex.netty.message.Message;
import cn.elmenex.netty.message.MessageType;
import cn.elmenex.netty.message.Request;
import cn.elmenex.netty.message.Response;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.CorruptedFrameException;

public class PacketDecoder {

    protected NettyContext nettyContext;

    public PacketDecoder(NettyContext nettyContext) {
        this.nettyContext = nettyContext;
    }

    public Packet decode(Object object) {
        ByteBuf byteBuf = (ByteBuf) object;
        Packet packet = new Packet();

        int readLength = 0;

        // The length value counts every byte except the header-length int. Example: no headers and
        // a 10-byte body give length 59; readLength reaches 49 after the fixed fields, so
        // bodyLength is 10.
        int length = byteBuf.readInt();
        readLength += 4;

        int protocol = byteBuf.readInt();
        readLength += 4;

        int version = byteBuf.readInt();
        readLength += 4;

        byte[] transactionIdBytes = new byte[32];
        byteBuf.readBytes(transactionIdBytes);
        readLength += 32;

        // Decoded with the platform default charset, the same one the encoder uses.
        String transactionId = new String(transactionIdBytes);

        byte type = byteBuf.readByte();
        readLength++;

        int commandOrStatus = byteBuf.readInt();
        readLength += 4;

        // These four bytes are not added to readLength, which matches how the encoder computes the
        // length field.
        int headerLengths = byteBuf.readInt();
        int headerReadLength = 0;

        Message message = null;
        if (type == MessageType.Request) {
            message = new Request(commandOrStatus);
        } else if (type == MessageType.Response) {
            message = new Response(commandOrStatus);
        } else {
            // Any type other than request or response rejects the whole frame.
            throw new CorruptedFrameException("invalid message type: " + type);
        }

        int headerLength;
        while (headerReadLength < headerLengths) {
            byte headerName = byteBuf.readByte();
            headerLength = byteBuf.readInt();
            // A negative length or one longer than the bytes left marks the frame as corrupt
            // before any array is allocated.
            if (headerLength < 0 || headerLength > byteBuf.readableBytes()) {
                throw new CorruptedFrameException("invalid header length: " + headerLength);
            }
            byte[] headerValue = new byte[headerLength];
            byteBuf.readBytes(headerValue);

            message.addHeader(headerName, headerValue);

            // name byte + length int + value
            headerReadLength += 1 + 4 + headerLength;
        }

        readLength += headerReadLength;

        int bodyLength = length - readLength;
        // When bodyLength is zero or negative, no body is set on the message.
        if (bodyLength > 0) {
            if (bodyLength > byteBuf.readableBytes()) {
                throw new CorruptedFrameException("invalid body length: " + bodyLength);
            }
            byte[] bodyBytes = new byte[bodyLength];
            byteBuf.readBytes(bodyBytes);
            message.setBody(bodyBytes);
        }

        packet.setTransactionId(transactionId);
        packet.setMessage(message);
        packet.setProtocol(protocol);
        packet.setVersion(version);
        return packet;
    }
}
