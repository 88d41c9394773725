// Stand-in for the video player SDK's SambaTrack (com.sambatech.player.offline.model): a track
// offered for download, shown by its name.
package com.sambatech.player.offline.model;

public class SambaTrack {
    private final String nome;

    public SambaTrack(String nome) {
        this.nome = nome;
    }

    @Override
    public String toString() {
        return nome;
    }
}
