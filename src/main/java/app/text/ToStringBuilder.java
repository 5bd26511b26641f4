/*
 * Renders the class name followed by the values of the linked ValueHolders in braces, with a comma
 * and space between them.
 */
package app.text;

import app.holder.ValueHolder;

/**
 * Library-internal piece: builds "ClassName{value, value}" from a chain of ValueHolders.
 */
public final class ToStringBuilder {

    public final String className;
    /**
     * The head is a sentinel whose own value is never printed, so toString starts from its next
     * holder.
     */
    public final ValueHolder holderHead = new ValueHolder(0);
    public ValueHolder lastHolder = holderHead;

    public ToStringBuilder(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(32).append(className).append('{');
        // The separator is empty before the first value, so no comma leads; with no holders the
        // result is "Name{}".
        String separator = "";
        for (ValueHolder holder = holderHead.next; holder != null; holder = holder.next) {
            builder.append(separator).append(holder.value);
            separator = ", ";
        }
        return builder.append('}').toString();
    }
}
