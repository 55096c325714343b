// Stand-in for Google Play Games (no Google server is reached here): see Games.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {
    /** Popups are never shown here, so the view is not kept. */
    public Task<Void> setViewForPopups(View view) {
        return Tasks.forResult(null);
    }
}
