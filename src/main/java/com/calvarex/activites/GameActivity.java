/*
 * Runs the puzzle on a 5x5 board: the player drags a row or column to rotate it one cell at a time
 * until the grid matches the target. setLevel and setTargetLevel copy the level's start and target
 * number grids from Utils into the two boards and keep them in startOrder and targetOrder.
 * processTouch drives a small state machine. A press on a cell records the row and column and
 * starts the timer; drag events choose and update a direction and feed doMove, which shifts cell
 * offsets and rotates numbers once a full tile is crossed. A release clears offsets and compares
 * the board with the target, and a match unlocks the next level and hands off to
 * LevelCompleteActivity.
 */
package com.calvarex.activites;

import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;

import com.calvarex.tileview.Cell;
import com.calvarex.utils.SettingsService;
import com.calvarex.utils.SoundManager;
import com.calvarex.utils.Utils;
import com.calvarex.utils.VibratorManager;

public  class GameActivity extends BoardActivity{
	/**
	 * When a drag is shorter than one pixel on both axes, calculateDirection returns
	 * DIRECTION_UNKNOWN.
	 */
	private static final float THRESHOLD = 1f;
	protected Point startPoint;
	 protected int[][] startOrder;
	protected int[][] targetOrder;
	protected int direction;
	 private static final int DIRECTION_UNKNOWN = -1;
	 public static final int DIRECTION_RIGHT = 0;
		public static final int DIRECTION_LEFT = 1;
		public static final int DIRECTION_DOWN = 2;
		public static final int DIRECTION_UP = 3;
	 protected long delay;
	/* (non-Javadoc)
	 * @see com.calvarex.activites.BoardActivity#setLevel(com.calvarex.tileview.Cell[][], int, int)
	 */
	protected void setLevel(Cell[][] cells, int rows, int cols) {
		// Kept so resetLevel can restore the start layout; the returned grid must be at least rows
		// by cols.
		startOrder = Utils.getLevelInitData(currentLevel); 
		for (int row = 0; row < rows; row++)
			for (int col = 0; col < cols; col++) {
				Cell c = cells[row][col];
				c.setVisible(true);
				c.num = startOrder[row][col];

			}
	}
	/* (non-Javadoc)
	 * @see com.calvarex.activites.BoardActivity#resetLevel()
	 */
	protected void resetLevel() {
		Cell[][] cells = board.getCells();
		int rows = board.getRowsCount();
		int cols = board.getColumnsCount();
		// Restores the start numbers only; per-cell drag offsets are cleared by restoreMoveState,
		// not here.
		for (int row = 0; row < rows; row++)
			for (int col = 0; col < cols; col++) {
				Cell c = cells[row][col];
				c.num = startOrder[row][col];
			}		
	}
	/* (non-Javadoc)
	 * @see com.calvarex.activites.BoardActivity#setTargetLevel(com.calvarex.tileview.Cell[][], int, int)
	 */
	protected void setTargetLevel(Cell[][] cells, int rows, int cols) {		
		targetOrder =  Utils.getLevelTargetData(currentLevel);
		for (int row = 0; row < rows; row++)
			for (int col = 0; col < cols; col++) {
				Cell c = cells[row][col];
				c.setVisible(true);
				c.num = targetOrder[row][col];

			}
	}
	/* (non-Javadoc)
	 * @see com.calvarex.activites.BoardActivity#startLevel()
	 */
	protected void startLevel() {

	}
	/* (non-Javadoc)
	 * @see com.calvarex.activites.BoardActivity#initBoard()
	 */
	protected int[] initBoard() {
		// 5 rows by 5 columns; BoardActivity builds both boards at this size.
		return new int[]{5,5};
	}
	
	/**
	 * Linear scan for the cell containing the point. It returns Point(row, column), so x is the
	 * row and y the column, or null when the point lies on no cell.
	 */
	protected Point translateToCell(float x, float y) {
		Cell[][] cells = board.getCells();
		int rows = board.getRowsCount();
		int columns = board.getColumnsCount();
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columns; j++) {
				Cell cell = cells[i][j];
				if (cell.contains(x, y)) {

					return new Point(i, j);
				}
			}
		return null;

	}
	
	/* (non-Javadoc)
	 * @see com.calvarex.activites.BoardActivity#processTouch(android.view.MotionEvent)
	 */
	@Override
	protected boolean processTouch(MotionEvent ev) {
		// On a press, remember the position and the cell. The timer is posted only when
		// timerStarted is false, so repeated presses do not stack ticks.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			 startX = ev.getX() ;
			startY = ev.getY();
			startPoint = translateToCell(startX, startY);
			if(startPoint !=null){
			moveState = MOVE_STATE_START ;
			if (!timerStarted){
				timerStarted =true;
				handler.postDelayed(timer, 1000);
			}
			}else{
				moveState = -1;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE){
			Point currentPoint = translateToCell(ev.getX(),ev.getY());
			if(currentPoint !=null){
			// The first drag event fixes the direction. Afterwards it may only change from
			// unknown, or flip to the opposite along the same axis, so a row drag cannot turn into
			// a column drag mid-gesture.
			if(moveState == MOVE_STATE_START){
				direction = calculateDirection(ev);
				moveState = MOVE_STATE_MOVING;
				doMove(ev);
			}else
			if(moveState ==MOVE_STATE_MOVING) {
				int newDirection = calculateDirection(ev);					
				if(direction == DIRECTION_UNKNOWN  || 
					(direction == DIRECTION_UP && newDirection == DIRECTION_DOWN) ||
					(direction == DIRECTION_DOWN && newDirection == DIRECTION_UP) ||
					(direction == DIRECTION_LEFT && newDirection == DIRECTION_RIGHT) ||
					(direction == DIRECTION_RIGHT && newDirection == DIRECTION_LEFT)){
					direction = newDirection;
				}
			
				doMove(ev);
			}
			
			}else{
				// Leaving the board drops the drag and clears offsets. Later move events see
				// moveState -1 and do nothing until a new press.
				restoreMoveState();
			}
			// Moving the reference point on every event makes dx and dy in doMove per-event deltas
			// rather than totals from the press.
			startX = ev.getX() ;
			startY = ev.getY();
		}else{
			// Any other action, such as release or cancel, ends the drag and then checks whether
			// the board is solved.
			restoreMoveState();
			if(isBoardEquals()){
				handler.removeCallbacks(timer);
				int unlockedLevel = SettingsService.getInstance(getApplicationContext()).getUnlockedLevel();
				// Only raises the stored unlocked level, never lowering it when an earlier level
				// is replayed; the long vibration marks a new unlock.
				if(currentLevel+1 >unlockedLevel){
					SettingsService.getInstance(getApplicationContext()).saveUnlockedLevel(currentLevel+1);
					vibManager.vibrate(VibratorManager.LONG);			
				}
				
				soundMgr.playSound(SoundManager.START_LEVEL, -1f);
				Intent intent = new Intent(this,LevelCompleteActivity.class);
				intent.putExtra("next_level", currentLevel+1);
				// getLevelCompleteMessage also saves the level score. This screen finishes, so
				// Back from the next screen does not return here.
				intent.putExtra("message", getLevelCompleteMessage());
				this.finish();
				startActivity( intent);
			}
		}
		return true;
	}

	
	private void restoreMoveState() {
		if(moveState !=-1 ){
			clearMoved();
			moveState = -1;
			board.invalidate();
		
		}
		
	}
	protected int calculateDirection(MotionEvent ev){
		float dx, dy ;
		dx = ev.getX() - startX;
		dy = ev.getY() - startY;
		 if(  Math.abs(dx)<THRESHOLD && Math.abs(dy)<THRESHOLD){
			return DIRECTION_UNKNOWN;
		}else 
		{
			// The dominant axis wins, and equal magnitudes count as vertical. Example: dx=3, dy=-5
			// gives DIRECTION_UP.
			if(Math.abs(dx) > Math.abs(dy)) return dx>0?DIRECTION_RIGHT:DIRECTION_LEFT;
			else return dy>0?DIRECTION_DOWN:DIRECTION_UP;
		}
		
	}

	 protected void doMove(MotionEvent ev) {
			try {
				float dx, dy;
				dx = ev.getX() - startX;
				dy = ev.getY() - startY;
				Cell[][] cells = board.getCells();
				int rows = board.getRowsCount();
				int columns = board.getColumnsCount();
				// Vertical directions act on column startPoint.y; all others, including
				// DIRECTION_UNKNOWN, act on row startPoint.x.
				if (direction == DIRECTION_UP || direction == DIRECTION_DOWN) {
					// Offsets accumulate in every cell of the line until the first cell's offset
					// plus this delta reaches a tile height. Then the numbers rotate one step with
					// wrap-around, offsets reset and one move is counted. Example, downward:
					// column a,b,c,d,e becomes e,a,b,c,d.
					if (Math.abs(cells[0][startPoint.y].moveY + dy) >= board
							.getTileHeight()) {
						int num = -1;
						if (direction == DIRECTION_DOWN) {
							num = cells[rows - 1][startPoint.y].num;
							for (int i = rows - 1; i > 0; i--) {
								Cell c = cells[i][startPoint.y];
								c.moveY = 0;
								c.num = cells[i - 1][startPoint.y].num;
							}
							cells[0][startPoint.y].num = num;
							cells[0][startPoint.y].moveY = 0;
						} else {
							// Upward is the reverse rotation: a,b,c,d,e becomes b,c,d,e,a.
							num = cells[0][startPoint.y].num;
							for (int i = 1; i < rows; i++) {
								Cell c = cells[i][startPoint.y];
								cells[i - 1][startPoint.y].num = c.num;
								cells[i - 1][startPoint.y].moveY = 0;

							}
							cells[rows - 1][startPoint.y].num = num;
							cells[rows - 1][startPoint.y].moveY = 0;
						
						}
						incrementMoves();
					}
					else
						for (int i = 0; i < rows; i++) {
							cells[i][startPoint.y].moveY += dy;

						}
				} else {
					// Same scheme along the row using tile width. Dragging right turns a,b,c,d,e
					// into e,a,b,c,d, and dragging left turns it into b,c,d,e,a.
					if (Math.abs(cells[startPoint.x][0].moveX + dx) >= board
							.getTileWidth()) {
						int num = -1;
						if (direction == DIRECTION_RIGHT) {
							num = cells[startPoint.x][columns - 1].num;
							for (int i = columns - 1; i > 0; i--) {
								Cell c = cells[startPoint.x][i];
								c.moveX = 0;
								c.num = cells[startPoint.x][i - 1].num;
							}
							cells[startPoint.x][0].num = num;
							cells[startPoint.x][0].moveX = 0;
						} else {
							num = cells[startPoint.x][0].num;
							for (int i = 1; i < columns; i++) {
								Cell c = cells[startPoint.x][i];
								cells[startPoint.x][i - 1].num = c.num;
								cells[startPoint.x][i - 1].moveX = 0;

							}
							cells[startPoint.x][columns - 1].num = num;
							cells[startPoint.x][columns - 1].moveX = 0;
						}
						incrementMoves();
					}
					else
						for (int i = 0; i < columns; i++) {
							cells[startPoint.x][i].moveX += dx;

						}
				}

				board.invalidate();
			} catch (Throwable t) {
			}
		}
		 /**
		  * Zeroes offsets on both the pressed row and the pressed column, covering whichever line
		  * was dragged.
		  */
		 private void clearMoved() {
				// Clear movement
				if(startPoint  !=null){
				Cell[][] cells = board.getCells();
				int rows = board.getRowsCount();
				int columns = board.getColumnsCount();

				
				for (int i = 0; i < columns; i++) {
						cells[startPoint.x][i].moveX = 0;
						cells[startPoint.x][i].moveY = 0;					
				}
				
				for (int i = 0; i < rows; i++) {
							cells[i][startPoint.y].moveY = 0;
							cells[i][startPoint.y].moveX = 0;					
				}
				}
			}
		 /**
		  * Compares every cell number with targetOrder but ignores offsets; processTouch clears
		  * them through restoreMoveState before calling this.
		  */
		 private boolean isBoardEquals(){
				Cell[][] cells = board.getCells();
				int rows = board.getRowsCount();
				int columns = board.getColumnsCount();			
			
				for (int i = 0; i < columns; i++) {
					for (int j = 0; j < rows; j++){
					if(cells[i][j].num != targetOrder[i][j]) return false;
					}
				}
				return true;
			}
}
