package com.torromex.sqba.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of resources.json in the files zip.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HashFile {
    public String fileName;
    public String hash;
}
