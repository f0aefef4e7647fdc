/*
 * A Queue that holds nothing. Adds and offers return false, peek and poll return null, element and
 * remove() throw NoSuchElementException, and size is 0. addFake puts it in place of a
 * NetworkManager's queue fields, so anything queued for a fake player's connection is discarded.
 */
package me.bibo38.ChgUsers;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Queue;

public final class EmptyQueue implements Queue {

	@Override
	public final boolean addAll(Collection arg0) {
		return false;
	}

	@Override
	public final void clear() {
		
	}

	@Override
	public final boolean contains(Object arg0) {
		return false;
	}

	@Override
	public final boolean containsAll(Collection arg0) {
		return false;
	}

	@Override
	public final boolean isEmpty() {
		return true;
	}

	@Override
	public final Iterator iterator() {
		return new HashSet().iterator();
	}

	@Override
	public final boolean remove(Object arg0) {
		return false;
	}

	@Override
	public final boolean removeAll(Collection arg0) {
		return false;
	}

	@Override
	public final boolean retainAll(Collection arg0) {
		return false;
	}

	@Override
	public final int size() {
		return 0;
	}

	@Override
	public final Object[] toArray() {
		return new Object[] {};
	}

	@Override
	public final Object[] toArray(Object[] arg0) {
		// Delegating to an empty HashSet follows the Collection.toArray contract. A non-empty
		// array is returned as is, with its first slot set to null.
		return new HashSet().toArray(arg0);
	}

	@Override
	public final boolean add(Object arg0) {
		return false;
	}

	@Override
	public final Object element() {
		throw new NoSuchElementException();
	}

	@Override
	public final boolean offer(Object arg0) {
		return false;
	}

	@Override
	public final Object peek() {
		return null;
	}

	@Override
	public final Object poll() {
		return null;
	}

	@Override
	public final Object remove() {
		throw new NoSuchElementException();
	}

}
