/*
 * Adds further pages of clan search results to the owning sheet's list, and resets that list to
 * its header row on refresh. Each page request reuses the sheet's current search text and may-join
 * checkbox. The page number and the onProcessing flag come from UpdatableScrollPane. Request
 * callbacks post their UI work to the render thread through Gdx.app.postRunnable.
 */
package com.torromex.clanplatform.ui.controller.sheets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.view.sheets.clanTop.ClanTopItem;
import com.torromex.clanplatform.ui.view.widgets.UpdatableScrollPane;

import java.util.List;

class ClanResultsScrollPane extends UpdatableScrollPane{

   final ClanSearchSheet sheet;

    ClanResultsScrollPane(ClanSearchSheet sheet, Actor actor) {
        super(actor);
        this.sheet = sheet;
    }

    @Override
    public void loadNextPage() {
        if(ClansCore.getInstance().getRequestsManager() != null) {
            ClansCore.getInstance().getRequestsManager().searchClan(sheet.textField.getText(), page + 1, sheet.mayJoinCheckbox.isChecked(),
                    o -> {
                        List<Clan> clans = o;
                        Gdx.app.postRunnable(() -> {
                            if (clans != null && clans.size() != 0) {
                                // Ranks continue from the list's child count, which includes the
                                // header row; with the header and 10 items, the next clan gets
                                // rank 11.
                                long rank = sheet.clansList.getChildren().size;
                                for (Clan clan : clans) {
                                    ClanTopItem element = new ClanTopItem(clan, rank++, sheet.iconFactory);
                                    element.addListener(new ScrollItemClickListener(this, clan));
                                    sheet.clansList.add(element).row();
                                }
                                // Only a non-empty page advances the page counter and clears
                                // onProcessing.
                                page++;
                                onProcessing = false;
                            }
                        });

                    }, () -> Gdx.app.postRunnable(() -> disableProcessing()));
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        page = 1;
        sheet.clansList.clearChildren();
        sheet.clansList.add(sheet.header).row();

        onProcessing = false;
    }
}
