/*
 * Node holding one object for LinkedList; previous and next are package-private so the list can
 * relink them, and container records the list that last put it.
 */
package cn.elmenex.netty.collection;

import java.io.Serializable;

public class LinkedNode<K> implements Serializable {
	private static final long serialVersionUID = 8268135584345517752L;
	LinkedNode<K> previous;
	LinkedNode<K> next;
	private LinkedList<K> container;
	private K _object;


	public LinkedNode(K object) {
		this._object = object;
	}

	public K object() {
		return _object;
	}


	protected void setContainer(LinkedList<K> container) {
		this.container = container;
	}


	public LinkedList<K> getContainer() {
		return container;
	}
}
