/*
 * Shows a paged clan leaderboard in a side sheet with three tabs: local, world and newbies.
 * Selecting a tab stores that tab's page requester, lays out the header again for the tab and
 * calls the scroll pane's refresh, which leads into refresh(). refresh() clears the rows, puts the
 * header back as the first child and requests page 1. Scrolling further calls loadNextPage, which
 * appends later pages. Each response is applied on the render thread through Gdx.app.postRunnable.
 * A help view pinned to the top or bottom shows the player's own clan whenever that clan's row is
 * off screen, and act() recomputes this when the scroll position changes or a flag forces it.
 */
package com.torromex.clanplatform.ui.controller.sheets.clanTop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.ILoaderHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.ClanTop;
import com.torromex.clanplatform.model.ClansTopThree;
import com.torromex.clanplatform.model.UserStatus;
import com.torromex.clanplatform.model.WorldClanTop;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.controller.sheets.SheetContainerController;
import com.torromex.clanplatform.ui.controller.sheets.SheetController;
import com.torromex.clanplatform.ui.model.RequestsManager;
import com.torromex.clanplatform.ui.model.config.ClansConfiguration;
import com.torromex.clanplatform.ui.model.entities.Player;
import com.torromex.clanplatform.ui.model.sheets.SheetManager;
import com.torromex.clanplatform.ui.view.HelpView;
import com.torromex.clanplatform.ui.view.common.SearchButton;
import com.torromex.clanplatform.ui.view.common.Trapeze;
import com.torromex.clanplatform.ui.view.sheets.clanEditor.CrossPlatformIconFactory;
import com.torromex.clanplatform.ui.view.sheets.clanTop.ClanTopHelpView;
import com.torromex.clanplatform.ui.view.sheets.clanTop.ClanTopItem;
import com.torromex.clanplatform.ui.view.sheets.clanTop.RegionSelector;
import com.torromex.clanplatform.ui.view.sheets.clanTop.RewardInfoView;
import com.torromex.clanplatform.ui.view.sheets.clanTop.TopCountriesPlate;
import com.torromex.clanplatform.ui.view.widgets.UpdatableScrollPane;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds state shared by all three tabs: one list group, one page counter and one reference to the
 * player's row, all reset by refresh() whenever the tab changes.
 */
public class ClanTopSheet extends SheetController {
    private final static float PLACE_MARK_OFFSET = 16f;
    /**
     * Unscaled sheet width; createBackground passes it through scaleHelper, and the header uses
     * the same 280 when it sets its own size.
     */
    private final static float WIDTH = 280;

    private UpdatableScrollPane clansScrollPane;
    private VerticalGroup clansListGroup;
    private Image background;
    private Trapeze topTrapeze;
    private Trapeze secondTrapeze;
    private SearchButton searchButton;
    private RegionSelector regionSelector;
    private ClanTopHelpView clanTopHelpView;
    private RewardInfoView rewardBackground;
    private Label sheetTitle;
    private TopCountriesPlate countryTop;
    private Group helpViewContainer;
    /**
     * Requester of the active tab, swapped by the tab handlers; while it is null, loadNextPage
     * only ends the scroll pane's loading state.
     */
    private INextPageRequester nextPageRequester;
    /**
     * Each per-tab requester is built lazily by its getter on first use and then reused for the
     * life of the sheet.
     */
    private INextPageRequester localPageRequester;
    private INextPageRequester worldPageRequester;
    private INextPageRequester newbiePageRequester;
    private CurrentTab currentTab = CurrentTab.Local;
    /**
     * refresh() sets this to 1 and requests that page; each non-empty response adds 1, and
     * loadNextPage requests page + 1.
     */
    private int page;
    private Group header;
    /**
     * Row of the clan shown in the help view, set by createClanItem when the ids match and cleared
     * at the start of every successful refresh, so a row from a previous tab is never tracked.
     */
    private ClanTopItem playerClanItem;
    /**
     * Scroll Y at which the help view state was last computed; act() compares it with the current
     * value to detect scrolling.
     */
    private float scrollPaneLastY;
    /**
     * Reused by updateHelpViewState, which resets it to zero before converting the row's origin
     * into scroll pane coordinates.
     */
    private Vector2 playerClanItemPos = new Vector2();
    /**
     * Counts failed refresh requests in a row; it is reset only when a refresh returns at least
     * one clan.
     */
    private int refreshTry = 0;
    private int maximumRefreshFails = 3;
    /**
     * Makes the next act() recompute the help view even if the scroll position has not changed; it
     * starts true so the first frame computes it.
     */
    private boolean forceUpdateHelpView = true;
    /**
     * Set after refresh adds rows. The next act() that would update returns early and leaves
     * forceUpdateHelpView true, so the update runs one frame later.
     */
    private boolean ignoreNextHelpViewUpdate;

    private RequestsManager requestManager = ClansCore.getInstance().getRequestsManager();
    private IScaleHelper scaleHelper = ClansCore.getInstance().getScaleHelper();
    private Group newClanButtonGroup;
    IL10nHelper l10nHelper = ClansCore.getInstance().getL10nHelper();
    private CrossPlatformIconFactory iconFactory = ClansCore.getInstance().getIconFactory();
    private TextureAtlas atlas =
            ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();

    /**
     * initializeViews must run first, because onLocalClansTabSelected moves the header's children
     * and refreshes the scroll pane; the sheet therefore opens on the Local tab and starts loading
     * at once.
     */
    public ClanTopSheet(SheetContainerController sheetContainerController) {
        super(sheetContainerController);

        initializeViews();

        onLocalClansTabSelected();
    }

    /**
     * Sizes the sheet to the scaled width and the full game height, and puts its bottom-right
     * corner at (gameWidth, 0) so it hugs the right edge. It runs before everything else, since
     * later views read getWidth and getHeight.
     */
    private void createBackground() {
        setSize(scaleHelper.scale(WIDTH), scaleHelper.getGameHeight());
        setPosition(scaleHelper.getGameWidth(), 0, Align.bottomRight);

        background = new Image(ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().white());
        background.setSize(getWidth(), getHeight());
        addActor(background);
    }

    /**
     * place comes in as the 0-based index within the loaded list. Local and World replace it with
     * the server's place. Newbies uses index + 1, so numbering continues across pages.
     */
    private void createClanItem(Clan clan, long place) {
        switch (currentTab) {
            case Local:
                place = clan.getLocalPlace();
                break;
            case World:
                place = clan.getWorldPlace();
                break;
            case Newbies:
                place += 1;
                break;
            default:
        }

        ClanTopItem item;
        if (currentTab == CurrentTab.World) {
            item = new ClanTopItem(clan, place, true, iconFactory);
        } else {
            item = new ClanTopItem(clan, place, iconFactory);
        }

        item.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClanSelected(clan);
            }
        });
        clansListGroup.addActor(item);

        // updateHelpViewData always runs before rows are built, so the help view already holds
        // this response's user clan. A matching id lets updateHelpViewState track this row's
        // position and sends the row's final place to the help view.
        Clan helpClan = clanTopHelpView.getClan();
        if (clan != null && helpClan != null) {
            if (clan.getId() == helpClan.getId()) {
                playerClanItem = item;
                clanTopHelpView.setPlace(place);
            }
        }
    }

    private void createCountryTop() {
        assert header != null;

        countryTop = new TopCountriesPlate();

        header.addActor(countryTop);
    }

    /**
     * Children are anchored to the header's top with Align.top or Align.topLeft, so a tab handler
     * only needs a new header height and the same offsets to lay them out again. Actors added
     * later draw over earlier ones, so the top trapeze covers the second trapeze and the reward
     * view.
     */
    private void createHeader() {
        header = new Group();
        scaleHelper.setSize(header, 280, 168);

        secondTrapeze = new Trapeze(new Color(0xE2E6E5FF), scaleHelper.scale(168));
        secondTrapeze.setPosition(0, header.getHeight() - scaleHelper.scale(64), Align.topLeft);
        header.addActor(secondTrapeze);

        rewardBackground = new RewardInfoView(new Color(0xFFD149FF), scaleHelper.scale(258));
        rewardBackground.setPosition(0, header.getHeight() - scaleHelper.scale(90), Align.topLeft);
        // Stays hidden until the World tab makes it visible; the Local and Newbies handlers hide
        // it again.
        rewardBackground.setVisible(false);
        header.addActor(rewardBackground);

        topTrapeze = new Trapeze(new Color(0xACB6B4FF), scaleHelper.scale(136));
        topTrapeze.setPosition(0, header.getHeight(), Align.topLeft);
        header.addActor(topTrapeze);

        createTitleAndSearch();

        createRegionSelector();

        createCountryTop();

        createNewClanButton();
    }

    /**
     * Builds a 240x88 unit button centred in the header, with its top 102 units below the header's
     * top. The icon and both labels are placed from the button background's top edge, so they move
     * with it.
     */
    private void createNewClanButton() {
        newClanButtonGroup = new Group();
        scaleHelper.setSize(newClanButtonGroup, 240, 88);
        newClanButtonGroup.setPosition(header.getWidth()/2, header.getHeight() - scaleHelper.scale(102), Align.top);

        Image buttonBg = new Image(atlas.createPatch("square_button_bg"));
        scaleHelper.setSize(buttonBg, 240, 88);
        newClanButtonGroup.addActor(buttonBg);

        Image create = new Image(atlas.findRegion("create_clan_icon"));
        scaleHelper.setSize(create, 52, 60);
        create.setPosition(buttonBg.getRight() - scaleHelper.scale(30), buttonBg.getTop() - scaleHelper.scale(6), Align.topRight);
        newClanButtonGroup.addActor(create);

        Label.LabelStyle titleStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), new Color(0x382E28FF));
        Label newClanTitle = new Label(l10nHelper.get("CLANS_CREATE"), titleStyle);
        newClanTitle.setFontScale(scaleHelper.scaleFont(18));
        newClanTitle.pack();
        newClanTitle.setPosition(buttonBg.getX() + scaleHelper.scale(28), buttonBg.getTop() - scaleHelper.scale(15), Align.topLeft);
        newClanButtonGroup.addActor(newClanTitle);

        Label.LabelStyle style = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE);
        Label newClanSubtitle = new Label(l10nHelper.get("CLANS_OWN_CLAN"), style);
        newClanSubtitle.setFontScale(scaleHelper.scaleFont(12));
        newClanSubtitle.pack();
        newClanSubtitle.setPosition(buttonBg.getX() + scaleHelper.scale(28), buttonBg.getTop() - scaleHelper.scale(39), Align.topLeft);
        newClanButtonGroup.addActor(newClanSubtitle);

        header.addActor(newClanButtonGroup);

        newClanButtonGroup.addListener(new NewClanClickListener());
    }

    private void createRegionSelector() {
        assert header != null;

        // One callback per tab; each sets the tab, lays out the header again and reloads the list.
        regionSelector = new RegionSelector(this::onLocalClansTabSelected,
                                    this::onWorldClansTabSelected,
                                    this::onNewbieClansTabSelected);
        regionSelector.setPosition(header.getWidth() / 2, header.getHeight() - scaleHelper.scale(56), Align.top);

        header.addActor(regionSelector);
    }

    private void createTitleAndSearch() {
        Label.LabelStyle style = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), new Color(0x382E28FF));
        sheetTitle = new Label(l10nHelper.get("CLANS_TOP_TITLE"), style);
        // The title is packed to its natural width and then capped at 140 scaled units; text wider
        // than that is cut with an ellipsis.
        sheetTitle.setEllipsis(true);
        sheetTitle.setFontScale(scaleHelper.scaleFont(18));
        sheetTitle.pack();
        sheetTitle.setWidth(Math.min(sheetTitle.getWidth(), scaleHelper.scale(140)));
        sheetTitle.setPosition(scaleHelper.scale(32), header.getHeight() - scaleHelper.scale(16), Align.topLeft);
        header.addActor(sheetTitle);

        searchButton = new SearchButton();
        searchButton.setPosition(header.getWidth() - scaleHelper.scale(20),
                                 header.getHeight() - scaleHelper.scale(6),
                                 Align.topRight);
        searchButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ClansCore.getInstance().getSheetManager().showClanSearch();
            }
        });
        header.addActor(searchButton);
    }

    /**
     * The help view sits inside its own container, which onHelpViewStateChanged moves between the
     * bottom and top of the sheet. It is added after the scroll pane so it draws above the rows,
     * and it stays invisible until the first state callback.
     */
    private void createTopHelpView() {
        clanTopHelpView = new ClanTopHelpView(getWidth(), scaleHelper, atlas);
        clanTopHelpView.setStateListener(this::onHelpViewStateChanged);
        clanTopHelpView.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClanSelected(clanTopHelpView.getClan());
            }
        });
        helpViewContainer = new Group();
        helpViewContainer.setSize(clanTopHelpView.getWidth(), clanTopHelpView.getHeight());
        helpViewContainer.addActor(clanTopHelpView);
        helpViewContainer.setPosition(0, 0, Align.topLeft);
        helpViewContainer.setVisible(false);
        addActor(helpViewContainer);
    }

    /**
     * The country is fixed on the first call: the country of the player's clan when the player is
     * not clanless and has a clan, otherwise the default locale's country. The lambda captures it,
     * so later changes to the player's clan do not change it while this sheet exists.
     */
    private INextPageRequester getLocalPageRequester() {
        if (localPageRequester == null) {
            Player player = requestManager.getPlayer();
            String country = player.getStatus() != UserStatus.clanless && player.getClan() != null
                                        ? player.getClan().getCountry()
                                        : Locale.getDefault().getCountry();

            localPageRequester = (pageNumber, onSuccess, onError) ->
                    requestManager.getLocalTopList(country, pageNumber, onSuccess, onError);
        }

        return localPageRequester;
    }

    private INextPageRequester getNewbiePageRequester() {
        if (newbiePageRequester == null) {
            newbiePageRequester = (pageNumber, onSuccess, onError) ->
                    requestManager.getNewbiesTopList(pageNumber, onSuccess, onError);
        }

        return newbiePageRequester;
    }

    private INextPageRequester getWorldPageRequester() {
        if (worldPageRequester == null) {
            // Wraps the world request so each response also updates the country plate and the
            // reward timer before it reaches onSuccess.
            worldPageRequester = (pageNumber, onSuccess, onError) -> {
                requestManager.getWorldTopList(pageNumber, top -> {
                    WorldClanTop worldTop = (WorldClanTop) top;

                    if (worldTop.getTopCountries() != null) {
                        countryTop.setTop(worldTop.getTopCountries());
                    }

                    if (worldTop.getRewardedTopClans() != null
                            && worldTop.getRewardedTopClans().getTopClans() != null
                            && !worldTop.getRewardedTopClans().getTopClans().isEmpty())
                    {
                        ClansTopThree topThree = worldTop.getRewardedTopClans().getTopClans().get(0);
                        // Next reward time is the first rewarded clan's reward date plus the
                        // configured period divided by 1000; for example, a period of 86,400,000
                        // adds 86,400. When no rewarded clans come back, 0 is passed instead.
                        long rewardPeriod = ClansConfiguration.getInstance().getClanRewardPeriod() / 1000;
                        rewardBackground.setNextRewardTime(topThree.getDateReward() + rewardPeriod);
                    } else {
                        rewardBackground.setNextRewardTime(0);
                    }

                    DelegateHelper.invoke(onSuccess, worldTop);
                }, onError);
            };
        }

        return worldPageRequester;
    }

    /**
     * The header is built before the list group because refresh() re-adds it as the list's first
     * child. The help view is created last so it draws over the scroll pane.
     */
    private void initializeViews() {
        createBackground();

        createHeader();

        clansListGroup = new VerticalGroup();
        clansListGroup.top().right();

        clansScrollPane = new UpdatableScrollPane(clansListGroup) {
            @Override
            public void loadNextPage() {
                ClanTopSheet.this.loadNextPage();
            }

            @Override
            public void refresh() {
                super.refresh();
                ClanTopSheet.this.refresh();
            }

            @Override
            public Actor hit(float x, float y, boolean touchable) {
                // Past the sheet's left edge the pane only shows the place marks; taps there reach
                // the back arrow under it.
                return x < scaleHelper.scale(16) ? null : super.hit(x, y, touchable);
            }
        };
        // The pane is 16 units wider than the sheet and shifted 16 units left, so its right edge
        // still meets the sheet's right edge while the rows can extend 16 units past the left
        // edge.
        clansScrollPane.setSize(getWidth() + scaleHelper.scale(16), getHeight());
        clansScrollPane.setX(clansScrollPane.getX() - scaleHelper.scale(16));
        // Culling uses the pane's full widened area, so rows in the extra 16-unit strip are still
        // drawn.
        clansScrollPane.setCullingArea(new Rectangle(0, 0, clansScrollPane.getWidth(), clansScrollPane.getHeight()));
        addActor(clansScrollPane);

        createTopHelpView();
    }

    /**
     * Called by the scroll pane when it wants more rows; rows are appended to the current list,
     * with the header still first.
     */
    private void loadNextPage() {
        if (nextPageRequester == null) {
            clansScrollPane.disableProcessing();
        } else {
            nextPageRequester.requestNextPage(page + 1, top -> {
                ClanTop clanTop = (ClanTop) top;

                Gdx.app.postRunnable(() -> {
                    if (clanTop != null) {
                        updateHelpViewData(clanTop);

                        List<Clan> clansList = new ArrayList<>(clanTop.getTopClansList().values());

                        if (clansList.size() == 0) {
                            return;
                        }

                        // Rows already in the list, less the header.
                        long place = clansListGroup.getChildren().size - 1;
                        // For example, after 20 rows plus the header, place starts at 20, so on
                        // the Newbies tab createClanItem numbers the new rows 21, 22 and so on.
                        for (Clan clan : clansList) {
                            createClanItem(clan, place);
                            place++;
                        }

                        // The page advances only after its rows are appended.
                        page++;

                        clansScrollPane.disableProcessing();

                        // The player's row may have just been loaded, so the help view position
                        // must be checked again even without scrolling.
                        forceUpdateHelpView = true;
                    }
                });
            }, error -> Gdx.app.postRunnable(() -> clansScrollPane.disableProcessing()));
        }
    }

    private void onClanSelected(Clan clan) {
        // Ignores null because the help view may be tapped while it holds no clan.
        if (clan != null) {
            ClansCore.getInstance().getSheetManager().showClan(clan);
        }
    }

    /**
     * Makes the container visible for any state. showingFromBottom puts it at the sheet's origin,
     * showingFromTop aligns its top-left corner to the sheet's top, and other states leave it
     * where it is.
     */
    final void onHelpViewStateChanged(HelpView.State state) {
        helpViewContainer.setVisible(true);
        switch (state) {
            case showingFromBottom:
                helpViewContainer.setPosition(0, 0);
                break;
            case showingFromTop:
                helpViewContainer.setPosition(0, getHeight(), Align.topLeft);
                break;
            default:
                break;
        }
    }

    /**
     * The header is laid out for the 168-unit height before refresh, because refresh re-adds this
     * same header object to the cleared list.
     */
    final void onLocalClansTabSelected() {
        currentTab = CurrentTab.Local;
        nextPageRequester = getLocalPageRequester();

        header.setHeight(scaleHelper.scale(168));
        newClanButtonGroup.setPosition(header.getWidth()/2, header.getHeight() - scaleHelper.scale(102), Align.top);
        topTrapeze.setHeight(scaleHelper.scale(168));
        topTrapeze.setPosition(0, header.getHeight(), Align.topLeft);
        sheetTitle.setPosition(scaleHelper.scale(32), header.getHeight() - scaleHelper.scale(16), Align.topLeft);
        searchButton.setPosition(header.getWidth() - scaleHelper.scale(20), header.getHeight() - scaleHelper.scale(6), Align.topRight);
        regionSelector.setPosition(header.getWidth() / 2, header.getHeight() - scaleHelper.scale(56), Align.top);

        secondTrapeze.setVisible(false);
        countryTop.setVisible(false);
        rewardBackground.setVisible(false);

        clansScrollPane.refresh();
    }

    /**
     * Same 168-unit layout as Local, but it also jumps the scroll position to 0 right after
     * starting the refresh.
     */
    final void onNewbieClansTabSelected() {
        currentTab = CurrentTab.Newbies;
        nextPageRequester = getNewbiePageRequester();

        header.setHeight(scaleHelper.scale(168));
        topTrapeze.setHeight(scaleHelper.scale(168));
        topTrapeze.setPosition(0, header.getHeight(), Align.topLeft);
        sheetTitle.setPosition(scaleHelper.scale(32), header.getHeight() - scaleHelper.scale(16), Align.topLeft);
        searchButton.setPosition(header.getWidth() - scaleHelper.scale(20), header.getHeight() - scaleHelper.scale(6), Align.topRight);
        regionSelector.setPosition(header.getWidth() / 2, header.getHeight() - scaleHelper.scale(56), Align.top);

        clansScrollPane.refresh();
        clansScrollPane.setScrollY(0);

        secondTrapeze.setVisible(false);
        countryTop.setVisible(false);
        rewardBackground.setVisible(false);
        newClanButtonGroup.setPosition(header.getWidth()/2, header.getHeight() - scaleHelper.scale(102), Align.top);
    }

    /**
     * The header grows to 348 units, so every child is anchored again from the new top; for
     * example, the region selector's top lands at 348 - 56 = 292 scaled units. The reward view is
     * shown, while the country plate is placed but left hidden here.
     */
    final void onWorldClansTabSelected() {
        currentTab = CurrentTab.World;
        nextPageRequester = getWorldPageRequester();

        header.setHeight(scaleHelper.scale(348));
        newClanButtonGroup.setPosition(header.getWidth()/2, header.getHeight() - scaleHelper.scale(102), Align.top);
        topTrapeze.setHeight(scaleHelper.scale(168));
        topTrapeze.setPosition(0, header.getHeight(), Align.topLeft);
        sheetTitle.setPosition(scaleHelper.scale(32), header.getHeight()-scaleHelper.scale(16), Align.topLeft);
        regionSelector.setPosition(header.getWidth() / 2, header.getHeight() - scaleHelper.scale(56), Align.top);
        countryTop.setPosition(header.getWidth() / 2, header.getHeight() - scaleHelper.scale(104), Align.top);
        rewardBackground.setPosition(0, header.getHeight() - scaleHelper.scale(90), Align.topLeft);
        searchButton.setPosition(header.getWidth() - scaleHelper.scale(20),
                header.getHeight() - scaleHelper.scale(6),
                Align.topRight);

        secondTrapeze.setVisible(false);
        rewardBackground.setVisible(true);
        countryTop.setVisible(false);

        clansScrollPane.refresh();
    }

    /**
     * Rebuilds the whole list for the current tab. The header goes back in as child 0, which is
     * why loadNextPage subtracts one from the child count. The sheet registers with the loader
     * manager and removes itself on an empty result, on success, or once retries run out.
     */
    private void refresh() {
        page = 1;
        clanTopHelpView.hide();
        clansListGroup.clearChildren();
        clansListGroup.addActor(header);

        if (requestManager != null) {
            ILoaderHelper loaderManager = ClansCore.getInstance().getLoaderManager();
            loaderManager.addRequester(this);

            if (nextPageRequester != null) {
                nextPageRequester.requestNextPage(page, top -> {
                    ClanTop clanTop = (ClanTop) top;

                    Gdx.app.postRunnable(() -> {
                        // The old row reference is dropped first; createClanItem sets it again if
                        // the player's clan is in this page.
                        playerClanItem = null;
                        updateHelpViewData(clanTop);
                        clansScrollPane.setScrollY(0);

                        List<Clan> clansList = new ArrayList<>(clanTop.getTopClansList().values());
                        if (clansList.size() == 0) {
                            loaderManager.removeRequester(this);
                        } else {
                            // Starts at 0; createClanItem turns it into a server place or, on
                            // Newbies, into index + 1.
                            long place = 0;
                            for (Clan clan : clansList) {
                                createClanItem(clan, place);
                                place++;
                            }

                            page++;
                            refreshTry = 0;

                            loaderManager.removeRequester(this);
                            forceUpdateHelpView = true;
                            // Both flags are set: the next act() only clears
                            // ignoreNextHelpViewUpdate, and the frame after it recomputes the help
                            // view.
                            ignoreNextHelpViewUpdate = true;
                        }
                    });
                }, error -> {
                    // With a limit of 3, failures 1 to 3 each start a new refresh and raise the
                    // count to 1, 2 and 3. The fourth failure finds 3 < 3 false and gives up, so
                    // at most four requests are sent. The counter is raised after refresh()
                    // returns, because that call only starts the request.
                    if (refreshTry < maximumRefreshFails) {
                        refresh();
                        refreshTry++;
                    } else {
                        loaderManager.removeRequester(this);
                        forceUpdateHelpView = true;
                    }
                });
            }
        }
    }

    /**
     * On the Newbies tab the help view always gets no clan, so updateHelpViewState hides it there.
     * On Local and World the place comes from the user clan's matching place field.
     */
    private void updateHelpViewData(ClanTop top) {
        Clan userClan = top.getUserClan();

        if (currentTab != CurrentTab.Newbies && userClan != null) {
            long position;
            switch(currentTab) {
                case Local:
                    position = userClan.getLocalPlace();
                    break;
                case World:
                    position = userClan.getWorldPlace();
                    break;
                default:
                    position = 0;
            }
            clanTopHelpView.setClanData(userClan, position);
        } else {
            clanTopHelpView.setClanData(null, 0);
        }
    }

    /**
     * Row positions are measured in scroll pane coordinates, with y rising from the pane's bottom.
     * If the player's clan has no loaded row yet, the help view is pinned to the bottom.
     */
    private void updateHelpViewState() {
        if (clanTopHelpView.getClan() == null) {
            clanTopHelpView.hide();
            return;
        }

        if (playerClanItem == null) {
            clanTopHelpView.showFromBottom();
            return;
        }

        playerClanItemPos.setZero();
        playerClanItem.localToAscendantCoordinates(clansScrollPane, playerClanItemPos);

        float playerItemY = playerClanItemPos.y;
        // The help view is shown at the bottom once the row's top falls below the help view's
        // height, and at the top once the row's bottom reaches the band the help view would cover
        // there. For example, with a help view height of 80 and a pane height of 1000, a row at y
        // 10 with height 60 has its top at 70 < 80 and shows at the bottom, while a row at y 930
        // meets 930 >= 920 and shows at the top.
        if (playerItemY + playerClanItem.getHeight() < clanTopHelpView.getHeight()) {
            clanTopHelpView.showFromBottom();
        } else if (playerItemY >= clansScrollPane.getHeight() - clanTopHelpView.getHeight()) {
            clanTopHelpView.showFromTop();
        } else {
            clanTopHelpView.hide();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // This runs only when the scroll Y has moved since the last check or a load has forced it,
        // not on every frame.
        if (scrollPaneLastY != clansScrollPane.getScrollY() || forceUpdateHelpView) {
            if (ignoreNextHelpViewUpdate) {
                ignoreNextHelpViewUpdate = false;
                return;
            }

            forceUpdateHelpView = false;
            scrollPaneLastY = clansScrollPane.getScrollY();
            updateHelpViewState();
        }
    }

    @Override
    protected void updateView() {
        toFront();
    }

    /**
     * Requests one page by number; the result and any error arrive through the callbacks, which
     * may come from a thread other than the render thread, so callers post UI work to
     * Gdx.app.postRunnable.
     */
    interface INextPageRequester {
        void requestNextPage(int pageNumber, Action<ClanTop> onSuccess, Action<ErrorInfo> onError);
    }

    private class NewClanClickListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            ClansCore core = ClansCore.getInstance();
            SheetManager sheetManager = core.getSheetManager();

            // Any status other than clanless blocks creation with a notification; only a clanless
            // player reaches the clan editor.
            if (core.getRequestsManager().getPlayer().getStatus() != UserStatus.clanless) {
                core.getGameConnector().showNegativeNotification(l10nHelper.get("CLANS_MEMBER_CREATE_OWN_CLAN_NOTIFICATION"));
            }
            else {
                sheetManager.showClanEditor();
            }
        }
    }

    /**
     * Chooses which place field createClanItem and updateHelpViewData read, and which ClanTopItem
     * constructor is used.
     */
    private enum CurrentTab {
        Local,
        World,
        Newbies
    }
}
