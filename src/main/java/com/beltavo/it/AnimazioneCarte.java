package com.beltavo.it;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.beltavo.it.classi.Carta;
import com.beltavo.it.classi.GameParameter;
import com.beltavo.it.classi.SizeCalculator;

import java.util.ArrayList;

/**
 * Card animations drawn on the table layout. A view added by a method is removed in its own end
 * listener, or left to the listener the caller passes in.
 */
public class AnimazioneCarte {
    private Context context;
    private RelativeLayout tavolo;
    private Point displayDimension,cardDimension;
    private String tipoCarte;

    /**
     * Display size, card size and deck prefix are read once here. All positions below are
     * fractions of these values.
     */
    public AnimazioneCarte(Context context,RelativeLayout tavolo,GameParameter gameParameter){
        this.context=context;
        this.tavolo=tavolo;
        displayDimension =gameParameter.getDisplayDimension();
        cardDimension=gameParameter.getCardDimension();
        tipoCarte=gameParameter.getTipoCarte();
    }

    /**
     * Throws the card off the right edge, to the top or the bottom, spinning two full turns while
     * fading out over 1.5 s. The view is added here, so it must have no parent yet. It is removed
     * when the animation ends.
     */
    public void prendiCarte(final View carta, int[] posizioneIniziale, boolean versoAlto){
        final int[] posizioneFinale=new int[2];
        posizioneFinale[0]= displayDimension.x;
        if(!versoAlto)
            posizioneFinale[1]= displayDimension.y;
        else
            posizioneFinale[1]=0;
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(cardDimension.x,cardDimension.y);
        tavolo.addView(carta,params);
        ObjectAnimator animX=ObjectAnimator.ofFloat(carta,"x",posizioneIniziale[0],posizioneFinale[0]);
        ObjectAnimator animY=ObjectAnimator.ofFloat(carta,"y",posizioneIniziale[1],posizioneFinale[1]);
        ObjectAnimator animRotazione=ObjectAnimator.ofFloat(carta,View.ROTATION,0,720);
        ObjectAnimator animAlpha=ObjectAnimator.ofFloat(carta,"alpha",1,0);
        AnimatorSet set=new AnimatorSet();
        set.playTogether(animX,animY,animRotazione,animAlpha);
        set.setDuration(1500);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animazione) {
                tavolo.removeView(carta);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Animazione che permette di dare le prime 3 carte a inizio partita. Animazione solo visiva perchè la view su cui viene eseguita viene nascosta
     * @param layout layout del totale di giocata
     * @param viewCarta layout della carta
     * @param destinazione arrray bidimensionale che rappresenta le coordinate della destinazione
     */
    protected void daiCarte(final LinearLayout layout,final View viewCarta, int[] destinazione){
        SizeCalculator sizeCalculator=new SizeCalculator(context);
        Point sceenSize=sizeCalculator.getSceenSize();
        // The start point is the right edge at half screen height, taken from the SizeCalculator
        // screen size. For example, 1080x1920 gives (1080, 960).
        final int[] partenza={sceenSize.x,sceenSize.y/2};
        // A copy view sharing the card's layout params and background does the flight. This lets
        // the real card sit in its layout at once and stay hidden until the flight ends.
        final View tmp=new View(context);
        tmp.setLayoutParams(viewCarta.getLayoutParams());
        tmp.setBackground(viewCarta.getBackground());
        tavolo.addView(tmp);
        ObjectAnimator animX=ObjectAnimator.ofFloat(tmp,"x",partenza[0],destinazione[0]);
        ObjectAnimator animY=ObjectAnimator.ofFloat(tmp,"y",partenza[1],destinazione[1]);
        ObjectAnimator animRotazione=ObjectAnimator.ofFloat(tmp,View.ROTATION,0,720);
        AnimatorSet set=new AnimatorSet();
        set.playTogether(animX,animY,animRotazione);
        set.setDuration(1000);
        set.start();
        // The card is hidden before it is added, so the layout reserves its space without showing
        // the card before the copy arrives.
        viewCarta.setVisibility(View.INVISIBLE);
        layout.addView(viewCarta);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animazione) {
                tavolo.removeView(tmp);
                viewCarta.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Animazione per dare carta (avversario o utente)
     * @param destinazione destinazione finale della carta
     * @param view carta da muovere
     * @param listener listener da impostare alla fine dell'animazione
     */
    protected void daiCarte(int[] destinazione,View view, Animator.AnimatorListener listener) {
        // Same start point as the other overload, but taken from the stored display size. The view
        // is added here, and any removal is up to the given listener.
        int[] partenza={displayDimension.x,displayDimension.y/2};
        tavolo.addView(view);
        ObjectAnimator animX=ObjectAnimator.ofFloat(view,"x",partenza[0],destinazione[0]);
        ObjectAnimator animY=ObjectAnimator.ofFloat(view,"y",partenza[1],destinazione[1]);
        ObjectAnimator animRotazione=ObjectAnimator.ofFloat(view,View.ROTATION,0,720);
        AnimatorSet set=new AnimatorSet();
        set.playTogether(animX,animY,animRotazione);
        set.setDuration(1400);
        set.start();
        set.addListener(listener);
    }

    /**
     * Animazione di dissolvenza
     *
     * @param duration     durata della dissolvenza singola (fade-in e fade-out)
     * @param startDelay   ritardo di avvio dell'animazione
     * @param fadeOutDelay ritardo di avvio della dissolvenza in uscita
     * @return torna un valore di tipo AnimationSet
     */
    public static AnimationSet fadeInOutAnimation(int duration, int startDelay, int fadeOutDelay) {
        // false lets each child keep its own interpolator: decelerating on the way in,
        // accelerating on the way out.
        final AnimationSet animation = new AnimationSet(false);
        final Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(duration);
        final Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(duration);
        // fadeOutDelay counts from the set start, and startDelay shifts both. For example,
        // duration 500, startDelay 200 and fadeOutDelay 1000 give a fade-in over 200–700 ms and a
        // fade-out over 1200–1700 ms. A fadeOutDelay below duration makes the two overlap.
        fadeOut.setStartOffset(fadeOutDelay);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        animation.setStartOffset(startDelay);
        animation.start();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            // The set restarts every time it ends, so it never stops on its own.
            @Override
            public void onAnimationEnd(Animation animation) {
                // riavvia l'animazione terminata in senso inverso
                animation.setRepeatMode(Animation.REVERSE);
                animation.start();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    /**
     * Animazione mostra turno da parte utente/avversario
     * @param inAlto se l'animazione deve avvenire in alto o in basso
     * @param risorsaSfondo drawable da impostare sull'imageView che viene animata
     * @param centrata se l'animazione deve avvenire nel centro o non centrata
     */
    public void showAnimation(boolean inAlto, int risorsaSfondo, boolean centrata) {
        // Shows a turn marker that fades in over 1.5 s, then out over another 1.5 s, and is then
        // removed. Start and end positions are equal, so only alpha changes.
        final ImageView image = new ImageView(context);
        final int[] posizioneFinale = new int[2];
        final int[] posizioneIniziale = new int[2];
        image.setBackgroundResource(risorsaSfondo);
        image.setLayoutParams(SizeCalculator.getCardLinearParams(cardDimension));
        image.getLayoutParams().height = (int) (displayDimension.x * 0.3);
        image.getLayoutParams().width = (int) (displayDimension.y * 0.3);
        // x is half the width minus 20%, which is 30% of the width, e.g. 324 on a 1080-wide
        // display.
        posizioneFinale[0] = posizioneIniziale [0]= (int) (displayDimension.x / 2 - displayDimension.x*0.2);
        // y is 10% of height (top) or 50% (bottom) when centred, and 20% or 39% otherwise.
        if (centrata) {
            if (!inAlto)
                posizioneFinale[1] = posizioneIniziale[1] = (int) (displayDimension.y * 0.5);
            else
                posizioneFinale[1] = posizioneIniziale[1] = (int) (displayDimension.y * 0.1);
        } else {
            if (!inAlto)
                posizioneFinale[1] = posizioneIniziale[1] = (int) (displayDimension.y * 0.39);
            else
                posizioneFinale[1] = posizioneIniziale[1] = (int) (displayDimension.y * 0.2);
        }
        ObjectAnimator animX = ObjectAnimator.ofFloat(image, "x", posizioneIniziale[0], posizioneFinale[0]);
        ObjectAnimator animY = ObjectAnimator.ofFloat(image, "y", posizioneIniziale[1], posizioneFinale[1]);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(image, "alpha", 0, 1);
        tavolo.addView(image);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animX, animY, animAlpha);
        set.setDuration(1500);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animazione) {
                tavolo.addView(image);
            }

            @Override
            public void onAnimationEnd(Animator animazione) {
                // The fade-out is a second set, started only after the fade-in has ended.
                final ObjectAnimator animAlphaUscita = ObjectAnimator.ofFloat(image, "alpha", 1, 0);
                final AnimatorSet setUscita = new AnimatorSet();
                setUscita.play(animAlphaUscita);
                setUscita.setDuration(1500);
                setUscita.start();
                setUscita.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animazione) {
                        tavolo.removeView(image);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Animazione per giocare la carta da parte dell'avversario
     * @param posizioneCarta posizione nell'array della carta nella mano
     * @param carta carta da giocare
     * @param view LinearLayout (con solo l'imageview all'interno) da animare
     * @param layout layout delle carte da dove prendere la carta
     * @param totaleTavolo layout del tavolo
     * @param carteTavoloAvversario arraylist che contiene le carte sul tavolo dell'avversario
     * @param duration durata animazione
     * @param listener listener da impostare al termine dell'animazione
     */
    public void giocaAvversario(int posizioneCarta, Carta carta, View view, LinearLayout layout, GridLayout totaleTavolo, ArrayList<View> carteTavoloAvversario, float duration, Animator.AnimatorListener listener) {
        final int[] destinazione=new int[2],partenza=new int[2];
        // The hand slot gets the card face, a drawable named from the deck prefix plus the card
        // text, before its position is read.
        layout.getChildAt(posizioneCarta).setBackgroundResource(context.getResources().getIdentifier(tipoCarte + carta.stampaCarta(), "drawable", context.getPackageName()));
        // Only the horizontal screen position of the slot is kept; y is fixed at 7.5% of display
        // height.
        layout.getChildAt(posizioneCarta).getLocationOnScreen(partenza);
        partenza[1]= (int) (displayDimension.y*0.075);
        // The destination depends on how many cards are already on the table. The first card goes
        // to 15% of width and height/3.5, e.g. (162, 548) on 1080x1920.
        if(totaleTavolo.getChildCount()==0){
            destinazione[0]= (int) (displayDimension.x*0.15D);
            destinazione[1]= (int) (displayDimension.y/3.5);
        }else{
            // From five cards on, x is 15% of width for every five cards, e.g. 10 cards on a
            // 1080-wide display give 324. The row sits at height/2.5.
            if(totaleTavolo.getChildCount()>=5){
                destinazione[0]= (int) (displayDimension.x*0.15*totaleTavolo.getChildCount()/5D);
                destinazione[1]= (int) (displayDimension.y/2.5);
            }
            else {
                // With one to four cards, y is the last table card's window y raised by 1.25 card
                // heights (250 px for 200-px cards). x steps 15% of width per card.
                totaleTavolo.getChildAt(totaleTavolo.getChildCount()-1).getLocationInWindow(destinazione);
                destinazione[0]= (int) (displayDimension.x*0.15*totaleTavolo.getChildCount());
                destinazione[1]= (int) (destinazione[1]-(cardDimension.y*1.25));
            }
        }
        // The slot is removed only after it has been read, since later children shift down one
        // index. The hand list must be indexed the same way as the layout children.
        layout.removeViewAt(posizioneCarta);
        carteTavoloAvversario.remove(posizioneCarta);
        tavolo.addView(view);
        ObjectAnimator animX=ObjectAnimator.ofFloat(view,"x",partenza[0],destinazione[0]);
        ObjectAnimator animY=ObjectAnimator.ofFloat(view,"y",partenza[1],destinazione[1]);
        AnimatorSet set=new AnimatorSet();
        set.playTogether(animX,animY);
        // Fractional milliseconds are dropped by the cast.
        set.setDuration((int)duration);
        set.start();
        set.addListener(listener);
    }

    /**
     * Animazione per giocare la carta da parte dell'utente
     * @param posizioneCarta posizione nell'array della carta nella mano
     * @param carta carta da giocare
     * @param view LinearLayout (con solo l'imageview all'interno) da animare
     * @param layout layout delle carte da dove prendere la carta
     * @param totaleTavolo layout del tavolo
     * @param carteTavoloUtente arraylist che contiene le carte sul tavolo dell'utente
     * @param listener listener da impostare al termine dell'animazione
     */
    public void giocaUtente(int posizioneCarta, Carta carta, View view, LinearLayout layout, GridLayout totaleTavolo, ArrayList<View> carteTavoloUtente, Animator.AnimatorListener listener) {
        // Same path as giocaAvversario, except the start height is 80% of display height and the
        // duration is fixed at 800 ms.
        final int[] destinazione=new int[2],partenza=new int[2];
        layout.getChildAt(posizioneCarta).setBackgroundResource(context.getResources().getIdentifier(tipoCarte + carta.stampaCarta(), "drawable", context.getPackageName()));
        layout.getChildAt(posizioneCarta).getLocationOnScreen(partenza);
        partenza[1]= (int) (displayDimension.y*0.8);
        if(totaleTavolo.getChildCount()==0){
            destinazione[0]= (int) (displayDimension.x*0.15D);
            destinazione[1]= (int) (displayDimension.y/3.5);
        }else{
            if(totaleTavolo.getChildCount()>=5){
                destinazione[0]= (int) (displayDimension.x*0.15*totaleTavolo.getChildCount()/5D);
                destinazione[1]= (int) (displayDimension.y/2.5);
            }
            else {
                totaleTavolo.getChildAt(totaleTavolo.getChildCount()-1).getLocationInWindow(destinazione);
                destinazione[0]= (int) (displayDimension.x*0.15*totaleTavolo.getChildCount());
                destinazione[1]= (int) (destinazione[1]-(cardDimension.y*1.25));
            }
        }
        layout.removeViewAt(posizioneCarta);
        carteTavoloUtente.remove(posizioneCarta);
        tavolo.addView(view);
        ObjectAnimator animX=ObjectAnimator.ofFloat(view,"x",partenza[0],destinazione[0]);
        ObjectAnimator animY=ObjectAnimator.ofFloat(view,"y",partenza[1],destinazione[1]);
        AnimatorSet set=new AnimatorSet();
        set.playTogether(animX,animY);
        set.setDuration(800);
        set.start();
        set.addListener(listener);
    }
}
