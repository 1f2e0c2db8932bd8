/*
 * Runs a fresh clan search when the find button is clicked. Text shorter than three characters
 * only raises a negative notification. Otherwise page 1 is requested with the may-join filter, and
 * on the render thread the result replaces the list with the header plus one row per clan.
 */
package com.torromex.clanplatform.ui.controller.sheets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.view.sheets.clanTop.ClanTopItem;

import java.util.List;

class SearchClickListener extends ClickListener{
    final ClanSearchSheet sheet;

    SearchClickListener(ClanSearchSheet c){
        sheet = c;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        // search text must have at least 3 characters
        if(sheet.textField.getText().length() < 3) {
            ClansCore.getInstance().getGameConnector().showNegativeNotification(sheet.l10nHelper.get("CLANS_SEARCH_BAD_STRING_NOTIFICATION"));
        } else {
            ClansCore.getInstance().getRequestsManager().searchClan(sheet.textField.getText(), 1, sheet.mayJoinCheckbox.isChecked(), o -> {
                List<Clan> clans = o;
                Gdx.app.postRunnable(() -> {
                    // The list is rebuilt even for a null or empty result, leaving just the header
                    // row.
                    sheet.clansList.clearChildren();
                    sheet.clansList.add(sheet.header).row();
                    if(clans != null && clans.size() != 0){
                        for (Clan clan : clans ) {
                            // Rows here are ranked by the clan's world place, not by list position
                            // as in the scroll pane's later pages.
                            ClanTopItem item = new ClanTopItem(clan, clan.getWorldPlace(), sheet.iconFactory);

                            item.addListener(new SearchItemClickListener(this, clan));

                            sheet.clansList.add(item).row();
                        }
                    }
                });

            }, null);
        }

    }
}
