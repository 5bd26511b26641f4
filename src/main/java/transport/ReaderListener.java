package transport;

/**
 * Library-internal piece (RPC): hears what a MessageReader (the deframer) produces: messages, its end, and
 * its failure.
 */
public interface ReaderListener {
    void onStreamRead(MessageSource source);

    void setReady(boolean hasPartialMessage);

    void onFailure(Throwable throwable);
}
