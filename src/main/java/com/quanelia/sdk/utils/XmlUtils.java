/*
 * Reads the channel id from the app's assets file wan669_channel.xml: <channel id="..."/>.
 */
package com.quanelia.sdk.utils;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public final class XmlUtils {

    private static final String TAG = XmlUtils.class.getSimpleName();
    private static final String CHANNEL_FILE = "wan669_channel.xml";

    private XmlUtils() {
    }

    /**
     * Returns 0 when the file is missing or holds no numeric channel id.
     */
    public static int parseChannelValue(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CHANNEL_FILE);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "channel".equals(parser.getName())) {
                    return Integer.parseInt(parser.getAttributeValue(null, "id").trim());
                }
            }
        } catch (Exception e) {
            WL.e(TAG, "parseChannelValue ---> " + e);
        } finally {
            IoUtils.closeSilently(in);
        }
        return 0;
    }
}
