// Stand-in for Qiniu's Configuration (qiniu-android-sdk): where uploads go. Form uploads are POSTed to uploadUrl,
// which is read from the system property "qiniu.upload.url" when set, else is the server replacement's /upload
// when the app is pointed at it ("kids.api.url").
package com.qiniu.android.storage;

public final class Configuration {
    public final String uploadUrl;

    private Configuration(Builder builder) {
        uploadUrl = builder.uploadUrl;
    }

    public static class Builder {
        private String uploadUrl = System.getProperty("qiniu.upload.url", System.getProperty("kids.api.url") == null
                ? "https://upload.qiniup.com" : System.getProperty("kids.api.url").replaceAll("/+$", "") + "/upload");

        public Builder uploadUrl(String url) {
            uploadUrl = url;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
