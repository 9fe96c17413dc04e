package Main;

final class ChainNode {
    int value; // value of the node

    private int depth; // depth of current node

    ChainNode next; // next pointer of the node

    ChainNode(ScoreBoard board, int v) {
        value = v;
        if (board.headNode == null) {
            depth = 1;
            board.headNode = this;
        }
        if (board.tailNode != null) {
            depth = board.tailNode.depth + 1;
            board.tailNode.next = this;
        }
        board.tailNode = this;
    }
}
