/*
 * Stand-in for the support library's alert dialog (c) and its builder (c.a), under the shrunk
 * names that the gallery calls and no package serves. It hands on to the framework's
 * android.app.AlertDialog.Builder.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c {
        private final AlertDialog dialog;

        c(AlertDialog dialog) {
                this.dialog = dialog;
        }

        public void show() {
                dialog.show();
        }

        public static class a {
                private final AlertDialog.Builder builder;

                public a(Context context) {
                        builder = new AlertDialog.Builder(context);
                }

                /** The title. */
                public a b(CharSequence title) {
                        builder.setTitle(title);
                        return this;
                }

                /** The positive button. */
                public a a(DialogInterface.OnClickListener listener) {
                        builder.setPositiveButton(android.R.string.ok, listener);
                        return this;
                }

                /** The negative button. */
                public a b(DialogInterface.OnClickListener listener) {
                        builder.setNegativeButton(android.R.string.cancel, listener);
                        return this;
                }

                public c a() {
                        return new c(builder.create());
                }
        }
}
