package com.cyleno;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;
import com.cyleno.help.AboutAction;
import com.cyleno.preferences.AppPreferencesAction;
import com.cyleno.ui.AppExitAction;

/**
 * Handles special Mac Application menu actions.
 */

class MacApplicationHandler implements ApplicationListener {
	
	private static ApplicationListener listener = null;
	
	private MacApplicationHandler() {
	} //constructor
	
	
	/**
	 * Call to install MacApplicationHandler.
	 */
	static void install() {
		listener = new MacApplicationHandler();
		Application.getApplication().addApplicationListener(listener);
		Application.getApplication().setEnabledAboutMenu(true);
		Application.getApplication().setEnabledPreferencesMenu(true);
	} //install() 


	/**
	 * Call to uninstall MacApplicationHandler.
	 */
	static void uninstall() {
		if(listener != null) {
			Application.getApplication().removeApplicationListener(listener);
			listener = null;
		} //if
	} //uninstall() 
	
	
	/**
	 * ApplicationListener implementation.
	 * @see com.apple.eawt.ApplicationListener#handleAbout(com.apple.eawt.ApplicationEvent)
	 */
	public void handleAbout(ApplicationEvent event) {
		event.setHandled(showAbout());
	} //handleAbout() 


	/**
	 * ApplicationListener implementation.
	 * @see com.apple.eawt.ApplicationListener#handleOpenApplication(com.apple.eawt.ApplicationEvent)
	 */	
	public void handleOpenApplication(ApplicationEvent event) {
		
	} //handleOpenApplication() 


	/**
	 * ApplicationListener implementation.
	 * @see com.apple.eawt.ApplicationListener#handleOpenFile(com.apple.eawt.ApplicationEvent)
	 */	
	public void handleOpenFile(ApplicationEvent event) {
		
	} //handleOpenFile()


	/**
	 * ApplicationListener implementation.
	 * @see com.apple.eawt.ApplicationListener#handlePreferences(com.apple.eawt.ApplicationEvent)
	 */	
	public void handlePreferences(ApplicationEvent event) {
		event.setHandled(openPreferences());
	} //handlePreferences()


	/**
	 * ApplicationListener implementation.
	 * @see com.apple.eawt.ApplicationListener#handlePrintFile(com.apple.eawt.ApplicationEvent)
	 */	
	public void handlePrintFile(ApplicationEvent event) {
		
	} //handlePrintFile() 


	/**
	 * ApplicationListener implementation.
	 * @see com.apple.eawt.ApplicationListener#handleQuit(com.apple.eawt.ApplicationEvent)
	 */
	public void handleQuit(ApplicationEvent event) {
		event.setHandled(quitApp());
	} //handleQuit() 


	/**
	 * ApplicationListener implementation.
	 * @see com.apple.eawt.ApplicationListener#handleReOpenApplication(com.apple.eawt.ApplicationEvent)
	 */
	public void handleReOpenApplication(ApplicationEvent event) {
		
	} //handleReOpenApplication() 


	/*
	 * Exit the app.
	 */
	private boolean quitApp() {
		AppExitAction action = new AppExitAction();
		action.actionPerformed(null);
		return false;
	} //quitApp() 


	/*
	 * Display the Preferences dialog.
	 */
	private boolean openPreferences() {
		AppPreferencesAction action = new AppPreferencesAction();
		action.actionPerformed(null);				
		return true;
	} //openPreferences() 


	/*
	 * Opens the About dialog.
	 */
	private boolean showAbout() {
		AboutAction action = new AboutAction();
		action.actionPerformed(null);
		return true;
	} //showAbout() 
	
 
} //class
