/*
 * Receives connection state callbacks; NettyClient.setConnectionListener hands it to the
 * ConnectionManager.
 */
package cn.elmenex.netty.client.connection;

public interface ConnectionListener {

	void connected(ClientConnection connection);

	void disconnected(ClientConnection connection);

	void failed(ClientConnection connection);

}
