/*
 * Answers one decoded method call through its Result; it may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result) throws IOException;
}
