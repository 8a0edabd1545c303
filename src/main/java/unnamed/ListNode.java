package unnamed;

// Doubly-linked list node
public class ListNode {

    // Next node in the list
    public ListNode next = null;

    // Previous node in the list
    public ListNode prev = null;

    // Detach this node from its list
    public final void unlink() {
        if ((this.next == null) && (this.prev == null)) {
            throw new IllegalArgumentException("ListNode: remove item not in a list");
        }
        if (this.next != null) {
            this.next.prev = this.prev;
        }
        this.prev.next = this.next;
        this.next = null;
        this.prev = null;
    }
}
