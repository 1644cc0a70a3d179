/*
 * Drives the shared test context's full inbound pipeline with encoded requests and decodes
 * whatever it writes back. It checks that registered handlers answer with success and that unknown
 * commands get dismiss. It checks that a throwing handler still yields a failure answer and
 * reaches the exception handler. It also checks that before and after interceptors run around
 * handlers, even while two requests pass through them at once.
 */
package cn.elmenex.netty;

import static cn.elmenex.netty.TestContext.ID;
import static cn.elmenex.netty.TestContext.context;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.elmenex.netty.message.Request;
import cn.elmenex.netty.message.Response;
import cn.elmenex.netty.message.ResponseStatus;
import cn.elmenex.netty.protocol.Packet;
import cn.elmenex.netty.request.interceptor.AfterHandlerInterceptor;
import cn.elmenex.netty.request.interceptor.BeforeHandlerInterceptor;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/**
 * Each case uses its own command, since handlers and interceptors stay on the shared context.
 */
class RequestHandlingTest {

	private final EmbeddedChannel channel = context.channel();

	@Test
	void handlerAnswersAndUnknownCommandIsDismissed() {
		context.registerRequestHandler(11, (connection, request, response) -> response.setBody(("re " + request.getBodyString()).getBytes()));
		Request request = new Request(11);
		request.setBody("body".getBytes());
		Packet packet = send(request);
		// The answer carries the request's transaction id back, so the sender can match it to its
		// request.
		assertEquals(ID, packet.getTransactionId());
		assertEquals(ResponseStatus.success, status(packet));
		assertEquals("re body", packet.getMessage().getBodyString());

		// No case here registers 99, and the context still answers, with dismiss.
		assertEquals(ResponseStatus.dismiss, status(send(new Request(99))));
	}

	@Test
	void throwingHandlerReachesExceptionHandlerAndIsStillAnswered() {
		// no stack trace, so the log stays short
		RuntimeException thrown = new RuntimeException("thrown", null, false, false) {
		};
		AtomicReference<Exception> caught = new AtomicReference<>();
		context.registerRequestHandler(12, (connection, request, response) -> {
			throw thrown;
		});
		// with no exception handler the answer still tells of the failure
		assertEquals(ResponseStatus.failure, status(send(new Request(12))));

		// The handler stays set on the shared context for the later cases too.
		context.setExceptionHandler((request, response, e) -> {
			caught.set(e);
			response.setStatus(ResponseStatus.failure);
		});
		assertEquals(ResponseStatus.failure, status(send(new Request(12))));
		assertSame(thrown, caught.get());
	}

	@Test
	void interceptorsRunAroundTheHandler() {
		AtomicReference<String> ran = new AtomicReference<>();
		AtomicReference<String> seen = new AtomicReference<>();
		// Returning false for 13 stops it before its handler, yet an answer with success is still
		// written. Every other command passes, so leaving it registered does not disturb later
		// cases.
		BeforeHandlerInterceptor before = (connection, request, response) -> request.getCommand() != 13;
		// It records the body after the handler has run, which shows it sees the handler's
		// response.
		AfterHandlerInterceptor after = (connection, request, response) -> {
			seen.set(response.getBodyString());
			return true;
		};
		context.registerRequestInterceptor(before);
		context.registerRequestInterceptor(after);

		context.registerRequestHandler(13, (connection, request, response) -> ran.set("handler"));
		assertEquals(ResponseStatus.success, status(send(new Request(13))));
		assertNull(ran.get());

		context.registerRequestHandler(14, (connection, request, response) -> response.setBody("handled".getBytes()));
		send(new Request(14));
		assertEquals("handled", seen.get());
	}

	@Test
	void interceptorsRunWholeForRequestsHandledAtOnce() throws Exception {
		EmbeddedChannel other = context.channel();
		// Command 16 is written on a second embedded channel from its own thread while command 15
		// is still inside first.
		Thread otherRequest = new Thread(() -> other.writeInbound(context.encode(other, context.getProtocol(), ID, new Request(16))));
		CountDownLatch otherIn = new CountDownLatch(1);
		Set<Integer> passed = ConcurrentHashMap.newKeySet();
		// command 15 sends command 16 on another thread and waits for it, half a second at most
		BeforeHandlerInterceptor first = (connection, request, response) -> {
			if (request.getCommand() == 15) {
				otherRequest.start();
				try {
					// The wait is capped, so the case ends even if 16 cannot enter first while 15
					// is there; an interrupt is restored, not swallowed.
					otherIn.await(500, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			} else if (request.getCommand() == 16) {
				otherIn.countDown();
			}
			return true;
		};
		BeforeHandlerInterceptor last = (connection, request, response) -> {
			passed.add(request.getCommand());
			return true;
		};
		context.registerRequestInterceptor(first);
		context.registerRequestInterceptor(last);
		send(new Request(15));
		// join makes sure 16 has gone through its pipeline before the count is read.
		otherRequest.join();
		// Both 15 and 16 must have reached last, so neither request's walk through the
		// interceptors was cut short by the other.
		assertEquals(2, passed.size());
	}

	/**
	 * The outbound queue is read at once, so the answer must be written before writeInbound
	 * returns.
	 */
	private Packet send(Request request) {
		channel.writeInbound(context.encode(channel, context.getProtocol(), ID, request));
		Object frame = channel.readOutbound();
		assertTrue(frame != null, "no response written");
		return context.decoder.decode(frame);
	}

	/**
	 * Valid only for response packets; a request would make the cast throw.
	 */
	private static int status(Packet packet) {
		return ((Response) packet.getMessage()).getStatus();
	}
}
