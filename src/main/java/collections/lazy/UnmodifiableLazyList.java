/*
 * Read-only view over a ByteStringList. Reads and iteration (size, get, getByteString,
 * getUnderlyingElements, both iterators) go straight to delegate. addByteString, the add, set and
 * remove that AbstractList leaves unsupported, and the mutators of the iterators it hands out all
 * throw UnsupportedOperationException. No copy is taken, so changes made to the delegate directly
 * still show through this view.
 */
package collections.lazy;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class UnmodifiableLazyList
	extends AbstractList <String>
	implements RandomAccess, ByteStringList {
	
	@Override
	public ListIterator <String> listIterator(int index) {
		// Wraps the delegate's list iterator instead of returning it, so callers can move both
		// ways but cannot change elements; index is passed straight through, so range checks are
		// the delegate's.
		return new ListIterator <String>() {
			
			private ListIterator <String> listIterator = delegate.listIterator(index);
			
			@Override
			public void add(String string) {
				throw new UnsupportedOperationException();
			}
			
			@Override
			public boolean hasNext() {
				return listIterator.hasNext();
			}
			
			@Override
			public boolean hasPrevious() {
				return listIterator.hasPrevious();
			}
			
			@Override
			public String next() {
				return listIterator.next();
			}
			
			@Override
			public int nextIndex() {
				return listIterator.nextIndex();
			}
			
			@Override
			public String previous() {
				return listIterator.previous();
			}
			
			@Override
			public int previousIndex() {
				return listIterator.previousIndex();
			}
			
			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
			
			@Override
			public void set(String string) {
				throw new UnsupportedOperationException();
			}
			
		};
	}
	
	@Override
	public ByteString getByteString(int index) {
		return delegate.getByteString(index);
	}
	
	/**
	 * Already read-only, so it returns itself instead of wrapping again, which avoids a chain of
	 * nested views.
	 */
	@Override
	public UnmodifiableLazyList asUnmodifiableView() {
		return this;
	}
	
	@Override
	public void addByteString(ByteStringValue value) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public List <?> getUnderlyingElements() {
		return delegate.getUnderlyingElements();
	}
	
	public UnmodifiableLazyList(ByteStringList delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * @see ByteStringList#size()
	 */
	@Override
	public int size() {
		return delegate.size();
	}
	
	/**
	 * @see ByteStringList#get(int)
	 */
	@Override
	public String get(int index) {
		return delegate.get(index);
	}
	
	/**
	 * Returns a unmodifiable String Iterator. This iterator prevents the underlying ByteStringList from
	 * being modified through remove()
	 */
	@Override
	public Iterator <String> iterator() {
		// Uses the delegate's own iterator, wrapped so that its remove can never reach the
		// delegate.
		return new Iterator <String>() {
			private final Iterator <String> iterator = delegate.iterator();
			
			@Override
			public boolean hasNext() {
				return iterator.hasNext();
			}
			
			@Override
			public String next() {
				return iterator.next();
			}
			
			/**
			 * @throws UnsupportedOperationException
			 *             always.
			 * @see Iterator#remove()
			 */
			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}
	
	/**
	 * The wrapper keeps no state of its own beyond this reference.
	 */
	public final ByteStringList delegate;
	
}
