/*
 * Supplies the CSV variant of the winning-numbers file provider: it keeps the inherited open
 * methods and only swaps in the CSV reader and writer, under the id "csv".
 */
package ver4.com.cyleno.wn.file;

import ver4.com.cyleno.Messages;

public class CsvWnFileProvider extends DefaultWnFileProvider
{
    public CsvWnFileProvider ()
    {
        super ();
    }

    public String getId ()
    {
        return "csv";
    }

    public String getDescription ()
    {
        return Messages.getString ("FileTypeDescription_CSV");
    }

    protected WnFileReader newReaderInstance ()
    {
        return new CsvWnFileReaderImpl ();
    }

    protected WnFileWriter newWriterInstance ()
    {
        return new CsvWnFileWriterImpl ();
    }
}
