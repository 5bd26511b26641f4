package traverse;

import markup.MarkupNode;

/**
 * Library-internal piece: visited on entering (head) and leaving (tail) each node.
 */
public interface NodeCallback {
    void head(MarkupNode node, int depth);

    void tail(MarkupNode node, int depth);
}
