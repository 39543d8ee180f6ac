/*
 * Reads command-line options that name a lottery directory and, optionally, a ticket file. On the
 * Swing event thread it then sets up the lottery, the file, package and generator singletons and
 * the main window, loads the file's tickets if a file was given, prints the playslip and exits.
 * Each setup failure is logged and ends the process with its own exit code, from -2 to -7. A
 * nonzero Lottery.flag changes the argument handling and skips the load-and-print step.
 */
package com.cyleno;
import ver4.com.cyleno.FeatureManager;

import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.ConfigurationException;
import com.cyleno.file.FileManager;
import com.cyleno.file.TicketFileReader;
import com.cyleno.generator.TicketGeneratorFactory;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.print.PrintPlayslipAction;
import com.cyleno.stream.FileReaderTicketStream;
import com.cyleno.ticket.TicketImpl;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.ProgressDlg;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.PropertyDefaults;

import java.io.IOException;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Printer {
	private static String[] strings;

	private Printer() {

	}

	/*
	 * Our main()
	 */
	public static void mainX(String[] args) {
		int flag = Lottery.flag;

		// The property is set before any argument check, so it is in place even on the early-exit
		// paths.
		System.setProperty(strings[3], strings[2]);
		if(flag != 0) {
			if(args.length != 2)
				System.exit(-1000);
			System.exit(strings[0].equals(args[0]) ? 1 : 0);
		}
		// Only two or four arguments are accepted, meaning one or two option-value pairs; any
		// other count exits with -1000.
		if((args.length == 2) || (args.length == 4)) {
		} else {
			System.exit(-1000);
		}

		String fileDir = null;
		String fileName = null;

		// When the directory option comes first, the file pair is optional. When the file option
		// comes first, the directory pair must follow it, so a third argument other than the
		// directory option exits with -1000.
		if(strings[0].equals(args[0])) {
			fileDir = args[1];
			if((args.length == 4) && strings[1].equals(args[2])) {
				fileName = args[3];
			}
		} else if(strings[1].equals(args[0])) {
			fileName = args[1];
			if((args.length == 4) && strings[0].equals(args[2])) {
				fileDir = args[3];
			} else {
				System.exit(-1000);
			}
		} else {
			System.exit(-1000);
		}

		final String fDirName = fileDir;
		final String fFileName = fileName;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new Printer().launch(fDirName, fFileName);
			}
		});
	}
	
	/**
	 * Launch the application.
	 */
	private void launch(String dirName, String fileName) {
		int flag = Lottery.flag;
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Main m = Main.get();
		
		//Get the lottery info object from the dir
		LotteryInfo lotto = null;
		LotteryManager lm = LotteryManager.get();
		// A null directory, or one LotteryManager does not recognise, ends the run with -1.
		if(flag != 0) {
			m.exit(-1);
		} else if((dirName == null) || !lm.isLotteryDir(dirName)) {
			Main.reportInvalidLotteryDir(); m.exit(-1);
		}
		try {
			lotto = LotteryManager.get().getLotteryInfoFromDirName(dirName);
		} catch (ConfigurationException e) {
			ErrorLogger.log(e);
			m.exit(-2);
			return;
		} catch (IOException e) {
			ErrorLogger.log(e);
			m.exit(-3);
			return;
		}
		
		//Initialize the lottery.
	    ErrorLogger.setCurrentLottery(null);
	    try {
	      m.propertyDefaults = new PropertyDefaults();
	    } catch (ApplicationException e) {
			ErrorLogger.log(e);
			m.exit(-4);
			return;
	    }
	    try {
			ErrorLogger.setCurrentLottery(lotto.getName());
	      m.lottery = Lottery.createInstance(lotto);
	    } catch (Exception e) {
	    	ErrorLogger.log(e);
	    	m.exit(-5); return;
	    }
		    
	    //Set ticket sorter based on release type.
	    if(FeatureManager.isPublicRelease()!=true) {
	      com.cyleno.ticket.TicketImpl.useBigNumberSorter();
	      if(flag != 0)
	        com.cyleno.ticket.TicketImpl.useDefaultSorter();
	    } else
	      com.cyleno.ticket.TicketImpl.useDefaultSorter();
		
	    //Initialize singletons
  		try {
	      //Initialize the file manager.
		    FileManager.get().initialize();
		    //same with ticket package mgr
			TicketPackage.get().initialize();
			//same with ticket generator factory
			TicketGeneratorFactory.get().initialize();
		} catch (ApplicationException e) {
			ErrorLogger.log(e);
			m.exit(-6);  return;
		}
		
		//Create the Main Window
		m.mainWindow = new MainWindow();
		
		//Launch initial actions
		try {
			// Tickets are loaded into the ticket package before PrintPlayslipAction runs, so the
			// printed playslip contains them; the window is disposed before exit(0).
			if(flag == 0) {
				if(fileName != null) {
					//Load tickets from file to the play slip
					TicketFileReader tfr = FileManager.get().openTicketFileReader(fileName);
					FileReaderTicketStream tt = new FileReaderTicketStream(tfr);
				    ProgressDlg pd = new ProgressDlg();
					TicketPackage.get().load(tt, null, pd);			
				} //if we have a file name
				
		    	//Print the playslip.
				new PrintPlayslipAction().invoke();
				
				//Dispose the main window
		    	m.mainWindow.dispose();
			  
		    	//Exit.
		    	m.exit(0);
			}
		} catch (ApplicationException e) {
			ErrorLogger.log(e);
			m.exit(-7);
		}
 		
	}	

	/*
	 * Decrypt a literal used in the code.
	 */
	private static String decrypt(String text) {
		// Each character is XORed with a key picked by its position modulo 5; for example,
		// position 7 uses 7 % 5 = 2, which gives 69. Applying the function twice restores the
		// input.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 69;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 111;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/*
	 * Class initialization.
	 */
	static {
		// Entries 0 and 1 are the option names matched against the arguments, and entries 3 and 2
		// are the key and value of the startup system property.
		strings = new String[] {
                          decrypt("")
                          , decrypt("")
                          , decrypt("")
                          , decrypt("")
		};
	}
} //class
