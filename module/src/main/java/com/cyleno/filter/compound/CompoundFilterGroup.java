package com.cyleno.filter.compound;

import com.cyleno.Lottery;
import com.cyleno.Main;
import com.cyleno.Messages;
import com.cyleno.ShutdownHook;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.exception.InternalSystemErrorException;
import com.cyleno.file.FileManager;
import com.cyleno.filter.FilterParameters;
import com.cyleno.numbergroups.NumberGroups;
import com.cyleno.plugin.PluginManager;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.wn.WnFilter;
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
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CompoundFilterGroup implements ShutdownHook, ExceptionListener
{
	protected static final String formatVersion;

	protected ArrayList allFilters = new ArrayList();

	private ArrayList applicableFilters = new ArrayList();

	private ArrayList listeners = new ArrayList();
	
	private static CompoundFilterGroup instance;
	/** The elements, and the classes besides the filter types, that SaveWorker writes. */
	private static final Collection FILE_ELEMENTS = Arrays.asList(new String[] {"java", "object", "void", "array",
			"null", "string", "char", "int", "long", "double", "boolean"});
	private static final Collection FILE_CLASSES = Arrays.asList(new String[] {"java.beans.XMLDecoder",
			"java.util.ArrayList", "java.util.Date", "int", "boolean", "[Z"});
	private static final String fileName;
	private static String[] strings;
	static {
		// decode the XOR-encoded string constants
		char[] chars = "".toCharArray();
		for (int index = 0, length = chars.length; index < length; ++index ) {
				chars[index] = (char) (chars[index] ^ new int[] {70, 68, 108, 3, 126}[index % 5]);
		}
		fileName = new String(chars).intern();
		chars = "".toCharArray();
		for (int index = 0, length = chars.length; index < length; ++index ) {
				chars[index] = (char) (chars[index] ^ new int[] {70, 68, 108, 3, 126}[index % 5]);
		}
		formatVersion = new String(chars).intern();
		{
			String[] decoded = new String[2];
chars = "".toCharArray();
		for (int index = 0, length = chars.length; index < length; ++index ) {
				chars[index] = (char) (chars[index] ^ new int[] {70, 68, 108, 3, 126}[index % 5]);
		}
decoded[0] = new String(chars).intern();
			chars = "".toCharArray();
		for (int index = 0, length = chars.length; index < length; ++index ) {
				chars[index] = (char) (chars[index] ^ new int[] {70, 68, 108, 3, 126}[index % 5]);
		}
decoded[1] = new String(chars).intern();
			strings = decoded;
		}
	}
	
	/**
	 * Constructs the compound filter group.
	 */
	private CompoundFilterGroup()
	{
		Main.get().register(this);
	}
	
	/**
	 * Returns the only existing instance of this class.
	 * 
	 * @return The only existing instance of this class
	 */
	public static CompoundFilterGroup get()
	{
		if (instance == null)
			instance = new CompoundFilterGroup();
		return instance;
	}
	
	/**
	 * Adds the given listener.
	 * 
	 * @param listener The listener
	 */
	public void addListener(Listener listener)
	{
		synchronized (listeners)
		{
			listeners.add(new WeakReference(listener));
		}
	}

	/**
	 * Removes the given listener.
	 * 
	 * @param listener The listener
	 */
	public void removeListener(Listener listener)
	{
		synchronized (listeners)
		{
			for (int i=0; i<listeners.size(); ++i)
			{
				WeakReference ref = (WeakReference)listeners.get(i);
				
				if (ref.get() == listener)
				{
					listeners.remove(ref);
					break;
				}
			}
		}
	}

	/**
	 * Informs the listeners that filters have changed.
	 */
	protected void fireFiltersChanged()
	{
		WeakReference[] tempListeners;
		synchronized (listeners)
		{
			// remove invalid references before calling the listeners
			final ArrayList newListeners = new ArrayList(listeners.size());

			for (Iterator i=listeners.iterator(); i.hasNext(); )
			{
				WeakReference ref = (WeakReference)i.next();
				
				if (ref.get() != null)
					newListeners.add(ref);
			}
			
			listeners.clear();
			listeners.addAll(newListeners);
			
			tempListeners = new WeakReference[listeners.size()];
			listeners.toArray(tempListeners);
		}

		for (int i=0; i<tempListeners.length; ++i)
		{
			Listener listener = (Listener)tempListeners[i].get();
			
			if (listener != null)
				listener.filtersChanged();
		}
	}

	/**
	 * Returns the number of applicable filters.
	 * 
	 * @return The number of applicable filters
	 */
	public int size()
	{
		return applicableFilters.size();
	}
	
	/* (non-Javadoc)
	 * @see java.beans.ExceptionListener#exceptionThrown(java.lang.Exception)
	 */
	public void exceptionThrown(Exception e)
	{
		ErrorLogger.log(e);
	}
	
	/**
	 * Loads the filters.
	 * 
	 * @throws ApplicationException If file cannot be loaded
	 */
	public void load() throws ApplicationException
	{
		load(getFilePath());
	}
	
	/**
	 * Loads and returns filters found in the given file.
	 * @param file File to read filters from.
	 * @return The ArrayList containing filters
	 * @throws ApplicationException If file cannot be loaded
	 */
	private ArrayList readFilters(File file) throws ApplicationException
	{
		Thread thread = Thread.currentThread();
		ClassLoader origClassLoader = thread.getContextClassLoader();
		XMLDecoder decoder = null;
		ArrayList filters = null;
		
		try
		{
			thread.setContextClassLoader(PluginManager.get()
					.getPluginClassLoader());
			checkFile(file, thread.getContextClassLoader());
			decoder = new XMLDecoder(new FileInputStream(file), this, this);
			String version = (String)decoder.readObject();
			if (!version.equals(formatVersion))
			{
				if (version.equals(strings[1]))
				{
					Collection oldFilters = (Collection)decoder.readObject();
					filters = new ArrayList(oldFilters);
				}
			}
			else
			{
				final int size = Integer.parseInt(decoder.readObject().toString());
	
				filters = new ArrayList(size);
				for (int i = 0; i < size; ++i)
				{
					Object obj = decoder.readObject();
					filters.add(obj);
				}
			}
		}
		catch (FileNotFoundException e)
		{
			// no file available
		}
		catch (Throwable t)
		{
			throw new InternalSystemErrorException(t);
		}
		finally
		{
			try
			{
				if (decoder != null)
					decoder.close();
			}
			catch (Throwable ignore)
			{
			}
			thread.setContextClassLoader(origClassLoader);
		}
		return filters;		
	}

	/**
	 * Refuses a filter file that holds an element, a class or a call that
	 * SaveWorker does not write, before XMLDecoder instantiates anything.
	 * 
	 * @param file File to check
	 * @param loader The class loader XMLDecoder finds classes with
	 * @throws Exception If the file cannot be read or is refused
	 */
	private static void checkFile(File file, final ClassLoader loader) throws Exception
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		InputStream in = new FileInputStream(file);
		try
		{
			factory.newSAXParser().parse(in, new DefaultHandler()
			{
				public void startElement(String uri, String localName, String qName, Attributes attributes)
					throws SAXException
				{
					String method = attributes.getValue("method");
					String className = attributes.getValue("class");
					// a class is named only to create an object or array, never to call on it
					if (!FILE_ELEMENTS.contains(qName) || attributes.getIndex("field") >= 0
							|| "class".equals(attributes.getValue("property"))
							|| (method != null && !method.equals("add"))
							|| (className != null && (method != null || attributes.getIndex("property") >= 0
									|| attributes.getIndex("index") >= 0 || !isFilterClass(className, loader))))
						throw new SAXException(qName);
				}
			});
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Returns <code>true</code> if SaveWorker writes objects of the named class.
	 * 
	 * @param name The class name
	 * @param loader The class loader XMLDecoder finds classes with
	 * @return <code>true</code> if the class is one of the filter file's classes
	 */
	private static boolean isFilterClass(String name, ClassLoader loader)
	{
		if (FILE_CLASSES.contains(name))
			return true;
		try
		{
			// loaded without initializing, as XMLDecoder does
			Class type = Class.forName(name, false,
					loader != null ? loader : ClassLoader.getSystemClassLoader());
			return FilterParameters.class.isAssignableFrom(type) || WnFilter.class.isAssignableFrom(type)
					|| type == NumberGroups.class;
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * Loads the filters from the given file.
	 * 
	 * @param file File to read filters from.
	 * @throws ApplicationException If file cannot be loaded
	 */
	public void load(File file) throws ApplicationException
	{
		ArrayList filters = readFilters(file);
		if (filters == null)
		{
			return;
		}
		
		allFilters.clear();
		applicableFilters.clear();

		allFilters.addAll(filters);
		for (Iterator itFilter = allFilters.iterator(); itFilter.hasNext();)
		{
			CompoundFilterParameters parameters =
				(CompoundFilterParameters) itFilter.next();

			if (parameters.isApplicable())
			{
				// filter is applicable, hence add to applicableFilters
				applicableFilters.add(parameters);
			}
		}
		fireFiltersChanged();
	}

	/**
	 * Appends the filters from the given file.
	 * 
	 * @param file File to read filters from.
	 * @throws ApplicationException If file cannot be loaded
	 */
	public void append(File file) throws ApplicationException
	{
		ArrayList filters = readFilters(file);
		if (filters == null)
		{
			return;
		}
		
		// add filters			
		for (Iterator itFilter = filters.iterator(); itFilter.hasNext();)
		{
			CompoundFilterParameters newParameters =
				(CompoundFilterParameters) itFilter.next();
			boolean duplicate = false;
			// filter may only be added if its filterId is unique
			for (Iterator iAlready = allFilters.iterator(); iAlready.hasNext();)
			{
				CompoundFilterParameters existingParams =
					(CompoundFilterParameters) iAlready.next();
				// duplicate found, don't insert
				if (existingParams.getFilterId().compareTo(
						newParameters.getFilterId())
					== 0)
				{
					duplicate = true;
					break;
				}
			}
			if (!duplicate)
			{
				allFilters.add(newParameters);
				if (newParameters.isApplicable())
				{
					// filter is applicable, hence add to applicableFilters
					applicableFilters.add(newParameters);
				}
			}
		}
		fireFiltersChanged();
	}
	

	
	/**
	 * Saves the filters.
	 * 
	 * @throws ApplicationException If file cannot be saved
	 */
	public void save() throws ApplicationException
	{
		save(getFilePath());
	}	

	/**
	 * Saves the filters.
	 * 
	 * @param file File to save filters to
	 * @throws ApplicationException If file cannot be saved
	 */
	public void save(File file) throws ApplicationException
	{
		final ProgressDlg dlg = new ProgressDlg();
		dlg.start(new SaveWorker(this, /* exceptionListener = */this, file));
	}

	/**
	 * Returns the applicable filters of the given compound type.
	 * 
	 * @param compoundType The compound filter type
	 * @return The applicable filters
	 */
	public ArrayList getApplicableFilters(final int compoundType)
	{
		ArrayList result = new ArrayList(applicableFilters.size());
		for (Iterator itFilter = applicableFilters.iterator(); itFilter.hasNext();)
		{
			CompoundFilterParameters existingParams = (CompoundFilterParameters) itFilter.next();
			int type = existingParams.getCompoundType();
			if (type == compoundType)
			{
				result.add(existingParams);
			}
		}
		return result;
	}

	/**
	 * Returns the filters that can be used for the given compound filter.
	 * 
	 * @param compoundType The compound filter type
	 * @param parameters The parameters of compound filter
	 * @return The usable filters
	 */
	public ArrayList getUsableFilters(int compoundType, CompoundFilterParameters parameters)
	{
		ArrayList result = getApplicableFilters(compoundType);
		
		if (parameters != null)
			removeMatching(result, parameters);
			
		return result;
	}

	/**
	 * Returns <code>true</code> if there are filters usable for the given
	 * compound filter and <code>false</code> otherwise.
	 * 
	 * @param compoundType The compound filter type
	 * @param parameters The parameters of compound filter
	 * @return <code>true</code> if there are usable filters,
	 *         <code>false</code> otherwise.
	 */
	public boolean hasUsableFilters(int compoundType, CompoundFilterParameters parameters)
	{
		return !getUsableFilters(compoundType, parameters).isEmpty();
	}

	/**
	 * Adds the given filter.
	 * 
	 * @param parameters The filter parameters
	 */
	public void add(CompoundFilterParameters parameters)
	{
		parameters.setLotteryParams(Lottery.get().getParameters());
		allFilters.add(parameters);
		applicableFilters.add(parameters);
		fireFiltersChanged();
	}
	
	/**
	 * Replaces the given filter.
	 * 
	 * @param oldParams Old filter parameters
	 * @param newParams New filter parameters
	 */
	public void replace(CompoundFilterParameters oldParams, CompoundFilterParameters newParams)
	{
		if (!allFilters.contains(oldParams))
			return;
		int index = allFilters.indexOf(oldParams);
		allFilters.set(index, newParams);
		index = applicableFilters.indexOf(oldParams);
		if (index >= 0)
		{
			applicableFilters.set(index, newParams);
		}
		fireFiltersChanged();
	}
	
	/**
	 * Removes the given filter.
	 * 
	 * @param filter The filter to remove
	 */
	public void remove(CompoundFilterParameters filter)
	{
		allFilters.remove(filter);
		applicableFilters.remove(filter);
		fireFiltersChanged();
	}

	/**
	 * Returns a unique filter name
	 * 
	 * @param name The base name to use
	 * @return A unique name
	 */
	public String getUniqueFilterName(String name)
	{
		int i = 1;
		
		String uniqueName = name;
	
		boolean isDuplicate;
	
		do
		{
			isDuplicate = false;
			
			for (Iterator it = applicableFilters.iterator(); !isDuplicate && it.hasNext(); )
			{
				CompoundFilterParameters params = (CompoundFilterParameters)it.next();
				isDuplicate = hasDisplayName(params, uniqueName);
			}
			
			if (isDuplicate)
			{
				uniqueName = new StringBuffer(String.valueOf(name)).append(" ").append(i++).toString();
			}
		} while (isDuplicate);

		return uniqueName;
	}
	
	boolean hasDisplayName(CompoundFilterParameters params, String name)
	{
		if (name.compareTo(params.getDisplayName()) == 0)
			return true;
		
		for (int i=0; i<params.size(); ++i)
		{
			FilterParameters openParams = params.getFilterAt(i);
			
			if (openParams instanceof CompoundFilterParameters)
			{
				if (hasDisplayName((CompoundFilterParameters)openParams, name))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * @see com.cyleno.ShutdownHook#reset()
	 */
	public void reset()
	{
		instance = null;
	}

	/**
	 * @see com.cyleno.ShutdownHook#shutdown()
	 */
	public void shutdown() throws ApplicationException
	{
		listeners.clear();
	}

	/**
	 * Find and returns filter file path.
	 * 
	 * @return Path to filter file
	 */
	protected File getFilePath()
	{
		File dir = new File(FileManager.getHomeDir(), strings[0]);

		if (!dir.exists())
			dir.mkdirs();
		
		final File file = new File(dir, fileName);

		return file;
	}

	/**
	 * Remove all compound filters containing the given filter from the 
	 * given ArrayList.
	 * 
	 * @param compoundFilters ArrayList to remove matching compound filters
	 * @param params FilterParameters that should not be used for the compound filter
	 */
	void removeMatching(ArrayList compoundFilters, CompoundFilterParameters params)
	{
		ArrayList toRemove = null;

		// iterate over compound filters to find those to remove
		for (int i=0; i<compoundFilters.size(); ++i)
		{
			CompoundFilterParameters compoundFilterParam = (CompoundFilterParameters)compoundFilters.get(i);
		
			if (compoundFilterParam.equals(params) ||
					compoundFilterParam.containsFilter(params))
			{			
				if (toRemove == null)
					toRemove = new ArrayList();
					
				toRemove.add(compoundFilterParam);
			}
		}

		if (toRemove != null)
			compoundFilters.removeAll(toRemove);
	}

	public void sortByName()
	{
		Collections.sort(allFilters, new DisplayNameComparator());
		Collections.sort(applicableFilters, new DisplayNameComparator());
		fireFiltersChanged();
	}
	
	private static class DisplayNameComparator implements Comparator
	{
		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object obj1, Object obj2)
		{
			CompoundFilterParameters p1 = (CompoundFilterParameters)obj1;
			CompoundFilterParameters p2 = (CompoundFilterParameters)obj2;
			
			return p1.getDisplayName().compareTo(p2.getDisplayName());
		}
	}

	/**
	 * A listener listening for changes in a filter group.
	 */
	public interface Listener
	{
		/**
		 * Called if filters have changed.
		 */
		public void filtersChanged();
	}

	private static class SaveWorker extends Worker
	{
		final CompoundFilterGroup owner;
		private ExceptionListener exceptionListener;
		private Exception encoderException;
		private File file;
		private static String[] strings;
		static {
			{
				// decode the XOR-encoded string constants
				char[] chars;
				String[] decoded = new String[2];
chars = "".toCharArray();
		for (int index = 0, length = chars.length; index < length; ++index ) {
				chars[index] = (char) (chars[index] ^ new int[] {12, 89, 105, 13, 49}[index % 5]);
		}
decoded[0] = new String(chars).intern();
			chars = "".toCharArray();
		for (int index = 0, length = chars.length; index < length; ++index ) {
				chars[index] = (char) (chars[index] ^ new int[] {12, 89, 105, 13, 49}[index % 5]);
		}
decoded[1] = new String(chars).intern();
			strings = decoded;
			}
		}
		
		/**
		 * Create a new worker instance.
		 * @param owner Filter group
		 * @param exceptionListener Exception listener
		 * @param file Output file
		 */
		public SaveWorker(final CompoundFilterGroup owner, final ExceptionListener exceptionListener, final File file)
		{
			this.owner = owner;
			// disable progress label
			setShowDefaultProgressLabel(false);
			this.exceptionListener = exceptionListener;
			this.file = file;
		}

		/* (non-Javadoc)
		 * @see com.cyleno.Worker#execute()
		 */
		protected void execute() throws ApplicationException
		{
			setStepCount(owner.allFilters.size());
			XMLEncoder encoder = null;
			
			try
			{
				encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(file), 4096));
				// the encoder reports its write errors here only, so keep the first to fail the save
				encoder.setExceptionListener(new ExceptionListener()
				{
					public void exceptionThrown(Exception e)
					{
						if (encoderException == null)
							encoderException = e;
						exceptionListener.exceptionThrown(e);
					}
				});
				encoder.writeObject(strings[1]);
				// write filter count
				encoder.writeObject(new Integer(owner.allFilters.size()));
				// write filters
				for (Iterator i=owner.allFilters.iterator(); i.hasNext();)
				{
					final Object param = i.next();
					encoder.writeObject(param);
					step();
				}
			}
			catch (IOException e)
			{
				throw new FileSystemErrorException(e);
			}
			finally
			{
				try
				{
					if (encoder != null)
						encoder.close();
				}
				catch (Throwable ignore)
				{
				}
			}
			if (encoderException instanceof IOException)
				throw new FileSystemErrorException((IOException)encoderException);
			if (encoderException != null)
				throw new InternalSystemErrorException(encoderException);
		}
		
		/* (non-Javadoc)
		 * @see com.cyleno.Worker#canBeCancelled()
		 */
		public boolean canBeCancelled()
		{
			return false;
		}

		/* (non-Javadoc)
		 * @see com.cyleno.Worker#getDescription()
		 */
		public String getDescription()
		{
			return Messages.getString(strings[0]);
		}
	}
}
