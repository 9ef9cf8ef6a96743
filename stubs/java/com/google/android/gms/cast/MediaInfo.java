// Stand-in for Google Cast (com.google.android.gms:play-services-cast): only the members MyCast
// calls. No cast device is ever found here, so nothing is loaded.
package com.google.android.gms.cast;

public class MediaInfo {
    public static final int STREAM_TYPE_LIVE = 2;

    public static class Builder {
        public Builder(String contentId) {
        }

        public Builder setStreamType(int streamType) {
            return this;
        }

        public Builder setContentType(String contentType) {
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            return this;
        }

        /**
         * Settings dropped, unlike the library.
         */
        public MediaInfo build() {
            return new MediaInfo();
        }
    }
}
