/*
 * Registers a random-selection filter with the filter framework. Static initializers build the
 * module id and the message key for the display name, and the getters hand these out.
 * createFilterPanel supplies the Swing panel that holds all the settings. createNature returns a
 * nature that answers false to every capability query. createParameters throws
 * IllegalStateException, so callers must not ask this module for parameters.
 */
package com.cyleno.filter.random;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;

public class RandomSelectionFilterModule extends AbstractFilterModule
{
        static
        {
            String encodedId = "";
            int idLength = encodedId.length();
            encodedId = encodedId.substring(0,0+idLength >0 ?0+idLength:0);

            char [] encodedIdChars = encodedId.toCharArray();			char [] decodedIdChars = new char[idLength]; 			for(int i=0; i<idLength; i++)
            {
                // Each character of the stored string is XORed with a mask chosen by its index mod
                // 5, cycling through five fixed values; the interned result becomes the id that
                // getId returns.
                char hex = (char) (((i % 5) == 0) ? 0x58 : ((i % 5) == 1) ? 0x54 : ((i % 5) == 2) ? 0x5B : ((i % 5) == 3) ? 0x10 : 0x56);
                decodedIdChars[i] = (char) (encodedIdChars[i] ^ (hex)); 			}

            String  decodedId = new String(decodedIdChars);

            moduleId = decodedId.intern();

        }
        
	// non-zero switches the random selection panel to alternate code paths
	public static int debugFlag;

	static
	{
                String encodedKey = "";
        int keyLength = encodedKey.length();
        encodedKey = encodedKey.substring(0,0+keyLength >0 ?0+keyLength:0);

        char [] encodedKeyChars = encodedKey.toCharArray();			char [] decodedKeyChars = new char[keyLength]; 			for(int i=0; i<keyLength; i++)
            {
                    // Decoded with the same five-value XOR cycle as the id; the interned result is
                    // the message key getDisplayName resolves through Messages.
                    char hex = (char) (((i % 5) == 0) ? 0x58 : ((i % 5) == 1) ? 0x54 : ((i % 5) == 2) ? 0x5B : ((i % 5) == 3) ? 0x10 : 0x56);
                    decodedKeyChars[i] = (char) (encodedKeyChars[i] ^ (hex)); 			}

        String  decodedKey = new String(decodedKeyChars);

        displayNameKey = decodedKey.intern();;
	}
	
	static final String moduleId;
	private static String displayNameKey;

	public String getId()
	{
		return moduleId;
	}

	public boolean isCompoundable()
	{
		return false;
	}

	public AbstractFilterPanel createFilterPanel()
	{
		return new RandomSelectionPanel();
	}

	public FilterParameters createParameters()
	{
		// should never be called
		throw new IllegalStateException();
	}

	public String getDisplayName()
	{
		return Messages.getString(displayNameKey);
	}

	protected FilterNature createNature()
	{
		return new RestrictedFilterNature();
	}

	/**
	 * Every capability query here returns false: no preview, no reversal, no back-testing, no
	 * compounding, no file filtering. RandomSelectionPanel.createNature returns this same class,
	 * so the module and its panel report identical capabilities.
	 */
	static class RestrictedFilterNature extends DefaultNature
	{
		public boolean isPreviewSupported()
		{
			return false;
		}
		public boolean isReversible()
		{	
			return false;
		}	
		public boolean isBackTestingSupported()
		{
			return false;
		}
		public boolean isCompoundable()
		{
			return false;
		}
		public boolean canFilterFiles()
		{
			return false;
		}
	}
}
