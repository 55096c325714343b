// Small replacement for UniWebView's dialog manager: it holds every dialog made and tells which
// are showing.
package com.onevcat.uniwebview;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UniWebViewManager {
    private static final UniWebViewManager INSTANCE = new UniWebViewManager();
    final List<UniWebViewDialog> dialogs = new ArrayList<>();

    public static UniWebViewManager Instance() {
        return INSTANCE;
    }

    public Collection<UniWebViewDialog> allDialogs() {
        return new ArrayList<>(dialogs);
    }

    public Collection<UniWebViewDialog> getShowingWebViewDialogs() {
        List<UniWebViewDialog> showing = new ArrayList<>();
        for (UniWebViewDialog dialog : dialogs) {
            if (dialog.showing) {
                showing.add(dialog);
            }
        }
        return showing;
    }
}
