/*
 * Supplies popup actions for a selection inside a complex filter. With fewer than two filters
 * selected there are none; otherwise there is one action for changing min/max-to-pass, enabled
 * only when at least one selected filter implements MinMaxToPassAdjustable. Running it asks for
 * the values in a dialog, then applies them on the default RequestProcessor.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TaskRunnable;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.MinMaxToPassAdjustable;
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
public class ComplexFilterPopupActionsFactoryImpl extends PopupActionsFactory {

  public Action[] createActions(final AbstractContent complexFilter, final Collection <FilterSettings> selectedFilters) {
    if (selectedFilters.size() < 2)
      return null;
    
    boolean hasMinMaxAdjustableFilter = false;
    for (FilterSettings f : selectedFilters) {
      if (f instanceof MinMaxToPassAdjustable) {
        hasMinMaxAdjustableFilter = true;
        break;
      }
    }
    
    ArrayList <Action> res = new ArrayList <Action>(3);
    Action action = new AbstractAction(NbBundle.getMessage(ComplexFilterPopupActionsFactoryImpl.class, "Lbl_MIN_MAX_TO_PASS")) {
      public void actionPerformed(ActionEvent e) {
        changeMinMaxToPass(complexFilter, selectedFilters);        
      }
    };
    action.setEnabled(hasMinMaxAdjustableFilter);
    res.add(action);
    
    return res.toArray(new Action[res.size()]); 
  }
  
  /**
   * Nothing happens when no filter qualifies or the dialog is cancelled; otherwise the chosen
   * values reach every qualifying filter in a background task.
   */
  private static void changeMinMaxToPass(final AbstractContent complexFilter, Collection <FilterSettings> filters) {
    final Collection <MinMaxToPassAdjustable> minMaxFilters = getMinMaxFilters(filters);
    if (minMaxFilters.isEmpty())
      return;
    MinMaxToPassCustomizer customizer = new MinMaxToPassCustomizer();
    if (!customizer.showDialog())
      return;
    final int minToPass = customizer.getMinToPass();
    final int maxToPass = customizer.getMaxToPass();
    TaskRunnable<TaskAccessor> task = TaskRunnable.create(new TaskExecutor<TaskAccessor>(NbBundle.getMessage(ComplexFilterPopupActionsFactoryImpl.class, "Progress_Updating")) {

      public void execute(TaskAccessor accessor, ProgressHandle progress) throws IOException {
        // The description is saved first so the finally block can restore it after a cancel or an
        // exception.
        String descr = complexFilter.getDescription();
        try {
          complexFilter.setDescription(NbBundle.getMessage(ComplexFilterPopupActionsFactoryImpl.class, "descr_UPDATING"));
          complexFilter.lockEditing();
          // Determinate progress has one unit per filter, so done ends at minMaxFilters.size()
          // unless cancelled.
          progress.switchToDeterminate(minMaxFilters.size());
          int done = 0;
          for (MinMaxToPassAdjustable f:minMaxFilters) {
            // On cancel, filters already changed keep their new values; the finally block still
            // unlocks editing.
            if (accessor.isCancelRequested())
              return;
            f.setMinMaxToPass(minToPass, maxToPass);
            progress.progress(++done);
          }
        } finally {
          progress.finish();
          complexFilter.unlockEditing();
          complexFilter.setDescription(descr);
        }
      }
    }, null);
    RequestProcessor.getDefault().post(task);
  }
  
  private static Collection <MinMaxToPassAdjustable> getMinMaxFilters(Collection <FilterSettings> filters) {
    ArrayList <MinMaxToPassAdjustable> res = new ArrayList<MinMaxToPassAdjustable>(filters.size());
    for (FilterSettings f:filters) {
      if (f instanceof MinMaxToPassAdjustable)
        res.add((MinMaxToPassAdjustable)f);
    }
    return res;
  }
}
