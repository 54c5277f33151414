/*
 * Styles the bars exactly as Api30SystemBars does; it adds no behaviour of its own.
 */
package unnamed;

import android.view.Window;

/** API 35 on: as API 30; the bars' colours are the content's, so applyAppearance sets none. */
public final class Api35SystemBars extends Api30SystemBars {
    public Api35SystemBars(Window window) {
        super(window);
    }
}
