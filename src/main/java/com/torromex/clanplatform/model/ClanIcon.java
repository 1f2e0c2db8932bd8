/*
 * Describes an Android clan emblem as a set of indexes for background, border and symbol colour
 * and texture, plus a symbol string and a default symbol index, all tied to short JSON keys on the
 * fields. Most getters and setters carry @JsonIgnore, so JSON mapping goes through the annotated
 * fields, while the plain setters let code build or edit an icon. Choosing a custom symbol through
 * setSymbol clears the default symbol index.
 */
package com.torromex.clanplatform.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClanIcon {
    @JsonProperty("bg_c")
    private int bgColorIndex;
    
    @JsonProperty("bg_t")
    private int bgTextureIndex;
    
    @JsonProperty("b_c")
    private int borderColorIndex;
    
    @JsonProperty("b_t")
    private int borderTextureIndex;
    
    /**
     * Starts empty rather than null when the JSON has no "s" key.
     */
    @JsonProperty("s")
    private String symbol = "";
    
    @JsonProperty("s_ci")
    private int symbolColorIndex;
    
    @JsonProperty("s_di")
    private int defaultSymbolIndex;
    
    @JsonIgnore
    public int getBgColorIndex() {
        return bgColorIndex;
    }

    @JsonIgnore
    public int getBgTextureIndex() {
        return bgTextureIndex;
    }

    @JsonIgnore
    public int getBorderColorIndex() {
        return borderColorIndex;
    }

    @JsonIgnore
    public int getBorderTextureIndex() {
        return borderTextureIndex;
    }

    public int getDefaultSymbolIndex() {
        return defaultSymbolIndex;
    }

    @JsonIgnore
    public String getSymbol() {
        return symbol;
    }

    @JsonIgnore
    public int getSymbolColorIndex() {
        return symbolColorIndex;
    }

    @JsonIgnore
    public void setBgColorIndex(int bgColorIndex) {
        this.bgColorIndex = bgColorIndex;
    }

    @JsonIgnore
    public void setBgTextureIndex(int bgTextureIndex) {
        this.bgTextureIndex = bgTextureIndex;
    }

    @JsonIgnore
    public void setBorderColorIndex(int borderColorIndex) {
        this.borderColorIndex = borderColorIndex;
    }

    @JsonIgnore
    public void setBorderTextureIndex(int borderTextureIndex) {
        this.borderTextureIndex = borderTextureIndex;
    }

    public void setDefaultSymbolIndex(int defaultSymbolIndex) {
        this.defaultSymbolIndex = defaultSymbolIndex;
    }

    @JsonIgnore
    public void setSymbol(String symbol) {
        this.symbol = symbol;
        // Setting a symbol marks the default symbol as unused with -1. Calling
        // setDefaultSymbolIndex after setSymbol keeps both values, while the reverse order loses
        // the index.
        defaultSymbolIndex = -1;
    }

    @JsonIgnore
    public void setSymbolColorIndex(int symbolColorIndex) {
        this.symbolColorIndex = symbolColorIndex;
    }
}
