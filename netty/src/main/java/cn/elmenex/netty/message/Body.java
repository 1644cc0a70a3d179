/*
 * Message payload kept as raw bytes; adds string() and a size equal to the byte count.
 */
package cn.elmenex.netty.message;

import java.io.Serializable;

/**
 * Body of Message
 */
public class Body extends Valuable implements Serializable, Cloneable, Sizeable {

	private static final long serialVersionUID = 7495470026821683394L;

	public Body(byte[] value) {
		super(value);
	}

	public Body(Object value) {
		super(value);
	}

	public String string() {
		return value == null ? null : new String(value);
	}

	@Override
	public int size() {
		// A null value counts as zero bytes.
		return value == null ? 0 : value.length;
	}
}
