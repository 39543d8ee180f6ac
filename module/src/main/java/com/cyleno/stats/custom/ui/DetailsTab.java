/*
 * Runs the custom analyzer's details task and shows the results as a grid. The grid has one row
 * per draw and one column per filter, and it sits next to a table of the draws. createExecutor
 * gives each run a fresh token. The listener clears the selection and disables the find action
 * when a run starts. When a run finishes unaborted and its token is still current, it rebuilds
 * both tables on the Swing thread. The details model reads its rows through the draws table's
 * sorter, so both tables sort together. Selecting one detail row publishes that draw, its ticket
 * form and the draw config through the active node's lookup.
 */
package com.cyleno.stats.custom.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.TaskRunnable;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.filtering.complex.ReferenceFilterSettings;
import com.cyleno.stats.custom.CustomAnalyzer;
import com.cyleno.ui.api.ExportsSupport;
import com.cyleno.ui.api.PreferencesMapper;
import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.ExtendedTableModel;
import com.cyleno.ui.impl.NoSelectionListSelectionModel;
import com.cyleno.ui.impl.TableCellDecorator;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.wn.WinningNumbersImpl;
import com.cyleno.wn.ui.DrawTable;
import com.cyleno.wn.ui.DrawTableModel;
import com.cyleno.wn.ui.FindDrawPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;

class DetailsTab extends AbstractExecutorTab
{
  /**
   * Identity of the latest run; a finished task shows results only while its own token is still
   * this one.
   */
  private Object currentToken;
  /**
   * Draw last published in the lookup; it and its ticket form are removed before the selection
   * changes.
   */
  private Draw currentDraw;
  private TicketConfig currentConfig;
  /**
   * Backs the active node's lookup; replaced by a fresh instance whenever a single row is
   * selected.
   */
  private InstanceContent lookupContent = new InstanceContent();
  private Node activeNode;
  private DrawTableModel drawsModel;
  private JTable tableDraws;
  private ExtendedTable tableDetails;
  private Action findAction;
  /**
   * Ties the draws table's sort order to the lottery preferences; stored and dropped on each
   * rebuild so the old table's order is saved first.
   */
  private PreferencesMapper prefsMapper;

  public DetailsTab(CustomAnalyzer analyzer, Lookup lkp)
  {
    super(NbBundle.getMessage(DesignerTab.class, "Title_Details"), analyzer, lkp);
    // Until a run finishes, the node exposes the global draw config.
    currentConfig = WinningNumbersImpl.getInstance().getDrawConfig();
    lookupContent.add(currentConfig);
    activeNode = new AbstractNode(Children.LEAF, new ProxyLookup(new Lookup[]
    {
      activeNodeLkp,
      new AbstractLookup(lookupContent)}));
  }

  protected TaskRunnable createExecutor()
  {
    // If run B starts while run A is still working, A's listener later compares its token with
    // B's, finds them different and skips showResults.
    currentToken = new Object();
    DetailsExecutor exec = new DetailsExecutor(customAnalyzer,drawSelector.getDrawFilter(), panelOptions);
    return TaskRunnable.create(exec, createListener(exec, currentToken));
  }

  private TaskListener createListener(final DetailsExecutor executor, final Object token)
  {
    return new TaskListener()
    {
      public void taskStarted()
      {
        onTaskStarted();
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            // With an empty selection only the previous draw is removed; the null table and model
            // are never used because the length is not 1.
            drawSelectionChanged(new int[0], null, null);
            if (null != findAction)
            {
              findAction.setEnabled(false);
            }
          }
        });
      }

      public void taskFinished(boolean aborted)
      {
        onTaskFinished(aborted);
        // Aborted or superseded runs leave the shown tables in place and the find action disabled.
        if (!aborted && token == currentToken)
        {
          showResults(executor);
          SwingUtilities.invokeLater(new Runnable()
          {

            public void run()
            {
              if (null != findAction)
              {
                findAction.setEnabled(true);
              }
            }
          });
        }
      }
    };
  }

  private void showResults(final DetailsExecutor executor)
  {
    // Task callbacks may arrive off the Swing thread, so the method re-posts itself to the event
    // dispatch thread before touching components.
    if (!SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          showResults(executor);
        }
      });
      return;
    }
    clearDirty();
    if (null != prefsMapper)
    {
      prefsMapper.store();
    }
    prefsMapper = null;
    // Swap the config for the one the executor ran with, so lookup clients see the config matching
    // the shown draws.
    if (null != currentConfig)
    {
      lookupContent.remove(currentConfig);
    }
    currentConfig = executor.getDrawConfig();
    lookupContent.add(currentConfig);
    WinningNumbersImpl.getInstance();
    drawsModel = DrawTableModel.createSimpleModel(currentConfig, executor.getDraws());
    tableDraws = new DrawTable(currentConfig, drawsModel);
    tableDraws.setSelectionModel(new NoSelectionListSelectionModel());
    // The details model takes the draws table so it can map its rows through that table's sorter.
    final DetailsTableModel detailsModel = new DetailsTableModel(executor.getFilters(), executor.getResults(), tableDraws);
    tableDraws.setRowSorter(DrawTableModel.createRowSorter(drawsModel));
    tableDraws.getRowSorter().addRowSorterListener(new RowSorterListener()
    {
      public void sorterChanged(RowSorterEvent e)
      {
        // Detail rows follow the draws table's sort order, so any re-sort must refresh every
        // detail cell.
        detailsModel.fireTableDataChanged();
      }
    });
    tableDetails = new MyTable(detailsModel, executor.getFilters());
    JScrollPane tableScroll = Utilities.createGrid(tableDetails, tableDraws);
    tableScroll.setBorder(BorderFactory.createEmptyBorder());
    ExportsSupport.makeExportable(NbBundle.getMessage(DetailsTab.class, "Export_CUSTOM_ANALYZER_DETAILS"),
        tableDetails);
    tableDetails.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // Intermediate events while a selection is dragged are skipped; only the settled selection
        // updates the lookup.
        if (e.getValueIsAdjusting())
        {
          return;
        }
        drawSelectionChanged(tableDetails.getSelectedRows(), tableDraws, drawsModel);
      }
    });
    prefsMapper = PreferencesMapper.forClass(getClass(), Lottery.getCurrent().getPreferences());
    // Mapped after the row sorter is installed, tying the draws table's sort order to the
    // "sortOrder" key.
    prefsMapper.map("sortOrder", tableDraws);
    tableDetails.setCellDecorators(new TableCellDecorator[]
    {
      new MyDecorator()
    });
    // Replaces whatever the centre panel showed with the new grid; revalidate and repaint make the
    // swap visible.
    panelCenter.removeAll();
    panelCenter.add(tableScroll, BorderLayout.CENTER);
    invalidate();
    revalidate();
    repaint();
  }

  /**
   * Always removes the previous draw and its ticket from the lookup. Only an exactly one-row
   * selection builds new content: the config, the draw and its ticket, wrapped in a new activated
   * node. For zero or several rows the node is left unchanged.
   */
  private void drawSelectionChanged(int[] selectedRows, JTable tableDraws, DrawTableModel drawsModel)
  {
    if (null != currentDraw)
    {
      lookupContent.remove(currentDraw);
      lookupContent.remove(WinningNumbersImpl.draw2ticket(currentDraw));
    }
    if (selectedRows.length == 1)
    {
      int row = selectedRows[0];
      // A details view row lines up with the same view row of the draws table, so the draws table
      // converts it to a draws model index.
      row = tableDraws.convertRowIndexToModel(row);
      currentDraw = drawsModel.getDrawAt(row);
      lookupContent = new InstanceContent();
      lookupContent.add(currentConfig);
      lookupContent.add(currentDraw);
      lookupContent.add(WinningNumbersImpl.draw2ticket(currentDraw));
      activeNode = new AbstractNode(Children.LEAF, new ProxyLookup(new Lookup[]
      {
        activeNodeLkp,
        new AbstractLookup(lookupContent)
      }));
      setActivatedNode(activeNode);
    }
  }

  protected Node getActiveNode()
  {
    return activeNode;
  }

  /**
   * Created on first request and kept disabled until a run completes. With no detail row selected,
   * selIndex stays -1 and is passed to the panel as is.
   */
  Action getFindDrawAction()
  {
    if (null == findAction)
    {
      findAction = new AbstractAction()
      {
        public void actionPerformed(ActionEvent e)
        {
          int selIndex = tableDetails.getSelectedRow();
          if (selIndex >= 0)
          {
            selIndex = tableDetails.convertRowIndexToModel(selIndex);
          }
          FindDrawPanel panel = new FindDrawPanel(WinningNumbersImpl.getInstance(), tableDetails, drawsModel, selIndex);
          panel.showDialog();
        }
      };
      findAction.setEnabled(false);
    }
    return findAction;
  }

  /**
   * An unselected cell whose filter did not match has a null value and gets a pale red background;
   * other unselected cells get the look-and-feel table background.
   */
  private static class MyDecorator extends TableCellDecorator
  {
    private static final Color COL_FAILED = new Color(255, 245, 245);

    public void decorate(JComponent renderer, Object value, int row, int col, ExtendedTableModel model, boolean focused, boolean selected)
    {
      if (!selected)
      {
        renderer.setBackground(null == value ? COL_FAILED : UIManager.getColor("Table.background"));
      }
    }
  }

  private static class MyTable extends ExtendedTable
  {
    /**
     * Own copy of the filters, indexed by model column for header tooltips.
     */
    private final List<FilterSettings> filters;

    public MyTable(ExtendedTableModel model, List<? extends FilterSettings> filters)
    {
      super(model);
      this.filters = new ArrayList<FilterSettings>(filters);
    }

    @Override
    protected JTableHeader createDefaultTableHeader()
    {
      return new MyTableHeader(getColumnModel());
    }

    private class MyTableHeader extends JTableHeader
    {
      public MyTableHeader(TableColumnModel model)
      {
        super(model);
        // Reordering is off, so view and model column indexes stay equal and the bounds check
        // below is valid.
        setReorderingAllowed(false);
      }

      @Override
      public String getToolTipText(MouseEvent event)
      {
        int col = columnAtPoint(event.getPoint());
        if (col >= 0 && col < filters.size())
        {
          col = getTable().convertColumnIndexToModel(col);
          FilterSettings fs = filters.get(col);
          String displayName = fs.getDisplayName();
          // For a reference that resolves to a complex filter, an arrow plus the referenced
          // filter's name replaces the reference's own name.
          if (fs instanceof ReferenceFilterSettings)
          {
            ReferenceFilterSettings ref = (ReferenceFilterSettings) fs;
            ComplexFilter cf = ref.getComplexFilter();
            if (null != cf)
            {
              displayName = "\u2192 " + cf.getDisplayName();
            }
          }
          // For model column 2 this gives "3.&nbsp;name<br>description".
          return "<html>" + (col + 1) + ".&nbsp;" + displayName + "<br>" + fs.describe();
        }
        else
        {
          return super.getToolTipText(event);
        }
      }
    }
  }
}
