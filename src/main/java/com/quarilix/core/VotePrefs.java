/*
 * Bundles the app's SharedPreferences with the two key names used for vote flags. It reads and
 * writes nothing itself.
 */
package com.quarilix.core;

import android.content.SharedPreferences;

public final class VotePrefs {
    public SharedPreferences prefs;
    public String votedKey = "isVotedForFutureRelease";
    public String openedVotedKey = "isOpenedVotedForFutureRelease";

    public VotePrefs(final SharedPreferences preferences) {
        this.prefs = preferences;
    }
}
