package cn.elmenex.netty;

import static cn.elmenex.netty.TestContext.context;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.elmenex.netty.connection.Connection;
import cn.elmenex.netty.message.Request;
import cn.elmenex.netty.message.Response;
import cn.elmenex.netty.protocol.Packet;
import cn.elmenex.netty.request.TransactionListener;
import cn.elmenex.netty.transaction.Transaction;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TransactionTest {

	private final EmbeddedChannel channel = context.channel();

	private final Connection connection = context.getConnection(channel.pipeline().firstContext());

	private final Told listener = new Told();

	@Test
	void responseReachesItsRequestsListenerOnce() {
		// the sync sender asks for the response only once the request is written and pending
		Transaction transaction = new Transaction(connection, new Request(1), listener) {
			@Override
			public Response getResponse() {
				if (super.getResponse() == null) {
					answer(getId(), 5);
				}
				return super.getResponse();
			}
		};
		context.transactionManager.sendRequestSync(transaction);
		Packet request = context.decode(channel.readOutbound());
		assertEquals(transaction.getId(), request.getTransactionId());
		assertEquals(5, ((Response) listener.told.poll()).getStatus());

		// the same id again, and an unknown one, are dropped
		answer(transaction.getId(), 6);
		answer("ffffffffffffffffffffffffffffffff", 7);
		assertTrue(listener.told.isEmpty());
	}

	@Test
	void unansweredRequestTimesOut() throws Exception {
		context.sendRequestSync(connection, new Request(1), listener);
		assertNotNull(channel.readOutbound());
		assertEquals("timeout", listener.told.poll(5, TimeUnit.SECONDS));
	}

	@Test
	void requestOnClosedConnectionTimesOut() throws Exception {
		channel.close();
		context.sendRequestSync(connection, new Request(1), listener);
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
