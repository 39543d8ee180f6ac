/*
 * Wraps the text form of a ticket's spread over number groups as a value object. Equality and
 * hashing follow that string, and ordering reverses the string's natural order. Outside this
 * package, instances are made through the accessor.
 */
package com.cyleno.numbergroups.api;

/**
 * Represents the distribution of number groups in some ticket.
 */
public final class NumberGroupDistribution implements Comparable<NumberGroupDistribution> {

    private final String asString;

    NumberGroupDistribution(String asString) {
        this.asString = asString;
    }

    @Override
    public String toString() {
        return asString;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Mixes the string's hash into a fixed seed; a null string adds 0, so it hashes the same
        // as any other null-backed instance.
        hash = 31 * hash + (this.asString != null ? this.asString.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NumberGroupDistribution other = (NumberGroupDistribution) obj;
        if ((this.asString == null) ? (other.asString != null) : !this.asString.equals(other.asString)) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(NumberGroupDistribution o) {
        // Negating the string comparison sorts larger strings first; for example "b" comes before
        // "a".
        return -1 * this.asString.compareTo(o.asString);
    }
}
