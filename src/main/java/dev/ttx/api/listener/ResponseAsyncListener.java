package dev.ttx.api.listener;

/**
 * Receives the outcome of an API request. OnSuccess gets the converted data (null when the reply
 * has none), OnError the server's error text or a connection message, and OnFailure a transport
 * failure of a list request.
 */
public interface ResponseAsyncListener<T> {
    void OnSuccess(T data);

    void OnError(String message);

    void OnFailure(String message, Throwable t);
}
