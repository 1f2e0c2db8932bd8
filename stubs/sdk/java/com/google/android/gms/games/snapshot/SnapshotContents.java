// Stand-in for Google Play services' SnapshotContents (com.google.android.gms.games.snapshot): the
// bytes of an open snapshot.
package com.google.android.gms.games.snapshot;

import java.io.IOException;
import java.util.Arrays;

public final class SnapshotContents {
    private byte[] data;

    SnapshotContents(byte[] data) {
        this.data = Arrays.copyOf(data, data.length);
    }

    public byte[] readFully() throws IOException {
        return Arrays.copyOf(data, data.length);
    }

    /** Replaces the contents; they are kept once the snapshot is committed. */
    public boolean writeBytes(byte[] content) {
        data = Arrays.copyOf(content, content.length);
        return true;
    }

    byte[] bytes() {
        return data;
    }
}
