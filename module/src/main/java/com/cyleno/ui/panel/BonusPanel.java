package com.cyleno.ui.panel;

/**
 * Panel variant built with only the second constructor flag set, reporting zero for ticket button
 * count, ticket panel height, ticket panel width and panel distance.
 */
public class BonusPanel extends Panel {

	
	
		public BonusPanel() {
			super(false, true);
		}
		
		@Override
	    protected int getTicketButtonCount() {
	        return 0;
	    }
		
		@Override
		protected int getTicketPanelHeight() {
	        return 0;
	    }

		@Override
		protected int getTicketPanelWidth() {
			return 0;
	    }
		
		@Override
		protected int getPanelsDistance() {
			return 0;
	    }


}
