/*
 * Signs the player in to Google Play Games and then offers three ways into an online game: picking
 * an opponent, a quick match, or accepting an invitation. Each way starts RoomActivity with the
 * account, player name and id as extras, then finishes this screen. onCreate first tries a silent
 * sign-in; if that fails, the interactive sign-in screen is launched and its result comes back
 * through onActivityResult. Both successful paths end in onConnected, which stores the account,
 * loads the player's profile, creates the multiplayer and invitations clients and checks whether
 * the app was opened from an invitation. Until then the account field stays null, so onClick
 * restarts sign-in instead of acting.
 */
package com.beltavo.it;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.beltavo.it.basegameutils.BeltavoUtils;
import com.beltavo.it.basegameutils.Costants;
import com.beltavo.it.classi.CardsListAdapter;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.InvitationsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

public class LoginActivity extends AppCompatActivity
        implements View.OnClickListener {
    /**
     * Id of the invitation shown in the popup. onInvitationReceived sets it, and it is cleared
     * when accepted or when the same id is removed.
     */
    private String mIncomingInvitationId;
    private InvitationsClient mInvitationsClient;
    /**
     * Kept so that onDestroy can unregister the same callback object that onConnected registered.
     */
    private InvitationCallback mInvitationCallback;
    private Typeface face;
    /**
     * Settings store opened in onCreate; the cards menu writes the chosen card set index into it
     * under Costants.CARTE_PREFERITE.
     */
    private SharedPreferences sharedPref;
    private GoogleSignInClient mGoogleSignInClient = null;
    /**
     * Null until onConnected runs. onClick treats it as the signed-in flag, and every RoomActivity
     * launch passes it as the GAME_CLIENT extra.
     */
    private GoogleSignInAccount mGoogleSigninAccount = null;
    // Request code used to invoke sign in user interactions.
    private int RC_SIGN_IN = 2345;
    /**
     * Set only in onConnected, which runs after either sign-in succeeds. findPlayer uses it.
     */
    private RealTimeMultiplayerClient mRealTimeMultiplayerClient;
    /**
     * Filled later by showLoggedLayout once the current player loads; until then the extras sent
     * to RoomActivity carry null.
     */
    private String userName;
    private String userId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sharedPref = this.getSharedPreferences(Costants.SETTING,MODE_PRIVATE);
        face = Typeface.createFromAsset(getAssets(), "font.otf");
        // The default games sign-in options; signInSilently uses the same options again when it
        // builds the interactive intent.
        mGoogleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        // The progress layout stays up and the sign-in layout stays hidden until the silent
        // attempt succeeds or the interactive result arrives.
        showSpinner();
        signInSilently();
        Button scegli_avversario = findViewById(R.id.scegli_avversario);
        Button partita_rapida = findViewById(R.id.partita_veloce);
        Button accetta_invito= findViewById(R.id.button_accept_popup_invitation);
        Button classifiche= findViewById(R.id.classifiche);
        // Each action has two views, an outer button view and a styled text button, and both are
        // routed to the same onClick case.
        findViewById(R.id.buttonClassifiche).setOnClickListener(this);
        findViewById(R.id.buttonAvversario).setOnClickListener(this);
        findViewById(R.id.buttonVeloce).setOnClickListener(this);
        scegli_avversario.setOnClickListener(this);
        partita_rapida.setOnClickListener(this);
        accetta_invito.setOnClickListener(this);
        classifiche.setOnClickListener(this);
        scegli_avversario.setTypeface(face);
        partita_rapida.setTypeface(face);
        accetta_invito.setTypeface(face);
        classifiche.setTypeface(face);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the action bar is only configured when one
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    // Try to sign in without displaying dialogs to the user.
    //
    // If silent sign in fails, the interactive sign in screen is started.
    public void signInSilently() {
        Log.d("Beltavo", "signInSilently()");
            // The listener is tied to this activity, so the Tasks API drops it when the activity
            // stops and no callback reaches a stopped screen.
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                Log.d("Beltavo", "signInSilently(): success");
                                // The spinner is hidden first, then onConnected fills the
                                // signed-in layout.
                                dismissSpinner();
                                onConnected(task.getResult());
                            } else {
                                Log.d("Beltavo", "signInSilently(): failure", task.getException());
                                // A new client is built with the same options as
                                // mGoogleSignInClient. The spinner stays visible until
                                // onActivityResult handles RC_SIGN_IN.
                                Intent signInIntent =
                                        GoogleSignIn.getClient(LoginActivity.this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).
                                                getSignInIntent();
                                startActivityForResult(signInIntent, RC_SIGN_IN);
                            }
                        }
                    });
    }

    /**
     * showSpinner and dismissSpinner switch the progress layout and the sign-in layout in opposite
     * directions.
     */
    public void showSpinner() {
        findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.sign_in_layout).setVisibility(View.GONE);
    }

    public void dismissSpinner() {
        findViewById(R.id.progressLayout).setVisibility(View.GONE);
        findViewById(R.id.sign_in_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Makes the sign-in layout visible, then asks for the current player of mGoogleSigninAccount.
     * Only a success listener is attached, so if the lookup fails the greeting, avatar and user
     * fields stay as they were.
     */
    public void showLoggedLayout() {
        findViewById(R.id.sign_in_layout).setVisibility(View.VISIBLE);
        final TextView tx= findViewById(R.id.name);
        tx.setTypeface(face);
        Games.getPlayersClient(this, mGoogleSigninAccount).getCurrentPlayer()
                .addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player player) {
                        // These two values are what the quick match, invitation and
                        // player-selection launches pass to RoomActivity.
                        userId = player.getPlayerId();
                        userName = player.getDisplayName();

                        tx.setText("CIAO " + userName + "!");
                        ImageView img = findViewById(R.id.avatar);
                        // ImageManager loads the high-resolution avatar from its URI into the view
                        // asynchronously.
                        ImageManager.create(LoginActivity.this).loadImage(img, player.getHiResImageUri());
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // After a failed or cancelled sign-in no account is stored: each action asks for it again.
        if (mGoogleSigninAccount == null) {
            showSpinner();
            signInSilently();
            return;
        }
        switch (view.getId()) {
            case R.id.buttonClassifiche:
            case R.id.classifiche:{
                // Opens the leaderboard screen for leaderboard_best. Request code 1023 has no
                // branch in onActivityResult, so that screen's result is ignored.
                Games.getLeaderboardsClient(this,mGoogleSigninAccount)
                        .getLeaderboardIntent(getString(R.string.leaderboard_best))
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                startActivityForResult(intent,1023);
                            }
                        });
                break;
            }
            case R.id.buttonAvversario:
            case R.id.scegli_avversario:{
                // onConnected sets the account and the multiplayer client in one call, so once the
                // null check above passes, findPlayer has a client to use.
                findPlayer();
                break;
            }
            case R.id.buttonVeloce:
            case R.id.partita_veloce:{
                onQuickMatchClicked();
                break;
            }
            case R.id.button_accept_popup_invitation: {
                // user wants to accept the invitation shown on the invitation popup
                // (the one we got through the InvitationCallback).
                acceptInviteToRoom(mIncomingInvitationId);
                // The id has been handed to RoomActivity, so it is forgotten here.
                mIncomingInvitationId = null;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Accept the given invitation by opening the room screen for it.
     *
     * @param invitationId The invitation ID to accept.
     */
    void acceptInviteToRoom(String invitationId) {
        // accept the invitation
        Log.d("Beltavo", "Accepting invitation: " + invitationId);

        // Invitation launch: besides the invitation id, RoomActivity gets SELECTION_TYPE
        // INVITATION_RECEIVED; the other extras match the quick-match and player-selection
        // launches.
        Intent intent = new Intent(this, RoomActivity.class);
        intent.putExtra(Costants.INVITATION_ID, invitationId);
        intent.putExtra(Costants.SELECTION_TYPE, Costants.INVITATION_RECEIVED);
        intent.putExtra(Costants.GAME_TYPE, Costants.ONLINE_GAME);
        intent.putExtra(Costants.USER_NAME, userName);
        intent.putExtra(Costants.USERID, userId);
        intent.putExtra(Costants.GAME_CLIENT, mGoogleSigninAccount);
        startActivity(intent);
        // Finishing removes this screen from the back stack once the room screen starts.
        finish();
    }

    /**
     * Opens the Play Games opponent picker. The chosen ids return in onActivityResult, which
     * starts the room from there.
     */
    public void findPlayer() {
        // Min and max are both 1, so exactly one opponent is chosen. The result returns under
        // request code RC_SELECT_PLAYERS.
        mRealTimeMultiplayerClient.getSelectOpponentsIntent(Costants.MIN_PLAYER, Costants.MAX_PLAYER).addOnSuccessListener(
                new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, Costants.RC_SELECT_PLAYERS);
                    }
                });
    }

    /**
     * Starts RoomActivity in QUICK_GAMES mode, with no invitation id and no player ids among the
     * extras.
     */
    public void onQuickMatchClicked() {
        Intent intent = new Intent(LoginActivity.this,RoomActivity.class);
        intent.putExtra(Costants.SELECTION_TYPE, Costants.QUICK_GAMES);
        intent.putExtra(Costants.GAME_TYPE, Costants.ONLINE_GAME);
        intent.putExtra(Costants.USER_NAME, userName);
        intent.putExtra(Costants.USERID, userId);
        intent.putExtra(Costants.GAME_CLIENT, mGoogleSigninAccount);
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // we got the result from the "select players" UI -- ready to create the room
        if (requestCode == Costants.RC_SELECT_PLAYERS) {
            // A cancelled or empty selection only shows a toast and leaves this screen open.
            if (resultCode == RESULT_OK) {
                dismissSpinner();
                Intent intent= new Intent(this,RoomActivity.class);
                intent.putExtra(Costants.SELECTION_TYPE, Costants.SELECT_PLAYERS);
                intent.putExtra(Costants.USER_NAME, userName);
                intent.putExtra(Costants.USERID, userId);
                // The picker's "players" list and its min_automatch_players and
                // max_automatch_players values are copied under EXTRA_ keys. Either count becomes
                // 0 when the picker did not set it.
                intent.putStringArrayListExtra("EXTRA_PLAYER_IDS",
                        data.getStringArrayListExtra("players"));

                intent.putExtra("EXTRA_MIN_AUTOMATCH_PLAYERS",
                        data.getIntExtra("min_automatch_players", 0));

                intent.putExtra("EXTRA_MAX_AUTOMATCH_PLAYERS",
                        data.getIntExtra("max_automatch_players", 0));
                intent.putExtra(Costants.GAME_TYPE, Costants.ONLINE_GAME);
                intent.putExtra(Costants.GAME_CLIENT, mGoogleSigninAccount);
                startActivity(intent);
                finish();
            }else Toast.makeText(this, "Nessuna Selezione effettuata", Toast.LENGTH_LONG).show();
        }else if (requestCode == RC_SIGN_IN) {
            // Result of the interactive sign-in screen. On success it goes through onConnected,
            // as the silent path does.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // The spinner goes away for either outcome. After a failure the buttons are visible,
            // and tapping any of them restarts sign-in through onClick.
            dismissSpinner();
            if (result.isSuccess()) {
                // The signed in account is stored in the result.
                onConnected(result.getSignInAccount());
            } else {
                String message = result.getStatus().getStatusMessage();
                // When the status carries no message, signin_other_error is used instead, so the
                // dialog never shows empty text.
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }
                new AlertDialog.Builder(this).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
    }

    // Called when sign in succeeds.
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d("Beltavo", "onConnected(): connected to Google APIs");
        // Stored first, because onClick treats a non-null account as signed in and
        // showLoggedLayout reads it.
        mGoogleSigninAccount = googleSignInAccount;
        showLoggedLayout();
        // Both clients are built from the same account; findPlayer uses
        // mRealTimeMultiplayerClient.
        mRealTimeMultiplayerClient = Games.getRealTimeMultiplayerClient(LoginActivity.this,googleSignInAccount);
        mInvitationsClient = Games.getInvitationsClient(this, googleSignInAccount);
        // The callback object is assigned to mInvitationCallback in the same expression, so
        // onDestroy can unregister it.
        mInvitationsClient.registerInvitationCallback(mInvitationCallback = new InvitationCallback() {
            // Called when we get an invitation to play a game. We react by showing that to the user.
            @Override
            public void onInvitationReceived(@NonNull Invitation invitation) {
                    // We got an invitation to play a game! So, store it in
                    // mIncomingInvitationId
                    // and show the popup on the screen.
                    Log.d("Beltavo", "invitation arrived");
                    // Only the latest invitation is kept: a new one replaces both the stored id
                    // and the popup text of an earlier one.
                    mIncomingInvitationId = invitation.getInvitationId();
                    ((TextView) findViewById(R.id.incoming_invitation_text)).setText(
                            invitation.getInviter().getDisplayName() + " ," +
                                    "Ti ha invitato a giocare!");
                    findViewById(R.id.invitation_popup).setVisibility(View.VISIBLE);
                    // Also posts a notification through BeltavoUtils, carrying the invitation id,
                    // user name, user id and account.
                    BeltavoUtils.showNotification(LoginActivity.this,"Invito di gioco",invitation.getInviter().getDisplayName()+" Ti ha invitato a giocare!",invitation.getInvitationId(),userName,userId,mGoogleSigninAccount);

            }
            @Override
            public void onInvitationRemoved(@NonNull String invitationId) {
                // The popup is hidden only when the removed invitation is the one on screen;
                // removals of other ids are ignored.
                if (mIncomingInvitationId != null && mIncomingInvitationId.equals(invitationId)) {
                    mIncomingInvitationId = null;
                    findViewById(R.id.invitation_popup).setVisibility(View.GONE);
                }
            }
        });
        // The activation hint bundle may hold an "invitation" parcelable. If it has one with an
        // id, that invitation is accepted at once, which also finishes this screen.
        Games.getGamesClient(this, googleSignInAccount).getActivationHint()
                .addOnSuccessListener(new OnSuccessListener<Bundle>() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        if (bundle != null) {
                            Invitation invitation = bundle.getParcelable("invitation");

                            if (invitation != null && invitation.getInvitationId() != null) {
                                Log.d("Beltavo", "onConnected: connection hint has a room invite!");
                                acceptInviteToRoom(invitation.getInvitationId());
                            }
                        }
                    }
                });

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.room, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.carte) {
            // The cards item opens a single-choice list built from the carte array. Picking a row
            // stores its index as the preferred card set and closes the dialog.
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
            builderSingle.setTitle("Seleziona le tue carte preferite");
            // The preselected row is always Costants.CARTE_DEFAULT, whatever preference was stored
            // before.
            builderSingle.setSingleChoiceItems(new CardsListAdapter(this, Arrays.asList(getResources().getStringArray(R.array.carte))), Costants.CARTE_DEFAULT,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i("Beltavo", String.valueOf(which));
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putInt(Costants.CARTE_PREFERITE, which);
                            // commit writes synchronously, so the choice is saved before the
                            // dialog is dismissed.
                            editor.commit();
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builderSingle.create();
            alert.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.background_dialog_menu));
            alert.show();
        }
        // The super call runs for every item, including the cards item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A finished screen no longer takes invitations.
        if (mInvitationsClient != null)
            mInvitationsClient.unregisterInvitationCallback(mInvitationCallback);
    }

    @Override
    public void onBackPressed() {
        // Back opens the main menu as a new activity and closes this one.
        startActivity(new Intent(this,MenuPrincipale.class));
        finish();
    }

}
