/*
 * Scales layout sizes from the default display's size against a 480 by 800 reference: each width
 * is the screen width times a reference width over 480, each height the screen height times a
 * reference height over 800. The constructor reads the screen once; the static helpers take that
 * point and set sizes on layout parameters.
 */
package com.beltavo.it.classi;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.LinearLayout;

public class SizeCalculator {
    private Point screen;

    public SizeCalculator(Context context) {
        WindowManager winman = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = winman.getDefaultDisplay();
        this.screen = new Point();
        display.getSize(screen);
    }

    public Point getSceenSize(){
        return this.screen;
    }

    public Point sizeForCard(){

        Point size = new Point();

        // Integer arithmetic multiplies before dividing, so a 1080 wide screen gives 1080*60/480 =
        // 135; the floor acts on a value already whole.
        size.x = (int) Math.floor(screen.x *60/480);
        size.y = (int) Math.floor(screen.y *100/800);

        return size;
    }

    public static ViewGroup.LayoutParams sizeForCardContainer(Point screen,ViewGroup.LayoutParams params){

        // Changes and returns the same params object that was passed in.
        params.width = (int) Math.floor(screen.x *210/480);
        params.height = (int) Math.floor(screen.y *140/800);
        return params;
    }

    public static ViewGroup.LayoutParams sizeForTavoloContainer(Point screen, ViewGroup.LayoutParams params){

        // Only the height is set; the width keeps whatever it already had.
        params.height = (int) Math.floor(screen.y *220/800);
        return params;
    }

    public static GridLayout.LayoutParams getCardGridParams(Point cardSize){

        GridLayout.LayoutParams tempParam = new GridLayout.LayoutParams();
        // The 5 pixel margins on each side come in addition to the card size.
        tempParam.setMargins(5, 5, 5, 5);
        tempParam.height= cardSize.y;
        tempParam.width = cardSize.x;

        return tempParam;
    }

    public static LinearLayout.LayoutParams getCardLinearParams(Point cardSize){

        LinearLayout.LayoutParams tempParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The fixed card size set below replaces the WRAP_CONTENT values given to the constructor.
        tempParam.setMargins(5, 5, 5, 5);
        tempParam.height= cardSize.y;
        tempParam.width = cardSize.x;

        return tempParam;
    }

}
