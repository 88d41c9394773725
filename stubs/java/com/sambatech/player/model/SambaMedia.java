// Stand-in for the video player SDK's SambaMedia (com.sambatech.player.model).
package com.sambatech.player.model;

public class SambaMedia {
    public String title;
    /** Seconds. */
    public float duration;
}
