// Stand-in for Spotlight (com.takusemba:spotlight, not served): told when a target is shown and left.
package com.takusemba.spotlight;

public interface OnTargetListener {
    void onStarted();

    void onEnded();
}
