/*
 * Draws a clan emblem as stacked layers, in this drawing order: a colour-mask image tinted with
 * the background colour, the background texture, a tinted border, and on top either a text symbol
 * or an icon image. The symbol and icon are both centred on the background. The constructor
 * applies its IconViewState through updateView, adds the layers, sizes itself to its preferred
 * size and lays out. layout derives every layer's height from the current width to keep the
 * preferred aspect ratio. The on* methods update single layers in place so an editor can preview
 * changes.
 */
package com.torromex.clanplatform.ui.view.sheets.clanEditor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;

public class ClanIconView extends WidgetGroup implements IClanIcon {
	private static final float PREF_HEIGHT = 78;
	private static final float PREF_WIDTH = 52;

	private static final float BORDER_OFFSET_TRIANGLE = 4f;

	private Image backgroundLayer;
	private Image borderLayer;
	private Image colorLayer;

	private Label clanSymbol;
	private Image clanIconSymbol;
	private IconViewState viewState;
	private IScaleHelper scaleHelper;

	ClanIconView(IconViewState state, IScaleHelper scaleHelper) {
		this.scaleHelper = scaleHelper;
		// The view works on its own IconViewState instance constructed from the builder's, and the
		// on* methods change that instance.
		viewState = new IconViewState(state);
		colorLayer = new Image(state.textureMask);
		backgroundLayer = new Image();

		borderLayer = new Image();
		BitmapFont font = ClansCore.getInstance().getResourceManager().getFontManager()
				.get(FontManager.Font.MuseoSansCyrl_700);
		Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
		// The label starts empty; updateView fills it only when no icon texture is set.
		clanSymbol = new Label(null, labelStyle);
		clanSymbol.setFontScale(scaleHelper.scaleFont(35f));
		clanSymbol.setColor(state.symbolColor);
		clanSymbol.setAlignment(Align.center);

		clanIconSymbol = new Image();
		clanIconSymbol.setColor(state.symbolColor);
		scaleHelper.setSize(clanIconSymbol, 52f, 52f);

		// Runs before the layers are added and before sizing; symbol positions are recomputed by
		// layout at the end.
		updateView();

		this.addActor(colorLayer);
		this.addActor(backgroundLayer);
		this.addActor(borderLayer);
		this.addActor(clanSymbol);
		this.addActor(clanIconSymbol);

		this.setSize(getPrefWidth(), getPrefHeight());
		this.layout();
	}

	/**
	 * Centred horizontally and vertically on the background.
	 */
	private void positionalSymbol() {
		// Uses the background's centre, so both symbols follow the background after layout resizes
		// it.
		float x = backgroundLayer.getX(Align.center);
		float y = backgroundLayer.getY(Align.center);

		clanSymbol.setPosition(x, y, Align.center);
		clanIconSymbol.setPosition(x, y, Align.center);
	}

	private void updateBackgroundLayer() {
		backgroundLayer.setDrawable(viewState.textureBackground);
	}

	private void updateBorder() {
		borderLayer.setDrawable(viewState.textureBorder);
		borderLayer.setColor(viewState.borderColor);
	}

	private void updateDefaultIcon() {
		clanIconSymbol.setDrawable(viewState.textureIcon);
	}

	@Override
	public void dispose() { /* do nothing */ }

	@Override
	public Actor getActor() {
		return this;
	}

	@Override
	public float getMaxHeight() {
		return super.getMaxHeight();
	}

	@Override
	public float getMaxWidth() {
		return super.getMaxWidth();
	}

	/**
	 * Minimum equals preferred size, so a layout container will not shrink the icon below it.
	 */
	@Override
	public float getMinHeight() {
		return scaleHelper.scale(PREF_HEIGHT);
	}

	@Override
	public float getMinWidth() {
		return scaleHelper.scale(PREF_WIDTH);
	}

	@Override
	public float getPrefHeight() {
		return scaleHelper.scale(PREF_HEIGHT);
	}

	@Override
	public float getPrefWidth() {
		return scaleHelper.scale(PREF_WIDTH);
	}

	@Override
	public void layout() {
		// Height follows width at the preferred height/width ratio: with scaled preferred values
		// 78 and 52 the ratio is 1.5, so a width of 104 gives layers 156 high. The group's own
		// height is not changed here.
		float scale = getPrefHeight() / getPrefWidth();
		float width = getWidth();
		float height = width * scale;

		colorLayer.setSize(width, height);
		backgroundLayer.setSize(width, height);

		borderLayer.setSize(width, height);
		positionalSymbol();
	}

	public void onBackgroundLayerChanged(TextureRegion texture) {
		// Replaces the region inside the existing drawable object instead of creating a new
		// drawable.
		viewState.textureBackground.setRegion(texture);
		backgroundLayer.setDrawable(viewState.textureBackground);
	}

	public void onBorderChanged(TextureRegion borderTexture) {
		viewState.textureBorder.setRegion(borderTexture);
		updateBorder();
	}

	public void onBorderColorChanged(Color color) {
		viewState.borderColor.set(color);
		updateBorder();
	}

	public void onColorChanged(Color color) {
		colorLayer.setColor(color);
	}

	public void onDefaultIconChanged(TextureRegion region) {
		// A null region is ignored and the current symbol stays; otherwise the text is cleared so
		// only the icon shows.
		if (region != null) {
			clanSymbol.setText(null);
			clanIconSymbol.setDrawable(new TextureRegionDrawable(region));
			positionalSymbol();
		}
	}

	public void onSymbolChanged(CharSequence text) {
		clanSymbol.setText(text);
		clanIconSymbol.setDrawable(null);
		// The label is packed to its new text before positioning, because centring uses its size.
		clanSymbol.pack();

		positionalSymbol();
	}

	public void onSymbolColorChanged(Color symbolColor) {
		clanSymbol.setColor(symbolColor);
		clanIconSymbol.setColor(symbolColor);
	}

	public void setBorderLayerVisible(boolean visible) {
		borderLayer.setVisible(visible);
	}

	@Override
	public void setIconPrefSize(float width, float height) {
		// Only the width is applied; the height argument is ignored, and layout derives layer
		// heights from the width.
		setWidth(width);
		layout();
	}

	public float getCenterOnY() {
		// Half the height, lowered by the scaled BORDER_OFFSET_TRIANGLE: at height 78 and a scale
		// factor of 1, 39 - 4 = 35.
		return this.getHeight() / 2f - scaleHelper.scale(BORDER_OFFSET_TRIANGLE);
	}

	public void updateView() {
		this.onColorChanged(viewState.bgColor);

		updateBackgroundLayer();
		updateBorder();

		// An icon texture takes precedence; the text symbol is used only when textureIcon is null.
		if (viewState.textureIcon != null) {
			updateDefaultIcon();
		} else {
			onSymbolChanged(viewState.symbol);
		}
	}
}
