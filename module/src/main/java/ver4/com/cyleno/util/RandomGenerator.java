package ver4.com.cyleno.util;

import java.util.Date;
import java.util.Random;

import ver4.com.cyleno.Lottery;

/**
 * Draws numbers within the ranges of the lottery current when init() last ran; a later switch of
 * lottery is not seen until init() is called again.
 */
public class RandomGenerator {

	private Random theGenerator = new Random();
	private int minNumber;
	private int maxNumber;
	private int minBonus;
	private int maxBonus;

	// do not create instances using the default constructor
	private RandomGenerator() {
		// Runs init() so every instance handed out by get() is seeded and has its ranges loaded.
		init();
	}

	/**
	 * Creates a new, initialized generator
	 */
	public static RandomGenerator get() {
		return new RandomGenerator();
	}


	/** 
	 * Initializes the random number generator
	 *
	 */
	public void init() {
	  // initialize the random number generator with a new seed (the number of milliseconds
	  // that have passed since the standard base time known as "the epoch", namely January 1, 1970). 
		theGenerator.setSeed(new Date().getTime());
		// the number ranges of the current lottery
		ver4.com.cyleno.Lottery l = Lottery.get();
		minNumber = l.getMinNumber();
		maxNumber = l.getMaxNumber();
		minBonus = l.getMinBonus();
		maxBonus = l.getMaxBonus();
	}

  /**
	 * Returns a new number
	 */
	public int getNumber() {
		// get a new random number between 0 and MAX_NUMBER - MIN_NUMBER
		// and add the smallest selectable number to it
		return theGenerator.nextInt(maxNumber - minNumber + 1) + minNumber; 
	}

  /**
	 * Returns a new bonus number
	 */
	public int getBonus() {
		// get a new random number between 0 and MAX_BONUS - MIN_BONUS
		// and add the smallest selectable number to it
		return theGenerator.nextInt(maxBonus - minBonus + 1) + minBonus; 
	}

  /**
	 * Returns a new number constrained by the value
	 */
	public int getNumber(int max) {
		// The result is in 0..max-1. max must be positive, or Random.nextInt throws
		// IllegalArgumentException.
		return theGenerator.nextInt(max);
	}
}
