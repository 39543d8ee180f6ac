/*
 * Supplies the base package action with a new masked numbers dialog, an icon id, and a label and
 * tooltip. The label and tooltip are looked up through Messages. All three come from a static key
 * table that the static block fills when the class loads.
 */
package com.cyleno.maskednumbers;

import com.cyleno.Messages;
import com.cyleno.ui.AbstractPackageAction;
import com.cyleno.ui.LottoDialog;

/**
 * This action opens the masked numbers dialog.
 */
public class MaskedNumbersAction extends AbstractPackageAction
{
	/**
	 * Builds a new dialog instance on every call.
	 */
	protected LottoDialog createDialog()
	{
		return new MaskedNumbersDialog();
	}

	protected String getLabel()
	{
		return Messages.getString(strings[1]); //$NON-NLS-1$
	}

	protected String getIconId()
	{
		return strings[0]; //$NON-NLS-1$
	}

	protected String getTooltip()
	{
		return Messages.getString(strings[2]); //$NON-NLS-1$
	}

	/**
	 * Index 0 holds the icon id, 1 the label key and 2 the tooltip key. The static block below
	 * runs after this initializer and replaces each entry before any getter can read it.
	 */
	private static String[] strings= {//$NON-NLS-1$
		"", //$NON-NLS-1$
		"", //$NON-NLS-1$
		"" //$NON-NLS-1$
	};

	static
	{
		char[] tmp_string0= "".toCharArray(); //$NON-NLS-1$
		int cur_pos= 0;
		// Each character is XOR-ed with one of five values chosen by its position modulo 5, so the
		// pattern repeats every five characters. The result is then interned.
		for (int str_length= tmp_string0.length; cur_pos < str_length; cur_pos= cur_pos + 1)
		{
			tmp_string0[cur_pos]= (char)(tmp_string0[cur_pos] ^ (cur_pos % 5 == 0 ? 15 : cur_pos % 5 == 1 ? 125 : cur_pos % 5 == 2 ? 122 : cur_pos % 5 == 3 ? 74 : 71));
		}
		strings[0]= new String(tmp_string0).intern();
		
		char[] tmp_string1= "".toCharArray(); //$NON-NLS-1$
		cur_pos= 0;
		for (int str_length= tmp_string1.length; cur_pos < str_length; cur_pos= cur_pos + 1)
		{
			tmp_string1[cur_pos]= (char)(tmp_string1[cur_pos] ^ (cur_pos % 5 == 0 ? 15 : cur_pos % 5 == 1 ? 125 : cur_pos % 5 == 2 ? 122 : cur_pos % 5 == 3 ? 74 : 71));
		}
		strings[1]= new String(tmp_string1).intern();
		
		char[] tmp_string2= "".toCharArray(); //$NON-NLS-1$
		cur_pos= 0;
		for (int str_length= tmp_string2.length; cur_pos < str_length; cur_pos= cur_pos + 1)
		{
			tmp_string2[cur_pos]= (char)(tmp_string2[cur_pos] ^ (cur_pos % 5 == 0 ? 15 : cur_pos % 5 == 1 ? 125 : cur_pos % 5 == 2 ? 122 : cur_pos % 5 == 3 ? 74 : 71));
		}
		strings[2]= new String(tmp_string2).intern();
	}
}
