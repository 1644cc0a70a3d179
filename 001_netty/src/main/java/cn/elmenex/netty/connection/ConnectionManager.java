package cn.elmenex.netty.connection;

/**
 * NettyContext keeps one of these in connectionManager; it receives the affected Connection.
 */
public interface ConnectionManager {

	/**
	 * 连接被干扰时回调
	 */
	void connectionDisturbed(Connection connection);

}
