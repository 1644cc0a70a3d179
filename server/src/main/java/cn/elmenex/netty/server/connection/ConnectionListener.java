/*
 * Callback for links tracked by ConnectionManager, told when a link connects and when it
 * disconnects.
 */
package cn.elmenex.netty.server.connection;

import cn.elmenex.netty.connection.Connection;

/**
 * <b>类说明：</b><br>
 *                链接监听器，用来监听链接的物理链接状态<br>
 */

public interface ConnectionListener {
	
	public void connectionConnected(Connection connection);
	
	public void connectionDisconnected(Connection connection);

}
