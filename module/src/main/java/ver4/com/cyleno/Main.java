package ver4.com.cyleno;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;

import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.ConfigurationException;
import ver4.com.cyleno.file.FileManager;
import ver4.com.cyleno.pkg.TicketPackage;
import ver4.com.cyleno.ticket.TicketImpl;
import ver4.com.cyleno.ui.MainWindow;
import ver4.com.cyleno.ui.ProgressDlg;
import ver4.com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.AppProperties;
import ver4.com.cyleno.util.ErrorLogger;
import ver4.com.cyleno.util.PropertyDefaults;
import ver4.com.cyleno.util.ReadWriteProperties;
import ver4.com.cyleno.util.UtilFactory;

public final class Main implements Runnable
{
	// fields
	public static final String VERSION = "4.5.5";
	
	// main window
	MainWindow mainWindow = null;
	
	// app title
	private static final String TITLE = "Expert Lotto";
	
	// list of shutdown hooks
	protected ArrayList shutdownHooks = new ArrayList();
	
	// current lottery we work with
	Lottery currentLottery;
	
	// default application setting
	PropertyDefaults defaultSettings;
	
	// lottery to be used on startup
	private LotteryInfo startupLottery;
	
	private static Main theInstance;
	
	// 	singleton--------------------------------------------------------------
	private Main()
	{
	}
	
	// obtain entry point
	static public Main get()
	{
		// Lazily creates the single instance on first call.
		if ( null == theInstance ) {
			theInstance = new Main();
		}
		return theInstance;
	}
	//  main -------------------------------------------------------------------
	void start( String[] args )
	{
		// update look and feel 
		setPreferredLookAndFeel();
		
		String dirName = null;
		
		// load/create application settings 
		LotteryManager lm = LotteryManager.get();
		ReadWriteProperties props = AppProperties.get();
		
		// Fallback order: the saved lottery.default, then the first listed lottery; with neither,
		// the application exits with -1.
		if ( null == dirName || !lm.isLotteryDir( dirName ) ) {
			dirName = props.get( "lottery.default" );
			if ( null == dirName || !lm.isLotteryDir( dirName ) ) {
				dirName = getDefaultLotteryDir();
				if ( null == dirName ) {
					printUsage();
					// exit() never returns. No lottery is loaded yet, so shutdown() does not write
					// lottery.default.
					exit( -1 );
				}
			}
		}
		
		try 
		{
			// Exit codes: -2 for configuration errors, -3 for I/O errors.
			switchLotteryDir( dirName );
		}
		catch ( ConfigurationException cfgE )
		{
			ErrorLogger.log( cfgE );
			exit( -2 );
		}
		catch ( IOException ioE )
		{
			ErrorLogger.log( ioE );
			exit( -3 );
		}
	}
	
	static void printUsage()
	{
		
	}
	
	/**
	 * Change current lottery to a new one
	 * @param lotteryDirName - new lottery name
	 */
	void switchLotteryDir( String lotteryDirName ) throws ConfigurationException, IOException
	{
		// obtain actual lottery info
		LotteryInfo ld = LotteryManager.get().getLotteryInfoFromDirName( lotteryDirName );
		switchLottery( ld );
	}
	
	/**
	 * Change current lottery to a new one
	 * @param newLottery - new lottery info
	 */
	public void switchLottery( LotteryInfo newLottery )
	{
		// check if we have any lottery opened
		if ( null != mainWindow )
		{
			// If the user refuses to close, the current lottery stays open and no new startup
			// thread is launched.
			if ( !mainWindow.close( true ) ) {
				// user does not want to close the app
				return;
			}
			
			// Hooks are run after the window closes, so components are reset before the new thread
			// loads the next lottery.
			mainWindow = null;
			
			// sync with shutdown
			shutdownNotification();
		}
		
	  // cache lottery we have to start with
		startupLottery = newLottery;
		
		// start Main in a new thread
		new Thread( this ).start();
	}
	
	// thread entry point, lotteryDir has been chosen
	public void run()
	{
		// The finally block clears startupLottery on every path, including the early returns, so
		// it is only meaningful during one run.
		try
		{
			// reset current lottery used by the error logger
			ErrorLogger.setCurrentLottery( null );
			
			// obtain application settings
			try {
				// Loaded once and reused across lottery switches.
				if ( null == defaultSettings ) {
					defaultSettings = new PropertyDefaults();
				}
			} catch ( ApplicationException e ) {
				ErrorLogger.log( e );
				MessageBox.criticalError( Messages.getString( "ErrLoadingApplicationSettings" ), e);
				return;
			}
			
			try {
				// try to load default lottery settings 
				ErrorLogger.setCurrentLottery( startupLottery.getName() );
				// Any exception here aborts startup and no main window is created.
				currentLottery = Lottery.createDefault( startupLottery );
			} catch( Exception e ) {
				// any exception during this means that there is configuration error
				// in settings, we can not recover
				ErrorLogger.log( e );
				MessageBox.criticalError( Messages.getString( "ErrLoadingApplicationSettings" ), e );
				return;
			}
			
			// set which sort method tickets will use
			if ( !FeatureManager.isPublicRelease() ) {
				TicketImpl.useBigNumberSorter();
			}
			else {
				TicketImpl.useDefaultSorter();
			}
			
			LotteryManager.get().checkForkNewLotteries();
			
			
			// initialize app components
			try {
				FileManager.get().initialize();
				TicketPackage.get().initialize();
			} catch ( ApplicationException appE ) {
				ErrorLogger.log( appE );
				MessageBox.criticalError( Messages.getString( "ErrInitializatingComponents" ), appE );
				return;
			}
			
			// load winning numbers. A failure is reported, but startup goes on
			try {
				// Unlike the steps above, a failure here is not fatal.
				currentLottery.getWinningNumbers().load();
			} catch( Exception e ) {
				ErrorLogger.log( e );
				MessageBox.error( Messages.getString( "ErrLoadingWN"), e );
			}
			
			
			
			// create main window
			try
			{
				mainWindow= new MainWindow();
				mainWindow.loadMenu();
				mainWindow.loadPages();
				mainWindow.setVisible( true );
			}
			catch ( ApplicationException aE )
			{
				ErrorLogger.log( aE );
				MessageBox.criticalError( 
						Messages.getString( "ErrCreateMainWindow"), aE);
				return;
			}
		}
		finally
		{
			// reset to null as it should not be used anymore
			startupLottery = null;
		}
	}
	
	/**
	 * Registers shutdown hook
	 */
	public void register( ShutdownHook hook )
	{
		// protect from concurent access
		synchronized ( shutdownHooks )
		{
			shutdownHooks.add( hook );
		}
	}
	
	// shutdown application and exit the system
	public void exit( int retCode )
	{
		// Hooks run and settings are stored before the JVM exits.
		shutdown();
		System.exit( retCode );
	}
	
	// shutdown the app, save any stuff to the disk
	public void shutdown()
	{
		// Written only when a lottery was loaded; start() reads this key back on the next run.
		if ( null != currentLottery )
		{
			// save app settings before closing lottery
			
			// get application settings and save data
			ReadWriteProperties props = AppProperties.get();
			
			// store last lottery used by the user, so next time Main is run
			// this one is opened automatically
			props.set( "lottery.default", 
					   currentLottery.getInfo().getDefaultDir().getName() );
		}
		
		// sync with shutdown
		shutdownNotification();
	}
	
	// getters-setters--------------------------------------------------------
	public String getTitle()
	{
		return TITLE + " " + Messages.getString("FreeEdition");
	}
	
	public PropertyDefaults getDefaultSettings()
	{
		// loaded on first use: only run() loads them otherwise, and the importer never calls it
		if ( null == defaultSettings ) {
			try {
				defaultSettings = new PropertyDefaults();
			} catch ( ApplicationException e ) {
				ErrorLogger.log( e );
			}
		}
		return defaultSettings;
	}
	
	//---- helper methods-------------------------------------------------
	private void shutdownNotification()
	{
		// create progress dialog
		ProgressDlg progress = new ProgressDlg();
		
		// create worker that will handle shutdown notification
		ExitWorker worker = new ExitWorker();
		
		// try to show progress window, ignore erros
		try
		{
			// Runs ExitWorker through the progress dialog; a failure to show it is logged only.
			progress.start( worker );
		}
		catch ( ApplicationException e )
		{
			ErrorLogger.log( e );
		}
	}
	
	//************************************************************************
	// Nested classes
	//************************************************************************
	// worker that notifies all components about application shutdown
	private class ExitWorker extends Worker
	{
		public ExitWorker()
		{
			// no more progress default label
			setShowDefaultProgressLabel( false );
		}
		
		/**
		 * Runs in two passes: every hook's shutdown() first, then every hook's reset(), so no
		 * component is reset while another may still be saving. The step count covers both passes,
		 * e.g. 3 hooks give 6 steps.
		 */
		protected void execute() throws ApplicationException
		{
			// setup progress bar
			setStepCount( shutdownHooks.size() * 2 );
			
			// make snapshot of all shutdown hooks
			ShutdownHook[] hooks;
			// Iterates over a snapshot taken under the list lock, so a hook registered during
			// shutdown does not change the loops below.
			synchronized( shutdownHooks )
			{
				hooks = new ShutdownHook[shutdownHooks.size()];
				hooks = ( ShutdownHook[] ) shutdownHooks.toArray( hooks );
			}
			
			// notify about shutdowns
			for ( int i = 0; i < hooks.length; i++ )
			{
				step();
				ShutdownHook sh = hooks[i];
				try
				{
					// Catches Throwable so one failing hook is reported and the remaining hooks
					// are still notified.
					sh.shutdown();
				}
				catch ( Throwable e )
				{
					ErrorLogger.log( e );
					MessageBox.error( Messages.getString("Err_Closing_App"), e );
				}
			}
			
			// reset components to enable Main to reload in future
			for ( int i = 0; i < hooks.length; i++ )
			{
				step();
				hooks[i].reset();
			}
			
			// once components are shutdown, there is no need for the hooks
			synchronized( shutdownHooks )
			{
				for ( int i = 0; i < hooks.length; i++ )
				{
					shutdownHooks.remove( hooks[i] );
				}
			}
			
			// suggest that the JVM runs the garbage collector
			System.gc();
		}
		
		// getters-setters
		public String getDescription()
		{
			return Messages.getString("App_Closing");
		}
		
		public boolean canBeCancelled()
		{
			// Shutdown notification cannot be cancelled from the progress dialog.
			return false;
		}
	}
	
	/**
	 * Returns the directory name of the first listed lottery, in the same form stored in
	 * lottery.default, or null after showing an error when none exist.
	 */
	private String getDefaultLotteryDir()
	{
		List list = LotteryManager.get().getLotteryList();
		
		if ( list.size() == 0 ) {
			// error, no lotteries defined
			MessageBox.error( Messages.getString( "Err_No_Lottery" ) );
			return null;
		}
		
		// return first of them as default
		LotteryInfo ls = (LotteryInfo) list.get( 0 );
		return ls.getDefaultDir().getName();
	}
	
	/**
	 * Picks up look and feel used by the user.
	 */
	public void setPreferredLookAndFeel()
	{
		// The saved look and feel is used only if it is installed; otherwise the system default is
		// used. It is set only when it differs from the current one. Any exception keeps the
		// current look and feel, and option pane strings are localized in every case.
		ReadWriteProperties props = AppProperties.get();
		
		try	{
			// obtain look and feel
			String lfManagerName = props.get ( "application.look_and_feel" );
			
			// lets check if specified L&F is already installed
			if ( null != lfManagerName  ) {	
				UIManager.LookAndFeelInfo[] lfs = UIManager.getInstalledLookAndFeels();
				boolean found = false;
				for ( int i = 0; i < lfs.length; i++ ) {
					if ( lfs[i].getClassName().equals( lfManagerName ) ) {
						found = true;	  
						break;
					}
				}
				
				// LF not found means use some other LF
				if ( !found ) {
					lfManagerName = null;
				}
			}
			
			if ( null == lfManagerName ) {
				// obtain system default look and feel
				lfManagerName = UIManager.getSystemLookAndFeelClassName();
			}
			
			// check if we to force L&F
			if ( null != lfManagerName && 
				 !UIManager.getLookAndFeel().getClass().getName().equals( lfManagerName ) ) {
				// set L&F for the app
				UIManager.setLookAndFeel( lfManagerName );
			}
			
		} catch( Exception e ) {
			// if we did go wrong, than do not change look and feel, simply go 
			// with default
			ErrorLogger.log( e );
		}
		
		// translate common strings like OK, Cancel, Yes, No ...
		UtilFactory.localizeOptionPane();
	}
}
