package cn.elmenex.netty.message;

/**
 * 数据类型
 */
public class MessageType {

	/**
	 * 请求响应
	 */
	public static final byte Message = 0;

	/**
	 * 请求
	 */
	public static final byte Request = 1;
	
	/**
	 * 响应
	 */
	public static final byte Response = 2;
	

}
