/*
 * Holds one request sent over a connection, with its id, its creation time, an optional listener,
 * and the response or timeout flag set later. Every constructor first runs the private one, which
 * gives a random id and records the timestamp the expiry checker compares against. The
 * four-argument constructor then replaces that id with a given one. The response and timeout
 * fields are volatile, so a thread polling them sees writes made by another thread.
 */
package cn.elmenex.netty.transaction;

import cn.elmenex.netty.connection.Connection;
import cn.elmenex.netty.message.Request;
import cn.elmenex.netty.message.Response;
import cn.elmenex.netty.request.TransactionListener;

import java.util.UUID;

public class Transaction {

	protected Request request;

	protected volatile Response response;

	protected Connection connection;

	protected String id;

	protected TransactionListener listener;

	protected long timestamp;

	protected volatile boolean timeout = false;

	private Transaction() {
		// A UUID's 36-character text minus its four dashes leaves 32 hex characters.
		this.id = UUID.randomUUID().toString().replaceAll("-", "");
		this.timestamp = System.currentTimeMillis();
	}

	public Transaction(Connection connection, Request request) {
		this();
		this.connection = connection;
		this.request = request;
	}

	public Transaction(Connection connection, Request request, TransactionListener listener) {
		this();
		this.connection = connection;
		this.request = request;
		this.listener = listener;
	}

	public Transaction(Connection connection, Request request, Response response,String transactionId) {
		this();
		this.connection = connection;
		this.request = request;
		this.response = response;
		this.id = transactionId;
	}

	public void onResponseReceived(Response response) {
		// Stored before the listener is called, so a sender polling getResponse is released even
		// when no listener is set.
		this.response = response;
		if (listener != null) {
			this.listener.onResponse(response);
		}
	}

	public void onTimeout() {
		if (listener != null) {
			this.listener.onTimeout();
		}
	}
	
	public void onFailed() {
		if (listener != null) {
			this.listener.onFailed();
		}
	}

	public Request getRequest() {
		return request;
	}

	public Response getResponse() {
		return response;
	}

	public Connection getConnection() {
		return connection;
	}

	public String getId() {
		return id;
	}

	public TransactionListener getListener() {
		return listener;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public boolean isTimeout() {
		return timeout;
	}

}
