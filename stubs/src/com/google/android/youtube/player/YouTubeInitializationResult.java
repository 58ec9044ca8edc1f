// Stand-in for the YouTube Android Player API (not available here): the stand-in player never
// fails to start, so there is no result to report.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
