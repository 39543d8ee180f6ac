/*
 * Contributes one popup action to the complex filter view that changes the segmentation settings
 * of the selected history filters. The action is enabled only when the selection holds at least
 * one HistoryFilterSettings. On use, it shows a settings dialog seeded from the first history
 * filter; if that returns settings, it posts a background task that applies them to each history
 * filter in turn. While the task runs, the complex filter's editing is locked and its description
 * is replaced. For each filter, a customizer is built on a calculator using the old settings, then
 * given the new settings and a calculator built from them, and then applied.
 */
package com.cyleno.history.impl;

import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TaskRunnable;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.ui.PopupActionsFactory;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;
import com.cyleno.history.api.filter.HistoryFilterCustomizer;
import com.cyleno.history.api.filter.HistoryFilterSettings;
import com.cyleno.ui.support.content.AbstractContent;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;

@org.openide.util.lookup.ServiceProvider(service = PopupActionsFactory.class)
public class ComplexFilterPopupActionsFactoryImpl extends PopupActionsFactory
{
    public Action[] createActions( AbstractContent complexFilter, Collection<FilterSettings> selectedFilters )
    {
        // The scan stops at the first history filter, since presence alone decides enabling; for
        // example, a selection of a plain filter and a history filter enables the action.
        boolean hasHistoryFilter = false;
        for ( FilterSettings f : selectedFilters )
        {
            if ( f instanceof HistoryFilterSettings )
            {
                hasHistoryFilter = true;
                break;
            }
        }
        Action res = new AbstractAction( NbBundle.getMessage( ComplexFilterPopupActionsFactoryImpl.class, "Lbl_SEGMENTATION_SETTINGS" ) )
        {
            public void actionPerformed( ActionEvent e )
            {
                // The full selection is captured here and is narrowed to history filters only when
                // the action runs.
                ComplexFilterPopupActionsFactoryImpl.changeSegmentation( complexFilter, selectedFilters );
            }
        };
        // A disabled action is still returned, so the menu always gets exactly one entry.
        res.setEnabled( hasHistoryFilter );
        return new Action[] { res };
    }

    private static void changeSegmentation( AbstractContent complexFilter, Collection<FilterSettings> filters )
    {
        final Collection<HistoryFilterSettings> historyFilters = getHistoryFilters( filters );
        if ( historyFilters.isEmpty() )
            return;

        // Only the first history filter's settings seed the dialog, yet every history filter then
        // receives the same new settings, whatever its own settings were.
        Settings currentSettings = historyFilters.iterator().next().getHistorySettings();
        final Settings newSettings = SegmentSettingsCustomizerPanel.showDialog( currentSettings );
        // A null result ends the action without posting any work.
        if ( null == newSettings )
            return;

        TaskRunnable<TaskAccessor> task = TaskRunnable.create( new TaskExecutor<TaskAccessor>( NbBundle.getMessage( ComplexFilterPopupActionsFactoryImpl.class, "Progress_Updating" ) )
        {
            public void execute( TaskAccessor accessor, ProgressHandle progress ) throws IOException
            {
                // The original description is kept so the finally block can restore it after
                // success, cancellation or an IOException.
                String descr = complexFilter.getDescription();
                try
                {
                    complexFilter.setDescription( NbBundle.getMessage( ComplexFilterPopupActionsFactoryImpl.class, "descr_UPDATING" ) );
                    complexFilter.lockEditing();

                    // One progress unit per history filter; with three filters, progress goes 1,
                    // 2, 3.
                    progress.switchToDeterminate( historyFilters.size() );
                    int done = 0;
                    for ( HistoryFilterSettings f : historyFilters )
                    {
                        // Cancellation is checked before each filter, so filters already processed
                        // keep their new settings; the finally block still unlocks editing and
                        // restores the description.
                        if ( accessor.isCancelRequested() )
                            return;

                        HistoryFilterSettings filter = f;
                        changeSegmentation( newSettings, filter, accessor );
                        progress.progress( ++done );
                    }
                }
                finally
                {
                    progress.finish();
                    complexFilter.unlockEditing();
                    complexFilter.setDescription( descr );
                }
            }
        }, null );

        // The task is posted asynchronously, so this method returns before any filter has changed.
        RequestProcessor.getDefault().post( task );
    }

    private static Collection<HistoryFilterSettings> getHistoryFilters( Collection<FilterSettings> filters )
    {
        // Keeps the input order, so the first element here is the same filter whose settings
        // seeded the dialog.
        ArrayList<HistoryFilterSettings> res = new ArrayList<HistoryFilterSettings>( filters.size() );
        for ( FilterSettings f : filters )
        {
            if ( f instanceof HistoryFilterSettings )
                res.add( ( HistoryFilterSettings ) f );
        }
        return res;
    }

    private static void changeSegmentation( Settings newSettings, HistoryFilterSettings filter, TaskAccessor controller )
    {
        // The customizer must be created with a calculator built on the filter's current settings,
        // before the new settings are set on it.
        HistoryCalculator oldCalc = ApiAccessor.DEFAULT.createHistoryCalculator( Accessor.DEFAULT.getDrawFilter( filter ), filter.getHistorySettings(), controller );
        HistoryFilterCustomizer customizer = FilterApiAccessor.DEFAULT.createCustomizer( filter, oldCalc );
        HistoryCalculator newCalc = ApiAccessor.DEFAULT.createHistoryCalculator( Accessor.DEFAULT.getDrawFilter( filter ), newSettings, controller );

        // Order matters: the new settings go in first, then the new calculator as the draw
        // selection change, and only then are the changes applied.
        FilterApiAccessor.DEFAULT.setHistorySetting( customizer, newSettings );
        FilterApiAccessor.DEFAULT.onDrawSelectionChange( customizer, newCalc );
        customizer.applyChanges();
    }
}
