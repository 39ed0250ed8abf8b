/*
 * Stand-in for the Yandex Metrica analytics SDK, which is not rebuilt here: its served release
 * refuses the app's placeholder key and reports to a server that this machine can't reach.
 * activate accepts any key and sends nothing.
 */
package com.yandex.metrica;

import android.content.Context;

public final class YandexMetrica {
    private YandexMetrica() {
    }

    public static void activate(Context context, String apiKey) {
    }
}
