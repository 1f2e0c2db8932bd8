/*
 * Shows the current player's clan on a fixed-size plate: the clan score on a ribbon, the world
 * place on a coloured bar, the player's rank among counted members, the clan title and a clickable
 * clan icon. The constructor sizes the plate, builds the actors into a sliding animated group,
 * lays them out and then subscribes to player updates. Each update is posted to the render thread,
 * where onPlayerUpdated rewrites the texts and icon and calls updateLabelsPosition so the bar and
 * ribbon widths follow the new text. maximize and minimize move only the animated group, while the
 * clan icon sits on the plate itself.
 */
package com.torromex.clanplatform.ui.view;

import com.annimon.stream.IntPair;
import com.annimon.stream.Stream;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.ClanUser;
import com.torromex.clanplatform.model.UserStatus;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.model.entities.Player;
import com.torromex.clanplatform.ui.utils.TextureUtils;
import com.torromex.clanplatform.ui.view.sheets.clanEditor.CrossPlatformIconFactory;
import com.torromex.clanplatform.ui.view.sheets.clanEditor.IClanIcon;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;

import rx.Subscription;

/**
 * класс для отображения плашки клана на главной странице
 */
public class MainClanPlate extends Group implements Disposable {

    //region Constants

    /**
     * высота плашки
     */
    private static final float HEIGHT = 114f;

    /**
     * шаблон для места
     */
    private static final String PLACE_TEMPLATE = "#%s";

    /**
     * шаблон для очков
     */
    private static final String SCORE_TEMPLATE = "%s %s";

    /**
     * ширина плашки
     */
    private static final float WIDTH = 228f;

    //endregion

    //region Fields

    /**
     * компонент для анимированной чаасти плашки
     */
    private Group animatedGroup;

    /**
     * иконка максимального количества участников
     */
    private Image capacityIcon;

    /**
     * иконка клана
     */
    private IClanIcon clanIcon;

    /**
     * заголовок плашки
     */
    private Label clanTitle;

    /**
     * текст - место игрока внутри клана
     */
    private Label innerPlace;

    /**
     * надпись для содержащая занятое место в мировом рейтинге
     */
    private Label place;

    /**
     * подложка плашки
     */
    private Image rectangle;

    /**
     * ленточка для очков
     */
    private Image ribbon;

    /**
     * текст очков
     */
    private Label score;

    /**
     * иконка очков
     */
    private Image scoreIcon;

    /**
     * компаратор для сортировки участников по очкам
     */
    private Comparator<ClanUser> userComparator = new ClanUser.ScoreComparator();

    /**
     * помощник по скеллингу
     */
    private IScaleHelper scaleHelper;

    /**
     * помощник по локализации
     */
    private IL10nHelper l10nHelper;

    /**
     * фабрика иконок
     */
    private CrossPlatformIconFactory crossIconFactory;

    /**
     * атлас текстур
     */
    private TextureAtlas atlas;

    /**
     * подписка на события обновления игрока
     */
    private Subscription playerUpdateSubscription;

    //endregion

    //region Constructor

    /**
     * конструктор
     * создает плашку и подписывается на обновления игрока
     */
    public MainClanPlate() {
        // Helpers are cached in fields before any view is built, because createViews and the
        // layout code read scaleHelper, atlas and crossIconFactory.
        ClansCore core = ClansCore.getInstance();
        this.scaleHelper = core.getScaleHelper();
        this.l10nHelper = core.getL10nHelper();
        this.crossIconFactory = core.getIconFactory();
        this.atlas = core.getResourceManager()
                .getHelperProvider()
                .getTextureHelper()
                .getDefaultAtlas();

        // The plate must be sized before createViews, since the animated group copies this width
        // and height and the first positions are measured from them.
        scaleHelper.setSize(this, WIDTH, HEIGHT);

        createViews();
        // Each emitted player goes through Gdx.app.postRunnable, so onPlayerUpdated, which changes
        // actors, runs on the libGDX application thread whichever thread emits. The subscription
        // is kept so that dispose can end it.
        playerUpdateSubscription = ClansCore.getInstance()
                .getRequestsManager()
                .getPlayerUpdateEvent()
                .subscribe(player -> Gdx.app.postRunnable(() -> onPlayerUpdated(player)));
    }

    //endregion

    //region Private

    /**
     * создает анимированную часть верстки
     */
    private void createAnimatedGroupViews() {
        // The sizes and positions set here for rectangle, ribbon and scoreIcon are replaced by
        // updateLabelsPosition, which createViews calls right after. capacityIcon is positioned
        // only here, and innerPlace is later aligned to it.
        ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();
        rectangle = new Image(textureHelper.white());
        rectangle.setColor(new Color(0xEBD677FF));
        scaleHelper.setSize(rectangle, 134f, 24f);
        // Puts the bar's top-right corner at the group's right edge, 30 scaled units below the
        // top.
        rectangle.setPosition(animatedGroup.getWidth(),
                animatedGroup.getHeight() - scaleHelper.scale(30),
                Align.topRight);
        animatedGroup.addActor(rectangle);

        ribbon = new Image(atlas.createPatch("ribbon"));
        scaleHelper.setSize(ribbon, 93f, 24f);
        ribbon.setColor(new Color(0x8D2109FF));
        ribbon.setPosition(rectangle.getX(), rectangle.getY(Align.center), Align.right);
        animatedGroup.addActor(ribbon);

        // The texture path depends on scaleHelper.getFolderName, and the asset manager's get
        // throws if that texture has not been loaded already.
        scoreIcon = new Image(ClansCore.getInstance().getAssetManager().get(TextureUtils.getBigScoreSpritePath(scaleHelper.getFolderName()), Texture.class));
        scaleHelper.setSize(scoreIcon, 32f, 32f);
        scoreIcon.setPosition(scaleHelper.scale(12), ribbon.getY(Align.center), Align.left);
        animatedGroup.addActor(scoreIcon);

        // Labels start with null text and are packed so they have a valid size before the first
        // layout. They share one font and differ only in colour.
        score = new Label(null, new Label.LabelStyle(ClansCore.getInstance().getResourceManager()
                .getFontManager()
                .get(FontManager.Font.MuseoSansCyrl_900), new Color(0xEBD677FF)));
        score.setFontScale(scaleHelper.scaleFont(12f));
        score.pack();
        animatedGroup.addActor(score);

        place = new Label(null, new Label.LabelStyle(ClansCore.getInstance().getResourceManager()
                .getFontManager()
                .get(FontManager.Font.MuseoSansCyrl_900), new Color(0x8D2109FF)));
        place.setFontScale(scaleHelper.scaleFont(12f));
        place.pack();
        animatedGroup.addActor(place);

        innerPlace = new Label(null, new Label.LabelStyle(ClansCore.getInstance().getResourceManager()
                .getFontManager()
                .get(FontManager.Font.MuseoSansCyrl_900), new Color(0x73A680FF)));
        innerPlace.setFontScale(scaleHelper.scaleFont(12f));
        innerPlace.pack();
        animatedGroup.addActor(innerPlace);

        // The icon keeps the atlas region's own size, because scaleHelper.setSize is not applied.
        // Its bottom-right corner is 70 scaled units in from the plate's right edge and 40 up.
        capacityIcon = new Image(atlas.findRegion("capacity_icon"));
        capacityIcon.setPosition(getWidth() - scaleHelper.scale(70), scaleHelper.scale(40), Align.bottomRight);
        animatedGroup.addActor(capacityIcon);

        clanTitle = new Label(null, new Label.LabelStyle(ClansCore.getInstance().getResourceManager()
                .getFontManager()
                .get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE));
        clanTitle.setFontScale(scaleHelper.scaleFont(12f));
        clanTitle.pack();
        animatedGroup.addActor(clanTitle);
    }

    /**
     * создает текстовые поля и подпихивает актеров в иерархию
     */
    private void createViews() {
        // The group is the same size as the plate, so moving it to x equal to its width in
        // minimize pushes it fully past the plate's right edge.
        animatedGroup = new Group();
        animatedGroup.setSize(getWidth(), getHeight());
        addActor(animatedGroup);

        createAnimatedGroupViews();

        // Runs after the actors exist, because it reads their sizes and positions.
        updateLabelsPosition();
    }

    /**
     * вызывается при обновлении игрока
     * обновляет данные
     *
     * @param player - обновленный игрок
     */
    private void onPlayerUpdated(Player player) {
        // Players below member level, and members without a clan, leave the plate unchanged, so it
        // keeps whatever it showed before.
        if (player.getStatus().getAccessLevel() >= UserStatus.member.getAccessLevel()) {
            Clan clan = player.getClan();
            if (clan != null) {
                String valueText;
                // A zero or negative score shows as "?" followed by the localized unit. A score of
                // 1250 gives "1250" and the unit.
                if (clan.getScore().compareTo(BigDecimal.ZERO) > 0) {
                    valueText = clan.getScore().toString();
                } else {
                    valueText = "?";
                }
                score.setText(String.format(SCORE_TEMPLATE, valueText, l10nHelper.get("CLANS_CLAN_KM")));
                score.pack();

                // A world place of 0 or less shows "#?", and 17 shows "#17".
                if (clan.getWorldPlace() > 0L) {
                    valueText = String.valueOf(clan.getWorldPlace());
                } else {
                    valueText = "?";
                }
                place.setText(String.format(PLACE_TEMPLATE, valueText));
                place.pack();

                // Keeps users whose status is above pending and sorts them in reverse
                // ScoreComparator order. It then numbers them from 0 and takes the entry whose id
                // matches the player. Stream.ofNullable turns a null users list into an empty
                // stream.
                IntPair<ClanUser> pair =
                        Stream.ofNullable(clan.getUsers())
                                .withoutNulls()
                                .filter(user -> user.getStatus() != null && user.getStatus().getAccessLevel() > UserStatus.pending.getAccessLevel())
                                .sorted(Collections.reverseOrder(userComparator))
                                .indexed()
                                .filter(p -> p.getSecond().getId() == player.getId())
                                .findFirst()
                                .orElse(null);
                // The same filter is repeated so the total counts exactly the set that was ranked.
                // If the player is at index 1 of 3 counted users, the text is formatted with 2 and
                // 3.
                long count = Stream.ofNullable(clan.getUsers())
                        .withoutNulls()
                        .filter(user -> user.getStatus() != null && user.getStatus().getAccessLevel() > UserStatus.pending.getAccessLevel())
                        .count();
                if (pair != null) {
                    innerPlace.setText(l10nHelper.format("CLANS_CLAN_PLATE_PLAYER_POS", pair.getFirst() + 1, count));
                } else {
                    // When the player is not among the counted users, for example with an empty
                    // list or a pending status, the text shows position 1 of 1.
                    innerPlace.setText(l10nHelper.format("CLANS_CLAN_PLATE_PLAYER_POS", 1, 1));
                }
                innerPlace.pack();

                // A new icon is built on each update, and the old one is removed from the scene
                // and disposed first, so only one icon stays attached.
                IClanIcon clanIcon = crossIconFactory.build(clan);
                if (this.clanIcon != null) {
                    this.clanIcon.getActor().remove();
                    this.clanIcon.dispose();
                }
                this.clanIcon = clanIcon;
                Actor view = clanIcon.getActor();
                // The icon is added to the plate, not to animatedGroup, so it stays in place when
                // minimize slides the group away. Its top-right corner sits 8 scaled units in from
                // the plate's corner.
                view.setPosition(getWidth() - scaleHelper.scale(8), getHeight() - scaleHelper.scale(8), Align.topRight);
                addActor(view);
                // Drops any listeners already on the actor before adding the one that opens the
                // sheet for the clan captured from this update.
                view.clearListeners();
                view.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        ClansCore.getInstance().getSheetManager().showClan(clan);
                    }
                });

                // The title is positioned here rather than in updateLabelsPosition. Its right edge
                // is 80 scaled units from the plate's right and its top is 11 below the plate's
                // top.
                clanTitle.setText(clan.getTitle());
                clanTitle.pack();
                clanTitle.setPosition(getWidth() - scaleHelper.scale(80), getHeight() - scaleHelper.scale(11), Align.topRight);

                // Called after every label has been repacked, because the new text widths drive
                // the layout.
                updateLabelsPosition();
            }
        }
    }

    /**
     * обновляет положение текстовых полей
     * вызывае каждый раз, когда меняются тексты
     */
    private void updateLabelsPosition() {
        // downscale turns the place label's screen width back into design units, and setSize
        // scales the sum again. A place label 40 design units wide gives a bar 116 wide. The bar's
        // right edge is fixed at the plate's edge, so it grows leftward.
        scaleHelper.setSize(rectangle, 76f + scaleHelper.downscale(place.getWidth()), 24f);
        rectangle.setPosition(getWidth(),
                getHeight() - scaleHelper.scale(30),
                Align.topRight);

        // The ribbon width is 56 plus the score width. Its right edge is placed at the bar's left
        // edge, so it must come after the rectangle and its position shifts with the place text.
        scaleHelper.setSize(ribbon, 56f + scaleHelper.downscale(score.getWidth()), 24f);
        ribbon.setPosition(rectangle.getX(), rectangle.getY(Align.center), Align.right);

        // иконки
        scoreIcon.setPosition(ribbon.getX() + scaleHelper.scale(12), ribbon.getY(Align.center), Align.left);

        // текстовые поля
        score.setPosition(scoreIcon.getRight() + scaleHelper.scale(4), scoreIcon.getY(Align.center), Align.left);

        // Place text starts 8 scaled units inside the bar's left edge and is centred vertically on
        // it.
        place.setPosition(rectangle.getX() + scaleHelper.scale(8), rectangle.getY(Align.center), Align.left);

        // The right edge sits 4 scaled units left of the capacity icon, so longer text grows
        // leftward.
        innerPlace.setPosition(capacityIcon.getX() - scaleHelper.scale(4), capacityIcon.getY(Align.center), Align.right);
    }
    //endregion

    //region Disposable Impl

    /**
     * уничтожает плашку
     * отписываемся от всех подписок
     */
    @Override
    public void dispose() {
        // The null check and reset let dispose run more than once without unsubscribing twice.
        if (playerUpdateSubscription != null) {
            playerUpdateSubscription.unsubscribe();
            playerUpdateSubscription = null;
        }
        // Removes the icon actor from the plate and releases it, so a later update builds a fresh
        // one.
        if (clanIcon != null) {
            clanIcon.getActor().remove();
            clanIcon.dispose();
            clanIcon = null;
        }
    }

    //endregion

    //region Public

    /**
     * анимирует появление анимированной части верстки
     *
     * @param duration - время анимации
     */
    public void maximize(float duration) {
        // Fades in over the first half of duration while sliding back to x 0 over the full
        // duration with pow2Out easing, keeping y. A duration of 0.4 fades in over 0.2.
        animatedGroup.addAction(Actions.parallel(
                Actions.fadeIn(duration / 2),
                Actions.moveTo(0f, animatedGroup.getY(), duration, Interpolation.pow2Out)));
    }

    /**
     * скрывает анимированную часть верстки
     *
     * @param duration - время анимации
     */
    public void minimize(float duration) {
        // Slides the group right by its own width with linear motion, fading out over half the
        // duration.
        animatedGroup.addAction(Actions.parallel(
                Actions.fadeOut(duration / 2),
                Actions.moveTo(animatedGroup.getWidth(), animatedGroup.getY(), duration)));
    }

    //endregion
}
