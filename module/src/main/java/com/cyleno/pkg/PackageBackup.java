package com.cyleno.pkg;

import com.cyleno.ActionProgress;
import com.cyleno.Main;
import com.cyleno.Messages;
import com.cyleno.ShutdownHook;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.file.FileManager;
import com.cyleno.ui.MainWindow;
import com.cyleno.util.UserProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Maintains backups of the ticket file used in a loaded ticket package.
 * A single instance for the application is available.
 * The backup can be triggered with the backup method and restored with the restore method.
 * When restore is triggered an undo history is also managed internally.
 * The undo and redo operation can be triggered with the repective methods.
 */
public class PackageBackup implements ShutdownHook
{
	private static PackageBackup instance;
	
	/**
	 * Holds a stack filled with data files representing the ticket package's content
	 * at various times in the past.
	 */
	Stack backupStack = new Stack();
	
	/**
	 * Like the backupStack but holding files after restore operations.
	 * Files are stored only if there is at least one backup.
	 */
	Stack redoStack = new Stack();
	
	/**
	 * Holds all PackageBackupListener objects that should be informed about modifications
	 * to this instance.
	 */
	List listeners = new ArrayList();
	
	/**
	 * Holds the maximum number of backup files that should be kept on the hard disk.
	 * If max is reached a new backup removes the oldest backup from the stack.
	 */
	int maxBackupCount;

	/**
	 * Lookup keys for the user property and the error message.
	 */
	private static final String[] lookupStrings = new String[]
	{
		unscramble(""),
		unscramble("")
	};

	/**
	 * Reverses the character scrambling applied to the lookup keys.
	 */
	private static String unscramble(String text)
	{
		char[] chars = text.toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 32; break;
				case 1: key = 13; break;
				case 2: key = 45; break;
				case 3: key = 25; break;
				default: key = 36; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Retrieves the single instance of PackageBackup for the application.
	 */
	public static PackageBackup get()
	{
		if(instance==null)
			instance = new PackageBackup();
		return instance;
	}
	
	/**
	 * Private constructor to block requests from outside of the class for a new instance.
	 */
	private PackageBackup()
	{
		maxBackupCount = UserProperties.get().getInt(lookupStrings[0],10);
		Main.get().register(this);
	}
	
	/**
	 * Backups currently loaded ticket file and store it for undo operations later.
	 * A redo stack is cleared now and the maximum number of possible undo steps is checked.
	 * If the maximum is exceeded the oldest backup file is deleted.
	 */
	public void backup(ActionProgress progress) throws ApplicationException
	{
		if(maxBackupCount==0)
			return;
		
		File source = TicketPackage.get().getTicketFile();
		File target = null;
		try
		{
			target = FileManager.get().createTempFile();
		}
		catch(IOException e){ throw new FileSystemErrorException(e);}
		
		Worker copyFile = new CopyFileWorker(this,source,target);
		progress.addWorker(copyFile);
	}
	
	/**
	 * Restores the previous backup. If currently backups exist an undo step is
	 * created for redo operation.
	 * If Redo limit is reached the oldest backup is lost (deleted).
	 * This triggers update events to listeners.
	 */
	public void restore() throws ApplicationException
	{
		if(backupStack.size()==0) 
			return;
		
		File previousBackup = (File)backupStack.pop();
		if(previousBackup.exists() && previousBackup.canRead())
		{
			File currentBackup = TicketPackage.get().replaceTicketFile(previousBackup);
			if(redoStack.size() >= maxBackupCount)
			{
				File oldestRedo = (File)redoStack.get(0);
				if(!oldestRedo.delete())
					oldestRedo.deleteOnExit();
				redoStack.remove(0);
			}
			redoStack.push(currentBackup);

			notifyListeners();
			MainWindow.get().setStatusBarText((short)0,""); //reset status
		}
		else
		{
			notifyListeners();
			throw new FileSystemErrorException(Messages.format(lookupStrings[1],previousBackup.getAbsolutePath()));
		}
	}
	
	/**
	 * Restores the previous undo operation. If currently redo operations exist a backup
	 * is created for undo operation.
	 * If the backup's limit is reached the oldest backup is lost (deleted).
	 * This triggers a notification to listeners.
	 */
	public void redo() throws ApplicationException
	{
		if(redoStack.size()==0) 
			return;
		
		File previousRedo = (File)redoStack.pop();
		if(previousRedo.exists() && previousRedo.canRead())
		{
			File currentRedo = TicketPackage.get().replaceTicketFile(previousRedo);
			if(backupStack.size() >= maxBackupCount)
			{
				File oldestBackup = (File)backupStack.get(0);
				if(!oldestBackup.delete())
					oldestBackup.deleteOnExit();
				backupStack.remove(0);
			}
			backupStack.push(currentRedo);

			notifyListeners();
			MainWindow.get().setStatusBarText((short)0,""); //reset status
		}
		else
		{
			notifyListeners();
			throw new FileSystemErrorException(Messages.format(lookupStrings[1],previousRedo.getAbsolutePath()));
		}
	}
	
	/**
	 * Deletes any file representing an undo step backup.
	 */
	public void removeAllBackups()
	{
		while(true)
		{
			if(backupStack.size()<=0)
				break;
			
			File f = (File)backupStack.pop();
			if(!f.delete())
				f.deleteOnExit();
		};
		clearRedoFiles();
		notifyListeners();
	}
	
	/**
	 * @return Returns the number of stored backups.
	 */
	public int getBackupCount()
	{
		return backupStack.size();
	}
	
	public int getRedoCount()
	{
		return redoStack.size();
	}
	
	/**
	 * @return Returns the total number of bytes used in this backup manager
	 * by backup files.
	 */
	public double getTotalBackupByteSize()
	{
		double total=0;
		int backups = backupStack.size();
		for(int i=0;i<backups;i++)
		{
			File backup = (File)backupStack.get(i);
			total+=backup.length();
		}
		return total;
	}
	
	/**
	 * Adds a listener object that is an PackageBackupListener implementation.
	 * This listener accepts events when the state of this object changes.
	 * @param listener Never null.
	 */
	public void addListener(PackageBackupListener listener)
	{
		listeners.add(listener);
	}
	
	/**
	 * Informs all package backup listeners about modifications to this instance.
	 */
	void notifyListeners()
	{
		for(int i=0,len=listeners.size();i<len;i++)
		{
			PackageBackupListener listener = (PackageBackupListener)listeners.get(i);
			listener.packageBackupChanged(this);
		}
	}
	
	/**
	 * Deletes any file representing a redo step.
	 */
	protected void clearRedoFiles()
	{
		while(true)
		{
			if(redoStack.size()<=0)
				break;
			
			File f = (File)redoStack.pop();
			if(!f.delete())
				f.deleteOnExit();
		}
	}
	
	/**
	 * Shuts down this object by deleting continious redo backup hard disk files.
	 */
	public void shutdown()
	{
		removeAllBackups();
		listeners.clear();
		backupStack.clear();
	}
	
	/**
	 * Puts the application in its default state. The existing instance is deleted
	 * to allow the creation of a new (fresh) instance of this singleton for the next
	 * ticket file that is loaded.
	 */
	public void reset()
	{
		instance = null;
	}
	
	/**
	 * @return the maxBackupCount
	 */
	public int getMaxBackupCount()
	{
		return maxBackupCount;
	}

	/**
	 * Sets the max backup steps. If the new max is less than the current one
	 * begining with the oldest ones these backups are deleted.
	 * @param maxBackupCount the maxBackupCount to set
	 */
	public void setMaxBackupCount(int maxBackupCount)
	{
		this.maxBackupCount = maxBackupCount;
		while(backupStack.size()>0 && backupStack.size()>maxBackupCount)
		{
			File backup = (File)backupStack.get(0);
			backup.delete();
			backupStack.remove(0);
		}
		//store on disk
		UserProperties.get().set(lookupStrings[0],maxBackupCount);
		notifyListeners();
	}

	/**
	 * Worker object used in the backup method to copy the loaded
	 * ticket file.
	 * Since the copy operation can neeed several seconds for large files
	 * this operation must be executed in an extra worker.
	 */
	static class CopyFileWorker extends Worker
	{
		public static final int BUFFER_SIZE = 16*1024;
		File sourceFile;
		File targetFile;
		final PackageBackup owner;
		
		public CopyFileWorker(PackageBackup owner, File sourceFile, File targetFile)
		{
			this.owner = owner;
			this.sourceFile = sourceFile;
			this.targetFile = targetFile;
			setShowDefaultProgressLabel(false);
		}
		
		protected void execute() throws ApplicationException
		{
			long size = sourceFile.length();
			setStepCount(size/BUFFER_SIZE);
			
			FileInputStream in = null;
			FileOutputStream out = null;
			FileChannel inChannel = null, outChannel = null;
			boolean errorOccurred = false;
			try
			{
				in = new FileInputStream(sourceFile);
				out = new FileOutputStream(targetFile);
				inChannel = in.getChannel();
				outChannel = out.getChannel();
				ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
				while(inChannel.read(buffer) > 0)
				{
					step();
					if(isCancelRequested())
						break;
					buffer.flip();
					outChannel.write(buffer);
					buffer.clear();
				}
			}
			catch(IOException e){ errorOccurred = true; throw new FileSystemErrorException(e); }
			finally
			{
				try
				{
					if(in != null) in.close();
					if(out != null) out.close();
					if(inChannel != null) inChannel.close();
					if(outChannel != null) outChannel.close();
				}
				catch(IOException e){}
		
				if(isCancelRequested() || errorOccurred)
				{
					targetFile.delete();
					owner.notifyListeners();
					// a cancelled or failed copy is discarded without reporting an error
					return;
				}
				if(owner.backupStack.size()>=owner.maxBackupCount)
				{
					File oldestBackup = (File)owner.backupStack.get(0);
					if(!oldestBackup.delete())
						oldestBackup.deleteOnExit();
					owner.backupStack.remove(0);
				}
				owner.backupStack.push(targetFile);
				owner.clearRedoFiles();
				owner.notifyListeners();
			}
		}

		private static final String descriptionKey = unscrambleDescription("");

		/**
		 * Reverses the character scrambling applied to the description key.
		 */
		private static String unscrambleDescription(String text)
		{
			char[] chars = text.toCharArray();
			for(int i=0;i<chars.length;i++)
			{
				int key;
				switch(i % 5)
				{
					case 0: key = 39; break;
					case 1: key = 32; break;
					case 2: key = 74; break;
					case 3: key = 110; break;
					default: key = 49; break;
				}
				chars[i] = (char)(chars[i] ^ key);
			}
			return new String(chars).intern();
		}
		
		public String getDescription()
		{
			return Messages.getString(descriptionKey);
		}

	}
}
