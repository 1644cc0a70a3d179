/*
 * Runs a server and a client in one process on the local host. The server answers command 1 by
 * copying the Name header and prefixing the body, so the body "world" comes back as "Hello,
 * world". Once connected, the client sends one such request and prints the status, header and
 * body. A latch makes main wait for a response, failure or timeout, and then both sides are
 * closed.
 */
package cn.elmenex.netty.example;

import cn.elmenex.netty.client.NettyClient;
import cn.elmenex.netty.client.connection.ClientConnection;
import cn.elmenex.netty.client.connection.ConnectionListener;
import cn.elmenex.netty.message.HeaderType;
import cn.elmenex.netty.message.Request;
import cn.elmenex.netty.message.Response;
import cn.elmenex.netty.request.TransactionListener;
import cn.elmenex.netty.server.NettyServer;

import java.util.concurrent.CountDownLatch;

/**
 * A server that answers command 1, and a client that sends it one request and prints the answer.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// An argument that is not a number throws NumberFormatException before anything starts.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;

		NettyServer server = new NettyServer();
		server.registerHandler(1, (connection, request, response) -> {
			response.addHeader(HeaderType.Name, request.getHeaderString(HeaderType.Name));
			response.setBody(("Hello, " + request.getBodyString()).getBytes());
		});
		server.listen(port);

		// Each of the three outcomes counts it down, so main stops waiting however the request
		// ends.
		CountDownLatch done = new CountDownLatch(1);
		NettyClient client = new NettyClient();
		client.setConnectionListener(new ConnectionListener() {
			public void connected(ClientConnection connection) {
				// Sending from connected means the request is only made once the connection has
				// its channel.
				Request request = new Request(1);
				request.addHeader(HeaderType.Name, "example");
				request.setBody("world".getBytes());
				client.request(request, new TransactionListener() {
					public void onResponse(Response response) {
						System.out.println("status: " + response.getStatus());
						System.out.println("header: " + response.getHeaderString(HeaderType.Name));
						System.out.println("body: " + response.getBodyString());
						done.countDown();
					}

					public void onFailed() {
						System.out.println("failed");
						done.countDown();
					}

					public void onTimeout() {
						System.out.println("timeout");
						done.countDown();
					}
				});
			}

			public void disconnected(ClientConnection connection) {
			}

			/**
			 * listen returns before the bind has finished, so try again.
			 */
			public void failed(ClientConnection connection) {
				client.reconnect();
			}
		});
		client.connect("127.0.0.1", port);

		done.await();
		client.close();
		server.close();
		// exec:java would still wait on the core's transaction threads, which never stop
		System.exit(0);
	}
}
