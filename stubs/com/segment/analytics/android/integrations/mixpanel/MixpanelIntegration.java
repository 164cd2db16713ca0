/*
 * Stand-in for Segment's Mixpanel integration (com.segment.analytics.android.integrations.mixpanel),
 * which is not served here: a Segment Integration that hands track, identify and screen calls on
 * to the real MixpanelAPI created from the "token" setting. Not the library's code.
 */
package com.segment.analytics.android.integrations.mixpanel;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.segment.analytics.Analytics;
import com.segment.analytics.ValueMap;
import com.segment.analytics.integrations.IdentifyPayload;
import com.segment.analytics.integrations.Integration;
import com.segment.analytics.integrations.Logger;
import com.segment.analytics.integrations.ScreenPayload;
import com.segment.analytics.integrations.TrackPayload;

import org.json.JSONObject;

public class MixpanelIntegration extends Integration<MixpanelAPI> {

    private static final String KEY = "Mixpanel";

    public static final Factory FACTORY = new Factory() {
        @Override
        public Integration<?> create(ValueMap settings, Analytics analytics) {
            Logger logger = analytics.logger(KEY);
            String token = settings == null ? null : settings.getString("token");
            if (token == null || token.isEmpty()) {
                logger.info("No Mixpanel token in the integration settings; %s is not enabled", KEY);
                return null;
            }
            MixpanelAPI mixpanel = MixpanelAPI.getInstance(analytics.getApplication(), token);
            // Only the "token" and "people" settings are read here. Segment's integration also
            // reads further settings, such as its screen-tracking and "increments" options, and
            // all of those are ignored in this stub.
            return new MixpanelIntegration(mixpanel, settings.getBoolean("people", false), logger);
        }

        @Override
        public String key() {
            return KEY;
        }
    };

    private final MixpanelAPI mixpanel;
    private final boolean peopleEnabled;
    private final Logger logger;

    MixpanelIntegration(MixpanelAPI mixpanel, boolean peopleEnabled, Logger logger) {
        this.mixpanel = mixpanel;
        this.peopleEnabled = peopleEnabled;
        this.logger = logger;
    }

    @Override
    public void identify(IdentifyPayload identify) {
        String userId = identify.userId();
        if (userId != null && !userId.isEmpty()) {
            mixpanel.identify(userId);
            if (peopleEnabled) {
                mixpanel.getPeople().identify(userId);
            }
        }
        // The traits reach Mixpanel under their Segment names. Segment's integration instead
        // renames reserved traits, such as email, to Mixpanel's $-prefixed property keys.
        JSONObject traits = identify.traits().toJsonObject();
        mixpanel.registerSuperProperties(traits);
        if (peopleEnabled) {
            mixpanel.getPeople().set(traits);
        }
        logger.verbose("mixpanel.identify(%s)", userId);
    }

    @Override
    public void track(TrackPayload track) {
        mixpanel.track(track.event(), track.properties().toJsonObject());
        logger.verbose("mixpanel.track(%s)", track.event());
    }

    @Override
    public void screen(ScreenPayload screen) {
        String name = screen.event();
        if (name == null || name.isEmpty()) {
            return;
        }
        String event = "Viewed " + name + " Screen";
        mixpanel.track(event, screen.properties().toJsonObject());
        logger.verbose("mixpanel.track(%s)", event);
    }

    @Override
    public void flush() {
        mixpanel.flush();
    }

    @Override
    public void reset() {
        mixpanel.reset();
    }

    @Override
    public MixpanelAPI getUnderlyingInstance() {
        return mixpanel;
    }
}
