/*
 * Keeps sprites in a doubly linked list owned by a ScoreBoard. The constructor appends each sprite
 * at the tail, with an order one above the previous tail. unlink detaches a sprite and updates the
 * board's head and tail.
 */
package Main;

final class Sprite {
	
	int x, y, type, order, frame;
	int width;
	int kind;
	boolean visible;
	boolean done;
	Sprite nextSprite;
	Sprite prevSprite;
	private ScoreBoard owner;

	Sprite(ScoreBoard board, int posX, int posY, int widthValue, int kindValue, int typeValue) {
		this.frame = 0;
		this.visible = false;
		this.done = false;
		this.owner = board;
		this.x = posX;
		this.y = posY;
		this.width = widthValue;
		this.type = typeValue;
		this.kind = kindValue;
		// The order is still 0 at this point, so the first sprite always sets scrollOffset to 0.
		if (board.firstSprite == null) {
			board.scrollOffset = this.order;
			board.firstSprite = this;
		}
		if (board.lastSprite == null) {
			board.cursor = this;
		} else {
			this.order = board.lastSprite.order + 1;
			board.lastSprite.nextSprite = this;
			this.prevSprite = board.lastSprite;
		}
		// The cursor is set only when the list was empty or the cursor had been cleared.
		if (board.cursor == null) {
			board.cursor = this;
		}
		if (board.rootSprite == null) {
			board.rootSprite = this;
		}
		board.lastSprite = this;
	}

	/**
	 * Returns the successor only for a middle sprite. Removing the head or the tail yields null,
	 * since the head's next link is cleared before it is read.
	 */
	final Sprite unlink() {
		Sprite sprite = this;
		if (this == this.owner.firstSprite) {
			if (sprite == this.owner.lastSprite) {
				this.owner.lastSprite = null;
				this.owner.firstSprite = null;
				sprite = null;
			} else {
				this.owner.firstSprite = this.owner.firstSprite.nextSprite;
				this.owner.firstSprite.prevSprite = null;
				sprite.nextSprite = null;
				sprite = sprite.nextSprite;
			}
		} else if (sprite == this.owner.lastSprite) {
			this.owner.lastSprite = sprite.prevSprite;
			sprite.prevSprite.nextSprite = null;
			sprite.prevSprite = null;
			sprite = null;
		} else {
			sprite.nextSprite.prevSprite = sprite.prevSprite;
			sprite.prevSprite.nextSprite = sprite.nextSprite;
			sprite = sprite.prevSprite.nextSprite;
		}
		return sprite;
	}
}
