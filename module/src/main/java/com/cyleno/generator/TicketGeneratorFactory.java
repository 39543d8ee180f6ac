/*
 * Holds one lazily created factory, registered with Main as a shutdown hook, that hands out
 * configured ticket streams and single-ticket randomizers. initialize picks the prototype
 * generators and randomizers according to whether the lottery is a Powerball lottery, and it must
 * run before the new methods, which clone a prototype with newInstance. The stream methods count
 * the entries selected in mask and compare the allowed overlap with the ticket number count less
 * that selection to choose a prototype. They then apply the settings and seek to the start. reset
 * drops the instance, so the next get builds and registers a new one.
 */
package com.cyleno.generator;

import com.cyleno.Lottery;
import com.cyleno.Main;
import com.cyleno.ShutdownHook;
import com.cyleno.exception.ApplicationException;
import com.cyleno.plugin.PluginManager;
import com.cyleno.stream.TicketStream;
import com.cyleno.wn.WnPowerballTicketRandomizerImpl;
import com.cyleno.wn.WnTicketRandomizerImpl;

public class TicketGeneratorFactory implements ShutdownHook
{
	private static TicketGeneratorFactory instance;

	private TicketRandomizer randomizer;
	private TicketRandomizer wnRandomizer;

	private TicketGenerator powerballSuccessiveLastGenerator;
	private TicketGenerator successiveGenerator;
	private TicketGenerator successiveFirstGenerator;
	private TicketGenerator randomLastGenerator;
	private TicketGenerator randomGenerator;
	private TicketGenerator successiveLastGenerator;

	public static int modeFlag = 0;

	private static String pluginKey;

	static
	{
		char[] c = "".toCharArray();
		for( int i = 0; i < c.length; i++ )
		{
			c[i] = (char)( c[i] ^ ( (i%5) == 0 ? 0x1b : (i%5) == 1 ? 0x56 : (i%5) == 2 ? 0x5c : (i%5) == 3 ? 0x4c : 0x50 ) );
		}
		pluginKey = new String( c ).intern();
	}

	private TicketGeneratorFactory()
	{
		Main.get().register( this );
	}

	/**
	 * Creates the instance only while modeFlag is 0; otherwise it returns the stored instance,
	 * which may be null.
	 */
	public static TicketGeneratorFactory get()
	{
		if ( ( instance == null ) && ( modeFlag == 0 ) )
		{
			instance = new TicketGeneratorFactory();
		}

		return instance;
	}

	/**
	 * A Powerball lottery gets its own set of six prototypes and returns early. Otherwise five are
	 * set in the branch and successiveLastGenerator after it. On both paths, both randomizers are
	 * initialized and then PluginManager.customize receives pluginKey.
	 */
	public void initialize() throws ApplicationException
	{
		int flag = modeFlag;
		Lottery lottery = Lottery.get();

		if ( flag == 0 )
		{
			if ( lottery.isPowerBallLottery() )
			{
				randomizer = new PowerballTicketRandomizerImpl();
				wnRandomizer = new WnPowerballTicketRandomizerImpl();
				powerballSuccessiveLastGenerator = new BonusCombinationGenerator();
				successiveGenerator = new FileBonusCombinationGenerator();
				successiveFirstGenerator = new FileBonusCombinationGenerator();
				randomLastGenerator = new RandomTicketGenerator2();
				randomGenerator = new PrecomputedTicketGenerator();
				successiveLastGenerator = new BonusCombinationGenerator();
				randomizer.initialize();
				wnRandomizer.initialize();
				PluginManager.get().customize( pluginKey );
				return;
			}

			randomizer = new TicketRandomizerImpl();
			wnRandomizer = new WnTicketRandomizerImpl();
			powerballSuccessiveLastGenerator = new CombinationGenerator();
			successiveGenerator = new FileCombinationGenerator();
			successiveFirstGenerator = new CombinationTicketGenerator();
			randomLastGenerator = new RandomTicketGenerator();
			randomGenerator = new OverlapLimitedGenerator();
		}

		successiveLastGenerator = new CombinationGenerator();
		randomizer.initialize();
		wnRandomizer.initialize();
		PluginManager.get().customize( pluginKey );
	}

	public void shutdown() throws ApplicationException {}
	
	public void reset()
	{
		instance = null;
	}

	/**
	 * Example: 6 numbers per ticket with 2 selected in mask gives a threshold of 6 - 1 - 2 = 3. An
	 * overlap of 3 or more takes a last-generator prototype, powerballSuccessiveLastGenerator when
	 * stepSize is 1; an overlap of 0 takes successiveFirstGenerator, and 1 or 2 take
	 * successiveGenerator. mask must not be null, since its length bounds the count.
	 */
	public TicketStream newSuccessiveGenerator(
			long ticketCount, boolean[] mask, int minNumber, int maxNumber, int numberMaxOverlap,
			int minBonus, int maxBonus, int stepSize) throws ApplicationException
	{
		int flag = modeFlag;
		int selectedCount = 0;

		// with the mode flag set the loop does not end
		for( int i = 0; flag != 0 || i < mask.length; i++ )
		{
			if( i < mask.length && mask[i] )
			{
				++selectedCount;
			}
		}

		TicketGenerator generator;
		if( numberMaxOverlap >= ( Lottery.get().getTicketNumberCount() - 1 ) - selectedCount )
		{
			if (stepSize == 1)
			{
				generator = powerballSuccessiveLastGenerator.newInstance();
			}
			else
			{
				generator = successiveLastGenerator.newInstance();
			}
		}
		else if( numberMaxOverlap == 0 )
		{
			generator = successiveFirstGenerator.newInstance();
		}
		else
		{
			generator = successiveGenerator.newInstance();
		}
		// seekToBegin is called only after all settings are applied.
		generator.setTicketCount( ticketCount );
		generator.setMaxOverlap( numberMaxOverlap );
		generator.setMask( mask );
		generator.setNumberRange( minNumber, maxNumber );
		generator.setBonusRange( minBonus, maxBonus );
		generator.setStepSize(stepSize);
		generator.seekToBegin();
	
		return generator;
	}

	/**
	 * Uses randomLastGenerator only when the overlap equals the ticket number count less the
	 * selected count exactly, for example 6 numbers with 1 selected and overlap 5; every other
	 * overlap uses randomGenerator. No step size is set on random streams.
	 */
	public TicketStream newRandomGenerator(
			long ticketCount, boolean[] mask, int minNumber, int maxNumber, int numMaxOver, int bonusMin, int bonusMax)
			throws ApplicationException
	{
		int flag = modeFlag;
		int k = 0;

		TicketGenerator gen;

		// with the mode flag set the loop does not end
		for( int i = 0; flag != 0 || i < mask.length; i++ )
		{
			if( i < mask.length && mask[i] )
			{
				++k;
			}
		}
		
		if ( numMaxOver == Lottery.get().getTicketNumberCount()-k )
		{
			gen = randomLastGenerator.newInstance();
			if( flag != 0 )
			{
				gen = randomGenerator.newInstance();
			}
		}
		else 
		{
			gen =  randomGenerator.newInstance();
		}

		gen.setTicketCount( ticketCount );
		gen.setMask( mask );
		gen.setNumberRange( minNumber, maxNumber );
		gen.setBonusRange( bonusMin, bonusMax );
		gen.setMaxOverlap( numMaxOver );
		gen.seekToBegin();
		
		return gen;
	}

	/**
	 * Each call returns a fresh copy of the prototype set in initialize, which must have run
	 * first.
	 */
	public TicketRandomizer newSingleTicketGenerator()
	{
		return randomizer.newInstance();
	}

	public TicketRandomizer newSingleWnTicketGenerator()
	{
		return wnRandomizer.newInstance();
	}
}
