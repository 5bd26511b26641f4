package app.adapter;

/**
 * Receives the reply of a request (ApiRequest): the reply text after the reply gate, or "" with error set when the
 * request failed or the gate stopped it.
 */
public interface ResponseListener {

    void onResponse(String response, boolean error);
}
