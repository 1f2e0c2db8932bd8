package com.torromex.sqba.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Zip with the updated files and its hash, from the version check.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilesInfo {
    public String zip;
    public String hash;

    public FilesInfo() {
    }

    public FilesInfo(FilesInfo filesInfo) {
        this.zip = filesInfo.zip;
        this.hash = filesInfo.hash;
    }
}
