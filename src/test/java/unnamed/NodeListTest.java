/*
 * Checks NodeList linking and its guards. Nodes keep the order that addFirst and addLast give
 * them, and removing a node relinks both the forward and the prev links. Adding a node already in
 * the list, or walking from or removing one that is not in it, throws IllegalArgumentException.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

// The linked list behind text blocks, particles, holes and items.
public class NodeListTest {

    @Test
    public void addKeepsOrderAndRemoveRelinks() {
        NodeList list = new NodeList();
        ListNode a = new ListNode(), b = new ListNode(), c = new ListNode();
        assertTrue(list.isEmpty());
        // An empty list answers getLast with null rather than throwing.
        assertNull(list.getLast());
        list.addLast(b);
        list.addLast(c);
        list.addFirst(a);
        assertSame(a, list.getFirst());
        assertSame(b, list.getNext(a));
        assertSame(c, list.getLast());

        list.remove(b);
        assertSame(c, list.getNext(a));
        // Once b is gone, c.prev must point at a, so the back links are repaired as well as the
        // forward ones.
        assertSame(a, c.prev);
        list.remove(a);
        assertSame(c, list.getFirst());
        list.remove(c);
        assertTrue(list.isEmpty());
    }

    @Test
    public void nodesOutsideOrAlreadyInAListAreRefused() {
        NodeList list = new NodeList();
        ListNode a = new ListNode();
        list.addLast(a);
        try {
            list.addFirst(a);
            fail("added twice");
        } catch (IllegalArgumentException e) {
            // expected
        }
        // Once removed, a counts as outside the list, so getNext and a second remove both refuse
        // it.
        list.remove(a);
        try {
            list.getNext(a);
            fail("walked from a removed node");
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            list.remove(a);
            fail("removed twice");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }
}
