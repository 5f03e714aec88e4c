/*
 * Declares a single operation that takes a URL string and returns a string.
 */
package app.http;

public interface Fetcher {
    String fetch(String url);
}
