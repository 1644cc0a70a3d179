/*
 * Checks how the shared context tracks a request until its outcome. A response with a matching
 * transaction id reaches the listener once, and an unanswered request times out after the test
 * context's short timeout. Requests on an unwritable or closed channel fail or time out. Told
 * records each outcome in a queue, so the order and count can be asserted.
 */
package cn.elmenex.netty;

import static cn.elmenex.netty.TestContext.context;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.elmenex.netty.connection.Connection;
import cn.elmenex.netty.message.Request;
import cn.elmenex.netty.message.Response;
import cn.elmenex.netty.request.TransactionListener;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class TransactionTest {

	private final EmbeddedChannel channel = context.channel();

	/**
	 * Built from the test channel's first handler context, so requests are tied to this case's
	 * channel.
	 */
	private final Connection connection = context.getConnection(channel.pipeline().firstContext());

	private final Told listener = new Told();

	@Test
	void responseReachesItsRequestsListenerOnce() {
		// the peer answers while the request is still being written, as a fast one may
		AtomicReference<String> id = new AtomicReference<>();
		// Added first, so it sees the outbound write; it reads the id from a duplicate, leaving
		// the buffer's indices untouched for the real write.
		channel.pipeline().addFirst(new ChannelOutboundHandlerAdapter() {
			@Override
			public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
				id.set(context.decoder.decode(((ByteBuf) msg).duplicate()).getTransactionId());
				// Feeding the answer in before passing the write on shows that the request is
				// already registered before it is written.
				answer(id.get(), 5);
				ctx.write(msg, promise);
			}
		});
		context.sendRequestSync(connection, new Request(1), listener);
		// Polled without waiting, since the answer arrived during the send itself.
		assertEquals(5, ((Response) listener.told.poll()).getStatus());

		// the same id again, and an unknown one, are dropped
		answer(id.get(), 6);
		answer("ffffffffffffffffffffffffffffffff", 7);
		// The repeated id no longer matches a pending request, so the listener is told nothing
		// more.
		assertTrue(listener.told.isEmpty());
	}

	@Test
	void unansweredRequestTimesOut() throws Exception {
		context.sendRequestSync(connection, new Request(1), listener);
		assertNotNull(channel.readOutbound());
		assertEquals("timeout", listener.told.poll(5, TimeUnit.SECONDS));
	}

	@Test
	void requestOnUnwritableConnectionFailsAndOnClosedOneTimesOut() throws Exception {
		// Clearing a user-defined writability bit makes the channel unwritable; the sync send must
		// then report failed rather than block.
		channel.unsafe().outboundBuffer().setUserDefinedWritability(1, false);
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> context.sendRequestSync(connection, new Request(1), listener));
		assertEquals("failed", listener.told.poll());

		channel.close();
		context.sendRequestSync(connection, new Request(1), listener);
		// On a closed channel the sync send is already told of its timeout when it returns; the
		// async one is told later, hence the timed poll.
		assertEquals("timeout", listener.told.poll());
		context.sendRequest(connection, new Request(1), listener);
		assertEquals("timeout", listener.told.poll(5, TimeUnit.SECONDS));
	}

	private void answer(String transactionId, int status) {
		channel.writeInbound(context.encode(channel, context.getProtocol(), transactionId, new Response(status)));
	}

	/**
	 * Keeps what it is told, in order: a Response, "timeout" or "failed".
	 */
	private static class Told implements TransactionListener {

		final BlockingQueue<Object> told = new LinkedBlockingQueue<>();

		public void onResponse(Response response) {
			told.add(response);
		}

		public void onFailed() {
			told.add("failed");
		}

		public void onTimeout() {
			told.add("timeout");
		}
	}
}
