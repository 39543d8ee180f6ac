package ver4.com.cyleno.wn.file;

import java.io.File;
import java.io.IOException;

import ver4.com.cyleno.exception.WnDataFormatException;
import ver4.com.cyleno.file.FileProvider;

/**
 * Provides file providers which may read/write winning numbers files.
 *
 */
public interface WnFileProvider extends FileProvider
{
    /**
     * Opens a suitable file writer.
     * @return the new WN writer instance
     */
    WnFileWriter openFileWriter(File file) throws IOException;

    /**
     * Opens a suitable file reader.
     * @param file the file to read from
     * @return the new WN reader instance
     */
    WnFileReader openFileReader(File file) throws IOException,
            WnDataFormatException;
}
