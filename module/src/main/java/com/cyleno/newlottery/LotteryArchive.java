/*
 * Describes a downloadable lottery archive by its URL, display name, description and origin, and
 * records the local ZIP file it was fetched to. The URL and display name are required, while the
 * local file is set later and removed by cleanup.
 */
package com.cyleno.newlottery;

import java.io.File;
import java.net.URL;

import org.openide.util.Parameters;

public class LotteryArchive {
    private final URL url;
    private File localZipFile;
    private final String displayName;
    private final String description;
    private final String origin;

    public LotteryArchive(URL url, String displayName, String description, String origin ) {
        // Parameters.notNull and notEmpty throw IllegalArgumentException when url is null or
        // displayName is null or empty.
        Parameters.notNull("url",url);
        Parameters.notEmpty("displayName",displayName);
        this.url = url;
        this.displayName = displayName;
        this.description = description;
        this.origin = origin;
    }

    @Override
    public String toString() {
        return displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Get the source of the file.
     */
    public String getOrigin() {
        return origin;
    }
   
    public URL getURL () {
        return url;
    }
    
    public void setLocalZipFile( File zipFile ) {
        localZipFile = zipFile;
    }
    
    public File getZipFile() {
        return localZipFile;
    }
    
    void cleanup() {
        if( null != localZipFile ) {
            // deleteOnExit is registered before the immediate delete, so the file is still removed
            // when the JVM exits if delete fails.
            localZipFile.deleteOnExit();
            localZipFile.delete();
        }
    }
}
