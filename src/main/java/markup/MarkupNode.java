package markup;

import java.io.IOException;

/**
 * Library-internal piece: a markup node that writes its opening and closing parts.
 */
public abstract class MarkupNode {
    public abstract String nodeName();

    public abstract void writeHead(Appendable out, int depth, OutputConfig config) throws IOException;

    public abstract void writeTail(Appendable out, int depth, OutputConfig config) throws IOException;
}
