/*
 * Base for animated engine views. Each is a group of fixed size whose subclasses supply texture
 * paths, build their child actors and start their animations. Construction sets the size, loads
 * every listed texture synchronously and then calls createViews, so subclasses can read getWidth
 * and fetch textures there. setAnimated(true) starts the animations once per off-to-on change, and
 * subclasses stop their own loops by checking isAnimated. The nested Builder maps a part
 * identifier to a concrete subclass and creates it by reflection.
 */
package com.torromex.digga.controller.actors.mine.digger.engine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.common.ScaleHelper;
import com.torromex.digga.model.game.entities.parts.Part;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseEngineController extends Group implements Disposable {

    private AssetManager assetManager;
    private boolean animated;
    private boolean disposed;

    /**
     * The abstract methods run before any subclass field initializer or constructor body. A
     * subclass field assigned in createViews must not have an initializer, because the initializer
     * would run afterwards and overwrite it. getTexturesPaths must not rely on subclass instance
     * fields.
     */
    protected BaseEngineController(AssetManager assetManager) {
        ScaleHelper.setSize(this, 102, 93);

        this.assetManager = assetManager;

        loadTextures();
        createViews();
    }

    protected abstract void createViews();

    protected abstract void startAnimations();

    /**
     * Subclasses fetch textures by index in this array, so the order is part of their contract. It
     * is read again in unloadTextures, so it must return the same paths on every call for dispose
     * to release exactly what construction loaded.
     */
    protected abstract String[] getTexturesPaths();

    private void loadTextures() {
        AssetManager assetManager = getAssetManager();
        for (String texturePath : getTexturesPaths()) {
            assetManager.load(texturePath, Texture.class);
        }
        // finishLoading blocks until every queued asset is loaded, including anything else already
        // queued on this manager, so createViews can call get directly.
        assetManager.finishLoading();
    }

    private void unloadTextures() {
        AssetManager assetManager = getAssetManager();
        for (String texturePath : getTexturesPaths()) {
            assetManager.unload(texturePath);
        }
    }

    protected final boolean isDisposed() {
        return disposed;
    }

    @Override
    public void dispose() {
        // The flag makes repeated dispose calls harmless; without it, each call would unload the
        // textures again and drop reference counts that other users still hold.
        if (!disposed) {
            unloadTextures();
            disposed = true;
        }
    }

    protected final AssetManager getAssetManager() {
        return assetManager;
    }

    public final boolean isAnimated() {
        return animated;
    }

    public final void setAnimated(boolean animated) {
        // Only a change does anything. Switching to true starts the animations; switching to false
        // only records the flag, and running actions read it at the end of their cycle to remove
        // themselves.
        if (this.animated != animated) {
            this.animated = animated;
            if (this.animated) {
                startAnimations();
            }
        }
    }

    public static class Builder {

        /**
         * Keys are part identifiers; an identifier missing from this map makes build return null.
         */
        private static final Map<Integer, Class<? extends BaseEngineController>> ID_TO_ENGINE_CLASS = new HashMap<>();

        private Part part;

        static {
            ID_TO_ENGINE_CLASS.put(101, Engine1Controller.class);
            ID_TO_ENGINE_CLASS.put(102, Engine2Controller.class);
            ID_TO_ENGINE_CLASS.put(103, Engine3_1Controller.class);
            ID_TO_ENGINE_CLASS.put(104, Engine3_2Controller.class);
            ID_TO_ENGINE_CLASS.put(105, Engine4Controller.class);
            ID_TO_ENGINE_CLASS.put(106, Engine5Controller.class);
            ID_TO_ENGINE_CLASS.put(107, Engine6_1Controller.class);
            ID_TO_ENGINE_CLASS.put(108, Engine6_2Controller.class);
            ID_TO_ENGINE_CLASS.put(109, Engine7_1Controller.class);
            ID_TO_ENGINE_CLASS.put(110, Engine7_2Controller.class);
            ID_TO_ENGINE_CLASS.put(111, Engine8_1Controller.class);
            ID_TO_ENGINE_CLASS.put(112, Engine8_2Controller.class);
            ID_TO_ENGINE_CLASS.put(113, Engine8_3Controller.class);
            ID_TO_ENGINE_CLASS.put(114, Engine9_1Controller.class);
            ID_TO_ENGINE_CLASS.put(115, Engine9_2Controller.class);
            ID_TO_ENGINE_CLASS.put(116, Engine9_3Controller.class);
            ID_TO_ENGINE_CLASS.put(117, Engine10_1Controller.class);
            ID_TO_ENGINE_CLASS.put(118, Engine10_2Controller.class);
            ID_TO_ENGINE_CLASS.put(119, Engine10_3Controller.class);
            ID_TO_ENGINE_CLASS.put(120, Engine11_1Controller.class);
            ID_TO_ENGINE_CLASS.put(121, Engine11_2Controller.class);
            ID_TO_ENGINE_CLASS.put(122, Engine12_1Controller.class);
            ID_TO_ENGINE_CLASS.put(123, Engine12_2Controller.class);
            ID_TO_ENGINE_CLASS.put(124, Engine12_3Controller.class);
            ID_TO_ENGINE_CLASS.put(125, Engine9_4Controller.class);
            ID_TO_ENGINE_CLASS.put(126, Engine13_1Controller.class);
            ID_TO_ENGINE_CLASS.put(127, Engine13_2Controller.class);
            ID_TO_ENGINE_CLASS.put(128, Engine13_3Controller.class);
            ID_TO_ENGINE_CLASS.put(129, Engine14_1Controller.class);
            ID_TO_ENGINE_CLASS.put(130, Engine14_2Controller.class);
            ID_TO_ENGINE_CLASS.put(131, Engine14_3Controller.class);
            ID_TO_ENGINE_CLASS.put(132, Engine15_1Controller.class);
            ID_TO_ENGINE_CLASS.put(133, Engine15_2Controller.class);
            ID_TO_ENGINE_CLASS.put(134, Engine15_3Controller.class);
            ID_TO_ENGINE_CLASS.put(135, Engine16_1Controller.class);
            ID_TO_ENGINE_CLASS.put(136, Engine16_2Controller.class);
            ID_TO_ENGINE_CLASS.put(137, Engine16_3Controller.class);
            ID_TO_ENGINE_CLASS.put(138, Engine17_1Controller.class);
            ID_TO_ENGINE_CLASS.put(139, Engine17_2Controller.class);
            ID_TO_ENGINE_CLASS.put(140, Engine17_3Controller.class);
            ID_TO_ENGINE_CLASS.put(141, Engine18_1Controller.class);
            ID_TO_ENGINE_CLASS.put(142, Engine18_2Controller.class);
            ID_TO_ENGINE_CLASS.put(143, Engine18_3Controller.class);
        }

        public Builder(Part part) {
            setPart(part);
        }

        /**
         * Returns null when the part is null, when its identifier is not mapped, or when
         * reflective construction throws, in which case the stack trace is printed. The class
         * needs a public constructor taking exactly an AssetManager, since getConstructor only
         * finds public ones. For example, a part with identifier 110 yields a new
         * Engine7_2Controller built with the given manager.
         */
        public BaseEngineController build(AssetManager assetManager) {
            BaseEngineController controller = null;

            if (part != null) {
                Class<? extends BaseEngineController> controllerClass;
                controllerClass = ID_TO_ENGINE_CLASS.get(part.getIdentifier());
                if (controllerClass != null) {
                    try {
                        Constructor constructor = controllerClass.getConstructor(AssetManager.class);
                        if (constructor != null) {
                            controller = (BaseEngineController) constructor.newInstance(assetManager);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return controller;
        }

        public Part getPart() {
            return part;
        }

        public Builder setPart(Part part) {
            this.part = part;
            return this;
        }
    }
}
