/*
 * Builds the games screen as a group: a flat dark background, a scroll pane over a table whose
 * first cell is the tappable logo, and a centered spinner shown while the manager has no data. The
 * manager calls onDataLoadedValueChanged when the loading state flips. On true it adds the banner
 * views two per row and hides the spinner; on false it removes them and shows the spinner. The
 * banner views are created once and reused on later loads, and dispose unregisters the screen and
 * frees the background texture it owns.
 */
package com.torromex.blackbears;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

class BlackbearsGamesScreenController extends Group implements Disposable {
    private Color BACKGROUND_COLOR = new Color(0x161819FF);

    private Table gamesTable;
    private Image spinner;
    private Texture backgroundTexture;

    private BannerViewController[] bannerControllers;

    /**
     * Matching the manager's current state lets a screen created after loading finished show its
     * banners at once.
     */
    BlackbearsGamesScreenController() {
        createViews();
        onDataLoadedValueChanged(BlackbearsGamesManager.getInstance().isDataLoaded());
    }

    /**
     * Without data an empty array is kept, so later loops add nothing. Each banner reuses the
     * spinner's drawable for its own loading indicator, so createViews must run first.
     */
    private void createBanners() {
        BannerData[] bannersData = BlackbearsGamesManager.getInstance().getBannersData();
        if (bannersData == null) {
            bannerControllers = new BannerViewController[0];
        } else {
            bannerControllers = new BannerViewController[bannersData.length];
            for (int i = 0; i < bannersData.length; i++) {
                bannerControllers[i] = new BannerViewController(bannersData[i], spinner.getDrawable());
            }
        }
    }

    private void createViews() {
        // Requires an atlas set through setAtlas, because the logo and spinner regions are looked
        // up by name in it.
        TextureAtlas atlas = BlackbearsGamesManager.getInstance().getAtlas();
        float scale = BlackbearsGamesManager.getInstance().getScale();

        // A single-pixel texture stretched by fillParent colors the whole group.
        backgroundTexture = generateBackgroundTexture();
        Image backgroundImage = new Image(backgroundTexture);
        backgroundImage.setFillParent(true);
        addActor(backgroundImage);

        gamesTable = new Table();
        Image logoImage = new Image(atlas.findRegion("blackbears_games_logo"));
        logoImage.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                super.tap(event, x, y, count, button);
                BlackbearsGamesManager.getInstance().openSite();
            }
        });
        gamesTable.top();
        // The logo spans both banner columns, so the two-per-row grid below it lines up under it.
        gamesTable.add(logoImage)
                .size(logoImage.getWidth(), logoImage.getHeight())
                .colspan(2)
                .padTop(10.0F * scale)
                .row();

        ScrollPane scrollPane = new ScrollPane(gamesTable);
        scrollPane.setFillParent(true);
        scrollPane.setOverscroll(false, false);
        addActor(scrollPane);

        spinner = new Image(atlas.findRegion("blackbears_games_spinner"));
        spinner.setSize(40.0F * scale, 40.0F * scale);
        // The group has no size yet at this point, so sizeChanged centers the spinner again once
        // it is sized.
        spinner.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        spinner.setOrigin(Align.center);
        spinner.addAction(Actions.forever(Actions.rotateBy(-360.0F, 5.0F)));
        // Touches pass through the spinner to the scroll pane below it.
        spinner.setTouchable(Touchable.disabled);
        addActor(spinner);
    }

    private Texture generateBackgroundTexture() {
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.fill();
        pixmap.setColor(BACKGROUND_COLOR);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return texture;
    }

    @Override
    public void dispose() {
        BlackbearsGamesManager.getInstance().onControllerDisposed(this);
        backgroundTexture.dispose();
    }

    void onDataLoadedValueChanged(boolean dataLoaded) {
        if (dataLoaded) {
            float scale = BlackbearsGamesManager.getInstance().getScale();
            // bannerControllers is filled only once, so a later true that follows a false adds the
            // same views back.
            if (bannerControllers == null) {
                createBanners();
            }
            // Banners are laid out two per row
            for (int i = 0; i < bannerControllers.length; i++) {
                Cell<BannerViewController> cell = gamesTable.add(bannerControllers[i]);
                cell.padTop(20.0F * scale);
                // Index 0 pads right, and index 1 pads left and then ends the row; with five
                // banners the fifth sits alone in the last row.
                if (i % 2 == 1) {
                    cell.padLeft(10.0F * scale).row();
                } else {
                    cell.padRight(10.0F * scale);
                }
            }
            spinner.setVisible(false);
        } else {
            // Removing the actors leaves their cells behind, which is why the cell list is
            // truncated below.
            if (bannerControllers != null) {
                for (BannerViewController controller : bannerControllers) {
                    gamesTable.removeActor(controller);
                }
                // Drops the emptied banner cells, keeping only the logo cell.
                gamesTable.getCells().truncate(1);
            }
            spinner.setVisible(true);
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        spinner.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }
}
