/*
 * Answers a call with a value, an error, or not implemented.
 */
package unnamed;

/** The answer to one method call. */
public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
