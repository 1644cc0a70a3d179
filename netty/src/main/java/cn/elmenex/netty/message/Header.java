/*
 * One message header: a single name byte plus a byte value.
 */
package cn.elmenex.netty.message;

import java.io.Serializable;

/**
 * Header of Message
 */
public class Header extends Valuable implements Serializable, Cloneable, Sizeable {

	private static final long serialVersionUID = 5862192607679054915L;

	private byte name;

	public Header(byte name, byte[] value) {
		super(value);
		this.name = name;
	}

	public Header(byte name, Object value) {
		super(value);
		this.name = name;
	}

	public byte getName() {
		return name;
	}

	@Override
	public int size() {
		// The name adds one byte: a value "42" gives 3, a null value gives 1.
		return value == null ? 1 : value.length + 1;
	}
}
