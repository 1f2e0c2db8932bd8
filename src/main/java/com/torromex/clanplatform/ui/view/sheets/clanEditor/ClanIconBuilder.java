/*
 * Turns a stored ClanIcon description into a ClanIconView; the description holds palette indices,
 * atlas region indices and either a default symbol index or a text symbol. Each setter writes into
 * one reusable IconViewState. build() checks that the textures are present before handing that
 * state to a new view. Values set in one call therefore persist into the next until clean() is
 * called; build(ClanIcon) sets every field it uses, then delegates to build().
 */
package com.torromex.clanplatform.ui.view.sheets.clanEditor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.model.ClanIcon;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.utils.TextureUtils;

import java.util.List;

public class ClanIconBuilder {
	private static final String BG_REGION_NAME = "clan_bg";
	private static final String BORDER_REGION_NAME = "clan_border";
	private static final String ICON_REGION_NAME = "clan_icon";

	private IScaleHelper scaleHelper;

	private IconViewState tempViewState;
	private TextureAtlas atlas;
	private TextureRegionDrawable colorMaskTexture;

	public ClanIconBuilder(IScaleHelper scaleHelper) {
		this.scaleHelper = scaleHelper;
		this.tempViewState = new IconViewState();
		this.atlas = ClansCore.getInstance().getAssetManager()
				.get(TextureUtils.getIconBuilderSheetPath(scaleHelper.getFolderName()));
		colorMaskTexture = new TextureRegionDrawable(atlas.findRegion("pic_view_color_texture"));
	}

	/**
	 * An out-of-range index falls back to the first entry: with 5 colours, index 7 or -1 yields
	 * entry 0. Only an empty list throws.
	 */
	private Color getColorFromList(List<Color> list, int index) {
		if (index >= 0 && index < list.size()) {
			return list.get(index);
		}
		if (list.size() > 0) {
			return list.get(0);
		}
		throw new IndexOutOfBoundsException();
	}

	private void setBgColor(int index) {
		Color c = getColorFromList(TextureUtils.getBackgroundColors(), index);
		tempViewState.bgColor.set(c);
	}

	private void setBorderColor(int index) {
		Color c = getColorFromList(TextureUtils.getClanIconBorderColors(), index);
		tempViewState.borderColor.set(c);
	}

	/**
	 * A negative index leaves the current textureIcon untouched; build(ClanIcon) handles that case
	 * itself.
	 */
	private void setDefaultSymbol(int defaultSymbolIndex) {
		if (defaultSymbolIndex >= 0) {
			TextureAtlas.AtlasRegion region = atlas.findRegion(ICON_REGION_NAME, defaultSymbolIndex);
			tempViewState.textureIcon = new TextureRegionDrawable(region);
		}
	}

	private void setSymbolColor(int symbolColorIndex) {
		// The symbol colour is picked from the same list as the background colour.
		Color c = getColorFromList(TextureUtils.getBackgroundColors(), symbolColorIndex);
		tempViewState.symbolColor.set(c);
	}

	private void setTextureBackground(int index) {
		// findRegion with an index returns null when the atlas lacks that region; build() then
		// rejects a missing background or border.
		TextureAtlas.AtlasRegion region = atlas.findRegion(BG_REGION_NAME, index);
		tempViewState.textureBackground = new TextureRegionDrawable(region);
	}

	private void setTextureBorder(int index) {
		TextureAtlas.AtlasRegion region = atlas.findRegion(BORDER_REGION_NAME, index);
		tempViewState.textureBorder = new TextureRegionDrawable(region);
	}

	public ClanIconView build() {
		// The mask is reassigned on every build. textureIcon is not checked, because when it is
		// null the text symbol is shown instead.
		tempViewState.textureMask = colorMaskTexture;
		if (tempViewState.textureMask == null || tempViewState.textureBackground == null
				|| tempViewState.textureBorder == null) {
			throw new IllegalStateException("one of textures is null. check it");
		}
		return new ClanIconView(tempViewState, scaleHelper);
	}

	public ClanIconView build(ClanIcon icon) {
		setBgColor(icon.getBgColorIndex());
		setBorderColor(icon.getBorderColorIndex());

		if (icon.getDefaultSymbolIndex() >= 0) {
			setDefaultSymbol(icon.getDefaultSymbolIndex());
		} else {
			// Clears an icon left from an earlier build, since tempViewState is reused and the
			// view prefers textureIcon over the text symbol.
			tempViewState.textureIcon = null;
			setSymbol(icon.getSymbol());
		}

		setTextureBorder(icon.getBorderTextureIndex());
		setTextureBackground(icon.getBgTextureIndex());
		setSymbolColor(icon.getSymbolColorIndex());

		return build();
	}

	public void clean() {
		tempViewState.clean();
	}

	public void setBgColor(Color bgColor) {
		tempViewState.bgColor.set(bgColor);
	}

	public void setBorderColor(Color borderColor) {
		tempViewState.borderColor.set(borderColor);
	}

	public void setSymbol(String symbol) {
		tempViewState.symbol = symbol;
	}
}
