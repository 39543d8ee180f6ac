/*
 * Registers the minimizer as filter module type 3, which cannot be compounded. The module supplies
 * its own panel and a nature that reports no back-testing, compounding, file filtering or
 * multithreading. createParameters always throws.
 */
package com.cyleno.coverage.minimizer3;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;

public class MinimizerFilterModule extends AbstractFilterModule
{
	static final String moduleId = "";
	/**
	 * Shared switch that ComboIterator reads to change how it reuses its buffers and ends its
	 * iteration.
	 */
	public static boolean debugFlag = false;
	// [1] is the message key of the display name, [0] is appended to it
	private static String[] labelKeys = { "", "" };

	public int getType()
	{return 3;}

	public String getId()
	{return moduleId;}

	public boolean isCompoundable()
	{return false;}

	protected FilterNature createNature()
	{return new MinimizerNature();}

	public AbstractFilterPanel createFilterPanel()
	{return new MinimizerFilterPanel();}

	/**
	 * Always throws IllegalStateException, so callers must not ask this module for parameters.
	 */
	public FilterParameters createParameters()
	{throw new IllegalStateException();}

	/**
	 * Looks up the message for labelKeys[1] and appends labelKeys[0] unchanged.
	 */
	public String getDisplayName()
	{return new StringBuffer(String.valueOf(Messages.getString(labelKeys[1]))).append(labelKeys[0]).toString();}

	static class MinimizerNature extends AbstractFilterModule.DefaultNature
	{
		public boolean isBackTestingSupported()
		{return false;}

		public boolean isCompoundable()
		{return false;}

		public boolean canFilterFiles()
		{return false;}

		public boolean supportsMultiThreading()
		{return false;}
	}
}
