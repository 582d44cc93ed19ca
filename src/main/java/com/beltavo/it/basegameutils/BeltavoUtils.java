/*
 * Provides stateless static helpers for the game screens: device and network checks, building card
 * views and removing them from the table, scoring rondinella and beltavo between two players,
 * taking a card out of a deck by id, styled dialogs, multiplayer messaging and an invitation
 * notification. The card helpers link a Carta to its View through the card's id. linkViewToId sets
 * that id on the view, removeCardFromView finds the view on the table by it, and findCartaById
 * matches it in a Mazzo. The dialog helpers style the title, message and buttons only after
 * show(), because those views are created when the dialog is shown.
 */
package com.beltavo.it.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.beltavo.it.AnimazioneCarte;
import com.beltavo.it.R;
import com.beltavo.it.RoomActivity;
import com.beltavo.it.classi.Carta;
import com.beltavo.it.classi.GameParameter;
import com.beltavo.it.classi.Giocatore;
import com.beltavo.it.classi.Mazzo;
import com.beltavo.it.classi.SizeCalculator;
import com.beltavo.it.listener.MyTouchListener;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class BeltavoUtils {

    /**
     * The size bits of screenLayout are ordered small < normal < large < xlarge, so both large and
     * xlarge screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns true at the first network reported as CONNECTED and logs its type. It returns false
     * when no network is connected or the ConnectivityManager is null.
     */
    public static boolean networkConnectionAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        String v = info[i].toString();
                        Log.d("Beltavo", "Internet connection info [" + info[i].getTypeName() + "] [" + info[i].getSubtypeName() + "] [" + v + "]");
                        return true;
                    }
                }
            }
        }

        Log.d("Beltavo", "Internet connection not available");
        return false;
    }

    /**
     * Builds a plain View whose background is the card image and whose id is the card's id. A
     * count of 0 selects linear layout params and any other value selects grid params, so the
     * count must match the type of the parent the view goes into.
     */
    public static View linkViewToId(Context context, GameParameter parameter, Carta card, int count) {
        View mView = new View(context);

        mView.setId(card.getId());

        if(count == 0)
            mView.setLayoutParams(SizeCalculator.getCardLinearParams(parameter.getCardDimension()));
        else
            mView.setLayoutParams(SizeCalculator.getCardGridParams(parameter.getCardDimension()));

        // The drawable is looked up by name: the card type prefix followed by stampaCarta.
        // getIdentifier returns 0 when no such drawable exists, and setBackgroundResource(0)
        // leaves the view without a background.
        int idCard = context.getResources().
                getIdentifier(parameter.getTipoCarte()+ card.stampaCarta(),
                        "drawable", context.getPackageName());

        mView.setBackgroundResource(idCard);

        return mView;
    }

    /**
     * When true, each card view of the player gets a new MyTouchListener; when false, every touch
     * listener is cleared, so the cards stop reacting to touch.
     */
    public static void toogleDragListener(boolean toogle, Giocatore player) {
        for(int i = 0; i < player.getVistaCarte().size(); i++) {
            if(toogle)
                player.getVistaCarte().get(i).setOnTouchListener(new MyTouchListener());
            else
                player.getVistaCarte().get(i).setOnTouchListener(null);

        }
    }

    /**
     * The view is found by the card's id. Its screen position is read while it is still laid out
     * in the table, then the view and that position are passed to prendiCarte after removal.
     */
    public static void removeCardFromView(Carta cartaEli, Boolean turno, GridLayout table, AnimazioneCarte guiCarte) {
        View currentCard = table.findViewById(cartaEli.getId());
        int[] posCard = new int[2];
        currentCard.getLocationOnScreen(posCard);
        table.removeView(currentCard); //levo la carta dal tavolo
        guiCarte.prendiCarte(currentCard, posCard, turno);
    }

    /**
     * Rondinella is checked first. Beltavo counts only when neither player has a rondinella.
     * Returns true only when the drawing player wins a beltavo. A beltavo tie awards
     * nothing, while a rondinella tie goes to the other player.
     */
    public static boolean checkBeltavoRondinella(Giocatore pesc, Giocatore nonpesc, AnimazioneCarte guiCarte){
        // A non-zero rondinella value on either side skips the beltavo check. For example,
        // rondinella values 0 and 0 followed by beltavo values 2 and 1 credit the drawing player
        // and return true. Rondinella values 0 and 3 credit the other player and return false.
        int valorePesc = pesc.checkRondinella();
        int valoreNonPesc = nonpesc.checkRondinella();
        if(valorePesc == 0 && valoreNonPesc == 0){
            valorePesc = pesc.checkBeltavo();
            valoreNonPesc = nonpesc.checkBeltavo();
            Log.d("Beltavo", "Check battuttella :" + pesc.getNome() + ":" + valorePesc + "," + nonpesc.getNome() + "," + valoreNonPesc);
            if(valorePesc > valoreNonPesc) {
                //ANIAMZIONI
                guiCarte.showAnimation(false, R.drawable.battutellaanimation, true);
                pesc.addBeltavo();
                return true;
            }
            else if(valoreNonPesc > valorePesc) {
                nonpesc.addBeltavo();
                guiCarte.showAnimation(true,R.drawable.battutellaanimation, true);
            }
        } else {
            if (valorePesc > valoreNonPesc) {
                pesc.addRondinella();
                guiCarte.showAnimation(false,R.drawable.rondinellaanimation, false);
            }
            else {
                nonpesc.addRondinella();
                guiCarte.showAnimation(true, R.drawable.rondinellaanimation, false);
            }
        }
        return false;
    }

    /**
     * A linear scan removes and returns the first card whose id matches, so the deck shrinks by
     * one. It returns null and leaves the deck unchanged when nothing matches.
     */
    public static Carta findCartaById(Mazzo deck, int idDragged){
        Carta retCarta = null;
        for (int i = 0; i < deck.size(); i++) {
            if(idDragged == deck.carte.get(i).getId()) {
                retCarta = deck.carte.remove(i);
                break;
            }
        }
        return retCarta;
    }

    public static void Vibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrator.vibrate(long) takes milliseconds, so VIBRATION_DURATE is a duration in ms.
        v.vibrate(Costants.VIBRATION_DURATE);
    }

    /**
     * Ids are joined with a trailing comma: ids 3 and 7 give "3,7,", and an empty deck gives "".
     */
    public static String getIdOfCards(Mazzo cpuCarte){
        StringBuilder cardList = new StringBuilder();
        for(Carta card : cpuCarte.carte) {
            cardList.append(card.getId()).append(",");
        }
        return cardList.toString();
    }

    /**
     * Walks the view tree depth first and sets the typeface on every TextView leaf. Any exception
     * is caught and ignored, so a failure stops the styling without any notice.
     */
    public static void overrideFonts(final Context context, Typeface typeface, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, typeface, child);
                }
            } else if (v instanceof TextView ) {
                ((TextView) v).setTypeface(typeface);
            } else if (v instanceof Button ) {
                ((Button) v).setTypeface(typeface);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates a dialog with a large centered title in the asset font, a message and a single
     * neutral OK button that calls dialogListener. After show(), its height is set to 30% of the
     * screen height (1920 px gives 576) and its text is colored.
     */
    public static void makeSimpleDialog(final Activity activity, String text, String message, DialogInterface.OnClickListener dialogListener) {

        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "font.otf");
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        TextView textMessagge = new TextView(activity);

        textMessagge.setTypeface(typeface);
        textMessagge.setText(text);
        textMessagge.setTextSize(26);
        textMessagge.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);

        dialog.setCustomTitle(textMessagge);
        dialog.setMessage(message);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.background_dialog_menu));

        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", dialogListener);
        dialog.show();

        SizeCalculator sizeCalculator = new SizeCalculator(activity);

        // The window attributes are changed after show() so the height overrides the size the
        // window was shown with.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = (int) (sizeCalculator.getSceenSize().y*0.30);
        dialog.getWindow().setAttributes(lp);

        TextView messageText = dialog.findViewById(android.R.id.message);
        messageText.setTextColor(ContextCompat.getColor(activity, R.color.bianco));

        // android.R.id.button3 is the platform id of the neutral button; it exists only once the
        // dialog is shown.
        Button oKNeutral = dialog.getWindow().findViewById(android.R.id.button3);
        oKNeutral.setTypeface(typeface);
        oKNeutral.setTextColor(Color.WHITE);
        oKNeutral.setTextSize(16);
    }

    /**
     * Does the same as makeSimpleDialog but takes string resource ids and shows yes/no buttons
     * wired to the two listeners. The dialog can be cancelled with back, in which case neither
     * listener runs.
     */
    public static void makeConfirmDialog(final Activity activity, int text, int message, int yes, int no,
                                         DialogInterface.OnClickListener yesListener,
                                         DialogInterface.OnClickListener noListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "font.otf");
        alertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.background_dialog_menu));
        TextView textMessagge = new TextView(activity);
        textMessagge.setTypeface(typeface);
        textMessagge.setText(text);
        textMessagge.setTextSize(26);
        textMessagge.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        textMessagge.setIncludeFontPadding(false);
        alertDialog.setCustomTitle(textMessagge);
        alertDialog.setMessage(activity.getString(message));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(yes), yesListener);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(no), noListener);
        alertDialog.setCancelable(true);
        alertDialog.show();

        // button1 and button2 are the platform ids of the positive and negative buttons; they are
        // looked up after show() for the same reason as above.
        Button positiveButton = alertDialog.getWindow().findViewById(android.R.id.button1);
        Button negativeButton = alertDialog.getWindow().findViewById(android.R.id.button2);
        positiveButton.setTypeface(typeface);
        negativeButton.setTypeface(typeface);
        positiveButton.setTextColor(Color.WHITE);
        negativeButton.setTextColor(Color.WHITE);
        positiveButton.setTextSize(16);
        negativeButton.setTextSize(16);
        positiveButton.setIncludeFontPadding(false);
        negativeButton.setIncludeFontPadding(false);

        SizeCalculator sizeCalculator = new SizeCalculator(activity);
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.height = (int) (sizeCalculator.getSceenSize().y * 0.30);
        alertDialog.getWindow().setAttributes(lp);

        TextView messageText = alertDialog.findViewById(android.R.id.message);
        messageText.setTextColor(ContextCompat.getColor(activity, R.color.bianco));
    }

    /**
     * Sends the message as reliable bytes to each participant except the sender, and only to those
     * with STATUS_JOINED. getBytes() uses the platform default charset, so the receiver must
     * decode it the same way.
     */
    public static void sendMessageToPartecipant(RealTimeMultiplayerClient realTimeMultiplayerClient, String message, String senderParticipantId, String token, ArrayList<Participant> partecipants, RealTimeMultiplayerClient.ReliableMessageSentCallback callback) {
        for(Participant p : partecipants) {
            if (!p.getParticipantId().equals(senderParticipantId)) {
                if (p.getStatus() == Participant.STATUS_JOINED) {
                    Log.d("Beltavo", "Messagge sended:" + message + " by:" + senderParticipantId);
                    realTimeMultiplayerClient.sendReliableMessage(
                            message.getBytes(), token, p.getParticipantId(), callback);
                }
            }
        }
    }

    /**
     * Sends to a single participant without checking its status.
     */
    public static void sendMessageToPartecipant(RealTimeMultiplayerClient realTimeMultiplayerClient, String message, String token, Participant partecipant, RealTimeMultiplayerClient.ReliableMessageSentCallback callback) {
        Log.d("Beltavo", "Messagge sended:" + message + " to:" + partecipant.getParticipantId());
        realTimeMultiplayerClient.sendReliableMessage(message.getBytes(), token, partecipant.getParticipantId(), callback);
    }

    /**
     * Gives a click listener that only dismisses the dialog, for use as a "no" action in
     * makeConfirmDialog.
     */
    public static DialogInterface.OnClickListener getNegativeListener() {
        return (dialog, which) -> dialog.dismiss();
    }

    /**
     * Posts a notification that opens RoomActivity as an accepted invitation, carrying the room
     * id, user and account as extras. Later calls to the builder win: the second setSmallIcon and
     * setDefaults replace the first.
     */
    public static void showNotification(Context context, String mTitle, String mMessage, String roomId, String username, String userId, GoogleSignInAccount account) {
        Intent activityIntent = new Intent(context, RoomActivity.class);
        activityIntent.putExtra(Costants.INVITATION_ID, roomId);
        activityIntent.putExtra(Costants.SELECTION_TYPE, Costants.INVITATION_RECEIVED);
        activityIntent.putExtra(Costants.GAME_TYPE, Costants.ONLINE_GAME);
        activityIntent.putExtra(Costants.USER_NAME, username);
        activityIntent.putExtra(Costants.USERID, userId);
        activityIntent.putExtra(Costants.GAME_CLIENT, account);

        // Adding RoomActivity's parent stack means back navigation from the opened screen follows
        // the declared parent activities instead of exiting.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(RoomActivity.class);
        stackBuilder.addNextIntent(activityIntent);
        // FLAG_UPDATE_CURRENT with request code 0 means a new invitation replaces the extras of
        // any pending intent still outstanding.
        PendingIntent pending = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(mTitle)
                .setContentText(mMessage)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pending)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O on, the "default" channel given to the builder is replaced by
        // Costants.PACKAGE. The channel with that id is created below, because such notifications
        // must name an existing channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationBuilder.setChannelId(Costants.PACKAGE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId = Costants.PACKAGE;
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "Beltavo",
                    NotificationManager.IMPORTANCE_DEFAULT);

            // Creating a channel that already exists does nothing, so this is repeated on every
            // call.
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }

        // Between Lollipop and Android O, the small icon is swapped and an accent color is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher).setColor(ContextCompat.getColor(context, R.color.verdeChiaro));

        // The fixed id NOTIFICATION_ID_INVITED means each new notification replaces the previous one.
        notificationManager.notify(Costants.NOTIFICATION_ID_INVITED, notificationBuilder.build());
    }
}
