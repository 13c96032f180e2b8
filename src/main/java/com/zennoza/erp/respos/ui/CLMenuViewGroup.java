/*
 * Lays out menu tiles for categories and products in a grid, using a TableLayout inside this
 * vertical layout. setItems clears the table and works out the number of rows. It then builds each
 * cell: a CLMenuItemView for type 2 items and a CLMenuView for the rest, in image or text form as
 * the item's CLFormatDTO says. Each tile gets an id that encodes the master id and type, keeps its
 * DTO as the tag, and sends clicks and long clicks to the order listener. It also gets state-based
 * background and text colours. The constructor creates the table first, and setItems and
 * removeAllItems can refill or empty it later.
 */
package com.zennoza.erp.respos.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zennoza.erp.respos.ui.dto.CLBaseItemDTO;
import com.zennoza.erp.respos.ui.dto.CLFormatDTO;
import com.zennoza.erp.respos.ui.dto.CLItemDTO;

public class CLMenuViewGroup extends LinearLayout {

	/**
	 * Receives both clicks and long clicks from every tile; the clicked view's tag carries its
	 * CLBaseItemDTO.
	 */
	private CLOrderActivity.CLOrderListener listener;
	/**
	 * setItems and removeAllItems find the table through this id.
	 */
	static final byte TABLE_ID = 111;
	
	public CLMenuViewGroup(Context context,	 CLBaseItemDTO[] clItems, CLOrderActivity.CLOrderListener listener, int iWidth, int iHeight, int iRows, int iCols, boolean isAppendTitle) {
		
		super(context);
		
		this.listener = listener;
		
 		TableLayout clTableLayout = new TableLayout(context);
 		
 		clTableLayout.setBackgroundColor(Color.TRANSPARENT);
  		
 		// The table itself is transparent, so this group's background shows between the tiles.
 		this.setBackgroundColor(Color.parseColor("#CC303030"));
 		
 		clTableLayout.setLayoutParams(new android.widget.TableLayout.LayoutParams(
 				android.widget.TableLayout.LayoutParams.MATCH_PARENT, 
 				android.widget.TableLayout.LayoutParams.MATCH_PARENT));
 			
 		clTableLayout.setId(TABLE_ID);
 		
 		LinearLayout.LayoutParams tableLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT , 9);
 		 
 		 setOrientation(LinearLayout.VERTICAL);
    	 addView(clTableLayout, tableLayout);

 		// the table has to be attached before setItems can find it
 		if(clItems != null){
 		
 			setItems(clItems,  iWidth,  iHeight,  iRows, iCols);

 		}
 
	}

	/**
	 * Empties the table but keeps it attached, so setItems can fill it again. If the group has no
	 * children, nothing is done.
	 */
	public void removeAllItems() {

		if( getChildCount() > 0) {

			TableLayout clTableLayout = (TableLayout)findViewById(TABLE_ID);

			clTableLayout.removeAllViews();
		}
	}

	/**
	 * Needs the table with TABLE_ID to be attached already, as the constructor does. The table is
	 * cleared first, so a null or empty array leaves it empty.
	 */
	public void setItems(CLBaseItemDTO[] clItems, int iWidth,int iHeight,
                         int iRows, int iCols) {
    	
    	TableLayout clTableLayout = (TableLayout)findViewById(TABLE_ID);
   		clTableLayout.removeAllViews();
    	
   		 // A column count of zero or less builds nothing, which also keeps the division below from
   		 // running.
   		 if(clItems != null && clItems.length > 0 && iCols > 0){

			// Each cell takes the next sequence number, including blank cells. A CLItemDTO is
			// placed once the current number has reached its sequence. Until then the cell is left
			// blank and the item waits. Other items are placed in order. While items remain after
			// the last row, the rows start again.
			short iSequence = 1;
 
    		// The rows are worked out when none are given: 7 items in 3 columns gives 7 / 3 = 2
    		// plus 1 for the remainder, so 3 rows.
    		if(iRows <= 0){
    		
	    		iRows = clItems.length /  iCols;
	    		
	    		if(clItems.length % iCols > 0) {

                    iRows++;
                }
    		}

	    	// Every cell shares this params object, with margins of 2 above and below and 1 at
	    	// each side.
	    	TableRow.LayoutParams param = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT);

	    	param.topMargin = 2;
	    	param.bottomMargin = 2;
	    	param.leftMargin = 1;
	    	param.rightMargin = 1;

	    	// Fixed sizes are applied only when positive. Without a width, the columns stretch to
	    	// share the table's width.
	    	if(iHeight > 0) {
				param.height = iHeight;
			}
	    	if(iWidth > 0) {
				param.width = iWidth;
			} else{
				
				clTableLayout.setStretchAllColumns(true);
			}
	    	
  	    	// Index of the next item to place; it moves on only when an item is actually placed.
  	    	int iIndex = 0;
	     		
	     	Context context = this.getContext();
	     		
	     	for(int iRowIndex =0 ; iRowIndex < iRows; iRowIndex++){
  	    		
 	     		TableRow rowView = new TableRow(context);
  	     		clTableLayout.addView(rowView); 
 	     		 
 	     		for(int iColumnIndx =0 ; iColumnIndx < iCols; iColumnIndx++) {
  	     		
 	     		View btnView = null;
 	    		
 	    		// An item is placed when it is not a CLItemDTO, or when its sequence has been
 	    		// reached. For example, A with sequence 1 and B with sequence 3 give A in cell 1,
 	    		// a blank cell 2, and B in cell 3. Once an item waits, every later item waits with
 	    		// it, because the index does not move.
 	    		if(iIndex < clItems.length && (!(clItems[iIndex] instanceof CLItemDTO) || ((CLItemDTO)clItems[iIndex]).getSequence() <=  iSequence )) {
  	    			
  	    			CLBaseItemDTO clItem = clItems[iIndex++];
 	    			
   					CLFormatDTO clFormatDTO = clItem.getFormat();

   					String sQty = null;
					String sPrice = null;
					String sText = null;
					CLItemDTO clProductDTO = null;

 	     			// product item
  	     			if(clItem.getType() == 2 ) {
 	    				clProductDTO = (CLItemDTO)clItem;
 		    			
 		    			// Price and quantity strings are set only when the item's flags ask for
 		    			// them; a null string makes CLMenuItemView leave that line out.
 		    			if(clProductDTO.bShowPrice) {

                            sPrice = String.valueOf(clProductDTO.getPrice());
                        }
 	
			    		if(clProductDTO.bShowQuantity) {

                            sQty = String.valueOf(clProductDTO.getQuantity());
                        }
			    		
			    		if(clFormatDTO.isShowText()) {

                            sText = clProductDTO.getItemName();
                        }
		    		}

 	     			// The image form uses the master id as the image id for the cache lookup.
 	     			if(clFormatDTO.isShowImage()){ 
 	     				
 	     				if(clItem.getType() == 2 ) {
		     					// Transparent colours are passed because the tile's background and
		     					// text colours are replaced by the state lists below.
		     					btnView  = new CLMenuItemView(context,
                                        clItem.getMasterId(),
                                        clFormatDTO.getImageAlign(),
                                        clFormatDTO.getTextVAlign(),
                                        clFormatDTO.getTextHAlign(),
                                        sText,
                                        sPrice, sQty,
                                        clFormatDTO.getFont(),
                                        clFormatDTO.getFontStyle(),
                                        clFormatDTO.getFontSize(),
                                        Color.TRANSPARENT, Color.TRANSPARENT);

 	     				} else{

                            // Category for image

		     				if(clFormatDTO.isShowText()) {

								sText = clItem.getTitle();
							}
     						btnView = new CLMenuView(context,
                                    clItem.getMasterId(),
                                    clFormatDTO.getImageAlign(),
                                    clFormatDTO.getTextVAlign(),
                                    clFormatDTO.getTextHAlign(),
                                    sText,
                                    clFormatDTO.getFont(),
                                    clFormatDTO.getFontStyle(),
                                    clFormatDTO.getFontSize(),
									Color.TRANSPARENT,
									Color.TRANSPARENT, false);
	     					
 	     				}

 	     			} else {
 	     				
 	     				if(clItem.getType() == 2 ){
  	     				// In text form, a product shows its title as the large abbreviation and
  	     				// its name, if shown, as the smaller title.
  	     				btnView  = new CLMenuItemView(context,
                                    clProductDTO.getTitle(),
                                    clFormatDTO.getTextVAlign(),
                                    clFormatDTO.getTextHAlign(),
                                    sText,
                                    sPrice, sQty,
                                    clFormatDTO.getFont(),
                                    clFormatDTO.getFontStyle(),
                                    clFormatDTO.getFontSize(),
                                    Color.TRANSPARENT, Color.TRANSPARENT);

                     btnView.setOnLongClickListener(listener);
 	     				} else{

							// In text form a category always shows its title, whatever isShowText
							// says. The null abbreviation puts CLMenuView into title-only mode.
							sText = clItem.getTitle();
 		     			btnView =  new CLMenuView(context, null, clFormatDTO.getTextVAlign(), clFormatDTO.getTextHAlign(), sText, clFormatDTO.getFont(), clFormatDTO.getFontStyle(), clFormatDTO.getFontSize(), Color.TRANSPARENT, Color.TRANSPARENT);
	     					
 	     				}
 	     			}

					// the item type is kept in the two low bits of the view id
                    int btnId = clItem.getMasterId();
					// For example, master id 10 with type 2 gives 10 << 2 = 40, plus 2 = 42. Types
					// must stay within 0 to 3 so they do not spill into the master id bits.
					btnId  =  btnId << 2;
                    btnId += clItem.getType();

 	     			btnView.setId(btnId);
 	     			btnView.setTag(clItem);
 	     			btnView.setOnClickListener(listener);
					btnView.setOnLongClickListener(listener);

 	     			// A StateListDrawable uses the first state that matches, in the order added,
 	     			// so pressed and focused must come before enabled. Enabled shows the item's
 	     			// own background colour.
 	     			StateListDrawable clBkdrawable = new StateListDrawable();
 	     			
 	     				//pressed
 	     			clBkdrawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(
        		    	       Color.parseColor("#1FB1D9")));
 	     				//focused
  	     			clBkdrawable.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(
        		    	       Color.parseColor("#1FB1D9")));
  	     				//enabled
  	     			clBkdrawable.addState(new int[] { android.R.attr.state_enabled }, new ColorDrawable(clItem.getBgColor()));

 	     			btnView.setBackgroundDrawable(clBkdrawable);
					// Text color
 	     			
  	     			ColorStateList clFkdrawable =  new ColorStateList(
								                     new int[][] {new int[] { android.R.attr.state_pressed },
								                	 new int[] { android.R.attr.state_selected},
								                	 new int[] { android.R.attr.state_focused },
								                	 new int[] {}
 								                	 },

  						                        new int[] {Color.BLACK,//pressed
  						                		Color.BLACK,//selected
  						                		Color.BLACK,//focused
  						                			clFormatDTO.getFontColor()//default
 								                	}
 								                );
  	     				
  	     			// The cast follows the same type test used to build the view, so it always
  	     			// matches the class created above.
  	     			if(clItem.getType() == 2) {

                        ((CLMenuItemView)btnView).setTextColor(clFkdrawable);
                    } else {

  	     				((CLMenuView)btnView).setTextColor(clFkdrawable);
  	     			}
  	     		
 	     			}
 	     			else {

                        // A blank cell fills the place of an item that is still waiting for its
                        // sequence, or of one past the end of the array, so the columns stay
                        // aligned.
                        btnView  = new TextView(context);  
 	     				
						((TextView)btnView).setText("");
						btnView.setBackgroundColor(Color.TRANSPARENT);
  							
					}
 	     			rowView.addView(btnView, param);
 	     			iSequence++;
 	    		}
 	     		
 	    		// Setting the index to -1 lets the loop's increment bring it back to 0, so new
 	    		// rows are added to the same table. The table can therefore grow past iRows.
 	    		if(iRowIndex + 1 == iRows && iIndex < clItems.length ){

                    iRowIndex = -1;
                }
 	     	}
 		}
 		
	}

}
