/*
 * Writes a pixmap as a JPEG to a file handle, possibly throwing IOException.
 */
package com.torromex.base.interfaces;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.IOException;

public interface IJPGWriter {
    void write(FileHandle file, Pixmap pixmap) throws IOException;
}
