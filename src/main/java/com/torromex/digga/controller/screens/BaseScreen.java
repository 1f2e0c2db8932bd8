/*
 * Provides a base for screens built on a scene2d Stage: each frame clears to black, advances and
 * draws the stage, and when the debug flag is set overlays the frame rate and the game's debug
 * strings in red. The constructor records the camera's starting y and subscribes to keyboard
 * height changes, which move the camera. show routes input to the stage, and dispose releases the
 * stage, font and subscription.
 */
package com.torromex.digga.controller.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.NativeOptions;

import rx.Subscription;

public class BaseScreen extends ScreenAdapter {

	private boolean showDebugInfo = false;
	private BitmapFont font;
	protected final Stage stage;
    /**
     * Camera y at construction; each keyboard event resets to it first, so repeated events do not
     * pile up offsets.
     */
    private float defaultCameraY;
    private Subscription keyboardChangeSub;

    BaseScreen(Viewport viewport) {
		font = new BitmapFont();
		font.setColor(Color.RED);
		stage = new Stage(viewport) {
			@Override
			public void draw() {
				super.draw();
				if (isShowDebugInfo()) {
					getBatch().begin();
					font.draw(getBatch(), String.format("FPS: %s", Integer.toString(Gdx.graphics.getFramesPerSecond())), 10, 20);
					// Incremented before the null check, so a null entry still uses its row and
					// label: entry 0 draws as "1:" at y 40, entry 2 as "3:" at y 80.
					int i = -1;
					for (String debugStr : DiggerGame.getDebugData()) {
						i++;
						if (debugStr == null)
							continue;
						font.draw(getBatch(), String.format("%d: %s", i + 1, debugStr), 10, 20 * i + 40);
					}
					getBatch().end();
				}
			}
		};
        defaultCameraY = stage.getCamera().position.y;
		keyboardChangeSub = DiggerGame.nativeOptions.getKeyboardHeightChangeEvent().subscribe(this::onKeyboardHeightChanged);
	}

    final void onKeyboardHeightChanged(float height) {
        NativeOptions options = DiggerGame.nativeOptions;

        stage.getCamera().position.y = defaultCameraY;
        stage.getCamera().update();
        if(options.shiftScreenWithKeyboard && height > 0) {
            // Converts the keyboard height from screen pixels to stage units by projecting the
            // screen point (0, height); only y is used.
            float stageHeight = stage.screenToStageCoordinates(new Vector2(0, height)).y;
            stage.getCamera().position.y = stageHeight - defaultCameraY;
            stage.getCamera().update();
        }
    }

	@Override
	public void dispose() {
		super.dispose();
		stage.dispose();
		font.dispose();
		// The null check and reset let a second dispose skip unsubscribing.
		if (keyboardChangeSub != null)
            keyboardChangeSub.unsubscribe();
		keyboardChangeSub = null;
    }

	protected boolean isShowDebugInfo() {
		return showDebugInfo;
	}

	@Override
	public void render(float dt) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(dt);
		stage.draw();
	}

	protected void setShowDebugInfo(boolean showDebugInfo) {
		this.showDebugInfo = showDebugInfo;
	}

	@Override
	public void show() {
		super.show();
		// Set each time the screen is shown, replacing whichever input processor was active.
		Gdx.input.setInputProcessor(stage);
	}
}
