package cn.elmenex.netty.collection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class LinkedListTest {

	private final LinkedList<String> list = new LinkedList<>();

	private final LinkedNode<String> a = new LinkedNode<>("a");

	private final LinkedNode<String> b = new LinkedNode<>("b");

	private final LinkedNode<String> c = new LinkedNode<>("c");

	private final LinkedNode<String> d = new LinkedNode<>("d");

	@Test
	void takeWalksFromTheHead() {
		list.put(a);
		list.put(b);
		assertEquals("ab", walk());
		assertFalse(list.hasMore());
		assertNull(list.take());
		// a node put after the cursor ran past the end waits for seekToHead
		list.put(c);
		assertNull(list.take());
		assertEquals("abc", walk());
	}

	@Test
	void removeFirstLastMiddleAndOnly() {
		list.put(a);
		list.put(b);
		list.put(c);
		list.put(d);
		assertSame(a, list.removeFirst());
		assertEquals("bcd", walk());
		assertSame(d, list.removeLast());
		assertEquals("bc", walk());
		list.put(d);
		list.remove(c);
		assertEquals("bd", walk());
		list.remove(d);
		list.remove(b);
		assertEquals(0, list.size());
		assertNull(list.removeFirst());

		// a removed node can be put again, and the cursor moves off a removed node
		list.put(a);
		list.put(b);
		list.put(c);
		list.seekToHead();
		list.take();
		list.remove(b);
		assertSame(c, list.get());
		// removing the tail under the cursor does not step back to a taken node
		list.remove(c);
		assertNull(list.take());
	}

	/**
	 * The objects from the head on, checking the length too.
	 */
	private String walk() {
		StringBuilder objects = new StringBuilder();
		list.seekToHead();
		while (list.hasMore()) {
			objects.append(list.take().object());
		}
		assertEquals(objects.length(), list.size());
		return objects.toString();
	}
}
