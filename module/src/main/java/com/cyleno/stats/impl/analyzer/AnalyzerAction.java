/*
 * Builds three Swing actions that each open the analyzer wizard with a different input setup:
 * ticket packages, winning-number draws, or a general setup. Each action is obtained from
 * ActionFactory around a callback that builds an AnalyzerInputImpl and hands it to
 * WizardIterator.startWizard. The name, hint and icons are then set on the returned action.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.ui.api.ActionFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public class AnalyzerAction {
    
    public static Action createAnalyzePackageAction(){
        Action a = ActionFactory.getDefault().createTicketsAvailableAction( new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The setup is built inside the callback, so this happens on every invocation
                    // rather than once when the action is created.
                    AnalyzerInputImpl input = AnalyzerInputImpl.createPackageSetup();
                    WizardIterator.startWizard(input);
                }
            }, 1);

        a.putValue(Action.NAME, NbBundle.getMessage(AnalyzerAction.class, "Action_ANALYZE"));
        a.putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(AnalyzerAction.class, "Hint_AnalyzePkg"));
        a.putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/cyleno/stats/resources/analyze_pkg.png", true));
        // Both the loaded icon and its resource path are stored, so consumers that read iconBase
        // can load their own icon variants from the path.
        a.putValue("iconBase", "com/cyleno/stats/resources/analyze_pkg.png");
        // Keeps the icon off menu items while other presenters, such as toolbar buttons, can still
        // show it.
        a.putValue( "noIconInMenu", Boolean.TRUE );
        
        return a;
    }
    
    public static Action createAnalyzeDrawsAction(){
        Action a = ActionFactory.getDefault().createDrawsAvailableAction( new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    AnalyzerInputImpl input = AnalyzerInputImpl.createWinningNumbersSetup();
                    WizardIterator.startWizard(input);
                }
            });

        a.putValue(Action.NAME, NbBundle.getMessage(AnalyzerAction.class, "Action_ANALYZE"));
        a.putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(AnalyzerAction.class, "Hint_AnalyzeWN"));
        a.putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/cyleno/stats/resources/analyze_wn.png", true));
        a.putValue("iconBase", "com/cyleno/stats/resources/analyze_wn.png");
        a.putValue( "noIconInMenu", Boolean.TRUE );
        
        return a;
    }

    /**
     * Unlike the other two, this one passes a Runnable instead of an ActionListener and does not
     * set noIconInMenu.
     */
    public static Action createAnalyzerAction() {
        Action a = ActionFactory.getDefault().createPackageAvailableAction( new Runnable(){
                @Override
                public void run(){
                    AnalyzerInputImpl input = AnalyzerInputImpl.create();
                    WizardIterator.startWizard(input);
                }
            });
        
        a.putValue(Action.NAME, NbBundle.getMessage(AnalyzerAction.class, "Action_TICKETS_ANALYZER"));
        a.putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(AnalyzerAction.class, "Hint_OpenAnalyzer"));
        a.putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("com/cyleno/stats/resources/new_analyzer.png", true));
        a.putValue("iconBase", "com/cyleno/stats/resources/new_analyzer.png");
        
        return a;
    }
    
}
