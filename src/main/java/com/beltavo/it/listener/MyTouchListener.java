package com.beltavo.it.listener;

import android.content.ClipData;
import android.view.MotionEvent;
import android.view.View;

/**
 * Put on each card of the user's hand by BeltavoUtils.toogleDragListener. A touch starts the drag
 * with the card's view as its local state, which MyDragListener then drops on the table or returns
 * to the hand. The card stays hidden while it is dragged.
 */
public class MyTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data, shadowBuilder, view, 0);
            view.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }
}
