package com.cyleno.core.impl.io;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;
import org.openide.util.RequestProcessor;

/**
 * Records absolute paths of temp files as keys in module preferences, so files left over can be
 * removed in a later session. The stored value is only a marker.
 */
public class TempFileTracker {
    private static final Preferences prefs = 
            NbPreferences.forModule( TempFileTracker.class ).node( "tempFiles" );
    /**
     * Set by abort() to stop the delayed previous-session cleaner after the file it is handling.
     */
    private static final AtomicBoolean aborted = new AtomicBoolean(false);
    private static final Logger LOG = Logger.getLogger( TempFileTracker.class.getName() );
    private static final Object LOCK = new Object();
    private static boolean isPrevSessionClean = false;
    
    public static void track( File tmpFile ) {
        synchronized( LOCK ) {
            prefs.put( tmpFile.getAbsolutePath(), "true" ); //NOI18N
        }
    }
    
    public static void untrack( File tmpFile ) {
        synchronized( LOCK ) {
            prefs.remove( tmpFile.getAbsolutePath() );
        }
    }
    
    public static void delete( File tmpFile ) {
        // A file that cannot be deleted stays recorded, so a later session can try again.
        if ( tmpFile.delete() ) {
            untrack( tmpFile );
        } else {
            synchronized( LOCK ) {
                prefs.put( tmpFile.getAbsolutePath(), "true" ); //NOI18N
            }
        }
    }
    
    public static void abort() {
        aborted.set( true );
    }
    
    public static void cleanPreviousSession() {
        synchronized( LOCK ) {
            try {
                // Runs at most once per JVM. The flag is set before the keys are read, so a
                // BackingStoreException is not retried.
                if( isPrevSessionClean ) {
                    return;
                }
                isPrevSessionClean = true;

                String[] names = prefs.keys();

                Runnable deleter = previousSessionCleaner( names );

                // Deletion starts after a 10 second delay and then pauses one second per file, so
                // it runs in the background.
                RequestProcessor.getDefault().post( deleter, 10000 );
                
            } catch( BackingStoreException e ) {
                LOG.log( Level.INFO, null, e );
            }
        }
    }
    
    public static void deleteAllNow() {
        // Holding LOCK here is fine because untrack re-enters the same monitor.
        synchronized( LOCK ) {
            try {
                String[] names = prefs.keys();

                for( String key : names ) {
                    String fileName = key;
                    if ( null != fileName ) {
                        File f = new File( fileName );
                        if ( f.exists() ) {
                            if ( f.delete() ) {
                                untrack( f );
                            } else {
                                // Files that still cannot be deleted are left for JVM exit and
                                // stay tracked.
                                f.deleteOnExit();
                            }
                        }
                    }
                }
            } catch ( BackingStoreException ex ) {
                Exceptions.printStackTrace( ex );
            }
        }
    }
    
    private static Runnable previousSessionCleaner( final String[] names ) {
        return new Runnable() {

            @Override
            public void run() {
                for( String key : names ) {
                    String fileName = key;
                    if ( null != fileName ) {
                        File f = new File( fileName );
                        if ( f.exists() ) {
                            if ( !f.delete() ) {
                                LOG.log( Level.FINE, "Cannot delete temp file from previous session: " + f.getAbsolutePath() );
                            }
                        }
                        // The entry is dropped even when deletion failed, so each leftover is
                        // tried only once.
                        untrack( f );
                    }
                    // abort is checked after each file, so once it is set at most the current file
                    // is finished.
                    if ( aborted.get() ) {
                        break;
                    }
                    // An interrupt only cuts the pause short; the loop goes on.
                    try {
                        Thread.sleep( 1000 );
                    } catch ( InterruptedException ex ) {
                    }
                }
            }
            
        };
    }
}
