/*
 * Keeps one process-wide ordered list of saved filter parameters, with a parallel list of their
 * names, and stores both as XML. getDefault creates the instance lazily; the constructor registers
 * it with Main and loads the file, and shutdown writes it back. Every mutator changes both lists
 * at the same index, so each filter stays paired with its name. The file holds a header string,
 * then the filters list, then the names list, and load accepts the lists only when the header
 * matches.
 */
package com.cyleno.stats.modules;

import com.cyleno.Lottery;
import com.cyleno.Main;
import com.cyleno.ShutdownHook;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.FilterParameters;
import ver4.com.cyleno.util.ErrorLogger;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FilterList implements ShutdownHook, ExceptionListener {

	private static final String fileHeader;
	private static FilterList instance;
	private ArrayList filters = new ArrayList(20);
	private ArrayList filterNames = new ArrayList(20);

	private static String[] pathParts;

	private FilterList() {
		Main.get().register(this);
		load();
	}

	public static FilterList getDefault() {
		// The first call builds, registers and loads the instance; later calls reuse it until
		// reset clears it.
		return instance != null ? instance : (instance = new FilterList());
	}
	
	public int size() {
		return filters.size();
	}
	public FilterParameters getFilter(int index) {
		return (FilterParameters)filters.get(index);
	}
	public String getName(int index) {
		return filterNames.get(index).toString();
	}
	
	public void add(FilterParameters fp, String filterName, int idx) {
		// Any index outside 0..size-1 appends. With three entries, idx 3 or -1 appends, while idx
		// 1 inserts before the current second entry.
		if (idx < 0 || idx >= size()) {
			filters.add(fp);
			filterNames.add(filterName);
		} else {
			filters.add(idx, fp);
			filterNames.add(idx, filterName);
		}
	}
	public void update(FilterParameters fp, String filterName, int idx) {
		// Indexes that are out of range are ignored instead of throwing.
		if (idx < 0) return;
		if (idx < size()) {
			filters.set(idx, fp);
			filterNames.set(idx, filterName);
		}
	}
	
	public void remove(int index) {
		if (index < 0) return;
		if (index < size()) {
			filters.remove(index);
			filterNames.remove(index);
		}
	}

	public void moveUp(int idx) {
		// Index 0 has nothing above it, so it is left alone. Otherwise the entry and its name swap
		// with those at idx-1.
		if (idx <= 0) return;
		if (idx < size()) {
			Object tmp = filters.get(idx - 1);
			Object tmpname = filterNames.get(idx - 1);
			filters.set(idx - 1, filters.get(idx));
			filterNames.set(idx - 1, filterNames.get(idx));
			filters.set(idx, tmp);
			filterNames.set(idx, tmpname);
		}
	}
	public void moveDown(int idx) {
		if (idx < 0) return;
		// The last entry cannot move down. With four entries, only idx 0 to 2 swap with idx+1.
		if (idx < size() - 1) {
			Object tmp = filters.get(idx + 1);
			Object tmpname = filterNames.get(idx + 1);
			filters.set(idx + 1, filters.get(idx));
			filterNames.set(idx + 1, filterNames.get(idx));
			filters.set(idx, tmp);
			filterNames.set(idx, tmpname);
		}
	}
	
	public void reset() {
		// Clears only the cached reference; the next getDefault builds, registers and loads a new
		// instance.
		instance = null;
	}

	public void shutdown() throws ApplicationException {
		store();
	}

	/**
	 * XMLDecoder and XMLEncoder report recoverable errors through this listener instead of
	 * throwing them.
	 */
	public void exceptionThrown(Exception e) {
		ErrorLogger.log(e);
	}

	protected void load() {
		File f = getFilePath();
		XMLDecoder dec = null;
		try {
			// this is passed as both the decoder's owner and its exception listener.
			dec = new XMLDecoder(new FileInputStream(f), this, this);
			boolean headerOK = ((String)dec.readObject()).equals(fileHeader);
			// If the header does not match, the empty lists from the field initializers stay in
			// place.
			if (headerOK) {
				filters = (ArrayList)dec.readObject();
				filterNames = (ArrayList)dec.readObject();
			}
			// drop null entries together with their names
			for (int i = 0; i < filters.size(); i++) {
				Object fp = filters.get(i);
				if (fp == null) {
					filters.remove(i);
					filterNames.remove(i);
					// Removing at i shifts the next entry down into i, so i is stepped back so
					// that entry is checked too.
					i--;
				}
			}
		} catch (FileNotFoundException ignored) {
		} catch (Throwable ex) {
			// Any other failure, such as a bad cast on unexpected content, is logged and keeps
			// whatever lists were assigned before it occurred.
			ErrorLogger.log(ex);
		} finally {
			if (dec != null) try { dec.close(); } catch (Throwable ignored) {}
		}
	}

	protected void store() {
		XMLEncoder enc = null;
		File f = getFilePath();
		try {
			// The file is rewritten from scratch, and the header is written first so load can
			// check it.
			enc = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(f), 4096));
			enc.setExceptionListener(this);
			enc.writeObject(fileHeader);
			enc.writeObject(filters);
			enc.writeObject(filterNames);
		} catch (IOException ex) {
			ErrorLogger.log(ex);
		} finally {
			// close writes out the buffered XML, so without it the file would be left incomplete.
			if (enc != null) try { enc.close(); } catch (Throwable ignored) {}
		}
	}

	protected File getFilePath() {
		// Both path parts come from the static initializer: a subdirectory of the lottery's
		// default directory, then a file name inside it.
		File dir = new File(Lottery.get().getInfo().getDefaultDir(), pathParts[0]);
		return new File(dir, pathParts[1]);
	}

	static {
		fileHeader = decode("");
		pathParts = new String[] {decode(""), decode("")};
	}

	private static String decode(String encoded) {
		// Each character is XORed with a key that repeats every five positions, so applying decode
		// twice returns the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 14; break;
			case 1: key = 31; break;
			case 2: key = 41; break;
			case 3: key = 30; break;
			default: key = 50; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
