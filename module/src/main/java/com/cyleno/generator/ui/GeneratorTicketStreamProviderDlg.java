/*
 * A generator parameters dialog that, on OK, passes the configured ticket stream and a text
 * description of it to a TicketStreamAcceptor instead of handling the tickets itself. The static
 * mode decides whether the stream is validated and handed over, or only the description is set.
 * Insert actions and filter selection are switched off.
 */
package com.cyleno.generator.ui;

import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ui.TicketStreamAcceptor;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;

import java.awt.event.ActionEvent;

public class GeneratorTicketStreamProviderDlg extends GeneratorParametersDlg {
	
    TicketStreamAcceptor acceptor;

    /**
     * Shared by all instances. A value of 0 validates and hands over the stream; any other value
     * sends only the description.
     */
    public static int mode;

    private static String[] strings;

    static {
        String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        strings = decoded;
    }

    /**
     * Uses the same XOR-by-index-mod-5 scheme as GeneratorAction, with its own five keys.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public GeneratorTicketStreamProviderDlg(TicketStreamAcceptor acceptor) {
        
        super();
        
        this.acceptor = acceptor;
    }
    
    protected void performOk(ActionEvent e) {
	    
        try {
            
            if(mode == 0) {
            
            	// A false result leaves the dialog open with nothing passed on.
            	if(!onOk()) return;
            	
	            acceptor.setTicketStream(getTicketStream());
            }
            
            String desc = describeGenerator();
            
            acceptor.setTicketStreamDescription(desc);

        } catch (ApplicationException ex) {
            
            // On failure the method returns before dispose, so the dialog stays open after the
            // error box.
            ErrorLogger.log(ex);
            MessageBox.error(
                    Messages.getString(strings[2]), ex);
            return;
        }
        
        dispose();

	}
    
    protected boolean isInsertActionAllowed() {
        
        return false;
    }
    
    protected boolean isFilterSelectionAllowed() {
        
        return false;
    }
    
    protected String describeGenerator() {
	    
		String typeStr = "";
		
		if (isRandomGeneratorSelected()) {
			typeStr = Messages.getString(strings[1]);
		}
		
		// The pattern receives the count, the type text (empty unless the random generator is
		// selected), the min and the max, in that order.
		return Messages.format(strings[0],
				new Long(getTicketsToGenerateCount()),	typeStr,
				new Integer(getMinNumber()), new Integer(getMaxNumber()));
	}
}
