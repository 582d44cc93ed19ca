/*
 * Drag listener for the player's hand and the table. It highlights whichever of the two areas a
 * card is dragged over and remembers the last view that reported a location. On drop it either
 * leaves the card in the hand or moves it onto the table grid. A card placed on the table gets a
 * computed size, and its entry in the hand list loses its touch listener and is removed, so it can
 * no longer be dragged. Drops outside both areas fall through to the drag-end handling, which puts
 * the card back in the hand layout.
 */
package com.beltavo.it;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.beltavo.it.classi.SizeCalculator;

import java.util.ArrayList;

class MyDragListener implements View.OnDragListener {
    /**
     * Highlight shown while a drag is over either area; shapeUser restores the hand's normal
     * background.
     */
    final Drawable shapeTableOnDrag;
    final Drawable shapeUser;
    private GridLayout layoutTavolo;
    private LinearLayout layoutUser;
    /**
     * Cards still in the player's hand; an entry is removed when its card is played to the table.
     */
    private ArrayList<View> carteVistaUtente;
    /**
     * Id of the last view that reported ACTION_DRAG_LOCATION, starting at 0 and back to 0 when the
     * drag exits it. It is compared with tavolo and carteUser to decide where a drop lands.
     */
    int pos_current;
    /**
     * View ids of the table grid and the hand layout, read once in the constructor.
     */
    int tavolo,carteUser;
    private Context current;


    public MyDragListener(Context context,LinearLayout layoutUser,GridLayout layoutTavolo,ArrayList<View> carte) {
        this.current=context;
        this.pos_current=0;
        shapeTableOnDrag = context.getResources().getDrawable(R.drawable.shape_trasparente);
        shapeUser=context.getResources().getDrawable(R.drawable.shape);
        this.layoutTavolo=layoutTavolo;
        this.layoutUser=layoutUser;
        this.carteVistaUtente=carte;
        tavolo=layoutTavolo.getId();
        carteUser=layoutUser.getId();
    }


        @Override
        public boolean onDrag(View v, DragEvent event) {
            // The dragged card arrives as the drag's local state. Its current parent is the group
            // it must be removed from before it is moved.
            View view = (View) event.getLocalState();
            ViewGroup owner = (ViewGroup) view.getParent();
            int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_ENTERED: {
                    if(v.getId()==carteUser || v.getId()==tavolo) v.setBackgroundDrawable(shapeTableOnDrag);

                    break;
                }
                case DragEvent.ACTION_DRAG_LOCATION:{
                    // Each location event overwrites this, so at drop time it holds the id of the
                    // last view under the drag, or 0 after an exit.
                    pos_current=v.getId();
                    break;
                }
                case DragEvent.ACTION_DROP: {
                    view.setAlpha(1.0f);
                    // Dropped on the hand: the card stays where it was and is made visible again.
                    if(pos_current==carteUser) {
                        view.setVisibility(View.VISIBLE);
                        v.setBackgroundDrawable(shapeUser);
                        break;
                    }
                    else if(pos_current==tavolo){
                            // The card is detached from its old parent before being added to the
                            // grid, since a view can have only one parent.
                            owner.removeView(view);
                            GridLayout.LayoutParams params= new GridLayout.LayoutParams();
                        SizeCalculator sizeCalculator= new SizeCalculator(current);
                        params.setMargins(5, 5, 5, 5);
                        // The card's width and height come from SizeCalculator, with 5-pixel
                        // margins on each side.
                        Point point = sizeCalculator.sizeForCard();
                        params.height=point.y;
                        params.width=point.x;
                        view.setLayoutParams(params);
                        layoutTavolo.addView(view);
                        view.setVisibility(View.VISIBLE);
                            for(int i=0; i<carteVistaUtente.size();i++){
                                if(view.getId()==carteVistaUtente.get(i).getId()){
                                    carteVistaUtente.get(i).setOnTouchListener(null);
                                    carteVistaUtente.remove(i);
                                }
                            }
                        v.setBackgroundDrawable(null);
                        break;
                    }
                    // dropped outside both areas: falls through and the card goes back to the user
                }
                // The card goes back to the hand layout only when pos_current matches neither area
                // id, including after an exit has reset it to 0.
                case DragEvent.ACTION_DRAG_ENDED: {
                    view.setAlpha(1.0f);
                    if(pos_current!=carteUser &&  pos_current!=tavolo){
                        owner.removeView(view);
                        layoutUser.addView(view);
                        view.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case DragEvent.ACTION_DRAG_EXITED: {
                    // Reset so that a drop after leaving an area counts as outside both.
                    pos_current=0;
                    if(v.getId()==carteUser)v.setBackgroundDrawable(shapeUser);
                    if(v.getId()==layoutTavolo.getId())v.setBackgroundDrawable(null);
                    break;
                }
                default:
                    break;
            }
            // Returning true for every event keeps this listener receiving events for the rest of
            // the drag.
            return true;
        }
    }
