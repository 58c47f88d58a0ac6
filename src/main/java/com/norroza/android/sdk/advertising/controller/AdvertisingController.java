/*
 * Routes provisioning and registration broadcasts between ad controllers. It keeps three lists of
 * controller ids (banner, fullscreen, video), which AdControllerAction commands grow and shrink
 * using the id in the "i_f_i" extra. When a ProvisionAction arrives, it saves the attached config
 * in the shared preference store under a key for that ad type. It then re-sends the same intent
 * once per registered id of that type, using the id as the broadcast action, so each controller
 * gets the config. The constructor registers the receiver itself, so no separate setup call is
 * needed.
 */
package com.norroza.android.sdk.advertising.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.norroza.android.sdk.advertising.AdControllerAction;
import com.norroza.android.sdk.utility.ProvisionAction;
import com.norroza.android.sdk.utility.config.AdApiConfig;
import com.norroza.android.sdk.utility.config.AdServiceConfig;
import com.norroza.android.sdk.utility.config.AdSettings;
import com.norroza.android.sdk.utility.controller.ControllerReceiver;
import com.norroza.android.sdk.utility.util.BroadcastUtils;
import com.norroza.android.sdk.utility.util.common.PreferenceStore;
import com.norroza.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class AdvertisingController extends ControllerReceiver  {

    /**
     * The same id can be added twice, and List.remove drops only the first match, so each add
     * needs its own remove command.
     */
    private List<String> bannerIds = new ArrayList<>();
    private List<String> fullscreenIds = new ArrayList<>();
    private List<String> videoIds = new ArrayList<>();

    /**
     * Passes the action to ControllerReceiver and registers at once with the given context.
     */
    public AdvertisingController(Context context, String action) {
        super(action);
        register(context);

    }

    @Override
    protected void register(Context context) {
        super.register(context);
    }

    public void addBannerController(Intent intent) {
        // A missing "i_f_i" extra yields null, and null is added to the list like any other id.
        final String id = intent.getStringExtra("i_f_i");
        bannerIds.add(id);
        Logger.debug("ANETWORK_SDK", "Banner controller with id " + id + " has been added to AdvertisingController");
    }

    public void addFullscreenController(Intent intent) {
        String id = intent.getStringExtra("i_f_i");
        fullscreenIds.add(id);
        Logger.debug("ANETWORK_SDK", "Fullscreen banner controller with id " + id + " has been added to AdvertisingController");
    }

    public void addVideoController(Intent intent) {
        String id = intent.getStringExtra("i_f_i");
        videoIds.add(id);
        Logger.debug("ANETWORK_SDK", "Video controller with id " + id + " has been added to AdvertisingController");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only intents with this action are handled; all others fall through with no effect.
        if (intent != null && intent.getAction().equals("com.norroza.A_C_I_F")) {
            // The command's type picks the branch: a ProvisionAction hands out config, an
            // AdControllerAction edits the id lists, and a null command or any other type does
            // nothing.
            Serializable cmd = intent.getSerializableExtra("k_c_c");
            Parcelable data = intent.getParcelableExtra("data");

            if (cmd != null) {
                if (cmd instanceof ProvisionAction) {
                    ProvisionAction provisionAction = (ProvisionAction) cmd;
                    switch (provisionAction) {
                        case PROVISION_BANNER_CONTROLLER:
                            // The banner config is stored under "bce" before the fan-out, which is
                            // the key BannerAd.create reads back, so a banner created later starts
                            // from the provisioned config. The cast requires the data extra to be
                            // an AdApiConfig.
                            PreferenceStore preferenceStore = new PreferenceStore(context, "com.norroza.android.sdk.utility.S_P_N_A");
                            try {

                                preferenceStore.put("bce", (AdApiConfig) data);
                                for (String id : bannerIds) {
                                    // The incoming intent is reused and only its action is
                                    // rewritten to each id in turn. The command and data extras
                                    // stay, so a BannerAd with that action sees
                                    // PROVISION_BANNER_CONTROLLER together with the config. With
                                    // an empty list, only the preference write happens.
                                    intent.setAction(id);
                                    BroadcastUtils.send(context, intent);
                                }
                                Logger.debug("ANETWORK_SDK", "Banner Controllers have been provisioned");
                            } catch (JSONException e) {
                                Logger.debug("ANETWORK_SDK", "Banner Controller, Can't provision");
                            }
                            break;
                        case PROVISION_FULL_BANNER_CONTROLLER:
                            PreferenceStore store = new PreferenceStore(context, "com.norroza.android.sdk.utility.S_P_N_A");
                            try {
                                // Same pattern for fullscreen controllers: key "fbce", data cast
                                // to AdServiceConfig, sent to each id in fullscreenIds.
                                store.put("fbce", (AdServiceConfig) data);
                                for (String id : fullscreenIds) {
                                    intent.setAction(id);
                                    BroadcastUtils.send(context, intent);
                                }
                                Logger.debug("ANETWORK_SDK", "Fullscreen banner Controllers have been provisioned");
                            } catch (JSONException e) {
                                Logger.debug("ANETWORK_SDK", "Fullscreen banner Controller, Can't provision");
                            }
                            break;
                        case PROVISION_VIDEO_CONTROLLER:
                            PreferenceStore vstore = new PreferenceStore(context, "com.norroza.android.sdk.utility.S_P_N_A");
                            try {
                                // Same pattern for video controllers: key "vce", data cast to
                                // AdSettings, sent to each id in videoIds.
                                vstore.put("vce", (AdSettings) data);
                                for (String id : videoIds) {
                                    intent.setAction(id);
                                    BroadcastUtils.send(context, intent);
                                }
                                Logger.debug("ANETWORK_SDK", "Video Controllers have been provisioned");
                            } catch (JSONException e) {
                                Logger.debug("ANETWORK_SDK", "Video Controller, Can't provision");
                            }
                            break;
                    }
                } else if (cmd instanceof AdControllerAction) {
                    AdControllerAction command = (AdControllerAction) cmd;
                    switch (command) {
                        case ADD_BANNER_CONTROLLER:
                            addBannerController(intent);
                            break;
                        // Removing an id that was never added leaves the list unchanged, but the
                        // removal is still logged.
                        case REMOVE_BANNER_CONTROLLER:
                            final String id = intent.getStringExtra("i_f_i");
                            bannerIds.remove(id);
                            Logger.debug("ANETWORK_SDK", "Banner controller with id " + id + " has been removed from AdvertisingController");
                            break;
                        case ADD_FULL_BANNER_CONTROLLER:
                            addFullscreenController(intent);
                            break;
                        case REMOVE_FULL_BANNER_CONTROLLER:
                            final String fid = intent.getStringExtra("i_f_i");
                            fullscreenIds.remove(fid);
                            Logger.debug("ANETWORK_SDK", "Fullscreen banner controller with id " + fid + " has been removed from AdvertisingController");
                            break;
                        case ADD_VIDEO_CONTROLLER:
                            addVideoController(intent);
                            break;
                        case REMOVE_VIDEO_CONTROLLER:
                            final String vid = intent.getStringExtra("i_f_i");
                            videoIds.remove(vid);
                            Logger.debug("ANETWORK_SDK", "Video controller with id " + vid + " has been removed from AdvertisingController");
                            break;
                    }
                }

            }
        }
    }
}
