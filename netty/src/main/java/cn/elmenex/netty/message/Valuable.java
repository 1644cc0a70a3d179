/*
 * Byte-array value shared by headers and bodies, with parsing getters. Each getter returns null
 * for a null value and rebuilds a String from the bytes with the platform default charset.
 */
package cn.elmenex.netty.message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 值对象
 */
public abstract class Valuable {

	private static final Logger logger = LoggerFactory.getLogger(Valuable.class);

	/**
	 * 数据
	 */
	protected byte[] value;

	public Valuable(byte[] value) {
		this.value = value;
	}

	/**
	 * note：字符保存方式，按string.getBytes()存储String字符<br/>
	 * 若需byte数组的值，则务必传入String(byte[])对象<br/>
	 * 若传入其他对象的字节码，请自行处理
	 */
	public Valuable(Object value) {
		if (value != null) {
			// A null object leaves value null; anything else is stored as its toString() bytes, so
			// 42 becomes the two bytes of "42".
			this.value = value.toString().getBytes();
		}
	}

	public byte[] getValue() {
		return value;
	}

	public String getStringValue() {
		return value == null ? null : new String(value);
	}

	public Integer getIntegerValue() {
		return value == null ? null : Integer.parseInt(new String(value));
	}

	public Long getLongValue() {
		return value == null ? null : Long.parseLong(new String(value));
	}

	public Double getDoubleValue() {
		return value == null ? null : Double.parseDouble(new String(value));
	}


	public Float getFloatValue() {
		return value == null ? null : Float.parseFloat(new String(value));
	}

	public Boolean getBooleanValue() {
		return value == null ? null : Boolean.parseBoolean(new String(value));
	}

	public Byte getByteValue() {
		// Byte.parseByte accepts only -128 to 127; "200" throws NumberFormatException.
		return value == null ? null : Byte.parseByte(new String(value));
	}
}
