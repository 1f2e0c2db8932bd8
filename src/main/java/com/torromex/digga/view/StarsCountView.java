/*
 * Shows a star count on a fixed-size background in one of two layouts: up to three individual star
 * images centred at preset positions, or, for larger counts, a digits label followed by one star
 * icon. Both layouts are built in the constructor and stacked on the background; setStarsCount
 * picks the layout, fills it and shows exactly one of the two. Until setStarsCount is first called
 * both layouts are visible.
 */
package com.torromex.digga.view;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;

/**
 * Widget for showing stars count
 */
public class StarsCountView extends Group{
	/**
	 * Positions are in unscaled units within the 56 by 20 background and are centres: one star
	 * sits at the middle x of 28, two at 28 ± 7 and three at 28 ± 13.
	 */
	private static final Vector2[] ONE_STAR_POSITIONS = new Vector2[]{new Vector2(28f, 12f)};
	private static final Vector2[] TWO_STAR_POSITIONS = new Vector2[]{new Vector2(21f, 12f), new Vector2(35f, 12f)};
	private static final Vector2[] THREE_STAR_POSITIONS = new Vector2[]{new Vector2(15f, 12f), new Vector2(28f, 12f), new Vector2(41f, 12f)};
	private static final int NOT_MANY_MAX_STARS_COUNT = 3;
	
	private Table manyStarsTable;
	private Group notManyStarsGroup;
	
	private Image[] notManyStarsImages;
	private Label manyStarsLabel;
	
	public StarsCountView(AssetManager assetManager) {
		ScaleHelper.setSize(this, 56f, 20f);
		
		TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());
		
		Image background = new Image(atlas.findRegion("stars_level_bg"));
		background.setFillParent(true);
		addActor(background);
		
		TextureRegion starRegion = atlas.findRegion("level_star");
		
		createNotManyStars(starRegion);
		createManyStars(starRegion);
	}
	
	private void createManyStars(TextureRegion starRegion) {
		manyStarsTable = new Table();
		manyStarsTable.setFillParent(true);
		manyStarsTable.center();
		
		manyStarsTable.padBottom(ScaleHelper.scale(2));
		
		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
		
		manyStarsLabel = new Label(null, labelStyle);
		manyStarsLabel.setFontScale(ScaleHelper.scaleFont(10f));
		
		manyStarsTable.add(manyStarsLabel).padRight(ScaleHelper.scale(2));
		
		Image starImage = new Image(starRegion);
		ScaleHelper.setSize(starImage, 12f, 12f);
		manyStarsTable.add(starImage).size(starImage.getWidth(), starImage.getHeight());
		
		addActor(manyStarsTable);
	}
	
	private void createNotManyStars(TextureRegion starRegion) {
		notManyStarsGroup = new Group();
		// The view's size was set through ScaleHelper in the constructor before this runs, so the
		// group matches it.
		notManyStarsGroup.setSize(getWidth(), getHeight());
		
		notManyStarsImages = new Image[NOT_MANY_MAX_STARS_COUNT];
		
		for (int i = 0; i < notManyStarsImages.length; i ++) {
			notManyStarsImages[i] = new Image(starRegion);
			ScaleHelper.setSize(notManyStarsImages[i], 12f, 12f);
			
			notManyStarsGroup.addActor(notManyStarsImages[i]);
		}
		
		addActor(notManyStarsGroup);
	}
	
	/**
	 * Shows image i only when positions has an entry for it, so null hides all three images and a
	 * shorter array hides the rest.
	 */
	private void updateNotManyStarsPositions(Vector2[] positions) {
		for (int i = 0; i < notManyStarsImages.length; i ++) {
			if (positions != null && positions.length > i) {
				notManyStarsImages[i].setVisible(true);
				ScaleHelper.setPosition(notManyStarsImages[i], positions[i].x, positions[i].y, Align.center);
			} else {
				notManyStarsImages[i].setVisible(false);
			}
		}
	}
	
	public void setStarsCount(int starsCount) {
		// Negative counts match no switch case, so the star images keep their last layout while
		// this branch still shows the group.
		if (starsCount <= NOT_MANY_MAX_STARS_COUNT) {
			switch (starsCount) {
				case 0:
					updateNotManyStarsPositions(null);
					break;
				case 1:
					updateNotManyStarsPositions(ONE_STAR_POSITIONS);
					break;
				case 2:
					updateNotManyStarsPositions(TWO_STAR_POSITIONS);
					break;
				case 3:
					updateNotManyStarsPositions(THREE_STAR_POSITIONS);
					break;
			}
		} else {
			// Only the label text changes here; the star images keep whatever layout they last
			// had, hidden along with their group.
			manyStarsLabel.setText(Integer.toString(starsCount));
		}
		
		notManyStarsGroup.setVisible(starsCount <= NOT_MANY_MAX_STARS_COUNT);
		manyStarsTable.setVisible(notManyStarsGroup.isVisible() ? false : true);
	}
}
