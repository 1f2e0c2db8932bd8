/*
 * Opens a clan picked from a row that ClanResultsScrollPane appended: it fetches the full clan by
 * id, then shows it through the sheet manager on the render thread. If the fetch fails, it calls
 * the owning sheet's updateView instead, reached through the scroll pane's sheet field.
 */
package com.torromex.clanplatform.ui.controller.sheets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.ui.ClansCore;

class ScrollItemClickListener extends ClickListener{
            final ClanResultsScrollPane owner;
            final Clan clan;

            ScrollItemClickListener(ClanResultsScrollPane clanResultsScrollPane, Clan clan){
                owner = clanResultsScrollPane;
                this.clan = clan;
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ClansCore.getInstance().getRequestsManager().getClan(clan.getId(), o -> {
                    Clan loadedClan = o;
                    Gdx.app.postRunnable(() -> ClansCore.getInstance().getSheetManager().showClan(loadedClan));

                }, o -> Gdx.app.postRunnable(() -> owner.sheet.updateView()));
            }
        }
