package cn.elmenex.netty.client.connection;

import cn.elmenex.netty.client.NettyClient;
import cn.elmenex.netty.message.Request;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 心跳管理，定时向服务器发送空闲消息
 */
public class ConnectionIdleManager {

	private NettyClient client;

	private Timer timer;

	private TimerTask task;

	public ConnectionIdleManager(NettyClient client) {
		this.client = client;
	}

	/**
	 * Sends the message through the client every timeIdle ms. A later call replaces the message and
	 * the period. The timer thread is a daemon, so it does not keep the JVM alive.
	 */
	public synchronized void setIdleMessage(final Request idleMessage, long timeIdle) {
		if (timer == null) {
			timer = new Timer("ConnectionIdleManager", true);
		}
		if (task != null) {
			task.cancel();
		}
		task = new TimerTask() {
			@Override
			public void run() {
				client.request(idleMessage, null);
			}
		};
		timer.schedule(task, timeIdle, timeIdle);
	}
}
