/*
 * Sends requests as packets and matches responses back to them by transaction id. sendRequest only
 * queues a transaction, and three daemon push threads take it from the queue and write it.
 * sendRequestSync writes on the caller's thread and then spins until a response or timeout
 * appears. writeTransaction registers each transaction in the id map before writing. onResponse
 * takes it out of the map to deliver the answer, and the expiry thread takes out those older than
 * the context's request timeout. The constructor starts all these threads, so each manager runs
 * four.
 */
package cn.elmenex.netty.transaction;

import cn.elmenex.netty.NettyContext;
import cn.elmenex.netty.collection.LinkedList;
import cn.elmenex.netty.collection.LinkedNode;
import cn.elmenex.netty.connection.Connection;
import cn.elmenex.netty.message.Response;
import cn.elmenex.netty.protocol.AbstractChannelWriter;
import cn.elmenex.netty.protocol.Packet;
import cn.elmenex.netty.protocol.PacketEncoder;
import cn.elmenex.netty.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionManager extends AbstractChannelWriter {

	private static final Logger logger = LoggerFactory.getLogger(TransactionManager.class);

	/**
	 * In-flight transactions keyed by id; only a transaction held here can still receive a
	 * response or expire.
	 */
	private ConcurrentHashMap<String, Transaction> sendTransactionMap;

	private NettyContext nettyContext;

	/**
	 * Queue filled by sendRequest and drained by the push threads.
	 */
	private LinkedList<Transaction> transactions;

	private ArrayList<TransactionPushHandler> handlers;

	private TransactionExpiredHandler checker;

	public TransactionManager(NettyContext context, PacketEncoder packetEncoder) {
		super(context, packetEncoder);
		this.nettyContext = context;
		this.sendTransactionMap = new ConcurrentHashMap<String, Transaction>();
		this.transactions = new LinkedList<Transaction>();
		this.handlers = new ArrayList<TransactionManager.TransactionPushHandler>(TransactionPushHandler.HANDLER_COUNT);
		startTransactionExpire();
	}

	private void startTransactionExpire() {
		for (int i = 0; i < TransactionPushHandler.HANDLER_COUNT; i++) {
			TransactionPushHandler handler = new TransactionPushHandler();
			handler.start();
			this.handlers.add(handler);
		}
		this.checker = new TransactionExpiredHandler();
		this.checker.start();
	}

	public void sendRequest(Transaction transaction) {
		this.transactions.put(new LinkedNode<Transaction>(transaction));
	}

	public void sendRequestSync(Transaction transaction) {
		// A missing or disconnected connection is reported through onTimeout, not onFailed, and
		// nothing is registered or written.
		if(transaction.connection == null || !transaction.connection.isConnected()) {
			logger.warn("Connection is interrupt");
			transaction.onTimeout();
			return;
		}
		
		try {
			if (!writeTransaction(transaction)) {
				return;
			}
		}catch (Exception e) {
			LogUtils.printError(logger, e);
			transaction.onFailed();
			return;
		}
		
		// busy-wait until the response arrives or the expiry checker marks the transaction as timed out
		for (;;) {
			// Whichever comes has already told the listener: the expiry checker calls onTimeout,
			// Transaction.onResponseReceived calls onResponse.
			if (transaction.isTimeout() || transaction.getResponse() != null) {
				break;
			}
		}
		
	}

	public void onResponse(Response response,String transactionId) {
		// Removing makes matching one-shot: a duplicate response, or one arriving after expiry
		// removed the entry, finds null and is dropped.
		Transaction transaction = sendTransactionMap.remove(transactionId);
		if (transaction == null) {
			return;
		}
		transaction.onResponseReceived(response);
	}

	/**
	 * False when the transaction failed at once and was never registered, so no answer or timeout
	 * will come for it.
	 */
	private boolean writeTransaction(Transaction transaction) {
		Connection connection = transaction.getConnection();
		// An unwritable channel, one whose outbound buffer is above Netty's high-water mark, fails
		// at once without registering the transaction.
		if (connection == null || !connection.getChannel().isWritable()) {
			if (transaction.getListener() != null) {
				transaction.getListener().onFailed();
			}
			return false;
		}

		// Registered under its id before the write, so onResponse finds it however fast the answer
		// comes, and the expiry checker finds it too.
		sendTransactionMap.put(transaction.getId(), transaction);

		// The transaction id travels in the packet so the response packet can carry it back for
		// lookup in onResponse.
		Packet packet = new Packet(nettyContext.getProtocol(), nettyContext.getVersion(), transaction.getId(), transaction.getRequest());
		write(connection.getChannel(), packet);
		return true;
	}

	public class TransactionPushHandler extends Thread {

		public static final int HANDLER_COUNT = 3;

		private volatile boolean running = true;

		public TransactionPushHandler() {
			setName("TransactionSendHandler");
			setDaemon(true);
		}

		@Override
		public void run() {
			Transaction transaction;
			for (;;) {
				if (!running) {
					continue;
				}
				LinkedNode<Transaction> transactionNode = null;
				// When the queue is empty the node stays null and the loop polls again.
				if (transactions.size() > 0) {
					transactions.seekToHead();
					transactionNode = transactions.removeFirst();
				}
				if (transactionNode == null) {
					continue;
				}
				transaction = transactionNode.object();
				if (transaction.getConnection() == null || !transaction.getConnection().isConnected()) {
					logger.warn(" Try to send message to connection but can't establish");
					// Same rule as sendRequestSync: a dead connection is reported as a timeout.
					transaction.onTimeout();
					continue;
				}
				try {
					writeTransaction(transaction);
				} catch (Exception e) {
					LogUtils.printError(logger, e);
					transaction.onFailed();
				}
			}
		}

	}

	public class TransactionExpiredHandler extends Thread {

		private volatile boolean running = true;

		public TransactionExpiredHandler() {
			setName("TransactionExpiredChecker");
			setDaemon(true);
		}

		@Override
		public void run() {
			Iterator<Map.Entry<String, Transaction>> entryIterator;
			Map.Entry<String, Transaction> entry;
			Transaction transaction;
			long currentTimestamp;
			for (;;) {
				if (!running) {
					continue;
				}
				currentTimestamp = System.currentTimeMillis();
				synchronized (TransactionManager.this) {
					entryIterator = sendTransactionMap.entrySet().iterator();
					while (entryIterator.hasNext()) {
						entry = entryIterator.next();
						transaction = entry.getValue();
						// Strictly greater: with a 3000 ms timeout and a transaction created at
						// 10000, a check at 13000 keeps it and a check at 13001 expires it.
						if (nettyContext.getRequestTimeout() < currentTimestamp - transaction.getTimestamp()) {
							// Removed before notifying, so a response arriving later finds nothing
							// in onResponse and the listener hears only the timeout.
							entryIterator.remove();
							// This flag is what ends sendRequestSync's wait when no response
							// comes.
							transaction.timeout = true;
							if (transaction.getListener() != null) {
								transaction.getListener().onTimeout();
							}
						}
					}
				}
			}
		}

	}

}
