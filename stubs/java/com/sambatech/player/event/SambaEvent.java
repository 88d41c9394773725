// Stand-in for the video player SDK's SambaEvent (com.sambatech.player.event): a type and optional data.
package com.sambatech.player.event;

public class SambaEvent {
    public enum Type { PAUSE, FINISH }

    private final Type type;
    private final Object data;

    public SambaEvent(Type type) {
        this(type, null);
    }

    public SambaEvent(Type type, Object data) {
        this.type = type;
        this.data = data;
    }

    public Type getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
