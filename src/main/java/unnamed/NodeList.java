/*
 * Doubly linked list of ListNode objects headed by a sentinel whose next field is the first real
 * node. A node with both next and prev null counts as outside any list; the add methods require
 * that, and getNext rejects it.
 */
package unnamed;

public final class NodeList  {

	private final ListNode sentinel;

	public NodeList() {
		sentinel=new ListNode();
	}

	public final boolean isEmpty() {
		if(sentinel.next==null) {
			return true;
		}
		return false;
	}

	public final ListNode getFirst() {
		return sentinel.next;
	}

	public final ListNode getNext(ListNode node) {
		if(node.next==null && node.prev==null) {
			throw new IllegalArgumentException("ListNode: getNext from item not in list");
		}
		return node.next;
	}

	/**
	 * Walks from the first node until next is null, so the cost grows with the list length; an
	 * empty list gives null.
	 */
	public final ListNode getLast() {
		ListNode node;
		ListNode tempNode;

		node=getFirst();
		if(node!=null) {
			do {
				tempNode=node.next;
				if(tempNode==null) {
					break;
				}
				node=tempNode;
			} while(true);
		}
		return node;
	}

	public final void remove(ListNode node) {
		node.unlink();
	}

	public final void addFirst(ListNode node) {
		if(node.next!=null || node.prev!=null) {
			throw new IllegalArgumentException("LinkedList: addFirst item already in list");
		}
		node.next=sentinel.next;
		if(node.next!=null) {
			node.next.prev=node;
		}
		node.prev=sentinel;
		sentinel.next=node;
	}

	public final void addLast(ListNode node) {
		ListNode last;

		if(node.next!=null || node.prev!=null) {
			throw new IllegalArgumentException("LinkedList: addLast item already in list");
		}
		last=getLast();
		if(last!=null) {
			last.next=node;
			node.prev=last;
			node.next=null;
		} else {
			// No last node means the list is empty, so the node is linked directly behind the
			// sentinel.
			addFirst(node);
		}
	}
}
