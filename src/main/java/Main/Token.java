/*
 * A node of the board's doubly linked token list, holding position, count, kind, animation frame
 * and display flags. Its constructor appends itself at the owner's listTail with order one past
 * the tail, and unlink removes it while keeping listHead and listTail consistent.
 */
package Main;

final class Token {
    int x, y;       // coordinates
    int order;      // order in the link list
    int count;
    int kind;
    int frame;
    boolean visible;
    boolean flipped;

    Token nextToken; // next token in the linked list
    Token prevToken; // previous token in the linked list

    private ScoreBoard owner; // the owning ScoreBoard

    /**
     * A first token gets order 0, becomes listHead and sets selectedIndex to 0; later tokens get
     * tail order + 1, e.g. after 0, 1, 2 the next is 3.
     */
    Token(ScoreBoard board, int posX, int posY, int val, int dir, int spare) {
        owner = board;
        frame = 0;
        visible = false;
        flipped = false;

        x = posX;
        y = posY;
        count = val;
        kind = dir;
        if (board.listHead == null) {
            board.selectedIndex = order;
            board.listHead = this;
        }
        if (board.listTail == null) {
            board.firstToken = this;
        } else {
            order = board.listTail.order + 1;
            board.listTail.nextToken = this;
            prevToken = owner.listTail;
        }
        if (board.firstToken == null) {
            board.firstToken = this;
        }
        if (board.lastToken == null) {
            board.lastToken = this;
        }
        board.listTail = this;
    }

    /**
     * Returns the following node only in the middle case; removing the head or tail returns null,
     * and a removed middle node keeps its own links.
     */
    final Token unlink() {
        Token t = this;

        if (t == owner.listHead) {
            if (t == owner.listTail) {
                owner.listTail = owner.listHead = null;
                t = null;
            } else {
                owner.listHead = owner.listHead.nextToken;
                owner.listHead.prevToken = null;
                t.nextToken = null;
                t = t.nextToken;
            }
        } else if (t == owner.listTail) {
            owner.listTail = t.prevToken;
            t.prevToken.nextToken = null;
            t.prevToken = null;
            t = null;
        } else {
            t.nextToken.prevToken = t.prevToken;
            t.prevToken.nextToken = t.nextToken;
            t = t.prevToken.nextToken;
        }
        return t;
    }
}
