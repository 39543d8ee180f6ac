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
 * Keeps track all temp files, so they can be deleted
 * after a crash.
 *
 */
public class TempFileTracker {
   
   /**
    * Each tracked path is stored as a preference key so it survives a crash and can be deleted by
    * the next session.
    */
   private static final Preferences prefs = NbPreferences.forModule(TempFileTracker.class).node("tempFiles");
   private static final AtomicBoolean aborted = new AtomicBoolean(false);
   private static final Logger LOG = Logger.getLogger(TempFileTracker.class.getName());
   private static final Object LOCK = new Object();
   private static boolean isPrevSessionClean = false;

   public static void track(File tmpFile) {
      synchronized (LOCK) {
         prefs.put(tmpFile.getAbsolutePath(), "true");
      }
   }
   
   public static void untrack(File tmpFile) {
      synchronized (LOCK) {
         prefs.remove(tmpFile.getAbsolutePath());
      }
   }
   
   /**
    * Deletes the file and removes it from tracking, or keeps it tracked
    * if it cannot be deleted immediately.
    */
   public static void delete(File tmpFile) {
      // A file that cannot be deleted stays tracked.
      if (tmpFile.delete())
         untrack(tmpFile);
      else 
         synchronized (LOCK) {
            // so it is checked at the next run
            prefs.put(tmpFile.getAbsolutePath(), "true"); 
         }            
   }
   
   public static void abort() {
      aborted.set(true);
   }
   
   /**
    * Deletes all temp ticket files from previous session.
    */
   public static void cleanPreviousSession() {
      synchronized (LOCK) {
         try {
            // This runs once per JVM. The flag is set before posting, so repeated calls never
            // schedule a second cleaner.
            if (isPrevSessionClean) return;
            isPrevSessionClean = true;
            // The keys are read now, so every file tracked before this call is deleted, including
            // files tracked by this session. Files tracked later are not touched.
            String[] names = prefs.keys();
            Runnable deleter = previousSessionCleaner(names);
            //Clean previous prefs after 10 seconds
            RequestProcessor.getDefault().post(deleter, 10000);
         } catch (BackingStoreException e) {
            // The failure is only logged. The flag is already set, so there is no retry.
            LOG.log(Level.INFO, null, e);
         }
      }
   }
   
   /**
    * Deletes all tracked files now, or marks them for deletion on JVM exit.
    */
   public static void deleteAllNow() {
      synchronized (LOCK) {
         try {
            String[] names = prefs.keys();
            for (String fileName : names) {
               if (null == fileName) continue;
               File f = new File(fileName);
               // Paths that no longer exist keep their entry. Files marked deleteOnExit also stay
               // tracked for the next session.
               if (f.exists()) 
                  if (f.delete())
                     untrack(f);
                  else {
                     // registers hook to delete file after JVM exit
                     f.deleteOnExit();
                  }               
            }
         } catch (BackingStoreException ex) {
            Exceptions.printStackTrace(ex);
         }   
      }
   }

   
   private static Runnable previousSessionCleaner(final String[] names) {
      return new Runnable() {
         public void run() {
            for (String fileName : names) {
               if (null != fileName) {
                  File f = new File(fileName);
                  if (f.exists()) {
                     if (!f.delete()) {
                        LOG.log(Level.FINE, "Cannot delete temp file from previous session: " + f.getAbsolutePath());
                     } 
                  }
                  // The entry is removed whether or not the file was deleted.
                  untrack(f);
               }
               // pause between deletions
               if (aborted.get()) break;
               try { Thread.sleep(1000); } catch (InterruptedException e) {}
            }
         }
      };
   }
   
}
