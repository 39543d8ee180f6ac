/*
 * Package action that opens a CoverageDialog and looks up its label and tooltip through Messages,
 * using the two keys in labelKeys.
 */
package com.cyleno.coverage;

import com.cyleno.Messages;
import com.cyleno.ui.AbstractPackageAction;
import com.cyleno.ui.LottoDialog;

public class WinCoverageAction extends AbstractPackageAction
{
	/**
	 * Index 0 holds the label key and index 1 holds the tooltip key.
	 */
	private static String[] labelKeys = new String[] {
		decode( "" ), //$NON-NLS-1$
		decode( "" ), //$NON-NLS-1$
	};

	// Reverses the XOR encoding of the stored message keys
	private static String decode( String encoded )
	{
		// Same position-modulo-5 XOR scheme as elsewhere, but with its own five values.
		char[] chars = encoded.toCharArray();
		for( int index = 0; index < chars.length; index++ )
		{
			int key;
			switch( index % 5 )
			{
				case 0:
					key = 20;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 20;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 82;
					break;
			}
			chars[index] = (char)( chars[index] ^ key );
		}
		return new String( chars ).intern();
	}

	protected LottoDialog createDialog()
	{
		return new CoverageDialog();
	}

	protected String getLabel()
	{
		return Messages.getString( labelKeys[0] );
	}

	protected String getTooltip()
	{
		return Messages.getString( labelKeys[1] );
	}
}
