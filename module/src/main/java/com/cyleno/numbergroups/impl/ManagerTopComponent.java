/*
 * Window that shows a ManagerPanel while a ticket package is current and a placeholder otherwise.
 * It listens to the LotteryManager only while showing: componentShowing adds the listener and
 * refreshes the content, and componentHidden and componentClosed remove it. One lazily created
 * listener swaps the content when a lottery opens or closes and never blocks a close.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.LotteryListener;
import com.cyleno.core.api.LotteryManager;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.ui.api.ControlsFactory;

import java.awt.BorderLayout;
import java.util.Properties;

import javax.swing.JPanel;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

@TopComponent.Description(preferredID = "NumberGroupsManagerTopComponent", persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class ManagerTopComponent extends TopComponent {
	private LotteryListener lotteryListener;
	private JPanel panelContent;

	public ManagerTopComponent() {
		initComponents();
		setName(NbBundle.getMessage(ManagerTopComponent.class, 
				"CTL_ManagerTopComponent"));
		setToolTipText(NbBundle.getMessage(ManagerTopComponent.class, 
				"HINT_ManagerTopComponent"));

		// Starts with the placeholder; componentShowing replaces it once the window is shown.
		panelContent.add(ControlsFactory.createNoLotteryComponent(), BorderLayout.CENTER);
	}

    private void initComponents() {

        panelContent = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        panelContent.setBackground(new java.awt.Color(255, 255, 255));
        panelContent.setLayout(new java.awt.BorderLayout());
        add(panelContent, java.awt.BorderLayout.CENTER);

    }
    
    @Override
    protected void componentShowing() {
        // getLotteryListener returns the same object on every call, so the later removal finds the
        // listener added here.
        LotteryManager.getDefault().addListener(getLotteryListener());
        // Opens and closes that happen while the window is hidden are not heard, so the content is
        // rebuilt from the current package on each show.
        showContent(null != TicketPackage.getCurrent());
    }

    @Override
    protected void componentHidden() {
        LotteryManager.getDefault().removeListener(getLotteryListener());
    }
    
    @Override
	public void componentClosed() {
		LotteryManager.getDefault().removeListener(getLotteryListener());
        showContent(false);
	}

	private void showContent(boolean lotteryOpened) {
        // After swapping children, revalidate and repaint are needed for Swing to lay out and draw
        // the new content; each call with true builds a new ManagerPanel.
        panelContent.removeAll();
        if (lotteryOpened) {
        	panelContent.add(new ManagerPanel(), BorderLayout.CENTER);
        } else {
            panelContent.add(ControlsFactory.createNoLotteryComponent(), BorderLayout.CENTER);
        }
        panelContent.revalidate();
        panelContent.repaint();
    }

	private LotteryListener getLotteryListener() {
		if (null == lotteryListener) {
			lotteryListener = new LotteryListener() {
				public boolean lotteryClosing(boolean isAppClosing, String reason) {
					// Returning true lets the lottery close.
					return true;
				}
				
				public void lotteryOpened() {
					showContent(true);
				}
				
				public void lotteryClosed() {
					showContent(false);
				}
			};
		}
		
		return lotteryListener;
	}

    void writeProperties(Properties properties) {
        properties.setProperty("version", "1.0");
    }
    
    void readProperties(Properties properties) {
        String version = properties.getProperty("version");
    }

    @Override
    public HelpCtx getHelpCtx() {
        // Help for this window is keyed on the ManagerPanel class.
        return new HelpCtx(ManagerPanel.class); 
    }
}
