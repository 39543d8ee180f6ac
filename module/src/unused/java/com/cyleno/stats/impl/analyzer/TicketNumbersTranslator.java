/*
 * Turns a zero-based counter index into a ticket number by adding the minimum number of the named
 * pool. The pool is looked up first among the main number pools and then among the separate bonus
 * pools. The constructor throws IllegalArgumentException when the pool is not found. Its
 * presentation hints mark values as ticket numbers and use the pool id as category.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.ui.api.PresentationHints;

import org.openide.util.Parameters;

/**
 * Translates counter index to ticket number
 */
public class TicketNumbersTranslator extends IndexTranslator {

	private final String poolId;
	private final int minNumber;
	private final PresentationHints hints = PresentationHints.create();

	public TicketNumbersTranslator( String title, TicketConfig config, String poolId ) {
		super( title );

		Parameters.notNull( "ticket config", config );
		Parameters.notEmpty( "pool id", poolId );

		int min = -1;

		int size = config.getMainNumberCount();
		for( int i=0; i<size; i++ ) {
			String id = config.getMainNumberPoolId( i );

			if( poolId.equals( id ) ) {
				min = config.getMinNumber();
				break;
			}
		}

		// A minimum below zero is treated as "not found", and the search moves on to the bonus
		// pools.
		if( min < 0 ) {
			//*** Not found in main pool ids, search within bonus ones
			for( String id : config.getSeparateBonusPoolIds() ) {
				if( id.equals( poolId ) ) {
					min = config.getMinBonus(poolId);
					break;
				}
			}

		}

		if( min < 0 ) {
			throw new IllegalArgumentException( "Invalid number pool id: \"" + poolId + "\"" );
		}

		this.poolId = poolId;
		this.minNumber = min;

		hints.setHint( "hint_value_type", PresentationHints.VALUE_TYPE_TICKET_NUMBER );
		//*** Number pool id as 'category'
		hints.setHint( "hint_number_pool_id", poolId );
	}

	@Override
	public Comparable index2value(int valueIndex) {
		// Example: index 0 with minimum 1 gives 1, and index 9 gives 10.
		return valueIndex + minNumber;
	}

	@Override
	public PresentationHints getPresentationHints() {
		return hints;
	}
}
