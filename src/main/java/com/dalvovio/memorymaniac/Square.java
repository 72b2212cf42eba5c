/*
 * An ImageView used as one grid cell that can hold a single letter and be open or closed. When
 * closed, onDraw fills the cell with the accent colour; when open, it draws the letter unless the
 * letter is '-', the placeholder meaning empty. Setters only change state, so callers must call
 * invalidate to redraw.
 */
package com.dalvovio.memorymaniac;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Square extends ImageView {
    /**
     * Only index 0 is ever changed; '-' marks a square with no letter, which draws nothing while
     * open.
     */
    private char[] letter = {'-',0};
    private boolean open = true;
    private Paint paint = new Paint();

    public Square(Context context) {
        super(context);

        this.setClickable(true);
    }

    public Square(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(!open){
            canvas.drawColor(getResources().getColor(R.color.colorAccent1,null));
        }else{
            if('-' != letter[0]) {
                paint.setColor(Color.BLACK);
                paint.setTextSize(100);
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/challenge.ttf");
                paint.setTypeface(typeface);

                // x sits at one third of the width. y places the baseline so the glyph's middle is
                // on the vertical centre: since ascent is negative, subtracting half of descent
                // plus ascent moves the baseline down.
                int xPos = (canvas.getWidth() / 3);
                int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;
                canvas.drawText(new String(letter), xPos, yPos, paint);
            }
        }
    }

    public void setLetter(char l){
        letter[0] = l;
    }

    public char getLetter() {
        return letter[0];
    }

    /**
     * This overloads View.setVisibility(int) and only sets the open flag; the view's real Android
     * visibility is unchanged.
     */
    public void setVisibility(boolean v) {
        open = v;
    }

    public boolean getVisible() {
        return  open;
    }

}
