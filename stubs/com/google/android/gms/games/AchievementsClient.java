// Stand-in for Google Play Games (no Google server is reached here): see Games.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Achievements live in one static process-wide map, not in a signed-in player's record.
 */
public class AchievementsClient {
    private static final Map<String, Achievement> achievements = new LinkedHashMap<>();

    private static Achievement get(String id) {
        Achievement achievement = achievements.get(id);
        if (achievement == null) {
            achievement = new Achievement(id);
            achievements.put(id, achievement);
        }
        return achievement;
    }

    public void unlock(String id) {
        get(id).state = Achievement.STATE_UNLOCKED;
    }

    /** No achievement definitions exist here, so the total is the steps reached so far. */
    public void increment(String id, int numSteps) {
        Achievement achievement = get(id);
        achievement.type = Achievement.TYPE_INCREMENTAL;
        // Unlike Play Games, steps here are uncapped and never unlock the achievement.
        achievement.currentSteps += numSteps;
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        Log.d("AchievementsClient", "load forceReload=" + forceReload);
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(achievements.values()))));
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
