// Stand-in for PrivacySentry (privacy hook library): watches privacy-sensitive calls until the user has agreed.
// Here it keeps the agreed/visitor state; with file results on, a watch period ends by writing the (empty) result
// file under the app's files dir and handing its path to the callback.
package com.yl.lib.sentry.hook;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;

public class PrivacySentry {
    public static final class Privacy {
        private static Application application;
        private static PrivacySentryBuilder builder;
        private static boolean privacyShow;
        private static boolean visitorModel = true;

        private Privacy() {
        }

        public static void init(Application app, PrivacySentryBuilder config) {
            application = app;
            builder = config;
            if (config != null && config.enableFileResult && config.watchTime > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(Privacy::writeResult, config.watchTime);
            }
        }

        public static void updatePrivacyShow() {
            privacyShow = true;
        }

        public static boolean hasShowPrivacy() {
            return privacyShow;
        }

        public static void closeVisitorModel() {
            visitorModel = false;
        }

        public static boolean inVisitorModel() {
            return visitorModel;
        }

        private static void writeResult() {
            if (application == null || builder == null) return;
            File file = new File(application.getFilesDir(), builder.resultFileName + ".txt");
            try (FileWriter writer = new FileWriter(file)) {
                writer.write("privacyShow=" + privacyShow + "\n");
            } catch (Exception e) {
                return;
            }
            if (builder.resultCallBack != null) builder.resultCallBack.onResultCallBack(file.getAbsolutePath());
        }
    }
}
