/*
 * Turns keyboard input into a clan icon symbol. Each simple character replaces the current symbol
 * and updates both the icon view and the ClanIcon. Wide input only clears the buffer.
 */
package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator;

import com.torromex.clanplatform.model.ClanIcon;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.utils.WideCharacterKeyboardListener;
import com.torromex.clanplatform.ui.view.sheets.clanEditor.ClanIconView;

class IconSymbolReadListener extends WideCharacterKeyboardListener {

    private StringBuilder currentSymbol = new StringBuilder();
    private ClanIconView clanIconView;
    private ClanIcon clanIcon;

    IconSymbolReadListener(ClanIconView clanIconView, ClanIcon clanIcon) {
        this.clanIconView = clanIconView;
        this.clanIcon = clanIcon;
    }

    @Override
    public void receivedSimple(char simpleCharacter) {
        // The buffer is emptied first, so the symbol is always the single latest character.
        currentSymbol.delete(0, currentSymbol.length());
        currentSymbol.append(simpleCharacter);

        clanIconView.onSymbolChanged(currentSymbol);
        clanIcon.setSymbol(currentSymbol.toString());
    }

    @Override
    public void receivedWide(String symbol) {
        // Only the buffer is reset, and the view and model keep their previous symbol.
        currentSymbol.delete(0, currentSymbol.length());
    }
}
