/*
 * Shows a row of tab titles across the top, one page group below it and a thin highlight bar under
 * the active title. Labels and pages are parallel arrays indexed by tab number, and currentTab
 * stays -1 until the first addTab. Adding a tab or clicking a title restyles the old title and
 * swaps the page and highlight. A click also notifies the optional select handler. sizeChanged
 * keeps the bar pinned to the top with equal-width titles.
 */
package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.tabcontroller;

import com.annimon.stream.function.Consumer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.torromex.clanplatform.ui.ClansCore;

public class TabBarController extends Group {
    private ITabBarControllerModel viewModel;
    private Array<Label> labels = new Array<>();
    private Array<Group> pages = new Array<>();
    private Group currentWidget;
    private Table labelsGroup = new Table();
    private Image currentTabHighlight;
    private int currentTab = -1;
    private Consumer<Integer> onSelectHandler;

    public TabBarController(ITabBarControllerModel viewModel) {
        super();
        this.viewModel = viewModel;
        labelsGroup.setHeight(viewModel.getBarHeight());
        this.addActor(labelsGroup);

        // The bar is a white texture tinted with the active title's font color, 2 scaled units
        // tall and hidden until a tab is active.
        currentTabHighlight = new Image(ClansCore.getInstance().getResourceManager()
                .getHelperProvider().getTextureHelper().white());

        currentTabHighlight.setColor(viewModel.getActiveTitleStyle().fontColor);
        currentTabHighlight.setHeight(ClansCore.getInstance().getScaleHelper().scale(2));
        currentTabHighlight.setVisible(false);

        this.addActor(currentTabHighlight);
    }

    /**
     * Keeps the tab index it was created with; indices stay valid because tabs are only ever
     * appended.
     */
    private static final class TabClickHandler extends ClickListener {
        final Integer numberOfTab;

        TabClickHandler(int tabNumber,
                        Consumer<Integer> handler) {
            numberOfTab = tabNumber;
            onClickHandler = handler;
        }

        final Consumer<Integer> onClickHandler;

        @Override
        public void clicked(InputEvent event, float x, float y) {
            onClickHandler.accept(this.numberOfTab);
        }
    }

    final void onTitleClick(Integer integer) {
        // Comparing Integer with int unboxes, so this is a numeric check. Re-clicking the active
        // tab skips the restyle but still reaches the select handler.
        if (integer != currentTab) {
            setCurrentNoneActive();
            currentTab = integer;
            setCurrentActive();
        }
        if (onSelectHandler != null)
            onSelectHandler.accept(integer);
    }

    private void positionWidget() {
        // Keeps the page flush under the title bar: with height 500, bar 60 and page 300, y is
        // 140.
        float widgetY =  getHeight() - labelsGroup.getHeight() - currentWidget.getHeight();
        currentWidget.setPosition(0, widgetY);
    }

    private void rebuilLabels() {
        labelsGroup.clearChildren();
        // Each title gets an equal share, so a width of 600 with 3 tabs gives 200 per cell.
        float diff =  (float)getWidth() / labels.size;
        for (Label l :labels) {
            labelsGroup.add(l).expandX().fillX().width(diff).height(viewModel.getBarHeight());
        }
    }

    private void setCurrentActive() {
        if (currentTab < 0 || currentTab >= labels.size || currentTab >= pages.size)
            return;
        Label current = labels.get(currentTab);
        current.setStyle(viewModel.getActiveTitleStyle());
        if (currentWidget != null) {
            currentWidget.remove();
        }
        currentWidget = pages.get(currentTab);
        this.addActor(currentWidget);
        positionWidget();

        // The label's center x is in the title table's coordinates, which match this group's
        // because the table stays at x 0.
        currentTabHighlight.setWidth(current.getWidth());
        currentTabHighlight.setPosition(current.getX(Align.center), labelsGroup.getY(), Align.bottom);
        currentTabHighlight.setVisible(true);
    }

    private void setCurrentNoneActive() {
        // Only restyles and hides; currentTab is left for the caller to replace.
        if (currentTab>= 0 && labels.size > currentTab)
            labels.get(currentTab).setStyle(viewModel.getNoneActiveTitleStyle());
        currentTabHighlight.setVisible(false);

    }

    public void addTab(String title, Group newBody) {
        setCurrentNoneActive();
        // Starts in the active style because the new tab becomes current below.
        Label labelTitle = new Label(title, viewModel.getActiveTitleStyle());
        labelTitle.setAlignment(Align.center);
        labels.add(labelTitle);
        rebuilLabels();
        labelsGroup.addActor(labelTitle);
        pages.add(newBody);
        // Set before the listener is created so the handler captures this tab's index.
        currentTab = labels.size - 1;

        labelTitle.addListener(new TabClickHandler(currentTab, this::onTitleClick));
        setCurrentActive();
    }

    public void setOnSelectHandler(Consumer<Integer> onSelectHandler) {
        this.onSelectHandler = onSelectHandler;
    }

    @Override
    protected void sizeChanged() {
        labelsGroup.setPosition(0, getHeight() - labelsGroup.getHeight());
        labelsGroup.setWidth(getWidth());
        // With no tabs this divides by zero, but there are then no cells to receive the width.
        float diff =  (float)getWidth() / labels.size;
        for (Cell c : labelsGroup.getCells()) {
            c.width(diff);
        }
        // Laying out now updates the label positions that the highlight is measured from below.
        labelsGroup.layout();
        if (currentWidget != null)
            positionWidget();

        // No highlight to move until a tab exists
        if (currentTab < 0 || currentTab >= labels.size)
            return;
        currentTabHighlight.setWidth(labels.get(currentTab).getWidth());
        currentTabHighlight.setPosition(labels.get(currentTab).getX(Align.center), labelsGroup.getY(), Align.bottom);
    }
}
