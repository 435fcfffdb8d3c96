// Stand-in for Auth0 Lock's PasswordlessLockActivity (Lock 2.4.0 is built on the pre-AndroidX support library and auth0 1.6, and can't run here): asks for the e-mail, has the Auth0 account's server send a one-time code to it (auth0's passwordless start), asks for that code and signs in with it; the credentials or a close are broadcast locally to the PasswordlessLock that opened it. A refused code is shown on the screen.
package com.auth0.android.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.auth0.android.Auth0;
import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.authentication.PasswordlessType;
import com.auth0.android.callback.BaseCallback;
import com.auth0.android.result.Credentials;

import java.util.HashMap;
import java.util.Map;

public class PasswordlessLockActivity extends Activity {

    static final String EXTRA_CLIENT_ID = "com.auth0.android.lock.key.ClientId";
    static final String EXTRA_DOMAIN = "com.auth0.android.lock.key.Domain";
    static final String EXTRA_CONFIGURATION_DOMAIN = "com.auth0.android.lock.key.ConfigurationDomain";
    static final String EXTRA_OIDC = "com.auth0.android.lock.key.OIDCConformant";
    static final String EXTRA_CLOSABLE = "com.auth0.android.lock.key.Closable";
    static final String EXTRA_HIDE_TITLE = "com.auth0.android.lock.key.HideMainScreenTitle";
    static final String EXTRA_PARAMETERS = "com.auth0.android.lock.key.AuthenticationParameters";
    static final String EXTRA_ID_TOKEN = "com.auth0.android.lock.extra.IdToken";
    static final String EXTRA_ACCESS_TOKEN = "com.auth0.android.lock.extra.AccessToken";
    static final String EXTRA_TOKEN_TYPE = "com.auth0.android.lock.extra.TokenType";
    static final String EXTRA_REFRESH_TOKEN = "com.auth0.android.lock.extra.RefreshToken";
    static final String EXTRA_EXPIRES_AT = "com.auth0.android.lock.extra.ExpiresAt";
    static final String EXTRA_SCOPE = "com.auth0.android.lock.extra.Scope";

    private AuthenticationAPIClient client;
    private Map<String, Object> parameters;
    private boolean closable;
    /** The e-mail the code was sent to; null while the screen asks for it. */
    private String email;
    private TextView message;
    private EditText input;
    private Button action;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Auth0 account = new Auth0(intent.getStringExtra(EXTRA_CLIENT_ID), intent.getStringExtra(EXTRA_DOMAIN),
                intent.getStringExtra(EXTRA_CONFIGURATION_DOMAIN));
        account.setOIDCConformant(intent.getBooleanExtra(EXTRA_OIDC, false));
        client = new AuthenticationAPIClient(account);
        HashMap<String, Object> given = (HashMap<String, Object>) intent.getSerializableExtra(EXTRA_PARAMETERS);
        parameters = given == null ? new HashMap<>() : given;
        closable = intent.getBooleanExtra(EXTRA_CLOSABLE, false);

        // This stub builds a plain screen from the intent's extras alone and offers only an e-mail
        // code, whereas Auth0 Lock's passwordless screen loads the application's connections from
        // the configuration domain and can also use SMS or a link as they allow.
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        screen.setPadding(padding, padding, padding, padding);
        Button close = new Button(this);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setVisibility(closable ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> cancel());
        screen.addView(close);
        TextView title = new TextView(this);
        title.setId(android.R.id.title);
        title.setText(getApplicationInfo().loadLabel(getPackageManager()));
        title.setTextSize(22);
        title.setVisibility(intent.getBooleanExtra(EXTRA_HIDE_TITLE, false) ? View.GONE : View.VISIBLE);
        screen.addView(title);
        message = new TextView(this);
        message.setId(android.R.id.message);
        screen.addView(message);
        input = new EditText(this);
        input.setId(android.R.id.input);
        input.setSingleLine(true);
        screen.addView(input);
        action = new Button(this);
        action.setId(android.R.id.button1);
        action.setOnClickListener(v -> onAction());
        screen.addView(action);
        setContentView(screen);
        askForEmail("Enter your e-mail to get a code to sign in with.");
    }

    private void askForEmail(String text) {
        email = null;
        message.setText(text);
        input.setText("");
        input.setHint("Email");
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        action.setText("Send code");
        action.setEnabled(true);
    }

    private void askForCode(String sentTo) {
        email = sentTo;
        message.setText("Enter the code sent to " + sentTo + ".");
        input.setText("");
        input.setHint("Code");
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        action.setText("Log in");
        action.setEnabled(true);
    }

    private void onAction() {
        String value = input.getText().toString().trim();
        action.setEnabled(false);
        if (email == null) {
            client.passwordlessWithEmail(value, PasswordlessType.CODE).start(new BaseCallback<Void, AuthenticationException>() {
                @Override
                public void onSuccess(Void payload) {
                    runOnUiThread(() -> askForCode(value));
                }

                @Override
                public void onFailure(AuthenticationException error) {
                    runOnUiThread(() -> refused(error));
                }
            });
        } else {
            client.loginWithEmail(email, value).addAuthenticationParameters(parameters).start(new BaseCallback<Credentials, AuthenticationException>() {
                @Override
                public void onSuccess(Credentials credentials) {
                    runOnUiThread(() -> signedIn(credentials));
                }

                @Override
                public void onFailure(AuthenticationException error) {
                    runOnUiThread(() -> refused(error));
                }
            });
        }
    }

    private void refused(AuthenticationException error) {
        message.setText(error.getDescription());
        input.setText("");
        action.setEnabled(true);
    }

    private void signedIn(Credentials credentials) {
        Intent result = new Intent(PasswordlessLock.ACTION_AUTHENTICATION)
                .putExtra(EXTRA_ID_TOKEN, credentials.getIdToken())
                .putExtra(EXTRA_ACCESS_TOKEN, credentials.getAccessToken())
                .putExtra(EXTRA_TOKEN_TYPE, credentials.getType())
                .putExtra(EXTRA_REFRESH_TOKEN, credentials.getRefreshToken())
                .putExtra(EXTRA_SCOPE, credentials.getScope());
        if (credentials.getExpiresAt() != null) {
            result.putExtra(EXTRA_EXPIRES_AT, credentials.getExpiresAt().getTime());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        finish();
    }

    private void cancel() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(PasswordlessLock.ACTION_CANCELED));
        finish();
    }

    /** Back from the code goes to the e-mail; from the e-mail it closes the screen when the lock is closable. */
    @Override
    public void onBackPressed() {
        if (email != null) {
            askForEmail("Enter your e-mail to get a code to sign in with.");
        } else if (closable) {
            cancel();
        }
    }
}
