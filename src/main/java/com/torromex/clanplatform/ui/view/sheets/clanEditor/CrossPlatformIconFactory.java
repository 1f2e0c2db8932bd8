/*
 * Chooses how a clan's icon is drawn. iOS clans get an IOSClanIconView fed with the clan's icon id
 * and URL, while other clans are built from the Android icon description through a fresh
 * ClanIconBuilder. All iOS views made by one factory share its IconsCacher. A null clan yields
 * null, so callers must check the result.
 */
package com.torromex.clanplatform.ui.view.sheets.clanEditor;

import com.badlogic.gdx.assets.AssetManager;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.model.Clan;

public class CrossPlatformIconFactory {
    private IScaleHelper scaleHelper;
    private ITextureHelper textureHelper;
    private AssetManager assetManager;
    private IconsCacher cacher;

    public CrossPlatformIconFactory(IScaleHelper scaleHelper, ITextureHelper textureHelper, AssetManager assetManager) {
        this.scaleHelper = scaleHelper;
        this.textureHelper = textureHelper;
        this.assetManager = assetManager;
        this.cacher = new IconsCacher();
    }

    public IClanIcon build(Clan c) {
        IClanIcon icon = null;

        if (c != null) {
            if (c.isIOSClan()) {
                IOSClanIconView iconView = new IOSClanIconView(scaleHelper, textureHelper, assetManager, cacher);
                iconView.setData(c.getIOSIconId(), c.getIOSIconUrl());
                icon = iconView;
            } else {
                icon = new ClanIconBuilder(scaleHelper).build(c.getAndroidIcon());
            }
        }

        return icon;
    }
}
