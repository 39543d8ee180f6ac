/*
 * Holds a named, ordered list of number groups and counts how many of those groups a ticket
 * touches. Instances come from the package or from the repository that list() asks, and the
 * constructor builds its own list from the given collection. After deserialization, readResolve
 * drops any group that came back as a serialization substitute, so the list can shrink. Ordering
 * uses the display name alone, while equality and hashing use both the name and the group list.
 */
package com.cyleno.numbergroups.api;

import com.cyleno.core.api.TicketNumbers;
import com.cyleno.numbergroups.impl.Repository;
import com.cyleno.serialization.api.Serialization;

import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.openide.util.Parameters;

/**
 * A set of number groups.
 */
public final class NumberGroupSet implements Comparable<NumberGroupSet>{

	private final String displayName;

	private final ArrayList<NumberGroup> groups;

	/**
	 * Throws through Parameters if the name is null or empty or if the collection is null.
	 */
	NumberGroupSet( String displayName, Collection<? extends NumberGroup> groups){
		Parameters.notEmpty("display name", displayName); //NOI18N
		Parameters.notNull("groups", groups); //NOI18N
		this.displayName = displayName;
		this.groups = new ArrayList<NumberGroup>( groups );
	}

	public static NumberGroupSet[] list(){
		return Repository.getDefault().list();
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getSize(){
		return groups.size();
	}

	public List<? extends NumberGroup> getGroups(){
		return groups;
	}

	/**
	 * Counts groups, not numbers. With three groups where the ticket has two numbers in the first,
	 * none in the second and one in the third, the result is 2.
	 */
	public int countNumbers( TicketNumbers ticket ) {
		int count = 0;
		for( NumberGroup ng : getGroups() ){
			if( ng.countNumbersInGroup( ticket ) > 0 ){
				count++;
			}
		}
		return count;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	private Object readResolve() throws ObjectStreamException{
		//remove substitutions
		ArrayList<NumberGroup> toRemove = new ArrayList<NumberGroup>( groups.size());
		for( NumberGroup ng : groups ){
			if( Serialization.isSubstitute(ng)){
				//could not be resolved to the original instance
				toRemove.add(ng);
			}
		}
		groups.removeAll(toRemove);
		return this;
	}

	@Override
	public int compareTo(NumberGroupSet o) {
		return getDisplayName().compareTo( o.getDisplayName());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final NumberGroupSet other = (NumberGroupSet) obj;
		if ((this.displayName == null) ? (other.displayName != null) : !this.displayName.equals(other.displayName)) {
			return false;
		}
		if (this.groups != other.groups && (this.groups == null || !this.groups.equals(other.groups))) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 3;
		hash = 61 * hash + (this.displayName != null ? this.displayName.hashCode() : 0);
		hash = 61 * hash + (this.groups != null ? this.groups.hashCode() : 0);
		return hash;
	}

}
