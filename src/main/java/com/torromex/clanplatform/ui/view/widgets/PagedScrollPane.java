package com.torromex.clanplatform.ui.view.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.Map;
import java.util.TreeMap;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Horizontal pager. Pages sit in one table row. When a pan, drag or fling ends, the pane snaps to
 * the nearest page and emits it through onPageScrolled.
 */
public class PagedScrollPane extends ImprovedScrollPane {

    private static final String LOG_TAG = PagedScrollPane.class.getSimpleName();

    /**
     * Table with actors.
     */
    private Table content;

    /**
     * true if last input was pan, drag or fling.
     */
    private boolean wasPanDragFling = false;

    /**
     * Flag that is indicates whether to manage paddings automatically.
     */
    private boolean autoPadEnabled = false;

    /**
     * Elements spacing.
     * Initial value is 50 px.
     */
    private float pageSpacing = 50;

    /**
     * Actions speed multiplier.
     * The values larger than 1.0 leads to faster animation
     * and values smaller than 1.0 - to slower.
     * Initial value is 1.0.
     */
    private float actSpeedMultiplier = 1.0f;

    /**
     * Alpha of pages that unselected.
     * Value of this field must be in range [0.0f, 1.0f].
     * Initial value is 1.0.
     */
    private float unselectedAlpha = 1.0f;

    /**
     * Chooses which edge of the nearest page is lined up with the viewport when snapping. Any
     * value other than left or right is treated as centre.
     */
    private int elementAlignment = Align.center;
    /* Maps page scroll positions to page indices */
    private TreeMap<Float, Integer> actorsPositionsToNumber = new TreeMap<Float, Integer>();
    /**
     * Observable, called every time when page was scrolled.
     */
    private BehaviorSubject<Actor> onPageScrolled = BehaviorSubject.create();

    public PagedScrollPane() {
        super(null);
        initContent();
    }

    public PagedScrollPane(Actor widget, ScrollPane.ScrollPaneStyle style) {
        super(null, style);
        initContent();
    }

    public PagedScrollPane(Skin skin) {
        super(null, skin);
        initContent();
    }

    public PagedScrollPane(Skin skin, String styleName) {
        super(null, skin, styleName);
        initContent();
    }

    private Actor findNearestPageToX(float x) {
        return findNearestPageToX(x, getPages());
    }

    /**
     * Exact keys return directly. Otherwise the nearer of the ceiling and floor keys wins, and a
     * tie goes to the floor. With an empty map, index 0 is used, and with no pages there is none
     * (null). The map must be refreshed after pages change.
     */
    private Actor findNearestPageToX(float x, Array<Actor> pages) {

        int nearestActorNumber;

        if (actorsPositionsToNumber.containsKey(x)) {
            return pages.get(actorsPositionsToNumber.get(x));
        } else {

            Map.Entry<Float, Integer> ceil = actorsPositionsToNumber.ceilingEntry(x);
            Map.Entry<Float, Integer> floor = actorsPositionsToNumber.floorEntry(x);

            nearestActorNumber = 0;

            if (ceil != null && floor != null) {
                if (Math.abs(x - ceil.getKey()) < Math.abs(x - floor.getKey())) {
                    nearestActorNumber = ceil.getValue();
                } else {
                    nearestActorNumber = floor.getValue();
                }
            } else if (ceil != null) {
                nearestActorNumber = ceil.getValue();
            } else if (floor != null) {
                nearestActorNumber = floor.getValue();
            }

            return pages.size == 0 ? null : pages.get(nearestActorNumber);
        }
    }

    /**
     * With auto padding on, the first and last pages get enough padding to be centred. Otherwise,
     * or with no pages, the padding is 0.
     */
    private void fullRecalculatePadding() {
        if (isAutoPadEnabled()) {
            SnapshotArray<Actor> pages = content.getChildren();
            if (pages.size > 0) {
                recalcLeftPad(pages.get(0));
                recalcRightPad(pages.get(pages.size - 1));
            } else {
                resetPadding();
            }
        } else {
            resetPadding();
        }
    }

    private void initContent() {
        content = new Table();
        content.defaults()
                .space(pageSpacing);
        setWidget(content);
    }

    private void recalcLeftPad(Actor page) {
        // Half of the free width. A 400-wide pane with a 300-wide page gives 50, which centres the
        // page at scroll 0.
        setLeftPad((getWidth() - page.getWidth()) / 2);
    }

    private void recalcRightPad(Actor page) {
        setRightPad((getWidth() - page.getWidth()) / 2);
    }

    private void refreshActorsPositionsToNumber() {

        // Validates first so the table layout has assigned the children's x positions before they
        // are read.
        validate();
        //Snapshot array to prevent ConcurrentModificationException
        SnapshotArray<Actor> actors = content.getChildren();

        actorsPositionsToNumber.clear();
        int index = 0;

        for (Actor a : actors) {
            // The key is the scroll x that centres the page, clamped to [0, maxX]. The value is
            // the page index; pages whose keys coincide keep the later index.
            actorsPositionsToNumber.put(MathUtils.clamp(a.getX() - (getWidth() - a.getWidth()) / 2, 0, getMaxX()), index++);
        }
    }

    private void resetPadding() {
        setLeftPad(0);
        setRightPad(0);
    }

    private void scrollToPage() {
        // Sets the scroll to the snapped target as well as updating the selection. The
        // non-immediate form only updates alpha and emits the page.
        submitCurrentPage(true);
    }

    private void submitCurrentPage() {
        submitCurrentPage(false);
    }

    private void submitCurrentPage(boolean immediately) {

        float scrollPanelWidth = getWidth();
        float centerWidth = scrollPanelWidth / 2;
        float currScrollX = getScrollX();
        float maxScrollX = getMaxX();

        Array<Actor> pages = content.getChildren();
        if (pages == null || pages.size == 0) {
            return;
        } else if ((currScrollX >= maxScrollX) || (currScrollX < 0)) {

            if (pages.size > 0) {
                if (currScrollX < 0) {
                    onPageScrolled.onNext(pages.first());
                } else {
                    onPageScrolled.onNext(pages.get(pages.size - 1));
                }
            }
            //Configure not selected pages
            for (Actor pg : pages) {
                Color c = pg.getColor();
                c.a = unselectedAlpha;
                pg.setColor(c);
            }
            //Configure selected page
            Actor selectedPage = getCurrentPage();
            Color c = selectedPage.getColor();
            c.a = 1.0f;
            selectedPage.setColor(c);

            return;
        }

        float nearestPageX = 0.0f;
        float nearestWidth = 0.0f;
        float minDifference = 0;
        if (pages.size > 0) {
            boolean actualNearest = false;
            for (Actor pg : pages) {

                //Configure not selected pages
                Color c = pg.getColor();
                c.a = unselectedAlpha;
                pg.setColor(c);

                float neighborPageX = pg.getX();
                float neighborPageWidth = pg.getWidth();

                // Distance between the viewport centre and the page centre. With scroll 100 and a
                // 400-wide pane the viewport centre is 300. A page at x 250 that is 100 wide is
                // centred at 300, so the difference is 0.
                float difference = Math.abs((currScrollX + centerWidth)
                        - (neighborPageX + neighborPageWidth / 2));

                // The first page seeds the minimum. On equal distances the earlier page is kept.
                if (!actualNearest || (difference < minDifference)) {
                    actualNearest = true;
                    minDifference = difference;
                    nearestPageX = neighborPageX;
                    nearestWidth = neighborPageWidth;
                }
            }

            float xTarget;
            if (elementAlignment == Align.left) {
                // Left alignment puts the page's left edge one left-pad in from the viewport edge.
                // Right alignment mirrors this with the right pad.
                xTarget = MathUtils.clamp(nearestPageX - content.getPadLeft(), 0, maxScrollX);
            } else if (elementAlignment == Align.right) {
                xTarget = MathUtils.clamp(nearestPageX - (scrollPanelWidth - nearestWidth) + content.getPadRight(), 0, maxScrollX);
            } else {
                // Centres the page. A pane 400 wide and a page at x 600 that is 200 wide give 500,
                // which is then clamped to [0, maxX].
                xTarget = MathUtils.clamp(nearestPageX - (scrollPanelWidth - nearestWidth) / 2, 0, maxScrollX);
            }

            if (immediately) {
                setScrollX(xTarget);
            }

            //Configure selected page
            Actor selectedPage = findNearestPageToX(xTarget, pages);
            Color c = selectedPage.getColor();
            c.a = 1.0f;
            selectedPage.setColor(c);
            onPageScrolled.onNext(selectedPage);
        }
    }

    @Override
    public void act(float delta) {
        // The multiplier scales the delta for everything the pane does this frame, including
        // scrolling and actions.
        super.act(actSpeedMultiplier * delta);

        // When a gesture ends, the pane snaps once. While a gesture runs, only the highlighting
        // and the emitted page are updated each frame.
        if (wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
            wasPanDragFling = false;
            scrollToPage();
        } else if (isPanning() || isDragging() || isFlinging()) {
            wasPanDragFling = true;
            submitCurrentPage();
        }
    }

    /**
     * Adds a new actor as a next page.
     *
     * @param page a page to add.
     */
    public void addPage(final Actor page) {

        content.add(page).expandY().fillY().width(page.getWidth()).height(page.getHeight()).align(Align.bottom);

        // The first page seeds the BehaviorSubject, so new subscribers get a page immediately.
        if (!onPageScrolled.hasValue()) {
            onPageScrolled.onNext(page);
        }

        page.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                scrollToPage(page);
            }
        });

        if (isAutoPadEnabled()) {
            // The left pad depends only on the first page. The right pad is recalculated for the
            // page that is now last.
            if (content.getChildren().size == 1) {
                recalcLeftPad(page);
            }
            recalcRightPad(page);
        }

        refreshActorsPositionsToNumber();
    }

    /**
     * Adds multiple new actors as pages.
     *
     * @param pages actors to add.
     */
    public void addPages(Actor... pages) {
        for (final Actor page : pages) {
            content.add(page).expandY().fillY().width(page.getWidth()).height(page.getHeight()).align(Align.bottom);

            if (!onPageScrolled.hasValue()) {
                onPageScrolled.onNext(page);
            }

            page.addListener(new ActorGestureListener() {
                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    super.tap(event, x, y, count, button);
                    scrollToPage(page);
                }
            });
        }
        if (isAutoPadEnabled()) {
            if (content.getChildren().size == pages.length) {
                recalcLeftPad(content.getChildren().first());
            }
            recalcRightPad(content.getChildren().get(content.getChildren().size - 1));
        }

        refreshActorsPositionsToNumber();
    }

    /**
     * Removes all pages from ScrollPane.
     */
    @Override
    public void clearChildren() {
        content.clearChildren();
        refreshActorsPositionsToNumber();
    }

    /**
     * Returns selected page.
     */
    public Actor getCurrentPage() {
        return findNearestPageToX(getScrollX());
    }

    public Observable<Actor> getPageScrolledEvent() {
        return onPageScrolled;
    }

    public SnapshotArray<Actor> getPages() {
        return content.getChildren();
    }

    public boolean isAutoPadEnabled() {
        return autoPadEnabled;
    }

    /**
     * Scrolls to the next page if it is not last, otherwise returns false.
     * Animation won't be playing if page wouldn't change.
     * @return true if scroll was animated.
     */
    public boolean scrollToNextPage() {
        // Returns true only when getCurrentPage differs after the scroll, so a request past the
        // last page returns false.
        int i = 0;
        Actor selectedPage = getCurrentPage();
        for (Actor pg : content.getChildren()) {
            if (i > content.getChildren().size - 1) {
                break;
            } else {
                if (selectedPage == pg) {

                    scrollToPage(i + 1);

                    if (selectedPage != getCurrentPage()) {
                        return true;
                    }

                    break;
                } else {
                    i++;
                }
            }
        }
        return false;
    }

    public void scrollToPage(int i) {
        //Snapshot array to prevent ConcurrentModificationException
        SnapshotArray<Actor> pages = content.getChildren();
        float targetX = 0;
        if (pages.size == 0 || pages.size < i) {
            return;
        } else {
            for (Actor pg : pages) {
                if (i == 0) {
                    targetX = pg.getX() - (getWidth() - pg.getWidth()) / 2;
                    break;
                } else {
                    // Takes the scroll x that centres each page passed, so an index past the end
                    // ends on the last page. The following snap then picks whichever page is
                    // nearest to that target.
                    targetX = pg.getX() - (getWidth() - pg.getWidth()) / 2;
                    i--;
                }
            }

            setScrollX(targetX);
            scrollToPage();
        }
    }

    public void scrollToPage(Actor page) {
        //Snapshot array to prevent ConcurrentModificationException
        SnapshotArray<Actor> pages = content.getChildren();
        // Pages are matched by identity. An actor that is not one of this pane's pages is ignored.
        if (pages.contains(page, true)) {
            float targetX = 0;
            for (Actor pg : pages) {
                if (pg == page) {
                    targetX = pg.getX() - (getWidth() - pg.getWidth()) / 2;
                    break;
                } else {
                    targetX += 1.5f * pg.getWidth();
                }
            }
            setScrollX(targetX);
            scrollToPage();
        }
    }

    /**
     * Scrolls to the previous page if it is not first, otherwise returns false.
     * @return true if scroll was started.
     */
    public boolean scrollToPrevPage() {
        int i = 0;
        Actor selectedPage = getCurrentPage();
        for (Actor pg : content.getChildren()) {
            if (selectedPage == pg) {

                // On the first page nothing scrolls and false is returned. Otherwise true is
                // returned without checking the result.
                if (i != 0) {
                    scrollToPage(i - 1);
                    return true;
                }

                break;
            } else {
                i++;
            }
        }
        return false;
    }

    /**
     * Actions speed multiplier.
     * The values larger than 1.0 leads to faster animation
     * and values smaller than 1.0 - to slower.
     * Min value is 0.1 and max is 3.0.
     */
    public void setActSpeedMultiplier(float actSpeedMultiplier) {
        // For example, 5 becomes 3.0 and 0 becomes 0.1.
        this.actSpeedMultiplier = MathUtils.clamp(actSpeedMultiplier, 0.1f, 3.0f);
    }

    public void setAutoPadEnabled(boolean autoPadEnabled) {
        // Padding is recomputed only when the flag actually changes.
        if (this.autoPadEnabled != autoPadEnabled) {
            this.autoPadEnabled = autoPadEnabled;
            fullRecalculatePadding();
        }
    }

    public void setElementAlignment(int elementAlignment) {
        this.elementAlignment = elementAlignment;
    }

    public void setLeftPad(float pad) {
        content.padLeft(pad);
    }

    /**
     * Set only spacing, left and right padding will not be changed.
     * Initial value is 50 px.
     *
     * @param space distance between pages.
     */
    public void setPageSpacing(float space) {
        pageSpacing = space;

        if (content != null) {
            // Table defaults apply only to cells added later, so existing cells are updated as
            // well.
            content.defaults().space(pageSpacing);

            for (Cell c : content.getCells()) {
                c.space(pageSpacing);
            }

            content.invalidate();
        }
    }

    public void setRightPad(float pad) {
        content.padRight(pad);
    }

    /**
     * Alpha of pages that unselected.
     * Value of this field must be in range [0.0f, 1.0f].
     * Initial value is 1.0.
     */
    public void setUnselectedAlpha(float unselectedAlpha) {
        // Not clamped, so callers must keep the value in [0, 1]. It is applied on the next
        // selection update.
        this.unselectedAlpha = unselectedAlpha;
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);

        // The content table is created only after the superclass constructor returns, so this
        // override must tolerate null.
        if (content != null) {

            for (Cell c : content.getCells()) {
                // Forces every cell to the pane's width, replacing the page widths set in addPage.
                c.width(width);
            }

            content.invalidate();
            refreshActorsPositionsToNumber();
            if (isAutoPadEnabled()) {
                // The pads are taken from the widths the new cells gave the pages; padLeft and
                // padRight do not invalidate, so the layout is redone here.
                fullRecalculatePadding();
                content.invalidateHierarchy();
                refreshActorsPositionsToNumber();
            }
        }

        setCullingArea(new Rectangle(0, 0, getWidth(), getHeight()));
    }
}
