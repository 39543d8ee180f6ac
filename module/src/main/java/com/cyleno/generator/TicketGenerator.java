/*
 * Configures a ticket stream through its setters; TicketGeneratorFactory clones a prototype with
 * newInstance, calls the setters and then seekToBegin, and initialize may throw
 * ApplicationException.
 */
package com.cyleno.generator;

import com.cyleno.exception.ApplicationException;
import com.cyleno.stream.TicketStream;

public interface TicketGenerator extends TicketStream
{
	public void setMask( boolean[] mask );
	public void setNumberRange( int min, int max );
	public void setBonusRange( int min, int max );
	public void setTicketCount( long count );
	public void setMaxOverlap( int maxOverlap );
	public void setStepSize( int stepSize );
	
	/**
	 * Returns a new generator of the same kind as this one.
	 */
	public TicketGenerator newInstance();
	
	public void initialize() throws ApplicationException;
}
