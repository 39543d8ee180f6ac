/*
 * Packs tickets end to end into one preallocated byte array, using ByteTicket's row layout, with
 * pointer as the byte offset of the next free slot. Row size, counts, maximum number and masked
 * number are read once from the factory's implementation and never change. Tickets can be appended
 * from a ByteTicket, from a TicketBuffer, or from the current row of a batch iterator. Iterators
 * read rows in place, and only toTicket copies bytes out. maskAndSortTicketNumbers rewrites every
 * stored row in place: main numbers above the maximum become the masked number, then each row is
 * sorted through a TicketBuffer and written back.
 */
package com.cyleno.core.api;

import com.cyleno.core.impl.TicketFactoryImpl;

class ByteTicketBatch extends TicketBatch {
    private final TicketFactory factory;
    /**
     * Byte offset of the next free row. When it changes only through add and clear, it is always a
     * multiple of ticketByteSize.
     */
    private int pointer = 0;
    private final int ticketByteSize;
    private final int mainNumberCount;
    private final int bonusNumberCount;
    private final int maskedNumber;
    private final int maxNumber;
    private byte[] batch;
    
    /** Creates a new instance of ByteTicketBatch */
    public ByteTicketBatch(int capacity, TicketFactory factory)
            throws OutOfMemoryError {
        
        assert capacity > 0;
        assert null != factory;
        
        this.factory = factory;
        TicketFactoryImpl factoryImpl = factory.getTicketFactoryImpl();
        this.mainNumberCount = factoryImpl.getTicketConfig().getMainNumberCount();
        this.bonusNumberCount = factoryImpl.getTicketConfig().getBonusNumberCount();
        this.maxNumber = factoryImpl.getTicketConfig().getMaxNumber();
        this.maskedNumber = factoryImpl.getMaskedNumber();
        this.ticketByteSize = factoryImpl.getTicketByteSize();

        // Capacity counts tickets, not bytes: 1000 tickets of 8 bytes need 8000 bytes.
        batch = new byte[capacity * ticketByteSize];
    }
    
    @Override
    public int size(){
        // Converts the byte offset to a ticket count: a pointer of 24 with 8-byte rows gives 3.
        return pointer / ticketByteSize;
    }
    
    @Override
    public void clear() {
        // Only the pointer is reset; the old bytes stay in the array until new tickets overwrite
        // them.
        pointer =  0;
    }

    @Override
    public boolean isFull() {
        // Full means the pointer sits exactly at the end of the array.
        return pointer == batch.length;
    }
    
    @Override
    public boolean isEmpty() {
        return pointer == 0;
    }
    
    @Override
    public TicketBatch.Iterator iterator() {
        return new IteratorImpl();
    }
    
    @Override
    public void add(TicketBatch.Iterator current) {
        assert current instanceof IteratorImpl;
        _checkFull();
        
        IteratorImpl currentImpl = (IteratorImpl) current;
        // Copies from the iterator's own batch array, so the source row can come from a different
        // batch with the same row size.
        System.arraycopy(currentImpl.getByteBuffer(), currentImpl.iteratorPointer, batch,
                pointer, ticketByteSize);
        
        pointer += ticketByteSize;
    }

    @Override
    public void add(Ticket t) {
    	assert t instanceof ByteTicket;
        // The size check is an assertion only, so it is skipped when assertions are off.
        assert ((ByteTicket)t).data.length == ticketByteSize;
        _checkFull();
        
        ByteTicket  bt = (ByteTicket) t;
        System.arraycopy(bt.data, 0, batch, pointer,  ticketByteSize);
        pointer += ticketByteSize;
    }    

    @Override
    public void add(TicketBuffer tb) {
        // Writes the main numbers, the bonuses and then the flags straight into the array, with no
        // intermediate ticket.
        assert tb.getMainNumberCount() + tb.getBonusNumberCount() + 1 == ticketByteSize;
        _checkFull();
        
        int[] main = tb.getMainNumbers();
        for (int i = 0; i < main.length; ++i)
            batch[pointer + i] = (byte)(0xFF & main[i]);
        
        int[] bonus = tb.getBonusNumbers();
        for (int i = 0; i < bonus.length; ++i)
            batch[pointer + i + main.length] = (byte)(0xFF & bonus[i]);
        
        // The flags byte follows the bonuses, at the last byte of the row.
        batch[pointer + main.length + bonus.length] = (byte)(0xFF & tb.getFlags());
        pointer += ticketByteSize;
    }
    
    /**
     * Gives the live array, not a copy.
     */
    byte[] getByteBuffer() {
        return batch;
    }
    
    /**
     * Takes any value without checks; size, isFull and moveNext all depend on it.
     */
    void setPointer(int newPointer) {
        pointer = newPointer;
    }
    
    int getPointer() {
        return pointer;
    }
    
    int capacity() {
        return batch.length / ticketByteSize;
    }
    
    private void _checkFull() throws IllegalStateException {
        if (isFull())
            throw new IllegalStateException("Ticket batch is full, capacity=" +
                    batch.length / ticketByteSize);
    }
    
    @Override
    void maskAndSortTicketNumbers(TicketSorter sorter) {
        // One scratch row and one ticket over it are reused for every row. The ticket keeps the
        // array without copying, so each arraycopy into data changes what t holds.
        byte[] data = new byte[ticketByteSize];
        Ticket t = new ByteTicket(data, factory.getTicketConfig());
        TicketBuffer tb = factory.createTicketBuffer();
        
        for (int index = 0; index < pointer; index += ticketByteSize) {
            // Fast masking of unused numbers with the masking number
            for (int i = index; i < index + mainNumberCount; ++i) {
                // Compares the unsigned value, so a stored byte of 200 is masked when maxNumber is
                // below 200.
                if ((0XFF & batch[i]) > maxNumber)
                    batch[i] = (byte)(0xFF & maskedNumber);
            }

            // Sort 
            System.arraycopy(batch, index, data, 0, data.length);
            
            // tb is refilled from the scratch ticket, which now holds the current row after
            // masking.
            tb.set(t);
            sorter.sort(tb);
            
            // Only the main numbers and bonuses are written back; the flags byte of the row is
            // left as it was.
            for (int i = index; i < index + mainNumberCount; ++i) {
                batch[i] = (byte)(tb.getNumberAt(i - index));
            }
            
            for (int i = index + mainNumberCount; i < index + mainNumberCount + bonusNumberCount; ++i) {
                // The bonus read index is relative to the row: for row start index, byte i maps to
                // bonus i - index - mainNumberCount.
                batch[i] = (byte)(tb.getBonusAt(i - mainNumberCount - index));
            }            
        }
    }
    
    @Override
    TicketBuffer createTicketBuffer() {
        return factory.createTicketBuffer();
    }
        
    private class IteratorImpl implements TicketBatch.Iterator {
        private int iteratorPointer;
        
        /** Creates a new instance of Iterator */
        IteratorImpl() {
            // Starts one row before the first one, so the first moveNext moves to offset 0.
            iteratorPointer = -ticketByteSize;
        }
        
        @Override
        public int getMainNumberCount() {
            return mainNumberCount;
        }
        
        @Override
        public int getBonusNumberCount() {
            return bonusNumberCount;
        }
        
        @Override
        public int getNumberAt(int position) {
            // Reads straight from the batch array at the current row; it is meaningful only after
            // moveNext has returned true.
            return batch[iteratorPointer + position] & 0XFF;
        }

        @Override
        public int getBonusAt(int index) {
            return batch[iteratorPointer + mainNumberCount + index] & 0XFF;
        }

        @Override
        public boolean isMaskedAt(int index) {
            // Compares against the masked number taken from the factory at construction.
            return (batch[iteratorPointer + index] & 0XFF) == maskedNumber;
        }

        @Override
        public int getFlags() {
            return batch[iteratorPointer + mainNumberCount + bonusNumberCount] & 0XFF;
        }

        @Override
        public Ticket toTicket() {
            byte[] ticketBuffer = new byte[ByteTicketBatch.this.ticketByteSize];
            System.arraycopy(ByteTicketBatch.this.batch, iteratorPointer, ticketBuffer, 0, 
                    ticketBuffer.length);
            
            return new ByteTicket(ticketBuffer, ByteTicketBatch.this.factory.getTicketConfig());
        }
        
        @Override
        public Ticket toTicket(int newFlags) {
            byte[] ticketBuffer = new byte[ByteTicketBatch.this.ticketByteSize];
            System.arraycopy(ByteTicketBatch.this.batch, iteratorPointer, ticketBuffer, 0, 
                    ticketBuffer.length);
            
            // The cast keeps only the low 8 bits of newFlags.
            ticketBuffer[ticketBuffer.length - 1] = (byte)newFlags;
            return new ByteTicket(ticketBuffer, ByteTicketBatch.this.factory.getTicketConfig());
        }
        
        @Override
        public boolean moveNext() {
            // With a pointer of 16 and 8-byte rows, successive calls reach 0 (true), 8 (true) and
            // 16 (false).
            iteratorPointer += ByteTicketBatch.this.ticketByteSize;
            return iteratorPointer < ByteTicketBatch.this.pointer;
        }
        
        byte[] getByteBuffer() {
            return ByteTicketBatch.this.batch;
        }
        
        @Override
        public TicketConfig getConfig() {
            return ByteTicketBatch.this.factory.getTicketConfig();
        }
    }
    
}
