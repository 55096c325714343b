// Stand-in for Google Play Games (no Google server is reached here): see Games.
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String achievementId;
    public int type = TYPE_STANDARD;
    public int state = STATE_REVEALED;
    public int currentSteps;

    public Achievement(String achievementId) {
        this.achievementId = achievementId;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    /**
     * Unlike Play Games, which gives the defined total, this returns the current steps.
     */
    public int getTotalSteps() {
        return currentSteps;
    }
}
