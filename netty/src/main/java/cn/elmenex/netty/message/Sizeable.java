/*
 * Contract for objects that report their own length in bytes.
 */
package cn.elmenex.netty.message;

public interface Sizeable {
	
	/**
	 * 返回本对象长度（单位byte）
	 */
	int size();

}
