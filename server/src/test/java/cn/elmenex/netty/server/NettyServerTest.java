/*
 * Runs a real server and client over loopback and checks them end to end. It covers connect events
 * on both sides, echo requests answered in each direction, and single delivery to sync listeners
 * with late answers dropped. It also covers the repeating idle message, and disconnect, reconnect
 * and connect failure. The tests run in order because each builds on the link and events left by
 * the earlier ones, and every event is read from a queue with a time limit.
 */
package cn.elmenex.netty.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.elmenex.netty.client.NettyClient;
import cn.elmenex.netty.client.connection.ClientConnection;
import cn.elmenex.netty.connection.Connection;
import cn.elmenex.netty.message.HeaderType;
import cn.elmenex.netty.message.Request;
import cn.elmenex.netty.message.Response;
import cn.elmenex.netty.message.ResponseStatus;
import cn.elmenex.netty.request.RequestHandler;
import cn.elmenex.netty.request.TransactionListener;
import cn.elmenex.netty.server.connection.ConnectionListener;

import io.netty.channel.ChannelOption;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * One server and one client on 127.0.0.1 for the whole class: each starts threads that never stop.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NettyServerTest {

	private static final String HOST = "127.0.0.1";

	/**
	 * With the body "body", the answer body becomes "echo body" and the Name header comes back
	 * unchanged.
	 */
	private static final RequestHandler ECHO = (connection, request, response) -> {
		response.addHeader(HeaderType.Name, request.getHeaderString(HeaderType.Name));
		response.setBody(("echo " + request.getBodyString()).getBytes());
	};

	private static final BlockingQueue<String> serverEvents = new LinkedBlockingQueue<>();

	private static final BlockingQueue<String> clientEvents = new LinkedBlockingQueue<>();

	/**
	 * Reaches zero only after three idle requests have reached the server, which shows the message
	 * repeats.
	 */
	private static final CountDownLatch idle = new CountDownLatch(3);

	/**
	 * The test counts it down to let handler 3 return; the handler's wait is capped, so its thread
	 * is freed either way.
	 */
	private static final CountDownLatch release = new CountDownLatch(1);

	private static NettyServer server;

	private static NettyClient client;

	/**
	 * Volatile because it is set from the server's listener, not on the test thread that reads it.
	 */
	private static volatile Connection serverConnection;

	private static int port;

	@BeforeAll
	static void start() throws Exception {
		// A port that was free a moment ago; the probing socket is already closed, so the server
		// can bind it.
		port = freePort();
		server = new NettyServer();
		server.setConnectionListener(new ConnectionListener() {
			public void connectionConnected(Connection connection) {
				serverConnection = connection;
				serverEvents.add("connected");
			}

			public void connectionDisconnected(Connection connection) {
				serverEvents.add("disconnected");
			}
		});
		server.registerHandler(1, ECHO);
		server.registerHandler(2, (connection, request, response) -> idle.countDown());
		// answers only once the test lets it, after the client's request has timed out
		server.registerHandler(3, (connection, request, response) -> {
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		server.listen(port);

		client = new NettyClient() {
			{
				// A 2 s request timeout, so request 3 times out while its handler is still held by
				// release.
				requestTimeout = 2000;
			}
		};
		client.setConnectionListener(new cn.elmenex.netty.client.connection.ConnectionListener() {
			public void connected(ClientConnection connection) {
				clientEvents.add("connected");
			}

			public void disconnected(ClientConnection connection) {
				clientEvents.add("disconnected");
			}

			public void failed(ClientConnection connection) {
				clientEvents.add("failed");
			}
		});
		client.registerHandler(1, ECHO);
		// listen returns before the bind has finished, so connect again until it has
		String event = "failed";
		// Up to 50 attempts, each waiting at most 5 s for connected or failed; a null poll also
		// ends the loop and fails the assert.
		for (int i = 0; i < 50 && "failed".equals(event); i++) {
			client.connect(HOST, port);
			event = clientEvents.poll(5, TimeUnit.SECONDS);
		}
		assertEquals("connected", event);
	}

	@Test
	@Order(1)
	void serverHearsTheClientConnect() throws Exception {
		assertEquals("connected", serverEvents.poll(5, TimeUnit.SECONDS));
		assertEquals(HOST, serverConnection.getRemoteHostAddress());
		// the server's socket options reach the accepted link
		assertTrue(serverConnection.getChannel().config().getOption(ChannelOption.SO_KEEPALIVE));
	}

	@Test
	@Order(2)
	void clientRequestIsAnsweredByServerHandler() throws Exception {
		Responses listener = new Responses();
		client.request(request(), listener);
		assertEcho(listener.told.poll(5, TimeUnit.SECONDS));
		// One listener serves both calls; each answer is polled before the next send, so the two
		// answers cannot mix.
		client.requestSync(request(), listener);
		assertEcho(listener.told.poll(5, TimeUnit.SECONDS));
	}

	@Test
	@Order(3)
	void serverRequestIsAnsweredByClientHandler() throws Exception {
		Responses listener = new Responses();
		// This direction reaches the handler the client registered for command 1.
		server.request(serverConnection, request(), listener);
		assertEcho(listener.told.poll(5, TimeUnit.SECONDS));
		server.requestAsync(serverConnection, request(), listener);
		assertEcho(listener.told.poll(5, TimeUnit.SECONDS));
	}

	@Test
	@Order(4)
	void syncRequestTellsItsListenerOnce() throws Exception {
		Responses once = new Responses();
		client.requestSync(request(), once);
		// the next answer comes over the same link, after the first listener has been told
		Responses next = new Responses();
		client.requestSync(request(), next);
		assertEcho(next.told.poll(5, TimeUnit.SECONDS));
		// Polled without waiting, because the first answer came before the second; an empty queue
		// afterwards means it was told exactly once.
		assertEcho(once.told.poll());
		assertTrue(once.told.isEmpty());

		Responses slow = new Responses();
		client.requestSync(new Request(3), slow);
		release.countDown();
		assertEquals("timeout", slow.told.poll(5, TimeUnit.SECONDS));
		// the late answer comes before this one and is dropped
		client.requestSync(request(), next);
		assertEcho(next.told.poll(5, TimeUnit.SECONDS));
		// The late answer to request 3 matched no pending request, so slow heard only its timeout.
		assertTrue(slow.told.isEmpty());
	}

	@Test
	@Order(5)
	void idleMessageReachesServerAgainAndAgain() throws Exception {
		// A 50 ms period, so the three counts come from the repeating timer, not from a single
		// send.
		client.setIdleMessage(new Request(2), 50);
		assertTrue(idle.await(5, TimeUnit.SECONDS));
	}

	@Test
	@Order(6)
	void clientHearsDisconnectReconnectAndFailure() throws Exception {
		// Closing on the server side makes both ends report disconnected.
		serverConnection.getChannel().close();
		assertEquals("disconnected", clientEvents.poll(5, TimeUnit.SECONDS));
		assertEquals("disconnected", serverEvents.poll(5, TimeUnit.SECONDS));

		// The server hears connected again and sets serverConnection anew, for the close that
		// follows.
		client.reconnect();
		assertEquals("connected", clientEvents.poll(5, TimeUnit.SECONDS));
		assertEquals("connected", serverEvents.poll(5, TimeUnit.SECONDS));

		serverConnection.getChannel().close();
		assertEquals("disconnected", clientEvents.poll(5, TimeUnit.SECONDS));
		// A freshly probed port with nothing listening, so the attempt ends in failed.
		client.connect(HOST, freePort());
		assertEquals("failed", clientEvents.poll(5, TimeUnit.SECONDS));
	}

	private static Request request() {
		Request request = new Request(1);
		request.addHeader(HeaderType.Name, "name");
		request.setBody("body".getBytes());
		return request;
	}

	private static void assertEcho(Object told) {
		Response response = (Response) told;
		assertEquals(ResponseStatus.success, response.getStatus());
		assertEquals("name", response.getHeaderString(HeaderType.Name));
		assertEquals("echo body", response.getBodyString());
	}

	private static int freePort() throws Exception {
		// Bound only to learn a free port; try-with-resources closes the socket at once.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(HOST))) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Keeps what it is told, in order: a Response, "timeout" or "failed".
	 */
	private static class Responses implements TransactionListener {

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
