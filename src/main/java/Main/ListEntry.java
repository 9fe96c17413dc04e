/*
 * Appends each new value to the board's singly linked list, numbering entries from 1 in insertion
 * order.
 */
package Main;

final class ListEntry {
	
	private int index;
	int value = 0;
	ListEntry next;

	ListEntry(ScoreBoard board, int value) {
		this.value = value;
		if (board.firstEntry == null) {
			this.index = 1;
			board.firstEntry = this;
		}
		if (board.lastEntry != null) {
			this.index = board.lastEntry.index + 1;
			board.lastEntry.next = this;
		}
		board.lastEntry = this;
	}
}
