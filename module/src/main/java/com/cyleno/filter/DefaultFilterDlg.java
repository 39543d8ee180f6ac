/*
 * Plain filter dialog with no top panel, no check before showing, and no work after the controls
 * are created. The message template for filter results comes from Messages under templateKey,
 * which the static initializer decodes.
 */
package com.cyleno.filter;

import com.cyleno.Messages;

import javax.swing.JPanel;

public class DefaultFilterDlg extends AbstractFilterDlg {

	public DefaultFilterDlg(AbstractFilterPanel panel) {
		super(panel);
	}

	protected JPanel buildTopPanel() {
		return null;
	}
	
	protected String getFilterResultsMessageTemplate(){
		
		return Messages.getString(templateKey);
	}
	
	protected boolean beforeShow() {
		return true;
	}

	protected void afterCreateControls(){
		
	}

	private static String templateKey;
	
	static {
		// Uses the same XOR decoding as the other filter classes, with the mask cycle 59, 102, 67,
		// 29, 126.
		String target = "";
		for (int i = 0, ch, st, len = target.length(); i < len; i++) {
			int byteMask;
			switch(i % 5) {
			default:
			case 0: byteMask = 59; break; 
			case 1: byteMask = 102; break;
			case 2: byteMask = 67; break;
			case 3: byteMask = 29; break; 
			case 4: byteMask = 126; break;
			}
		
			st = target.charAt(i);
			ch = (st ^ byteMask);
			target = target.substring(0, i) + ((char) ch) + target.substring(i + 1);
		}
		templateKey = target.intern();
	}
	 
}
