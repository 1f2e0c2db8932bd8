package com.torromex.digga.ui;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.torromex.digga.controller.actors.actionSheet.ActionSheet;
import com.torromex.digga.controller.actors.alerts.AlertController;
import com.torromex.digga.controller.actors.shop.bottomTapBar.ShopBottomTabBar;
import com.torromex.digga.controller.actors.shop.ShopMainController;
import com.torromex.digga.controller.actors.shop.ShopState;
import com.torromex.digga.desktop.DesktopGame;
import com.torromex.digga.model.alerts.AlertManager;
import com.torromex.digga.model.alerts.entities.Alert;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.model.tutorial.TutorialState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/**
 * Test helper: drives the running game's main screen as a player does. Actors are found on the
 * stage that takes the input, and a tap goes through that stage at the actor's centre, so it
 * reaches whatever a finger would reach there.
 */
public final class Ui {
    private Ui() {
    }

    static CoreManager core() {
        return CoreManager.getInstance();
    }

    static <T> T onGame(Callable<T> step) throws Exception {
        return DesktopGame.onGame(step);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        try {
            DesktopGame.waitFor(condition, 20);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; alerts shown: " + onGame(() -> {
                List<String> names = new ArrayList<>();
                for (AlertController alert : all(AlertController.class)) {
                    names.add(alert.getClass().getSimpleName());
                }
                return names;
            }), e);
        }
    }

    public static Stage stage() {
        return (Stage) Gdx.input.getInputProcessor();
    }

    /** A part the main screen keeps in a field. */
    static <T> T part(String name) {
        return field(((Game) Gdx.app.getApplicationListener()).getScreen(), name);
    }

    /**
     * Brings the game to the main screen with the tutorial done, the digger idle (so no digging
     * alert turns up), no alert open and the shop closed.
     */
    static void ready() throws Exception {
        DesktopGame.start();
        onGame(() -> {
            TutorialState t = (TutorialState) core().getTutorialManager().getState();
            t.setWelcomeCompleted(true);
            t.setEnergyCompleted(true);
            t.setWarehouseOpenCompleted(true);
            t.setWarehouseSellShowed(true);
            t.setWarehouseSellCompleted(true);
            t.setLevelingOpenCompleted(true);
            t.setEnginesOpenCompleted(true);
            t.setEnginesBuyCompleted(true);
            t.setEnginesCraftShowed(true);
            t.setEnginesCraftCompleted(true);
            t.setEnginesInstallCompleted(true);
            t.setFirstPartTutorialCompleted(true);
            t.setMineBoostersCompleted(true);
            t.setSecondPartTutorialCompleted(true);
            Digger digger = core().getGameManager().getState().getDigger();
            digger.rechargeEnergy(-digger.getCurrentEnergy());
            return null;
        });
        closeAlerts();
        if (onGame(() -> find(ShopBottomTabBar.class).getState() != ShopState.Closed)) {
            closeShop();
        }
    }

    /** Closes every alert shown or waiting, as the back key would, and waits until none is left. */
    static void closeAlerts() throws Exception {
        waitFor(() -> {
            if (Ui.<Boolean>field(ActionSheet.getInstance(), "showed")) {
                ActionSheet.getInstance().onBackPressed();
            }
            boolean none = true;
            for (AlertManager.QueueType q : AlertManager.QueueType.values()) {
                if (core().getAlertManager().getCurrentAlertKind(q) != Alert.Kind.Unknown) {
                    core().getAlertManager().requestCloseCurrentAlert(q);
                    none = false;
                }
            }
            return none && all(AlertController.class).isEmpty();
        });
    }

    /** The visible actors of a type under the root, in drawing order. */
    static <T> List<T> all(Group root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Actor child : root.getChildren()) {
            if (!child.isVisible()) {
                continue;
            }
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Group) {
                found.addAll(all((Group) child, type));
            }
        }
        return found;
    }

    static <T> List<T> all(Class<T> type) {
        return all(stage().getRoot(), type);
    }

    /** The first visible actor of a type, or null. */
    static <T> T find(Class<T> type) {
        List<T> found = all(type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first visible actor of the type with that simple name (for types the screens keep to their package), or null. */
    static Group find(String typeName) {
        List<Group> found = all(stage().getRoot(), typeName);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The visible actors under the root of the type with that simple name. */
    static List<Group> all(Group root, String typeName) {
        List<Group> found = new ArrayList<>();
        for (Group g : all(root, Group.class)) {
            if (g.getClass().getSimpleName().equals(typeName)) {
                found.add(g);
            }
        }
        return found;
    }

    /** Opens a shop tab from the bottom bar ("Leveling", "Artifacts", "Warehouse" or "Store"). */
    static void openTab(String tab) throws Exception {
        tap(() -> field(find(tab + "TabBarButton"), "image"));
        waitFor(() -> find(ShopBottomTabBar.class).getState() == ShopState.valueOf(tab)
                && !Ui.<Actor>field(find(ShopMainController.class), "shopTabContainer").hasActions());
    }

    /** Closes the shop with its cross. */
    static void closeShop() throws Exception {
        if (onGame(() -> Ui.<Actor>field(find(ShopMainController.class), "backTabButton").isVisible())) {
            tap(() -> field(find(ShopMainController.class), "backTabButton"));
        }
        tap(() -> field(find(ShopMainController.class), "closeTabButton"));
        waitFor(() -> find(ShopBottomTabBar.class).getState() == ShopState.Closed);
    }

    /** The first visible label under the root showing the text, or null. */
    static Label label(Group root, String text) {
        for (Label label : all(root, Label.class)) {
            if (text.contentEquals(label.getText())) {
                return label;
            }
        }
        return null;
    }

    /** The button whose caption is the localized text of the key. */
    static Actor button(Group root, String key) {
        Label caption = label(root, LocalizationManager.get(key));
        Actor a = caption;
        while (a != null && !(a instanceof Button)) {
            a = a.getParent();
        }
        return a;
    }

    /** Sets a field the game keeps its state in. */
    public static void set(Object owner, String name, Object value) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(owner, value);
                return;
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** Reads a field the screen keeps its parts in (declared in the class or one of its bases). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * Waits until a finger would land on the actor (it is shown, its animations let it take
     * touches and something of it is uncovered), then presses and releases there: at its centre,
     * or else at the first uncovered point of a grid over it.
     */
    static void tap(Actor target) throws Exception {
        waitFor(() -> scrolledTo(target) && hits(target));
        onGame(() -> {
            Vector2 screen = stage().stageToScreenCoordinates(point(target));
            int x = Math.round(screen.x);
            int y = Math.round(screen.y);
            stage().touchDown(x, y, 0, 0);
            stage().touchUp(x, y, 0, 0);
            return null;
        });
    }

    /** Waits for the option sheet to finish sliding in, then taps its option with that text. */
    static void tapOption(String text) throws Exception {
        waitFor(() -> Ui.<Boolean>field(ActionSheet.getInstance(), "showed"));
        tap(() -> label(stage().getRoot(), text).getParent());
        waitFor(() -> !Ui.<Boolean>field(ActionSheet.getInstance(), "onHideAnimation"));
    }

    /** Taps the label showing the localized text of the key (or the button it captions). */
    static void tapText(Group root, String key) throws Exception {
        tap(() -> label(root, LocalizationManager.get(key)).getParent());
    }

    /**
     * Presses at the actor's centre, moves the finger by (dx, dy) stage units in a few steps and
     * lifts it there.
     */
    static void drag(Actor target, float dx, float dy) throws Exception {
        drag(target, 0, 0, dx, dy);
    }

    /** As drag(target, dx, dy), with the finger first put (x0, y0) away from the centre. */
    static void drag(Actor target, float x0, float y0, float dx, float dy) throws Exception {
        waitFor(() -> hits(target));
        onGame(() -> {
            Vector2 at = target.localToStageCoordinates(new Vector2(target.getWidth() / 2 + x0, target.getHeight() / 2 + y0));
            Vector2 screen = stage().stageToScreenCoordinates(at.cpy());
            stage().touchDown(Math.round(screen.x), Math.round(screen.y), 0, 0);
            for (int i = 1; i <= 5; i++) {
                screen = stage().stageToScreenCoordinates(at.cpy().add(dx * i / 5, dy * i / 5));
                stage().touchDragged(Math.round(screen.x), Math.round(screen.y), 0);
            }
            stage().touchUp(Math.round(screen.x), Math.round(screen.y), 0, 0);
            return null;
        });
    }

    /** The visible actors under the root drawn with the named atlas region. */
    static List<Actor> drawn(Group root, String region) {
        List<Actor> found = new ArrayList<>();
        for (Actor actor : all(root, Actor.class)) {
            Drawable d = actor instanceof Image ? ((Image) actor).getDrawable()
                    : actor instanceof Button ? ((Button) actor).getStyle().up : null;
            if (d instanceof TextureRegionDrawable && ((TextureRegionDrawable) d).getRegion() instanceof TextureAtlas.AtlasRegion
                    && region.equals(((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) d).getRegion()).name)) {
                found.add(actor);
            }
        }
        return found;
    }

    /**
     * Taps over an actor that draws a control whose touch area lies on top of it (a close cross
     * under its own larger invisible hit box): waits until a touch there lands in the same group.
     */
    static void tapOver(Actor target) throws Exception {
        waitFor(() -> target.getStage() == stage() && stage().hit(centre(target).x, centre(target).y, true) != null
                && stage().hit(centre(target).x, centre(target).y, true).isDescendantOf(target.getParent()));
        onGame(() -> {
            Vector2 screen = stage().stageToScreenCoordinates(centre(target));
            stage().touchDown(Math.round(screen.x), Math.round(screen.y), 0, 0);
            stage().touchUp(Math.round(screen.x), Math.round(screen.y), 0, 0);
            return null;
        });
    }

    private static Vector2 centre(Actor a) {
        return a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
    }

    /** Taps the actor found on the game thread by the query, once it is there to be tapped. */
    static void tap(Callable<? extends Actor> query) throws Exception {
        Actor[] found = new Actor[1];
        waitFor(() -> {
            try {
                found[0] = query.call();
            } catch (Exception e) {
                found[0] = null;
            }
            return found[0] != null && scrolledTo(found[0]) && hits(found[0]);
        });
        tap(found[0]);
    }

    /**
     * Scrolls every list the actor sits in so that it shows, as a player's swipe would; true once
     * the lists have stopped moving, as a player waits for them to.
     */
    private static boolean scrolledTo(Actor target) {
        boolean settled = true;
        for (Group g = target.getParent(); g != null; g = g.getParent()) {
            if (g instanceof ScrollPane && ((ScrollPane) g).getActor() != null && target.isDescendantOf(((ScrollPane) g).getActor())) {
                ScrollPane pane = (ScrollPane) g;
                Vector2 at = target.localToAscendantCoordinates(pane.getActor(), new Vector2());
                pane.scrollTo(at.x, at.y, target.getWidth(), target.getHeight());
                settled &= pane.getVisualScrollX() == pane.getScrollX() && pane.getVisualScrollY() == pane.getScrollY();
            }
        }
        return settled;
    }

    private static boolean hits(Actor target) {
        return target.getStage() != null && target.getStage() == stage() && point(target) != null;
    }

    private static Vector2 point(Actor target) {
        for (int i = -1; i < 49; i++) {
            float fx = i < 0 ? 0.5f : (i % 7 + 0.5f) / 7;
            float fy = i < 0 ? 0.5f : (i / 7 + 0.5f) / 7;
            Vector2 at = target.localToStageCoordinates(new Vector2(target.getWidth() * fx, target.getHeight() * fy));
            Actor hit = stage().hit(at.x, at.y, true);
            if (hit != null && hit.isDescendantOf(target)) {
                return at;
            }
        }
        return null;
    }
}
