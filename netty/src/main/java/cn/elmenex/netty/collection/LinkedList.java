/*
 * Synchronized doubly linked list of caller-made LinkedNode objects with a cursor, _current, for
 * walking it through take and seekToHead. put appends at the tail and records this list as the
 * node's container; remove unlinks a node at any position and moves the cursor off it. length
 * tracks the node count used by size, hasNode and contains.
 */
package cn.elmenex.netty.collection;

import java.io.Serializable;

public class LinkedList<K> implements Serializable {
	private static final long serialVersionUID = -8276923460661712738L;
	private LinkedNode<K> _head;
	private LinkedNode<K> _tail;
	private LinkedNode<K> _current;
	private int length = 0;

	public synchronized int size() {
		return length;
	}

	public synchronized boolean hasNode() {
		return length > 0;
	}

	public synchronized boolean hasMore() {
		return _current != null;
	}

	/**
	 * The cursor is set only when the first node goes in; if take has already run past the tail,
	 * nodes appended later are not reached until seekToHead. With one node _head and _tail are the
	 * same object, so the length == 1 branch links exactly like the last one.
	 */
	public synchronized void put(LinkedNode<K> node) {
		if (length == 0) {
			_head = node;
			_current = node;
		} else if (length == 1) {
			_head.next = node;
			node.previous = _head;
		} else {
			_tail.next = node;
			node.previous = _tail;
		}

		_tail = node;
		node.setContainer(this);
		length++;
	}

	/**
	 * Retrieve the current Node, and advance to the next.
	 */
	public synchronized LinkedNode<K> take() {
		// Example: with A, B and the cursor at A, calls return A, then B, then null, and the
		// cursor stays null afterwards.
		if (length == 0 || _current == null) {
			return null;
		} else {
			LinkedNode<K> current = _current;
			_current = _current.next;
			return current;
		}
	}

	public synchronized LinkedNode<K> get() {
		return _current;
	}

	public synchronized void seekToHead() {
		_current = _head;
	}

	public synchronized boolean remove(LinkedNode<K> o) {
		boolean success = false;

		// Nodes are compared with equals, which LinkedNode does not override, so identity decides
		// whether o is the cursor.
		if (o != null && length != 0) {
			success = true;

			// No neighbours means o is the only node, so the list becomes empty.
			if (o.previous == null && o.next == null) {
				// 只有一个元素
				_current = null;
				_head = null;
				_tail = null;

			} else if (o.previous == null) { // node is first
				o.next.previous = null;
				_head = o.next;

				// take care of a possible seek
				if (o.equals(_current)) {
					_current = o.next;
				}
			} else if (o.next == null) { // node is last
				o.previous.next = null;
				_tail = o.previous;

				// take care of a possible seek
				if (o.equals(_current)) {
					// o.next is null here, so removing the cursor node at the tail ends iteration
					// and hasMore turns false.
					_current = o.next;
				}
			} else {
				o.previous.next = o.next;
				o.next.previous = o.previous;

				// take care of a possible seek
				if (o.equals(_current)) {
					_current = o.next;
				}
			}

			// Clearing the links lets o be put again later; its container field is left as it was.
			o.previous = null;
			o.next = null;
			length--;
		}

		return success;
	}

	public synchronized LinkedNode<K> removeFirst() {
		// _head is saved first because remove rewires it; on an empty list remove(null) returns
		// false and null is returned.
		LinkedNode<K> first = _head;
		return remove(_head) ? first : null;
	}

	public synchronized LinkedNode<K> removeLast() {
		LinkedNode<K> last = _tail;
		return remove(_tail) ? last : null;
	}

	public synchronized void clear() {
		// Only the list's own references are reset; the nodes keep their links and container.
		_head = null;
		_tail = null;
		_current = null;
		length = 0;
	}

	public synchronized boolean contains(LinkedNode<K> o) {
		if (o == null || length == 0 || _head == null) {
			return false;
		}

		if (o.equals(_head)) {
			return true;
		}

		LinkedNode<K> compareNode = _head;
		// At most length - 1 steps after the head, stopping early if the chain ends.
		for (int i = 1; i < length; i++) {
			compareNode = compareNode.next;
			if (compareNode == null) {
				break;
			}

			if (o.equals(compareNode)) {
				return true;
			}
		}

		return false;
	}

	public synchronized boolean contains(K ele) {
		if (length == 0 || _head == null) {
			return false;
		}

		// A null element matches a node whose object is null; otherwise ele.equals decides.
		if (ele == null ? _head.object() == null : ele.equals(_head.object())) {
			return true;
		}

		LinkedNode<K> compareNode = _head;
		for (int i = 1; i < length; i++) {
			compareNode = compareNode.next;
			if (compareNode == null) {
				break;
			}

			if (ele == null ? compareNode.object() == null : ele.equals(compareNode.object())) {
				return true;
			}
		}

		return false;
	}
}
