package net.caldetra.mea.network.core.archive;

import okhttp3.Call;

/**
 * Glide's ModelLoader for GlideUrl over an OkHttp client, from Glide's okhttp3-integration, under
 * the name that MeaGlideModule registers.
 */
public class OkHttpUrlLoader extends com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader {

    public OkHttpUrlLoader(Call.Factory client) {
        super(client);
    }

    /**
     * Builds loaders that fetch through the given client.
     */
    public static class Factory extends com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory {

        public Factory(Call.Factory client) {
            super(client);
        }
    }
}
