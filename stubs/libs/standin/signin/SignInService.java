// Stand-in for a social sign-in provider: the person types a display name and an e-mail address.
package standin.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.UUID;

/**
 * Signs a person in with the name and e-mail address they type into a dialog. The profile id
 * is derived from the e-mail address, so the same address always gives the same id.
 */
public final class SignInService {
    private SignInService() {
    }

    /** Shows the sign-in dialog; exactly one of the callback's methods is called. */
    public static void signIn(Activity activity, final Callback callback) {
        int padding = Math.round(20 * activity.getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding / 2, padding, 0);
        final EditText nameField = new EditText(activity);
        nameField.setHint("Display name");
        nameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        final EditText emailField = new EditText(activity);
        emailField.setHint("E-mail address");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        form.addView(nameField);
        form.addView(emailField);

        final boolean[] answered = new boolean[1];
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Sign in")
                .setView(form)
                .setPositiveButton("Sign in", null)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (!answered[0]) {
                            answered[0] = true;
                            callback.onCancelled();
                        }
                    }
                })
                .create();
        dialog.show();
        // Bound after show() so an invalid entry keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameField.getText().toString().trim();
                String email = emailField.getText().toString().trim();
                if (name.isEmpty()) {
                    nameField.setError("Enter your name");
                    return;
                }
                if (email.indexOf('@') < 1 || email.endsWith("@")) {
                    emailField.setError("Enter a valid e-mail address");
                    return;
                }
                answered[0] = true;
                dialog.dismiss();
                callback.onSignedIn(profile(name, email));
            }
        });
    }

    private static Profile profile(String displayName, String email) {
        Profile profile = new Profile();
        String normalized = email.toLowerCase(Locale.ROOT);
        profile.id = UUID.nameUUIDFromBytes(normalized.getBytes(Charset.forName("UTF-8"))).toString();
        profile.email = email;
        profile.displayName = displayName;
        int space = displayName.indexOf(' ');
        profile.firstName = space < 0 ? displayName : displayName.substring(0, space);
        profile.lastName = space < 0 ? "" : displayName.substring(space + 1).trim();
        return profile;
    }

    /** The signed-in person. */
    public static class Profile {
        public String id;
        public String firstName;
        public String lastName;
        public String displayName;
        public String email;
    }

    /** Told how the sign-in ended. */
    public interface Callback {
        void onSignedIn(Profile profile);

        void onCancelled();
    }
}
