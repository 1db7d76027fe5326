/*
 * Static helpers that paint one frame of a mahjong table onto an Android Canvas: the chi and gang
 * choice panels, tip text, action buttons and every seat's tiles. drawPlayer is the seat entry
 * point; chair 0 is drawn inline, and chairs 1 to 3 go to private helpers that differ in text
 * rotation, draw order and gang layout. When GameConfig.statusFlag is 1, each tile block saves the
 * canvas, swaps in an identity-scale matrix and restores it at the end. Each body catches its
 * exceptions and logs them through DebugLog, so a failed draw never reaches the caller. The seat
 * methods also write gang tile positions into the shared meld objects before drawing them.
 */
package draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.core.DebugLog;
import app.core.GameConfig;
import app.mahjong.table.GameBoard;
import app.table.PlayerSeat;
import app.mahjong.tile.HandTiles;
import app.mahjong.tile.MeldSlot;
import com.util.EffectManager;
import com.melvitix.LaiziAnimator;
import app.mahjong.ui.ActionButton;

import java.util.List;

/**
 * Holds no state; every method works only on the Canvas and the model objects passed in plus
 * GameConfig flags.
 */
public final class Renderer {
	
	/**
	 * Paints each chi choice whose ready flag is set: its avatar bitmap at posX/posY, then its
	 * hand, discard and meld groups in that order, so melds paint over discards and hands.
	 */
	public static void drawChi(Canvas c, GameBoard board) //绘制吃的选择
	{
		try
		{
			if (1 == GameConfig.statusFlag)
			{       
    			// save() keeps the current scaled matrix so the restore() below brings it back;
    			// between them the identity scale makes all positions raw canvas pixels.
    			c.save();       		
        		Matrix matrix = new Matrix();     
                matrix.setScale(1.0f, 1.0f);       		
                c.setMatrix(matrix);
    		}
			for (byte i=0; i<board.chiChoices.size(); i++)
			{
				if(board.chiChoices.get(i).ready)
				{
					// Each ready entry is cast to PlayerSeat to read its avatar, so a different
					// element type throws here and the catch ends the whole loop.
					c.drawBitmap(((PlayerSeat)board.chiChoices.get(i)).avatar, board.chiChoices.get(i).posX, board.chiChoices.get(i).posY, null);
					board.chiChoices.get(i).handTiles.draw(c);
					board.chiChoices.get(i).discards.draw(c);
					board.chiChoices.get(i).melds.draw(c);
				}
			}
			
			if (1 == GameConfig.statusFlag)
			{
				c.restore();
			}
		}
		catch(Exception e)
		{
			DebugLog.log("Exception in drawChi err:" + e.toString());
		}
	}
	
	/**
	 * Draws the gang choice panel only while gangDisplay.visible is set: the background bitmap
	 * first, then each slot flagged inHand on top of it.
	 */
	public static void drawGang(Canvas c, GameBoard board) //绘制杠的选择
	{
		try
		{
			// When the panel is hidden nothing is drawn, and the canvas is neither saved nor
			// restored.
			if (board.gangDisplay.visible)
			{
				if (1 == GameConfig.statusFlag)
				{       
        			c.save();       		
            		Matrix m = new Matrix();     
	                m.setScale(1.0f, 1.0f);       		
	                c.setMatrix(m);
        		}
				c.drawBitmap(board.gangDisplay.background, board.gangDisplay.posX, board.gangDisplay.posY, null);
				
				// Up to seven effect slots are read, fewer when the list is shorter.
				for (byte i=0; i<7 && i<board.gangDisplay.slots.size(); i++)
				{
					if(board.gangDisplay.slots.get(i).inHand)
					{
						board.gangDisplay.slots.get(i).draw(c);
					}
				}

				if (1 == GameConfig.statusFlag)
				{
					c.restore();
				}
			}
		}
		catch(Exception e)
		{
			DebugLog.log("Exception in drawGang err:" + e.toString());
		}
	}

	/**
	 * Draws one yellow 40-pixel anti-aliased line with its baseline at (380, 360) in whatever
	 * transform the canvas already holds.
	 */
	public static void drawWaitTip(Canvas c, String text) //绘制中间的等待提示
	{
		try
		{
  			Paint p = new Paint();
			p.setColor(Color.YELLOW);
			p.setTextSize(40.0f);
			p.setFlags(Paint.ANTI_ALIAS_FLAG);
			c.drawText(text, 380, 360, p); 		
		}
		catch(Exception e)
		{
			DebugLog.log("Exception in drawWaitTip err:" + e.toString());
		}

	}

	/**
	 * Draws pipe-separated lines of text one under another, then text2 below them split into two
	 * lines when long.
	 */
	public static void drawWaitTipLines(Canvas c, String text, String text2, int stopleft) //绘制中间的等待提示
	{
		try
		{
  			// split() would fail on null, so a null text becomes an empty array; the regex "[|]"
  			// matches a literal pipe, since a bare "|" would split between every character.
  			String[] pct = text == null ? new String[0] : text.split("[|]");
			float lx = 0;
  			Paint p = new Paint();
			p.setColor(Color.YELLOW);
			p.setTextSize(42.0f);
			p.setFlags(Paint.ANTI_ALIAS_FLAG);
            if (text != null)
            {
	            	for (byte i=0; i<pct.length;i++)
	        		{
						// lx holds the baseline y of the current line: pieces sit at 200, 246, 292
						// and so on, and after the loop lx keeps the last one.
						lx = 200+i*46;
	        			if (pct[i].trim().compareTo("还剩桌数:") == 0)
	    	            {
	        				// Only the piece whose trimmed text equals that label gets stopleft
	        				// appended, e.g. a stopleft of 3 draws the label followed by 3.
	        				pct[i]+=stopleft;
	    	            }
						c.drawText(pct[i], 430, lx, p);
	        		}
            }
      		if (text2 != null)
      		{
	        	// text2 goes 60 pixels under the last line; with three pieces that is 292 + 60 =
	        	// 352, and with a null text lx is still 0, so it lands at 60.
	        	lx += 60;
	        	// Length counts UTF-16 chars; a 20-char text2 draws chars 0 to 14 at lx and chars
	        	// 15 to 19 one line (45 pixels) lower.
	        	if (text2.length() > 15)
      			{
      				c.drawText(text2.substring(0, 15), 380, lx, p);
      				c.drawText(text2.substring(15,text2.length()), 380, lx+45, p);
      			}
      			else
      			{
      				c.drawText(text2, 380, lx, p);
      			}
      		}
		}
		catch(Exception e)
		{
			DebugLog.log("Exception in drawWaitTip err:" + e.toString());
		}
	}
	
	/**
	 * Draws the bitmap of every visible ActionButton at its own x and y; the raw List is cast
	 * element by element.
	 */
	public static void drawOptButtons(Canvas c,List buttons)
	{
		try
		{
			for (byte i=0; i<buttons.size(); i++)
			{
				if (((ActionButton)(buttons.get(i))).isVisible())
				{
					// A non-ActionButton element throws here, and the catch skips all buttons
					// after it.
					c.drawBitmap(((ActionButton)(buttons.get(i))).bitmap(), ((ActionButton)(buttons.get(i))).x(), 
								 ((ActionButton)(buttons.get(i))).y(), null);
				}
			}
		}
		catch(Exception e)
		{
			DebugLog.log("Exception in DrawOptButtons err:" + e.toString());
		}

	} 
	/**
	 * Draws the left-hand seat: name and rank text turned 90 degrees, a trustee label, then hand,
	 * discards, gangs and the special lanes.
	 */
	private static void drawPlayer1(Canvas c, HandTiles logicChair) //绘制上家的牌
	{        
		try   
		{
			
			if(logicChair.name != null)
            {
            	Paint p = new Paint();
    			p.setColor(Color.WHITE);
    			p.setFlags(Paint.ANTI_ALIAS_FLAG);
    			p.setTextSize(24.0f);
    			c.save();
    			// The rotation stays active until restore(), so the rank at (30, 140) below is
    			// also placed in the rotated frame, not in screen pixels.
    			c.rotate(90, logicChair.nameX, logicChair.nameY);
            	c.drawText(logicChair.name + " <积分:"+logicChair.score + ">" , logicChair.nameX, logicChair.nameY, p);
    			c.drawText("排名:"+logicChair.rank , 30, 140, p);       			
    			c.restore(); 
            }
			
			if (1 == logicChair.trusteeFlag)
			{
				Paint p = new Paint();
    			p.setColor(Color.YELLOW);
    			p.setFlags(Paint.ANTI_ALIAS_FLAG);
    			p.setTextSize(24.0f);    			
    			// The trustee label is drawn after restore(), so it is unrotated at (14, 134).
    			c.drawText("托管中...", 14, 134, p);
			}
			if (1 == GameConfig.statusFlag)
			{  				
	            c.save();                                              
	            Matrix matrix = new Matrix();        	
	            matrix.setScale(1.0f, 1.0f);                    	
	            c.setMatrix(matrix);   			
			}
                    
	        byte i;
	        for(i=0; i<logicChair.count; i++)
	        	if (logicChair.tiles.get(i).inHand)
	        		logicChair.tiles.get(i).draw(c);

        
	        for(i=0; i<logicChair.discardCount; i++)
	            if (logicChair.discardSlots.get(i).inHand)
	                logicChair.discardSlots.get(i).draw(c);
	        
	        // Gang tiles stack downward and drift left: tiles two and three step by grid_width_c
	        // and grid_height_c2, and the fourth sits one width step left and grid_height_c1 down
	        // over them.
	        int grid_width_c = 3, grid_height_c1 = 15, grid_height_c2 = 32; 
	        
	        if (1 == GameConfig.statusFlag)
			{ 
	        	// Under statusFlag 1 the steps round to 10, 21 and 2 (from 1.875) instead of 15,
	        	// 32 and 3.
	        	grid_height_c1 = Math.round(10.0f);
	        	grid_height_c2 = Math.round(21.333334f);
	        	grid_width_c = Math.round(2.5f*0.75f);//1.875
			}
	        
	        for (i=0; i<logicChair.meldCount; i++)
	        {
	        	if (logicChair.gangs.get(i).visible && logicChair.gangs.get(i).firstTile!=null && logicChair.gangs.get(i).secondTile!=null && logicChair.gangs.get(i).thirdTile != null)
		        {  			            	            
	        		 short x = logicChair.gangs.get(i).baseX;
	                 short y = logicChair.gangs.get(i).baseY;
	                 // Positions are written into the gang's tile objects every frame, so any
	                 // position set elsewhere is replaced just before the draw.
	                 logicChair.gangs.get(i).firstTile.x = x;
	                 logicChair.gangs.get(i).firstTile.y = y;

	                 logicChair.gangs.get(i).secondTile.x = (short)(x - grid_width_c);
	                 logicChair.gangs.get(i).secondTile.y = (short)(y + grid_height_c2);

	                 logicChair.gangs.get(i).thirdTile.x = (short)(x - 2*grid_width_c);
	                 logicChair.gangs.get(i).thirdTile.y = (short)(y + 2*grid_height_c2);
	                 
	                 // Default example with base (100, 200): first (100, 200), second (97, 232),
	                 // third (94, 264), fourth (97, 215).
	                 logicChair.gangs.get(i).fourthTile.x = (short)(x-grid_width_c);
	                 logicChair.gangs.get(i).fourthTile.y = (short)(y + grid_height_c1);
	                 
	                 logicChair.gangs.get(i).draw(c, false);
		        }
	        }
	        
	        for (i=0; i<logicChair.laiziCount; i++)
	        	if (logicChair.laiziTiles.get(i).inHand)
	                logicChair.laiziTiles.get(i).draw(c);
	        
	        for (i=0; i<logicChair.hongzhongCount; i++)
	        	if (logicChair.hongzhongTiles.get(i).inHand)
	        		logicChair.hongzhongTiles.get(i).draw(c);           
	        
	        // The facai lane is drawn only for minId 0x411 (1041), and the two pizi lanes only for
	        // 0x412; for other ids none of them is drawn.
	        if (GameConfig.minId == 0x411) {
		        for (i=0; i<logicChair.facaiCount; i++)
		        	if (logicChair.facaiTiles.get(i).inHand)
		        		logicChair.facaiTiles.get(i).draw(c);
	        }
	        else if (GameConfig.minId == 0x412) {
	        	for (i=0; i<logicChair.pengPosCount; i++)
		        	if (logicChair.pengPosTiles.get(i).inHand)
		        		logicChair.pengPosTiles.get(i).draw(c);
	        	for (i=0; i<logicChair.gangPosCount; i++)
	        		if (logicChair.gangPosTiles.get(i).inHand)
	        			logicChair.gangPosTiles.get(i).draw(c);
	        }
	        if (1 == GameConfig.statusFlag)
			{
	        	c.restore();
			}
		}	    
		catch ( Exception e )
		{					
			// After a failure, the canvas matrix is set back to the screen scale from GameConfig,
			// so later draws use scaled coordinates again.
			if (1 == GameConfig.statusFlag)
    		{       		
        		Matrix matrix = new Matrix();     
                matrix.setScale(GameConfig.screenScaleX, GameConfig.screenScaleY);       		
                c.setMatrix(matrix);
    		}
			DebugLog.log("Exception in drawPlayer1 err:" + e.toString());
		}		      	
	}

	/**
	 * Draws the opposite seat: one unrotated line with name, score and rank, the trustee label at
	 * (922, 25), then tiles and gangs.
	 */
	private static void drawPlayer2(Canvas c, HandTiles logicChair) //绘制对家
	{
   	    try
   	    {
   	    	if (logicChair.name != null )
   	    	{
				Paint p = new Paint();
				p.setColor(Color.WHITE);
				p.setFlags(Paint.ANTI_ALIAS_FLAG);
				p.setTextSize(24.0f);
				c.drawText(logicChair.name + " <积分:"+logicChair.score + "> 排名:" + logicChair.rank , logicChair.nameX, logicChair.nameY, p);
   	    	}
   	    	if (1 == logicChair.trusteeFlag)
			{
				Paint p = new Paint();
    			p.setColor(Color.YELLOW);
    			p.setFlags(Paint.ANTI_ALIAS_FLAG);
    			p.setTextSize(24.0f);    			
    			c.drawText("托管中...", 922, 25, p);
			}
			if (1 == GameConfig.statusFlag)
			{  				
	            c.save();
	            Matrix matrix = new Matrix();        	
	            matrix.setScale(1.0f, 1.0f);                    	
	            c.setMatrix(matrix);
			}

            for(byte i=0; i<logicChair.count; i++)
            	if (logicChair.tiles.get(i).inHand)
            		logicChair.tiles.get(i).draw(c);
           
            for(int i=0; i<logicChair.discardCount; i++)
            	if (logicChair.discardSlots.get(i).inHand)
            		logicChair.discardSlots.get(i).draw(c);
            
            // Under statusFlag 1 the fourth-tile lift follows the screen's y scale, e.g. a
            // screenScaleY of 1.5 gives round(15.0) = 15.
            int grid_height_c = 10;
            
            // scale the offset of the fourth tile for the screen
            if (1 == GameConfig.statusFlag)
            	grid_height_c = Math.round(10.0f*GameConfig.screenScaleY);
            else
            	grid_height_c = 10;
            for (int i=0; i<logicChair.meldCount; i++)
            {
            	if (logicChair.gangs.get(i).visible && logicChair.gangs.get(i).firstTile!=null && logicChair.gangs.get(i).secondTile!=null && logicChair.gangs.get(i).thirdTile != null)
                {
            		 // Tiles step left by one pixel less than the first tile's width, so
            		 // neighbours overlap by one pixel.
            		 short w = logicChair.gangs.get(i).firstTile.getWidth();
            		 short x = logicChair.gangs.get(i).baseX;
                     short y = logicChair.gangs.get(i).baseY;
                     logicChair.gangs.get(i).firstTile.x = x;
                     logicChair.gangs.get(i).firstTile.y = y;

                     logicChair.gangs.get(i).secondTile.x = (short)(x - (w-1));
                     logicChair.gangs.get(i).secondTile.y = y;

                     logicChair.gangs.get(i).thirdTile.x = (short)(x - (w-1)*2);
                     logicChair.gangs.get(i).thirdTile.y = y;
                     
                     // Example with w 40 and base (500, 50): first 500, second 461, third 422 on
                     // one row, and the fourth at (461, 50 - grid_height_c) raised over the middle
                     // tile.
                     logicChair.gangs.get(i).fourthTile.x = (short)(x-(w-1));
                     logicChair.gangs.get(i).fourthTile.y = (short)(y - grid_height_c);
                     
                     logicChair.gangs.get(i).draw(c, false);
                }
            }

            for (byte i=0; i<logicChair.laiziCount; i++)
            	if (logicChair.laiziTiles.get(i).inHand)
            		logicChair.laiziTiles.get(i).draw(c);
            
            for (byte i=0; i<logicChair.hongzhongCount; i++)
            	if (logicChair.hongzhongTiles.get(i).inHand)
            		logicChair.hongzhongTiles.get(i).draw(c);         
            
            if (GameConfig.minId == 0x411) {
	            for (byte i=0; i<logicChair.facaiCount; i++)
	            	if (logicChair.facaiTiles.get(i).inHand)
	            		logicChair.facaiTiles.get(i).draw(c);
            }
            else if (GameConfig.minId == 0x412) {
            	for (byte i=0; i<logicChair.pengPosCount; i++)
	            	if (logicChair.pengPosTiles.get(i).inHand)
	            		logicChair.pengPosTiles.get(i).draw(c);
            	for (byte i=0; i<logicChair.gangPosCount; i++)
            		if (logicChair.gangPosTiles.get(i).inHand)
            			logicChair.gangPosTiles.get(i).draw(c);
            }
            if (1 == GameConfig.statusFlag)
			{
            	c.restore();
			}		
		}
		catch (Exception e)
		{			
			if (1 == GameConfig.statusFlag)
    		{       		
        		Matrix matrix = new Matrix();     
                matrix.setScale(GameConfig.screenScaleX, GameConfig.screenScaleY);       		
                c.setMatrix(matrix);
    		}
			DebugLog.log("Exceptin err in drawPlayer2 err:"+e.toString());
		}       
    }

	/**
	 * Draws the right-hand seat: rotated name and rank, trustee label at (1176, 150), then hand
	 * tiles, discards and gangs mostly in reverse index order.
	 */
	private static void drawPlayer3(Canvas c, HandTiles logicChair) //绘制下家
	{
        try
        {        	
            if (logicChair.name != null)
            {
            	Paint p = new Paint();
    			p.setColor(Color.WHITE);
    			p.setFlags(Paint.ANTI_ALIAS_FLAG);
    			p.setTextSize(24.0f);
    			c.save();
    			c.rotate(90, logicChair.nameX, logicChair.nameY);
            	c.drawText(logicChair.name + " <积分:" + logicChair.score + ">", logicChair.nameX, logicChair.nameY, p);
    			// Placed inside the rotated frame, as with the left seat.
    			c.drawText("排名:" + logicChair.rank , 1280, 200, p);
    			c.restore();
            }

            if (1 == logicChair.trusteeFlag)
			{
				Paint p = new Paint();
    			p.setColor(Color.YELLOW);
    			p.setFlags(Paint.ANTI_ALIAS_FLAG);
    			p.setTextSize(24.0f);    			
    			c.drawText("托管中...", 1176, 150, p);
			}
			if (1 == GameConfig.statusFlag)
			{  				
	            c.save();	
	            Matrix m = new Matrix();
                m.setScale(1.0f, 1.0f);
                c.setMatrix(m);	            
			}
	        
	        byte i = 0;
	        // The cast is needed because byte minus int is an int; a count of 0 starts at -1 and
	        // skips the loop, and drawing from last to first lets lower indexes paint over higher
	        // ones.
	        for (i=(byte) (logicChair.count-1); i>=0; i--)
	            if (logicChair.tiles.get(i).inHand)
	                logicChair.tiles.get(i).draw(c);

	       	        
	        byte melds_count = logicChair.discardCount;
	        //是否超过9个显示牌
	        if (melds_count>9)  //超过9个就折行显示
	        {
	        	// Discards are drawn in rows of nine, each row from its last index down; with 12
	        	// discards the order is 8 to 0, then 11 to 9.
	        	for (i=8; i>=0; i--)
	            {
	        		if (logicChair.discardSlots.get(i).inHand)
	                {
	        				logicChair.discardSlots.get(i).draw(c);
	                }
	            }	        	
	        	//是否超过18个显示牌
	        	if (melds_count>18)
	        	{
	        		for(i=17;i>=9;i--)
		            {
		        		if (logicChair.discardSlots.get(i).inHand)
		                {
		        				logicChair.discardSlots.get(i).draw(c);
		                }
		            }
		        	// With 20 discards this runs 19 then 18, after the second row 17 to 9.
		        	for (i=(byte) (melds_count-1); i>=18; i--)
		            {
		        		if (logicChair.discardSlots.get(i).inHand)
		        		{
		        				logicChair.discardSlots.get(i).draw(c);
		        		}		            	
		            }
	        	}
	        	else
	        	{
	        		for (i=(byte) (melds_count-1); i>=9; i--)
		            {
		        		if (logicChair.discardSlots.get(i).inHand)
		        		{
		        				logicChair.discardSlots.get(i).draw(c);
		        		}		            	
		            }
	        	}
	        }
	        else
	        {
	        	for (i=(byte) (melds_count-1); i>=0; i--)
	            {
	        		if (logicChair.discardSlots.get(i).inHand)
	                {
	        				logicChair.discardSlots.get(i).draw(c);
	                }
	            }
	        }

	        // This seat's gang stacks upward: second and third rise by grid_height_c2 and shift
	        // left by grid_width, and the fourth rises by grid_height_c3.
	        int grid_width = 2;
	        int grid_height_c2 = 36;
	        int grid_height_c3 = 48;	
	        if (1 == GameConfig.statusFlag)
			{
	            // Under statusFlag 1 these round to 1 (from 1.25), 24 and 32 instead of 2, 36 and
	            // 48.
	            grid_width = Math.round(2.5f*0.5f);
	            grid_height_c2 = Math.round(24.0f);
	            grid_height_c3 = Math.round(32.0f);
			}
	        
	        for (i=(byte) (logicChair.meldCount-1); i>=0; i--)
	        {
	        	if (logicChair.gangs.get(i).visible && logicChair.gangs.get(i).firstTile!=null && logicChair.gangs.get(i).secondTile!=null && logicChair.gangs.get(i).thirdTile != null)
                {
            		 short x = logicChair.gangs.get(i).baseX;
                     short y = logicChair.gangs.get(i).baseY;
                     // Default example with base (1100, 400): third (1096, 328), second (1098,
                     // 364), first (1100, 400), fourth (1098, 352).
                     logicChair.gangs.get(i).thirdTile.x = (short)(x - 2*grid_width);
                     logicChair.gangs.get(i).thirdTile.y = (short)(y - 2*grid_height_c2);

                     logicChair.gangs.get(i).secondTile.x = (short)(x - grid_width);
                     logicChair.gangs.get(i).secondTile.y = (short)(y - grid_height_c2);

                     logicChair.gangs.get(i).firstTile.x = x;
                     logicChair.gangs.get(i).firstTile.y = y;
                     
                     logicChair.gangs.get(i).fourthTile.x = (short)(x-grid_width);
                     logicChair.gangs.get(i).fourthTile.y = (short)(y - grid_height_c3);
                     
                     logicChair.gangs.get(i).draw(c, true);
                }
            }
	        
	        if (GameConfig.minId == 0x411) {
		        for (i=0; i<logicChair.facaiCount; i++)
		        	if (logicChair.facaiTiles.get(i).inHand)
		        		logicChair.facaiTiles.get(i).draw(c);
	        }
	        else if (GameConfig.minId == 0x412) {
	        	// gangPosTiles is drawn before pengPosTiles here, the reverse of the other seats, so
	        	// pengPosTiles paints over gangPosTiles where they meet.
	        	for (byte ii=0; ii<logicChair.gangPosCount; ii++)
	            	if (logicChair.gangPosTiles.get(ii).inHand)
	            		logicChair.gangPosTiles.get(ii).draw(c);  
	            	for (byte ii=0; ii<logicChair.pengPosCount; ii++)
	            		if (logicChair.pengPosTiles.get(ii).inHand)
	            			logicChair.pengPosTiles.get(ii).draw(c);
	        }
	        // In this seat, the hongzhong and laizi lanes are drawn last, on top of the hand, discard
	        // and gang tiles.
	        for (i=0; i<logicChair.hongzhongCount; i++)
	        	if(logicChair.hongzhongTiles.get(i).inHand)
	        		logicChair.hongzhongTiles.get(i).draw(c);       	

	        for (i=0; i<logicChair.laiziCount; i++)
	        	if(logicChair.laiziTiles.get(i).inHand)
	        		logicChair.laiziTiles.get(i).draw(c);
	        
	        if (1 == GameConfig.statusFlag)
			{
	        	c.restore();
			}
		}	
		catch ( Exception e )
		{	
			if (1 == GameConfig.statusFlag)
    		{       		
        		Matrix matrix = new Matrix();     
                matrix.setScale(GameConfig.screenScaleX, GameConfig.screenScaleY);       		
                c.setMatrix(matrix);
    		}
			DebugLog.log("Exception in drawPlayer3 err:" + e.toString());
		}		
    }	
	/**
	 * Draws one yellow 44-pixel line with its baseline at (430, 300) in the canvas's current
	 * transform.
	 */
	public static void drawCenterText(Canvas c, String text) { // show text at game board center
        try {
        	Paint p = new Paint();
        	p.setColor(Color.YELLOW);
        	p.setTextSize(44.0f);
        	p.setFlags(Paint.ANTI_ALIAS_FLAG);
        	c.drawText(text, 430, 300, p);
        } catch (Exception e) {
        	DebugLog.log("Exception in drawWaitTip err:" + e.toString());
        }
    }
	
	/**
	 * Chair 0 is the own seat and is drawn inline; chairs 1, 2 and 3 go to their helpers, and any
	 * other chair value draws nothing.
	 */
	public static void drawPlayer(Canvas c, HandTiles logicChair, byte chair, GameBoard board, LaiziAnimator ani) //绘制自己
    {   
		if (chair==0) {
	        try
	        {        	
	        	if (logicChair.name != null)
	        	{
	        		Paint p = new Paint();
	    			p.setColor(Color.YELLOW);
	    			p.setFlags(Paint.ANTI_ALIAS_FLAG);
	    			p.setTextSize(24.0f);
		            // The own name line is yellow, while the other seats use white.
		            c.drawText(logicChair.name+" <积分:"+logicChair.score +"> 排名:"+logicChair.rank, logicChair.nameX, logicChair.nameY, p);
	        	}
	        	if (1 == GameConfig.statusFlag)
				{  				
		            c.save();                                              
		            Matrix m = new Matrix();        	
		            m.setScale(1.0f, 1.0f);                    	
		            c.setMatrix(m);   			
				}
	                    
		        // 绘制赖子杠区
		        for (byte i=0; i<logicChair.laiziCount; i++)
		        	if(logicChair.laiziTiles.get(i).inHand)
		        		logicChair.laiziTiles.get(i).draw(c);

		        // 绘制红中杠区
		        for (byte i=0; i<logicChair.hongzhongCount; i++)
					if (logicChair.hongzhongTiles.get(i).inHand)
       	        		logicChair.hongzhongTiles.get(i).draw(c);

		        // 绘制发财或皮子杠区
		        if (GameConfig.minId == 0x411) {
			        for (byte i=0; i < logicChair.facaiCount; i++)
			        	if (logicChair.facaiTiles.get(i).inHand)
			        		logicChair.facaiTiles.get(i).draw(c);
		        }
		        else if (GameConfig.minId == 0x412) {
		        	for (byte i=0; i<logicChair.pengPosCount; i++)
			        	if (logicChair.pengPosTiles.get(i).inHand)
			        		logicChair.pengPosTiles.get(i).draw(c);
		        	for (byte i=0; i<logicChair.gangPosCount; i++)
		        		if (logicChair.gangPosTiles.get(i).inHand)
		        			logicChair.gangPosTiles.get(i).draw(c);
		        }

		        // Hand tiles come after the laizi, hongzhong, facai and pizi lanes so that they paint over
		        // them.
		        for (byte i=0; i<logicChair.count; i++) {
		        	if (logicChair.tiles.get(i).inHand) {
		        		// the own seat's tile is drawn with its effect and animation
		        		if (board.wildTile.getValue() == logicChair.tiles.get(i).getValue())
		        		{
		        			// A tile matching board.wildTile's value is not drawn through draw();
		        			// the effect and the animation frame use its position moved 3 pixels
		        			// left.
		        			float x = logicChair.tiles.get(i).x - 3;
		        			float y = logicChair.tiles.get(i).y;
		                    MeldSlot tile = logicChair.tiles.get(i);
		                    // draw tile effect
		                    if(tile.imageId!=0)
		                    {
		                    	// The effect's position and size are multiplied by tile.scale,
		                    	// e.g. tile x 100, effectOffsetX 4 and scale 1.5 give (97 + 4) *
		                    	// 1.5 = 151.5.
		                    	EffectManager.getInstance().drawImage(tile.imageId, (x + tile.effectOffsetX) *tile.scale, (y + tile.effectOffsetY) * tile.scale, (short)(tile.width * tile.scale), (short)(tile.height * tile.scale), c);
		                    }
			        		// While board.flipped is set, only the effect (if imageId is nonzero)
			        		// is drawn for a wild tile, and no animation frame.
			        		if (!board.flipped) {
			        			ani.initBitmaps();
			        			ani.drawFrame(c, (short)x, (short)y);
			        		}
		        		}
		        		else {
		        			logicChair.tiles.get(i).draw(c);
		        		}
		        	}
		        }
		        // Discards go from last to first, so lower indexes paint over higher ones.
		        for (int i=(logicChair.discardCount-1); i>=0; i--)
		        	if (logicChair.discardSlots.get(i).inHand)
		        		logicChair.discardSlots.get(i).draw(c);
		        
		        // Under statusFlag 1 the lift follows the screen's y scale, e.g. screenScaleY 1.5
		        // gives 30.
		        int grid_height_c = 20;

		        // scale the offset of the fourth tile for the screen
		        if (1 == GameConfig.statusFlag)
		            grid_height_c =Math.round(20.0f*GameConfig.screenScaleY);
		        else
		            grid_height_c = 20;
		        
		        for (byte i=0; i<logicChair.meldCount; i++)
		        {
		        	if (logicChair.gangs.get(i).visible && logicChair.gangs.get(i).firstTile!=null && logicChair.gangs.get(i).secondTile!=null && logicChair.gangs.get(i).thirdTile != null)
		                {
		        		short w = logicChair.gangs.get(i).firstTile.getWidth();
		            	short x = logicChair.gangs.get(i).baseX;
		                short y = logicChair.gangs.get(i).baseY;
		                logicChair.gangs.get(i).firstTile.x = x;
		                logicChair.gangs.get(i).firstTile.y = y;

		                // The own gang runs rightward: with w 50 and base (300, 600), tiles sit at
		                // 300, 349 and 398, and the fourth at (349, 580) over the middle one.
		                logicChair.gangs.get(i).secondTile.x = (short)(x + w-1);
		                logicChair.gangs.get(i).secondTile.y = (short)(y);

		                logicChair.gangs.get(i).thirdTile.x = (short)(x + (w-1)*2);
		                logicChair.gangs.get(i).thirdTile.y = y;
		                
		                logicChair.gangs.get(i).fourthTile.x = (short)(x + (w-1));
		                logicChair.gangs.get(i).fourthTile.y = (short)(y - grid_height_c);
		                
		                logicChair.gangs.get(i).draw(c, false);
		                }
		        }
		        if (1 == GameConfig.statusFlag)
				{
		        	c.restore();
				}
			}
	        catch ( Exception e )
	        {	
	        		        	
				// As in the other seats, a failure puts the screen-scale matrix back on the canvas
				// before logging.
				if (1 == GameConfig.statusFlag)
	    		{       		
	        		Matrix matrix = new Matrix();     
	                matrix.setScale(GameConfig.screenScaleX, GameConfig.screenScaleY);       		
	                c.setMatrix(matrix);
	    		}
				
	            DebugLog.log("Exception in drawPlayer0 :err:" + e.toString());
	        }
		}
		else if (chair == 1)		
			drawPlayer1(c,logicChair);
		else if (chair == 2)
			drawPlayer2(c,logicChair);
		else if (chair == 3)
			drawPlayer3(c,logicChair);		
		
    }
}
