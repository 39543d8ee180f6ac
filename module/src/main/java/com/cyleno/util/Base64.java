/*
 * Converts between raw bytes and Base64 text, with String overloads that map each char to one byte
 * and back. Encoding packs each three input bytes into four 6-bit indexes looked up in ALPHABET
 * and pads a short final group with '='. Decoding looks each char up with indexOf and stops at the
 * first padding char. Both byte-array methods build their result in a StringBuffer and narrow it
 * back to bytes through stringToBytes.
 */
package com.cyleno.util;

/**
 * Utility class for Base64 encoding and decoding.
 */

public class Base64 {
	private static final String ALPHABET;
	private static final int PADCHAR = 61 /* '=' */;

	static {
		ALPHABET =  new String("")
		.intern();
	}

	/**
	* Turns a string of ordinary chars to base64
	* encoded 6-bit chars
	*/
	public static String encode(String s) {
		return  bytesToString(encode(stringToBytes(s)));
	}

	/**
	* Turns an array of ordinary chars to base64
	* encoded 6-bit chars
	*/
	public static byte[] encode(byte[] binaryData) {
		int sLen = binaryData.length;
		int sOff = 0;
		// Only an initial capacity: 4 input bytes give (1+1)*4 = 8, the exact length, while 3
		// bytes also reserve 8 for a 4-char result.
		int dLen = (sLen/3+1)*4;
		StringBuffer dst = new StringBuffer(dLen);
		for(; sLen >= 3; sLen -= 3, sOff += 3) {
			// Shifting a signed byte sign-extends it, so the mask keeps just six bits: byte -1 >>
			// 2 is -1, and & 63 gives 63.
			int sChar = binaryData[sOff + 0] >> 2 & 63;
			char dChar = ALPHABET.charAt(sChar);
			dst.append(dChar);
			sChar = (binaryData[sOff + 0] << 4 & 63) | (binaryData[sOff + 1] >> 4 & 15);
			dChar = ALPHABET.charAt(sChar);
			dst.append(dChar);
			sChar = (binaryData[sOff + 1] << 2 & 63) | (binaryData[sOff + 2] >> 6 & 3);
			dChar = ALPHABET.charAt(sChar);
			dst.append(dChar);
			dChar = ALPHABET.charAt(binaryData[sOff + 2] & 63);
			dst.append(dChar);
		}

		// One leftover byte yields two chars plus "==". Two leftover bytes yield three chars plus
		// "=".
		if(sLen != 0) {
			int sChar = binaryData[sOff + 0] >> 2 & 63;
			char dChar = ALPHABET.charAt(sChar);
			dst.append(dChar);
			sChar = binaryData[sOff + 0] << 4 & 63;
			if(sLen == 2) sChar |= binaryData[sOff + 1] >> 4 & 15;
			dChar = ALPHABET.charAt(sChar);
			dst.append(dChar);
			dChar = sLen != 2?PADCHAR:ALPHABET.charAt(binaryData[sOff + 1] << 2 & 63);
			dst.append(dChar);
			dChar = PADCHAR;
			dst.append(dChar);
		}
		return stringToBytes(dst.toString());
	}

	/**
	* Turns a string with base64
	* encoded 6-bit chars to ordinary chars
	*/
	public static String decode(String s) {
		return bytesToString(decode(stringToBytes(s)));
	}

	/**
	* Turns an array of bytes with base64
	* encoded 6-bit chars to ordinary chars
	*/
	public static byte[] decode(byte src[]) {
		int sLen = src.length;
		int sOff = 0;
		int dLen = sLen*3 / 4;
		StringBuffer dst = new StringBuffer(dLen);
		while(sOff < sLen) {
			int sChar = ALPHABET.indexOf(src[sOff + 0]);
			int sChar2 = ALPHABET.indexOf(src[sOff + 1]);
			// The first output byte joins all six bits of the first index with the top two bits of
			// the second.
			sChar = sChar << 2 | sChar2 >> 4 & 3;
			char dChar = (char)sChar;
			dst.append(dChar);
			if(sOff + 2 < sLen) {
			    // padding ends the whole input
			    if(src[sOff + 2] == PADCHAR) break;
			    sChar = ALPHABET.indexOf((char)src[sOff + 2]);
			    dChar = (char)(sChar2 << 4 & 240 | sChar >> 2 & 15);
			    dst.append(dChar);
			}
			// Ends decoding on a truncated group or on '=' in the fourth position.
			if(sOff + 3 >= sLen) break;
			if(src[sOff + 3] == PADCHAR) break;
			dChar = (char)(sChar << 6 & 192 | ALPHABET.indexOf((char)src[sOff + 3]));
			dst.append(dChar);
			sOff += 4;
		}

		return stringToBytes(dst.toString());
	}

	private static String bytesToString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < b.length; i++)
			sb.append((char)b[i]);

		return sb.toString();
	}

	private static byte[] stringToBytes(String s) {
		byte[] b = new byte[s.length()];
		for(int i = 0; i < b.length; i++)
			b[i] = (byte)s.charAt(i);

		return b;
	}

	/**
	 * Prints the argument, or an empty string if none is given, then its encoding and decoding
	 * through the String path, then repeats both through the byte-array path.
	 */
	public static void main(String args[]) {
	    String x = args.length <=0?"":args[0 ];
	    System.out.println((new StringBuffer("")).append(x).append("")
                .toString());
	    String b64 = encode(x);
	    System.out.println((new StringBuffer("")).append(b64).append("").toString());
	    String x2 = decode(b64);
	    System.out.println((new StringBuffer("")).append(x2).append("").toString());
	    System.out.println();
	    byte[] in = stringToBytes(x2);
	    System.out.println((new StringBuffer("")).append(bytesToString(in)).append("").toString());
	    byte[] out = encode(in);
	    System.out.println((new StringBuffer("")).append(bytesToString(out)).append("").toString());
	    byte[] out2 = decode(out);
	    System.out.println((new StringBuffer("")).append(bytesToString(out2)).append("").toString());
	}
}
