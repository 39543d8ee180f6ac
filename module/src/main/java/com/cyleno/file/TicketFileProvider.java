/*
 * Provider contract for ticket files: it adds factories for random-access files, sequential
 * writers and sequential readers, a file-info text and a flag for opening ticket files.
 */
package com.cyleno.file;

import com.cyleno.exception.ApplicationException;

import java.io.File;

public interface TicketFileProvider extends FileProvider {
    TicketFile
    openFile(File file, String modes)
            throws ApplicationException;

    TicketFileWriter
    openFileWriter(File file, boolean overwrite)
            throws ApplicationException;

    TicketFileReader
    openFileReader(File file)
            throws ApplicationException;

    String
    getFileInfo(File file);

    boolean
    canOpenTicketFiles();

}
