package ver4.com.cyleno.wn;

/*
 * This is the listener to detect the presence of new Winning Numbers.
 * The listener is invoked every time WinningNumbers set changes.
 *  
 * Be careful when using swing and multithreading here!
 */
public interface WinningNumbersListener {

	/*
	 * Signal that the Winning Numbers set changed
	 * @param count.   Number of Winning Numbers 
	 */
	public void winningNumbersUpdated(long count);

}
