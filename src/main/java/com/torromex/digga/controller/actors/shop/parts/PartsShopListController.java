/*
 * Shows a vertical scrolling list of part recipes for one part kind in the parts shop. setPartKind
 * calls refreshList, which gathers the shop's recipes of that kind whose part is not installed and
 * sorts them. reloadItems then rebuilds the table as a header plus one row controller per recipe,
 * choosing a sell, rare-sell, craft or ready row from ownership and craft state. Rows are pooled
 * by type and reused on each rebuild. Buy, craft and install requests from rows go to the game
 * manager, and a finished purchase animates the bought row away before the list is rebuilt.
 */
package com.torromex.digga.controller.actors.shop.parts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.IGameState;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.game.entities.recipe.Recipe;
import com.torromex.digga.model.localization.LocalizationManager;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

class PartsShopListController  extends ScrollPane{

    private PartsShopController root;
    private AssetManager assetManager;
    private PartKind partKind;
    private Table table;
    private List<Recipe> currentRecipes = new ArrayList<>();
    private Label headerLabel;
    /**
     * True only while a purchased row's fade-out runs, from its start until its completion
     * callback has rebuilt the list; read through isOnRefresh.
     */
    private boolean onRefresh;

    /**
     * Every row in the current table order, which updateItems walks; the four typed lists hold the
     * same rows by type and act as reuse pools for the next rebuild and as lookups for tutorial
     * actors.
     */
    private List<RecipeController> allItems = new ArrayList<>();
    private LinkedList<SellDefaultRecipeController> sellDefaultItems = new LinkedList<>();
    private LinkedList<SellRareRecipeController> sellRareItems = new LinkedList<>();
    private LinkedList<CraftRecipeController> craftItems = new LinkedList<>();
    private LinkedList<ReadyRecipeController> readyItems = new LinkedList<>();

    PartsShopListController(PartsShopController root, float width, float height, AssetManager assetManager) {
        // Built with no widget; the table created below is set as the scrolled widget.
        super(null);
        this.root = root;
        this.assetManager = assetManager;
        setSize(width, height);

        this.table = new Table();
        table.setSize(width, height);
        table.align(Align.top);
        setWidget(table);

        // Only vertical scrolling is enabled.
        setScrollingDisabled(true, false);
        createHeader();

        table.top();
    }

    /**
     * If the recipe is no longer listed, the list is rebuilt at once. Otherwise the bought row
     * moves up half its height over 0.4s while fading over 0.3s, and each cell after it slides up
     * by that row's height over 0.3s to close the gap. The rebuild waits until the fade ends, and
     * if no row matched, the list is rebuilt immediately.
     */
    private void animatePurchase(final Recipe recipe){
        if(currentRecipes.indexOf(recipe) < 0){
            refreshList();
            return;
        }

        Array<Cell> cells = table.getCells();

        boolean translation = false;
        float translationTime = 0.3f;
        float yOffset = 0;
        for (Cell cell : cells) {
            // translation turns true only once the matching row is found, so the header and
            // earlier rows stay put and only later cells move.
            if(translation){
                MoveByAction translationAction = Actions.moveBy(0, yOffset, translationTime, Interpolation.exp10Out);
                cell.getActor().addAction(translationAction);
            }
            else if(cell.getActor() instanceof RecipeController){
                final RecipeController cellActor = (RecipeController)cell.getActor();
                if(cellActor.getRecipe().equals(recipe)){
                    translation = true;
                    yOffset = cellActor.getHeight();

                    onRefresh = true;
                    cellActor.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, yOffset / 2, 0.4f), Actions.alpha(0, 0.3f)),
                            Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Position and alpha are restored because refreshList may hand this
                            // same actor out again from the pool.
                            cellActor.setPosition(0, 0);
                            cellActor.getColor().a = 1;
                            refreshList();
                            onRefresh = false;
                            root.checkTutorial();
                        }
                    })));
                }
            }
        }

        if(!translation){
            refreshList();
        }
    }

    private void createHeader(){
        Label.LabelStyle labelHeaderStyle = new Label.LabelStyle();
        labelHeaderStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        labelHeaderStyle.fontColor = new Color(1549293823);
        labelHeaderStyle.background = new TextureRegionDrawable(new TextureRegion(TextureHelper.fromColor(new Color(-219754753))));

        // Header spans the list's full width and is 30 scaled units tall; its text is set per part
        // kind in reloadItems.
        headerLabel = new Label(null, labelHeaderStyle);
        headerLabel.setFontScale(ScaleHelper.scaleFont(9));
        headerLabel.pack();
        headerLabel.setSize(getWidth(), ScaleHelper.scale(30));
        headerLabel.setAlignment(Align.center);
    }

    /**
     * Each of these pool getters takes the first leftover row of its type, or creates a new one
     * when none remain.
     */
    private CraftRecipeController getCraftCell(Queue<CraftRecipeController> list){
        return list.isEmpty() ? new CraftRecipeController(assetManager) : list.poll();
    }

    private ReadyRecipeController getReadyCell(Queue<ReadyRecipeController> list){
        return list.isEmpty() ? new ReadyRecipeController(assetManager) : list.poll();
    }

    private SellDefaultRecipeController getSellDefaultCell(Queue<SellDefaultRecipeController> list){
        return list.isEmpty() ? new SellDefaultRecipeController(assetManager) : list.poll();
    }

    private SellRareRecipeController getSellRareCell(Queue<SellRareRecipeController> list){
        return list.isEmpty() ? new SellRareRecipeController(assetManager) : list.poll();
    }

    /**
     * The table is cleared and the header re-added before the rows, so the header always occupies
     * the first cell. Rows from the last build are copied into pools and the typed lists emptied,
     * so up to as many rows of each type as before are reused and any surplus is dropped.
     */
    private void reloadItems(){
        table.clear();
        table.top();

        String headerString = null;
        // partKind must already be set, since switching on a null enum throws
        // NullPointerException; a kind without a case leaves the header text null.
        switch (partKind) {
            case Engine:
                headerString = LocalizationManager.get("PARTS_SHOP_ENGINE_DESC");
                break;
            case Battery:
                headerString = LocalizationManager.get("PARTS_SHOP_BATTERY_DESC");
                break;
            case Container:
                headerString = LocalizationManager.get("PARTS_SHOP_CONTAINER_DESC");
                break;
            case Drill:
                headerString = LocalizationManager.get("PARTS_SHOP_DRILL_DESC");
                break;
            case Scoop:
                headerString = LocalizationManager.get("PARTS_SHOP_SCOOP_DESC");
                break;
        }
        headerLabel.setText(headerString);
        table.add(headerLabel).width(headerLabel.getWidth()).height(headerLabel.getHeight()).align(Align.top).row();

        // Copying old actors for reuse
        LinkedList<SellDefaultRecipeController> cloneSellDefault = new LinkedList<>(sellDefaultItems);
        LinkedList<SellRareRecipeController> cloneSellRare = new LinkedList<>(sellRareItems);
        LinkedList<CraftRecipeController> cloneCraft = new LinkedList<>(craftItems);
        LinkedList<ReadyRecipeController> cloneReady = new LinkedList<>(readyItems);

        // Clearing lists
        sellDefaultItems.clear();
        sellRareItems.clear();
        craftItems.clear();
        readyItems.clear();
        allItems.clear();

        IGameState state = CoreManager.getInstance().getGameManager().getState();
        RecipeController currentCell;
        for (Recipe recipe : currentRecipes) {
            // Not owned and priced below one (zero or negative) gives a rare-sell row, e.g. price
            // 0; price 150 gives a default sell row. Owned and crafted gives a ready row, and
            // owned but not crafted gives a craft row.
            if (!state.getRecipes().contains(recipe)) {
                if (recipe.getRecipeData().getPrice().compareTo(BigInteger.ONE) < 0) {
                    currentCell = getSellRareCell(cloneSellRare);
                    sellRareItems.add((SellRareRecipeController) currentCell);
                } else {
                    currentCell = getSellDefaultCell(cloneSellDefault);
                    sellDefaultItems.add((SellDefaultRecipeController) currentCell);
                }
            } else if (recipe.isCrafted()) {
                currentCell = getReadyCell(cloneReady);
                readyItems.add((ReadyRecipeController) currentCell);
            } else {
                currentCell = getCraftCell(cloneCraft);
                craftItems.add((CraftRecipeController) currentCell);
            }

            currentCell.setRecipe(recipe);
            // Gives the row the list it sends its buy, craft and install requests to.
            currentCell.parent = this;
            allItems.add(currentCell);

            // Each cell is fixed to its row's own size, aligned to the top.
            table.add(currentCell).width(currentCell.getWidth()).height(currentCell.getHeight()).align(Align.top).row();
        }
    }

    final void updateItems() {
        for (RecipeController item : allItems) {
            item.updateAllViews();
        }
    }

    /**
     * Both buy requests animate the row out once the game manager runs the success callback.
     */
    void buyRecipeForCoinsRequest(final Recipe recipe){
        CoreManager.getInstance().getGameManager().buyRecipe(recipe, new Runnable() {
            @Override
            public void run() {
                animatePurchase(recipe);
            }
        }, null);
    }

    void buyRecipeForCrystalRequest(final Recipe recipe){
        CoreManager.getInstance().getGameManager().buyRecipeWithCrystal(recipe, new Runnable() {
            @Override
            public void run() {
                animatePurchase(recipe);
            }
        }, null);
    }

    /**
     * A crystal craft rebuilds the whole list, so the recipe is regrouped as a ready row;
     * craftRequest below only updates the existing rows' views, leaving row types as they are
     * until a later refresh.
     */
    void craftForCrystalRequest(Recipe recipe){
        CoreManager.getInstance().getGameManager().craftRecipeWithCrystals(recipe, new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        }, null);
    }

    void craftRequest(Recipe recipe){
        CoreManager.getInstance().getGameManager().craftRecipe(recipe, new Runnable() {
            @Override
            public void run() {
                updateItems();
            }
        }, null);
    }

    List<Recipe> getCurrentRecipes(){
        return currentRecipes;
    }

    /**
     * Each tutorial getter returns the first row of its type; LinkedList.get(0) throws
     * IndexOutOfBoundsException when that type has no rows.
     */
    Actor getTutorialBuyActor(){
        return sellDefaultItems.get(0).getTutorialActor();
    }

    Actor getTutorialCraftActor(){
        return craftItems.get(0).getTutorialActor();
    }

    public Actor getTutorialInstallActor() { return readyItems.get(0).getTutorialActor(); }

    void instalRecipeRequest(Recipe recipe) {
        CoreManager.getInstance().getGameManager().installPartFromRecipe(recipe);
    }

    boolean isOnRefresh(){
        return onRefresh;
    }

    void refreshList(){
        currentRecipes.clear();
        IGameState state = CoreManager.getInstance().getGameManager().getState();
        //Adding all available recipes for current part kind
        for(Recipe recipe: state.getAvailableRecipesInShop()){
            // Skips recipes of other part kinds, duplicates already added, and recipes whose part
            // the digger has installed.
            if(recipe.getPart().getPartKind() != partKind || currentRecipes.contains(recipe)
                    || state.getDigger().isPartInstalled(recipe.getRecipeData().getPartIdentifier())){
                continue;
            }
            currentRecipes.add(recipe);
        }

        Collections.sort(currentRecipes, new Comparator<Recipe>() {
            @Override
            public int compare(Recipe o1, Recipe o2) {
                // Ascending by sorting index, e.g. 3 against 7 gives -4 so 3 comes first;
                // Collections.sort is stable, so equal indices keep the shop's order.
                return o1.getPart().getPartData().getSortingIndex() - o2.getPart().getPartData().getSortingIndex();
            }
        });

        reloadItems();
    }

    /**
     * Rebuilds only when the kind changes; setting the same kind again leaves the list untouched.
     */
    void setPartKind(PartKind partKind){
        if(this.partKind != partKind){
            this.partKind = partKind;
            refreshList();
        }
    }

    public void update() {
        updateItems();
    }
}
