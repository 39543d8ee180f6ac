package com.cyleno.core.api;

import com.cyleno.core.api.wn.DrawDate;

/**
 * A simple, byte based implementation of Ticket. The main and bonus numbers are 
 * stored in a byte array containing the main and bonus numbers along with some flags. 
 */
class ByteTicket extends Ticket {

    /**
     * Shared zero-length result of getBonuses for tickets without bonus numbers.
     */
    private static final int[] EMPTY = new int[0];
    protected final byte[] data;
    protected final TicketConfig config;

    protected ByteTicket(byte[] data, TicketConfig config) {
        this(data, config, null);
    }

    /**
     * The array is stored as given, not copied, so the caller must not change it afterwards. Main
     * count comes from config, bonus count from the array length, and at least one byte is left
     * for flags.
     */
    protected ByteTicket(byte[] data, TicketConfig config, DrawDate associatedDrawDate) {
        super(associatedDrawDate);
        assert null != config;
        assert config.getMainNumberCount() <= data.length - 1;
        this.data = data;
        this.config = config;
    }

    static ByteTicket createFrom(byte[] data, TicketConfig config) {
        return createFrom(data, config, null);
    }

    static ByteTicket createFrom(byte[] data, TicketConfig config, DrawDate associatedDrawDate) {
        assert null != data;
        assert data.length > 0;
        assert data.length >= config.getMainNumberCount() + 1;
        return new ByteTicket(data, config, associatedDrawDate);
    }

    static ByteTicket createFrom(int[] mainNumbers,
            int[] bonusNumbers,
            int flags,
            TicketConfig ticketConfig) {
        return createFrom(mainNumbers, bonusNumbers, flags, ticketConfig, null);
    }

    static ByteTicket createFrom(int[] mainNumbers,
            int[] bonusNumbers,
            int flags,
            TicketConfig ticketConfig,
            DrawDate associatedDrawDate) {
        assert null != mainNumbers;
        assert null != bonusNumbers;
        assert mainNumbers.length > 0;
        // Layout is main numbers, then bonus numbers, then one flags byte, e.g. 6 main and 1 bonus
        // give 8 bytes: [0..5] main, [6] bonus, [7] flags.
        byte[] data = new byte[mainNumbers.length + bonusNumbers.length + 1];
        fillRawData(mainNumbers, bonusNumbers, flags, data);
        return createFrom(data, ticketConfig, associatedDrawDate);
    }

    static void fillTicketBuffer(byte[] rawData, TicketBuffer tb) {
        assert null != rawData;
        assert rawData.length > 0;
        assert null != tb;

        int[] mainNumbers = tb.getMainNumbers();
        int[] bonusNumbers = tb.getBonusNumbers();
        // Here the buffer's array sizes, not a TicketConfig, decide the expected length.
        if (rawData.length != mainNumbers.length + bonusNumbers.length + 1) {
            throw new IllegalArgumentException("Invalid byte array length: " + rawData.length + ", expected length: " + (mainNumbers.length + bonusNumbers.length + 1));
        }
        ByteTicket.fillNumbers(rawData, tb.getMainNumbers());
        ByteTicket.fillBonuses(rawData, tb.getBonusNumbers(), tb.getMainNumbers().length);
        tb.setFlags(rawData[rawData.length - 1] & 0xFF); // remember: the last byte is for the flags
    }

    static void fillRawData(TicketBuffer tb, byte[] rawData) {
        ByteTicket.fillRawData(tb.getMainNumbers(), tb.getBonusNumbers(), tb.getFlags(), rawData);
    }

    static void fillRawData(int[] mainNumbers,
            int[] bonusNumbers,
            int flags,
            byte[] rawData) {
        if (rawData.length != mainNumbers.length + bonusNumbers.length + 1) {
            throw new IllegalArgumentException("Invalid byte array length: " + rawData.length + ", expected length: " + (mainNumbers.length + bonusNumbers.length + 1));
        }
        for (int i = 0; i < mainNumbers.length; i++) {
            // Only the low 8 bits are kept, so values must be 0..255 to read back unchanged, e.g.
            // 300 is stored as 44. Flags are truncated the same way, without the range check of
            // setFlags.
            rawData[i] = (byte) (mainNumbers[i] & 0xFF);
        }
        for (int i = 0; i < bonusNumbers.length; i++) {
            rawData[i + mainNumbers.length] = (byte) (bonusNumbers[i] & 0xFF);
        }
        /*
         * Remember: the last byte in data[] contains the flags
         */
        rawData[rawData.length - 1] = (byte) (0xFF & flags); // the last one is for the flags
    }

    /**
     * Used by every setter: the array is cloned, so the source ticket never changes and tickets
     * behave as immutable values.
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
        return data.length - getMainNumberCount() - 1;
    }

    @Override
    public int getNumberAt(int index) {
        // Bytes are read as unsigned, 0..255.
        if (index < getMainNumberCount() && index >= 0) {
            return 0xFF & data[index];
        }
        throw new IllegalArgumentException("Main number index out of bounds: " + index);
    }

    @Override
    public Ticket setNumberAt(int index, int number) {
        if (index < getMainNumberCount() && index >= 0) {
            ByteTicket res = new ByteTicket(this);
            res.data[index] = (byte) (0xFF & number);
            return res;
        }
        throw new IllegalArgumentException("Main number index out of bounds: " + index);
    }

    @Override
    public int getBonusAt(int index) {
        if (index < data.length - getMainNumberCount() - 1 && index >= 0) {
            return 0xFF & data[index + getMainNumberCount()];
        }
        throw new IllegalArgumentException("Bonus number index out of bounds: " + index);
    }

    @Override
    public Ticket setBonusAt(int index, int number) {
        if (index < data.length - getMainNumberCount() - 1 && index >= 0) {
            ByteTicket res = new ByteTicket(this);
            res.data[index + getMainNumberCount()] = (byte) (0xFF & number);
            return res;
        }
        throw new IllegalArgumentException("Bonus number index out of bounds: " + index);
    }

    /**
     * 255 marks a masked main number, so a real number of 255 would read as masked.
     */
    @Override
    public boolean isMaskedAt(int index) {
        // get the unsigned value
        return getNumberAt(index) == 255;
    }

    @Override
    public Ticket maskAt(int index) {
        return setNumberAt(index, 0xFF);
    }

    @Override
    public int getFlags() {
        return 0xFF & data[data.length - 1];
    }

    @Override
    public Ticket setFlags(int flags) {
        // Rejected rather than truncated, since only one byte holds the flags.
        if (flags < 0 || flags > 255) {
            throw new IllegalArgumentException("Invalid Ticket flag value: " + flags);
        }
        ByteTicket res = new ByteTicket(this);
        res.data[data.length - 1] = (byte) ((flags & 0xFF));
        return res;
    }

    @Override
    public int[] getNumbers(int[] buffer) {
        int[] res = buffer;
        // The caller's buffer is reused only if it is long enough; callers must use the returned
        // array.
        if (null == res || res.length < getMainNumberCount()) {
            res = new int[getMainNumberCount()];
        }
        fillNumbers(data, res);
        return res;
    }

    /**
     * Fills every slot of buffer from the start of data.
     */
    protected static void fillNumbers(byte[] data, int[] buffer) {
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0xFF & data[i];
        }
    }

    @Override
    public int[] getBonuses(int[] buffer) {
        int bonusSize = data.length - getMainNumberCount() - 1;
        // Zero bonuses return the shared EMPTY array, ignoring any buffer passed in.
        if (bonusSize == 0) {
            return EMPTY;
        }
        int[] res = buffer;
        if (null == res || res.length < bonusSize) {
            res = new int[bonusSize];
        }
        fillBonuses(data, res, getMainNumberCount());
        return res;
    }

    protected static void fillBonuses(byte[] data, int[] buffer, int offset) {
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0xFF & data[i + offset];
        }
    }

    /**
     * Raw bytes, flags included, and the config must match; the associated draw date is not
     * compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ByteTicket other = ((ByteTicket) obj);
        if (this.data.length != other.data.length) {
            return false;
        }
        for (int i = 0; i < this.data.length; i++) {
            if (this.data[i] != other.data[i]) {
                return false;
            }
        }
        if (!this.config.equals(other.config)) {
            return false;
        }
        return true;
    }

    /**
     * Built from the same bytes and config as equals, so equal tickets hash alike.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 61 * hash + this.data.length;
        for (int i = 0; i < this.data.length; i++) {
            hash = 61 * hash + (int) (0xFF & this.data[i]);
        }
        hash = 61 * hash + this.config.hashCode();
        return hash;
    }

    /**
     * Flags and config are ignored here. Throws IllegalArgumentException when the main or bonus
     * counts differ.
     */
    @Override
    public boolean sameNumbers(TicketNumbers t) {
        if (t.getMainNumberCount() == getMainNumberCount()
                && t.getBonusNumberCount() == getBonusNumberCount()) {
            int mainNumbers = getMainNumberCount();
            for (int i = 0; i < mainNumbers; i++) {
                int num = 0xFF & data[i];
                if (num != t.getNumberAt(i)) {
                    return false;
                }
            }
            for (int i = mainNumbers; i < this.data.length - 1; i++) {
                int num = 0xFF & data[i];
                if (num != t.getBonusAt(i - mainNumbers)) {
                    return false;
                }
            }
            return true;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public TicketConfig getConfig() {
        return config;
    }
}
