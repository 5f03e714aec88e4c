package app.messaging.listener;

/**
 * 
 * Connection to the backend through which messaging clients and servers exchange
 * requests and responses.
 *
 */
public interface MessagingBackend {

}
