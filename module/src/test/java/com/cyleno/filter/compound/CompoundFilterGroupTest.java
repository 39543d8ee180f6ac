package com.cyleno.filter.compound;

import com.cyleno.exception.ApplicationException;

import java.io.File;

import org.junit.Test;

import static org.junit.Assume.assumeTrue;

public class CompoundFilterGroupTest {

    @Test(expected = ApplicationException.class)
    public void savingOnAFullDiskFails() throws Exception {
        File full = new File("/dev/full"); // every write to it fails: no space left on device
        assumeTrue(full.canWrite());
        CompoundFilterGroup.get().save(full);
    }
}
