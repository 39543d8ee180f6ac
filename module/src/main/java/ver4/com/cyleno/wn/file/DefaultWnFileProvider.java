package ver4.com.cyleno.wn.file;

import java.io.File;
import java.io.IOException;

import ver4.com.cyleno.Messages;
import ver4.com.cyleno.exception.WnDataFormatException;
import ver4.com.cyleno.file.AbstractFileProvider;
import ver4.com.cyleno.file.FileType;

/**
 * The default (multi-purpose) Winning Numbers file provider used to read/write
 * any winning numbers file type.
 * 
 */
public class DefaultWnFileProvider extends AbstractFileProvider implements
                WnFileProvider
{
    /**
     * Registers under the winning-numbers file type id.
     */
    public DefaultWnFileProvider ()
    {
        super (FileType.WN_TYPE.getId ());
    }

    /**
     * @return "default"
     */
    public String getId ()
    {
        return "default";
    }

    /**
     * @return the {@link Messages#getString(String) Messages.getString}("FileTypeDescription_WN")
     */
    public String getDescription ()
    {
        return Messages.getString ("FileTypeDescription_WN");
    }

    public WnFileWriter openFileWriter (File file) throws IOException
    {
        // The instance comes from the template method, so subclasses choose the format. If open
        // throws, the instance is dropped without being closed.
        WnFileWriter writer = newWriterInstance ();
        writer.open (file);
        return writer;
    }

    public WnFileReader openFileReader (File file) throws IOException,
                    WnDataFormatException
    {
        WnFileReader reader = newReaderInstance ();
        reader.open (file);
        return reader;
    }

    /**
     * Template method called before opening one.
     * 
     * @return the new WN reader instance
     */
    protected WnFileReader newReaderInstance ()
    {
        // Subclasses override this to supply a format-specific reader, as the CSV provider does.
        return new WnFileReaderImpl ();
    }

    /**
     * Template method called before opening one.
     * 
     * @return the new WN writer instance
     */
    protected WnFileWriter newWriterInstance ()
    {
        return new WnFileWriterImpl ();
    }
}
