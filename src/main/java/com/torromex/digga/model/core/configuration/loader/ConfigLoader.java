/*
 * Makes sure each config type has a writable local copy, then parses it into ConfigData and
 * records its header into one shared AppMetaData. Finally it hands the list of local files to
 * SqbaHelper for a version check and update. readLocalConfigData seeds a missing local file from
 * the bundled internal asset, and if parsing fails it retries from a fresh copy. On desktop, local
 * copies are rebuilt on every run and the remote step is skipped, so the completion handler gets
 * true right away.
 */
package com.torromex.digga.model.core.configuration.loader;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torromex.common.helpers.SqbaHelper;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ConfigLoader {

    private static final String TAG = ConfigLoader.class.getSimpleName();

    /**
     * On desktop the path is resolved under a Local folder two levels up, so Game maps to
     * "../../Local/defaults.json". Other platforms use the bare config path in local storage.
     */
    public static FileHandle getConfigFileHandle(ConfigType type) {

        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {

            return Gdx.files.local(String.format("../../Local/%s", type.configPath));
        }

        return Gdx.files.local(type.configPath);
    }

    private static ConfigData readDataFromConfig(FileHandle fileHandle, ObjectMapper mapper) throws IOException {

        ConfigData configData = mapper.readValue(fileHandle.file(), ConfigData.class);
        configData.setFileHandle(fileHandle);

        return configData;
    }

    private static ConfigData readLocalConfigData(ConfigType configType, AppMetaData appMetaData, ObjectMapper mapper) {

        boolean configCopied = false;

        FileHandle configFile = getConfigFileHandle(configType);

        // Deleting the desktop copy forces a fresh copy of the bundled file on every run.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            configFile.delete();
        }

        if (!configFile.exists()) {
            // Seeds the writable local file from the read-only internal asset. configCopied
            // records that this very call made the copy.
            Gdx.files.internal(configType.configPath).copyTo(configFile);

            if (configFile.exists()) {
                configCopied = true;
            }
        }

        ConfigData configData = null;

        try {

            configData = readDataFromConfig(configFile, mapper);
            // Each config type overwrites the header values of the one before, because AppMetaData
            // ignores only nulls. In enum order, non-null Clans values win over Game ones.
            appMetaData.setProductName(configData.getProductName());
            appMetaData.setPackageName(configData.getPackageName());
            appMetaData.setConfigVersion(configData.getConfigVersion());
        } catch (IOException e) {

            e.printStackTrace();

            // A broken local copy is replaced by a fresh copy of the bundled config
            if (!configCopied) {
                configFile.delete();
                configData = readLocalConfigData(configType, appMetaData, mapper);
            }
        }

        return configData;
    }

    public static void updateConfiguration(Action<Boolean> completionHandler) {

        final AppMetaData appMetaData = new AppMetaData();
        final ObjectMapper objectMapper = new ObjectMapper();

        List<File> configFiles;

        {
            // Iterates in enum declaration order: Game, then Clans.
            ConfigType[] configTypes = ConfigType.values();
            configFiles = new ArrayList<>(configTypes.length);

            for (ConfigType ct : configTypes) {
                ConfigData cd = readLocalConfigData(ct, appMetaData, objectMapper);

                // A config that still failed to parse after the retry is not sent for update.
                if (cd != null) {
                    configFiles.add(cd.getFileHandle().file());
                }
            }
        }

        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            DelegateHelper.invoke(completionHandler, true);
        } else {
            SqbaHelper.setPackageName(appMetaData.getPackageName());
            // The config code comes from the last non-null version recorded. configFiles is passed
            // on only when updateVersions reports true; otherwise the handler receives false.
            SqbaHelper.getInstance().updateVersions(appMetaData.getConfigCode(),
                    versionsUpdated -> {
                        if (versionsUpdated) {
                            SqbaHelper.getInstance().updateConfigFiles(configFiles, completionHandler);
                        } else {
                            DelegateHelper.invoke(completionHandler, false);
                        }
                    });
        }
    }

}
