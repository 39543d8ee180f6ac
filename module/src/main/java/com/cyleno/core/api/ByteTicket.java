/*
 * Holds a lottery ticket as one byte row: main numbers first, then bonus numbers, then one flags
 * byte. Each value is read back unsigned, in the range 0 to 255. Static helpers convert between
 * int arrays or a TicketBuffer and this layout, and ByteTicketBatch stores rows in the same form.
 * The setters never change the ticket they are called on; each copies the row through the private
 * copy constructor, changes the copy and returns it. The main count comes from the config, and the
 * bonus count is whatever the row holds between the main numbers and the trailing flags byte.
 */
package com.cyleno.core.api;

import com.cyleno.core.api.wn.DrawDate;

/**
 * A byte based implementation of {@linkplain Ticket}.
 * Tickets are rows that contain: <br>
         *    main_nums [ Byte 0 .. (main_nums_count - 1) ]<br>
         *    bonus_nums [ Byte (main_nums_count) .. (main_nums_count + bonus_nums_count - 1) ]<br>
         *    ticket flags [ Byte (main_nums + bonus_nums) (1 byte) ]<br>
 * 
 * Note that each number in the ticket is stored in one byte, allowing 0-255 range.
 */
class ByteTicket extends Ticket {

    /**
     * Shared zero-length result from getBonuses when the row has no bonuses; in that case the
     * caller's array is neither filled nor returned.
     */
    private static final int[] EMPTY = new int[0];
    /**
     * Kept as passed in by the row-taking constructors, not copied, so changes to the caller's
     * array show through this ticket.
     */
    protected final byte[] data;
    protected final TicketConfig config;
	    
     protected ByteTicket(byte[] row, TicketConfig config) {
         this(row, config, null);
     }
     
     /**
     *	Builds a Ticket from the specified byte[] row.
     *	@param row      the Ticket row containing the numbers and
     *                     additional informations: 
     *  main_nums [ 0..(main_nums_count - 1) ] bonus_nums [ ] ticket flags  
     *	@param config	Ticket configuration details
     */
    protected ByteTicket(byte[] row, TicketConfig config, DrawDate drawDate) {
        super(drawDate);
        assert null != config;
        // Leaves at least one byte after the main numbers for the flags; assertions run only when
        // enabled.
        assert config.getMainNumberCount() <= row.length - 1;
        this.data = row;
        this.config = config;
    }
    
    static ByteTicket createFrom(byte[] row, TicketConfig config) {
        return createFrom(row, config, null);
    }
    
    /**
     * Wraps the row without copying it; the asserts require room for the main numbers plus the
     * flags byte.
     */
    static ByteTicket createFrom(byte[] row, TicketConfig config, DrawDate drawDate) {
        assert null != row;
        assert row.length > 0;
        assert row.length >= config.getMainNumberCount() + 1; // one for ticket flags
        
        return new ByteTicket(row, config, drawDate);
    }

    static ByteTicket createFrom(int[] mainNumbers, int[] bonuses, int flags, TicketConfig config) {
        return createFrom(mainNumbers, bonuses, flags, config, null);
    }
    
    static ByteTicket createFrom(int[] mainNumbers, int[] bonuses, int flags, TicketConfig config, DrawDate drawDate) {
        assert null != mainNumbers;
        assert null != bonuses;
        assert mainNumbers.length > 0;
        
        // With 6 main numbers and 1 bonus the row has 8 bytes, and the flags sit at index 7.
        byte[] data = new byte[mainNumbers.length + bonuses.length + 1];
        fillRawData(mainNumbers, bonuses, flags, data);
        
        return createFrom(data, config, drawDate);
    }
    
    static void fillTicketBuffer(byte[] rawData, TicketBuffer tb) {
        assert null != rawData;
        assert rawData.length > 0;
        assert null != tb;
        
        int[] mainNumbers = tb.getMainNumbers();
        int[] bonusNumbers = tb.getBonusNumbers();
        // Checking the length first means a wrong-sized array is rejected before any number in the
        // buffer is overwritten.
        if (rawData.length != mainNumbers.length + bonusNumbers.length + 1)
            throw new IllegalArgumentException("Invalid byte array length: " + rawData.length + 
                    ", expected length: " + (mainNumbers.length + bonusNumbers.length + 1));
        
        fillNumbers(rawData, tb.getMainNumbers());
        fillBonuses(rawData, tb.getBonusNumbers(), tb.getMainNumbers().length);
        // The last byte is the flags byte, read as unsigned, so byte -1 gives 255.
        tb.setFlags(rawData[(rawData.length - 1)] & 0xFF);
    }
    
    static void fillRawData(TicketBuffer tb, byte[] rawData) {
        fillRawData(tb.getMainNumbers(), tb.getBonusNumbers(), tb.getFlags(), rawData);
    }
    
    static void fillRawData(int[] mainNumbers, int[] bonuses, int flags, byte[] rawData) {
        if (rawData.length != mainNumbers.length + bonuses.length + 1)
            throw new IllegalArgumentException("Invalid byte array length: " + rawData.length + 
                    ", expected length: " + (mainNumbers.length + bonuses.length + 1));
        
        for (int i = 0; i < mainNumbers.length; ++i) {
            // Masking with 0xFF keeps the low 8 bits, so 256 is stored as 0 and 300 as 44.
            rawData[i] = (byte)(mainNumbers[i] & 0xFF);
        }
        
        for (int i = 0; i < bonuses.length; ++i) {
            rawData[i + mainNumbers.length] = (byte)(bonuses[i] & 0xFF);
        }
        
        // Only the low 8 bits of flags are kept, so a value of 0x1FF is stored as 0xFF.
        rawData[rawData.length - 1] = (byte)(0xFF & flags);
    }

    /**
     * Copies the row in depth, so a ticket returned by a setter never shares bytes with its
     * source; the draw date and config are carried over.
     */
    private ByteTicket(ByteTicket src) {
        super(src.getAssociatedDrawDate());
        this.config = src.config;
        this.data = new byte[src.data.length];
        System.arraycopy(src.data, 0, data, 0, data.length);
    }

    @Override
    public int getMainNumberCount() {
        return config.getMainNumberCount();
    }

    @Override
    public int getBonusNumberCount() {
        // Whatever lies between the main numbers and the flags byte counts as bonuses: a row of 8
        // with 6 main numbers has 1 bonus.
        return data.length - getMainNumberCount() - 1;
    }

    @Override
    public int getNumberAt(int position) {
        if (position >= getMainNumberCount() || position < 0)
            throw new IllegalArgumentException("Main number index out of bounds: " + position);
        
        // Reads the byte as unsigned, so a stored -1 comes back as 255.
        return (0xFF & data[position]);
    }
    
    @Override
    public Ticket setNumberAt(int position, int number) {
        if (position >= getMainNumberCount() || position < 0)
            throw new IllegalArgumentException("Main number index out of bounds: " + position);
        
        ByteTicket res = new ByteTicket(this);
        // Only the low 8 bits of number are stored, so 300 is saved as 44.
        res.data[position] = (byte)(0xFF & number);
        
        return res;
    }
    
    @Override
    public int getBonusAt(int position) {
        if (position >= data.length - getMainNumberCount() - 1 || position < 0)
            throw new IllegalArgumentException("Bonus number index out of bounds: " + position);
        
        // Bonus positions are offset past the main numbers: with 6 main numbers, bonus 0 is at
        // byte 6.
        return (0xFF & data[position + getMainNumberCount()]);
    }
    
    @Override
    public Ticket setBonusAt(int position, int number) {
        if (position >= data.length - getMainNumberCount() - 1 || position < 0)
            throw new IllegalArgumentException("Bonus number index out of bounds: " + position);
        
        ByteTicket res = new ByteTicket(this);
        res.data[position + getMainNumberCount()] = (byte)(0xFF & number);
        
        return res;
    }
    
    @Override
    public boolean isMaskedAt(int index) {
        // A main position counts as masked when its stored value is 255.
        return getNumberAt(index) == 0xFF;
    }
    
    
    @Override
    public Ticket maskAt(int position) {
        // Masking writes 255, the value isMaskedAt tests for, and returns a new ticket.
        return setNumberAt(position, 0xFF);
    }
    
    @Override
    public int getFlags() {
        return data[data.length - 1] & 0xFF;
    }
    
    @Override
    public Ticket setFlags(int flags) {
        // Unlike the number setters, flags outside 0 to 255 are rejected instead of being cut to 8
        // bits.
        if (flags < 0 || flags > 255)
            throw new IllegalArgumentException("Invalid Ticket flag value: " + flags);
        
        ByteTicket res = new ByteTicket(this);
        res.data[data.length - 1] = (byte)(0xFF & flags);
        
        return res;
    }
    
    @Override
    public int[] getNumbers(int[] numbers) {
        int[] res = numbers;
        // The caller's array is reused when its length equals the main count; otherwise a new
        // array sized to the main count is returned.
        if (null == res || res.length != getMainNumberCount()) {
            res = new int[getMainNumberCount()];
        }
        
        fillNumbers(data, res);
        
        return res;
    }
    
    protected static void fillNumbers(byte[] rawData, int[] numbers) {
        for (int i = 0; i < numbers.length; ++i) {
            numbers[i] = rawData[i] & 0xFF;
        }
    }
    
    @Override
    public int[] getBonuses(int[] bonuses) {
        int bonusCount = data.length - getMainNumberCount() - 1;
        // Returns early so no zero-length array is allocated for tickets without bonuses.
        if (bonusCount == 0) return EMPTY;
        
        int[] res = bonuses;
        if (null == res || res.length != bonusCount) {
            res = new int[bonusCount];
        }
        
        // Bonuses are read starting at byte index mainCount.
        fillBonuses(data, res, getMainNumberCount());
        
        return res;
    }
    
    protected static void fillBonuses(byte[] rawData, int[] bonuses, int mainNumberCount) {
        for (int i = 0; i < bonuses.length; ++i) {
            bonuses[i] = rawData[i + mainNumberCount] & 0xFF;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        final ByteTicket other = (ByteTicket) obj;
        // Comparing lengths first keeps the byte loop inside both arrays.
        if (data.length != other.data.length) {
            return false;
        }
        
        for (int i=0; i<data.length; i++)
           if (data[i] != other.data[i]) 
               return false;
        
        // Two tickets with identical bytes but different configs are not equal.
        if (!config.equals(other.config)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same things equals compares, which are the row length, each unsigned byte and
        // the config, so equal tickets give equal hashes.
        int hash = 7;
        hash = 61 * hash + data.length;
        for (int i=0; i<data.length; i++)
            hash = 61 * hash + (0xFF & data[i]);
        hash = 61 * hash + config.hashCode();
        return hash;
    }

    @Override
    public boolean sameNumbers(TicketNumbers t) {
        // Tickets of different shapes are treated as a caller error and throw, rather than
        // returning false.
        if (t.getMainNumberCount() != getMainNumberCount() || 
                t.getBonusNumberCount() != getBonusNumberCount()) {
            throw new  IllegalArgumentException();
        }
        
        int mainCount = getMainNumberCount();
        for (int i = 0; i < mainCount; ++i) {
            int num = 0XFF & data[i];
            if (num != t.getNumberAt(i)) {
                return false;
            }
        }
        
        // The loop stops before the last byte, so the flags take no part in the comparison.
        for (int i = mainCount; i < data.length - 1; ++i) {
            int num = 0XFF & data[i];
            if (num != t.getBonusAt(i - mainCount)) {
                return false;
            }
        }
        
        return true;
    }
    
    @Override
    public TicketConfig getConfig () {
        return config;
    }
    
}
