/*
 * A layout that can paint a dimmed "Submitting" overlay over its children. StatusHandler sets
 * drawSubmit and calls invalidate. Each draw then covers the view with a filled background, an
 * outlined box near the centre and a label whose trailing dots advance at most once every 500 ms.
 */
package bla.score.board;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SubmitLayOut extends LinearLayout {

    public boolean drawSubmit;

    private Paint paint=new Paint();
    private Paint bgPaint=new Paint();
    private float textWidth;
    private final String[] texts=new String[]{
            "Submitting",
            "Submitting.",
            "Submitting..",
            "Submitting...",
    };
    private int strID=0;
    private long prevTime;

    public SubmitLayOut(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffffa600);
        paint.setTextSize(26);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        // The box is as wide as the two-dot label plus 10 pixels on each side.
        textWidth=paint.measureText(texts[2])+20;
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(0xbb000000);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(drawSubmit){
            canvas.drawRect(0,0,getWidth(),getHeight(),bgPaint);
            float startX=(getWidth()-textWidth)/2;
            // Places the 40-pixel box around the 26-pixel text, near the vertical centre; for
            // example, a height of 400 gives a box from 187 to 227.
            float startY=(getHeight()-26f)/2;
            canvas.drawRect(startX,startY,startX+textWidth,startY+40,paint);
            if(System.currentTimeMillis()-prevTime>500){
                strID++;
                prevTime=System.currentTimeMillis();
            }
            // strID only ever grows, and the modulo cycles it through the four labels.
            canvas.drawText(texts[strID%4],startX+10,startY+29,paint);
        }
    }
}
