package transport;

import rpccore.PayloadDecoder;
import streams.ReadBuffer;

/**
 * Library-internal piece (RPC): a deframer: takes the received bytes and splits them into messages as they are
 * asked for.
 */
public interface Deframer {
    void scheduleStart();

    void setRequestCount(int maxMessageSize);

    void setListener(PayloadDecoder decoder);

    void requestMessages(int numMessages);

    void startCall(ReadBuffer data);

    void closeWhenComplete();

    void close();
}
