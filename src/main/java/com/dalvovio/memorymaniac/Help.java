/*
 * Walks a player through the game using a 3x3 grid of Square views and a chain of four dialogs.
 * onCreate places the letters of "fish" in squares 1, 8, 4 and 3 and shows the first dialog, and
 * each press of Next moves pos forward and shows the next one. The second dialog's OK closes every
 * square, the third reopens the letter squares one second apart in word order, and the fourth
 * returns to MainActivity. Squares are drawn from their open flag, so each change is followed by
 * invalidate.
 */
package com.dalvovio.memorymaniac;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

public class Help extends AppCompatActivity implements View.OnClickListener{
    private GridLayout mainGrid;
    private int baseId;
    /**
     * Sized for nine squares, so mainGrid must hold at most nine children and all must be Square
     * views, or the loop in onCreate throws.
     */
    private Square[] square = new Square[9];
    /**
     * Grid positions of f, i, s and h; the third dialog reopens them in this order to show how the
     * word is recalled.
     */
    private int fIndex = 1, iIndex = 8, sIndex = 4, hIndex = 3;
    /**
     * Tutorial step: 0 before the second dialog, 1 before the third, and 2 after that.
     */
    private int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        Typeface typeface = Typeface.createFromAsset(this.getAssets(),"fonts/SHOWG.ttf");
        toolbarTitle.setTypeface(typeface);

        mainGrid = (GridLayout) findViewById(R.id.mainGrid);
        for(int i=0;i<mainGrid.getChildCount();i++) {
            square[i] = (Square) mainGrid.getChildAt(i);
            square[i].setOnClickListener(this);
        }
        baseId = (mainGrid.getChildAt(0)).getId();

        Button nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);

        // Squares start open, so these letters are visible as soon as the grid is drawn.
        square[fIndex].setLetter('f');
        square[iIndex].setLetter('i');
        square[sIndex].setLetter('s');
        square[hIndex].setLetter('h');

        // The first dialog's OK does nothing; the player moves on with the Next button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Help")
                .setMessage("A word will be shuffled across 9 squares.\nHere the word is 'fish'")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(R.drawable.idea);
        Dialog dialog = builder.create();
        // The window exists once create has run, so the animation style is set here, before show.
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.show();
    }

    public void showSecondDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Help")
                .setMessage("After 10 seconds all the squares will be closed.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dialog clicks arrive on the UI thread, so this runnable runs at once
                        // rather than being queued.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // All nine squares are closed, including empty ones, so the whole
                                // grid shows the closed colour and no letter positions are given
                                // away.
                                for(int i=0;i<square.length;i++){
                                    square[i].setVisibility(false);
                                    square[i].invalidate();
                                }
                            }
                        });
                    }
                })
                .setIcon(R.drawable.idea);
        Dialog dialog = builder.create();
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.show();
    }

    public void showThirdDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Help")
                .setMessage("You have to open them one by on in the order of letters present in the word.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each Handler is bound to the UI thread's looper because it is created on
                        // that thread. All four runnables are scheduled at the same moment from
                        // this click, with delays of 0, 1000, 2000 and 3000 ms, which opens f, i,
                        // s and h one second apart.
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        square[fIndex].setVisibility(true);
                                        square[fIndex].invalidate();
                                    }
                                });
                            }
                        },0);
                        Handler h1 = new Handler();
                        h1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        square[iIndex].setVisibility(true);
                                        square[iIndex].invalidate();
                                    }
                                });
                            }
                        },1000);
                        Handler h2 = new Handler();
                        h2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        square[sIndex].setVisibility(true);
                                        square[sIndex].invalidate();
                                    }
                                });
                            }
                        },2000);
                        // The last letter opens 3000 ms after OK, so the whole word is showing
                        // three seconds after the dialog closes.
                        Handler h3 = new Handler();
                        h3.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        square[hIndex].setVisibility(true);
                                        square[hIndex].invalidate();
                                    }
                                });
                            }
                        },3000);
                    }
                })
                .setIcon(R.drawable.idea);

        Dialog dialog = builder.create();
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.show();
    }

    public void showForthDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Help")
                .setMessage("Quick play button is at bottom-right.\n\nReplay button is at bottom-left.\n\nHint buttons will appear after 3 unsuccessful retries. But using them will reduce score.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Help.this is needed here because inside the anonymous listener, this
                        // refers to the listener.
                        Intent intent = new Intent(Help.this,MainActivity.class);
                        startActivity(intent);
                        // finish ends Help so it is not left under MainActivity.
                        finish();
                    }
                })
                .setIcon(R.drawable.idea);
        Dialog dialog = builder.create();
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_button:
                // Once pos reaches 2 it is not advanced, so any further Next press shows the
                // fourth dialog again.
                if(0 == pos){
                    pos = 1;
                    showSecondDialog();
                }else if(1 == pos){
                    pos = 2;
                    showThirdDialog();
                }else if(2 == pos){
                    showForthDialog();
                }
                break;
            // Clicks on the squares land here and are ignored; in the tutorial the squares only
            // display.
            default:
                break;
        }
    }
}
