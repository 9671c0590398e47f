/*
 * Runs a self-playing demonstration on a 5x5 board. The first time the window gains focus, it
 * fills every cell with level 0's starting tiles. After that it keeps picking a random row or
 * column and a direction, and slides that line by one tile, wrapping the end tile round. playNext
 * chooses the line and playMove continues it, both through doMove on one shared Handler. doMove
 * either adds one step of offset and posts playMove after 500 ms, or, at a full tile, rotates the
 * numbers and posts playNext after 1000 ms.
 */
package com.calvarex.activites;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;

import com.dorvotia.rubicon.R;
import com.calvarex.tileview.Cell;
import com.calvarex.tileview.TileView;
import com.calvarex.utils.Utils;

import java.util.Random;

public class HelpActivity extends DefaultActivity{
	
	protected TileView board;
    protected float lastX;
    protected float lastY;
    protected Handler handler  = new Handler();
    /**
     * Set once the board is filled; until then onResume and onPause leave the handler alone.
     */
    private boolean isInitialized;
    private Random r = new Random();
    private int direction = GameActivity.DIRECTION_RIGHT;
    /**
     * x is the row index and y the column index of the line being moved, as doMove reads them.
     */
    private Point startPoint = new Point(0,0);
    /**
     * Step per tick; playNext sets only the sign for the current axis, and doMove reads only that
     * axis.
     */
    float dx  = 5, dy = 5;
    private Object locker = new Object();
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.help_activity);
    	board = (TileView)findViewById(R.id.board);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);    	
    	// Runs once; later focus gains leave the board and the running animation untouched.
    	if (hasFocus && !isInitialized) {	    	
			board.buildView(5, 5);
	        
			int[][] startOrder = Utils.getLevelInitData(0);
	        Cell[][] cells = board.getCells();
	    	for (int i = 0; i < 5; ++i){
	    		for (int j = 0; j < 5; ++j){
	    			Cell c = cells[i][j];
	    			c.setVisible(true);
	    			c.num = startOrder[i][j];
	    			c.setRenderType(Cell.RENDER_TYPE_BITMAP);
	    			Drawable dr = getResources().getDrawable(Utils.getTileResource(c.num));
	    			board.installTile(c.num, dr);
	    		}
	    	}
	    	isInitialized = true;
	    	board.invalidate();
	    	// Clearing both runnables first keeps a single animation chain on the handler.
	    	handler.removeCallbacks(playNext);
			handler.removeCallbacks(playMove);
			
	    	handler.postDelayed(playNext, 1000);
    	} 
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if (isInitialized) {
    		handler.removeCallbacks(playMove);
        	handler.removeCallbacks(playNext);
        	// Carries on with the line that the pause stopped, so it ends its shift and its offsets
        	// reset before the next round picks another line.
        	handler.postDelayed(playMove, 1000);
    	}
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	if (isInitialized) {
    		handler.removeCallbacks(playMove);
        	handler.removeCallbacks(playNext);	
    	}
    }
    
    private Runnable playMove = new Runnable() {       
        @Override 
        public void run() {
        	doMove();            
        }
    };
    private Runnable playNext = new Runnable() {       
        @Override 
        public void run() {
        	direction = r.nextInt(4);
        	// Both coordinates are picked, though a move uses only the one for its axis.
        	startPoint.x = r.nextInt(5);
        	startPoint.y = r.nextInt(5);
        	
        	switch (direction) {
        		case GameActivity.DIRECTION_RIGHT: dx = 5; break;
        		case GameActivity.DIRECTION_LEFT: dx = -5; break;
        		case GameActivity.DIRECTION_DOWN:	dy = 5; break;
        		case GameActivity.DIRECTION_UP: dy = -5; break;
			}
        	doMove();
        }
    };
	protected void doMove() {
		Cell[][] cells = board.getCells();
		int rows = board.getRowsCount();
		int columns = board.getColumnsCount();
		if (direction == GameActivity.DIRECTION_UP || direction == GameActivity.DIRECTION_DOWN) {
			// The check comes before adding. With a tile height of 100 and dy 5, the offset grows
			// 5, 10, up to 95 over nineteen ticks, and the twentieth call sees 100 and rotates
			// instead.
			if (Math.abs(cells[0][startPoint.y].moveY + dy) >= board.getTileHeight()){
				if (direction == GameActivity.DIRECTION_DOWN){
					// Down rotation turns a column a,b,c,d,e from the top into e,a,b,c,d, with
					// each moved cell's offset reset to zero.
					int lastNum = cells[rows - 1][startPoint.y].num;
					for (int i = rows - 1; i > 0; --i) {
						Cell c = cells[i][startPoint.y];
						c.moveY = 0;
						c.num = cells[i-1][startPoint.y].num;
					}
					cells[0][startPoint.y].num = lastNum;
					cells[0][startPoint.y].moveY = 0;
				} else {
					int lastNum = cells[0][startPoint.y].num;
					for (int i = 1; i < rows; ++i) {
						Cell c = cells[i][startPoint.y];
						cells[i-1][startPoint.y].num = c.num;
						cells[i-1][startPoint.y].moveY = 0;
					}
					cells[rows - 1][startPoint.y].num = lastNum;
					cells[rows - 1][startPoint.y].moveY = 0;
				}
				playSyncNext();		
		    } else {				
				for (int i = 0; i < rows; ++i) {
					cells[i][startPoint.y].moveY += dy;
				}
				playSyncMove();
			}
		} else {
		    // Same rule across row startPoint.x, compared against the tile width.
		    if (Math.abs(cells[startPoint.x][0].moveX + dx) >= board.getTileWidth()) {
		    	if (direction == GameActivity.DIRECTION_RIGHT){
					int lastNum = cells[startPoint.x][columns - 1].num;
					for (int i = columns - 1; i > 0; --i){	
						Cell c = cells[startPoint.x][i];
						c.moveX = 0;
						c.num = cells[startPoint.x][i-1].num;
					}
					cells[startPoint.x][0].num = lastNum;
					cells[startPoint.x][0].moveX = 0;
		    	} else {
		    		int lastNum = cells[startPoint.x][0].num;
					for (int i = 1; i < columns; ++i){
						Cell c = cells[startPoint.x][i];
						cells[startPoint.x][i - 1].num = c.num;
						cells[startPoint.x][i - 1].moveX = 0;
					}
					cells[startPoint.x][columns - 1].num = lastNum;
					cells[startPoint.x][columns - 1].moveX = 0;
		    	}
				playSyncNext();			
		    } else {
		    	for (int i = 0; i < columns; ++i){
					cells[startPoint.x][i].moveX += dx;
				}
				playSyncMove();
			}
		}
		
	}
	
	/**
	 * Both reschedulers redraw first so the new offsets or numbers show; they differ only in which
	 * runnable they post and its delay.
	 */
	private synchronized void playSyncMove() {
		this.board.invalidate();
		this.handler.postDelayed(playMove, 500);
	}
	private synchronized void playSyncNext() {
		this.board.invalidate();
		this.handler.postDelayed(playNext, 1000);
	}
    
}
