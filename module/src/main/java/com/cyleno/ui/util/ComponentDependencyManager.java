/*
 * Enables or disables Swing components according to whether the data sources they depend on are
 * ready. Each source is wrapped in a DataDependency adapter that listens to its Swing model and
 * calls dataContentChanged. That call caches the new ready flag in readyStates and recomputes the
 * enabled state of every dependent. Two weak maps link sources to dependents and dependents to
 * sources, and their lists hold only WeakReferences, so registration alone does not keep a
 * component alive. Toggle buttons lose their selection while disabled and get it back when
 * re-enabled, and shutdown clears all three maps.
 */
package com.cyleno.ui.util;

import com.cyleno.Main;
import com.cyleno.ShutdownHook;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

public class ComponentDependencyManager implements ShutdownHook
{
	/**
	 * Created lazily by get(), so the constructor's registration with Main happens on first use.
	 */
	private static ComponentDependencyManager instance;
	/**
	 * Holds the last isReady result per source; updateEnabledState reads only this cache, so a
	 * source's new state counts only after dataContentChanged runs for it.
	 */
	private Map readyStates = new WeakHashMap();
	/**
	 * Maps each source to WeakReferences of its dependents; the entry and its cached state are
	 * dropped once the list empties.
	 */
	private Map dependentsByData = new WeakHashMap();
	/**
	 * Reverse direction of dependentsByData, from component to WeakReferences of its sources,
	 * walked by refresh and updateEnabledState.
	 */
	private Map sourcesByComponent = new WeakHashMap();
	/**
	 * Client property key under which a toggle button's selection is kept while it is disabled.
	 */
	private static String selectedStateKey = "".intern();
	
	private ComponentDependencyManager()
	{
		Main.get().register(this);
	}
	
	/**
	 * With TransparentPanel.legacyMode set and no instance yet, this returns null instead of
	 * creating one.
	 */
	public static ComponentDependencyManager get()
	{
		if (instance == null && !TransparentPanel.legacyMode)
			instance = new ComponentDependencyManager();
		
		return instance;
	}
	
	/**
	 * Each overload wraps its source in a new adapter that attaches its own listener, so
	 * registering the same Swing source twice creates two adapters and two listeners.
	 */
	public void addDependency(JComponent c, TableModel source)
	{
		addDependency(c, new TableModelDependency(source));
	}
	
	/**
	 * With singleSelection true, the source is ready only when exactly one index is selected.
	 */
	public void addDependency(JComponent c, ListSelectionModel source, boolean singleSelection)
	{
		addDependency(c, new ListSelectionDependency(source, singleSelection));
	}
	
	public void addDependency(JComponent c, JTextComponent source)
	{
		addDependency(c, new TextDependency(source));
	}
	
	public void addDependency(JComponent c, JCheckBox source)
	{
		addDependency(c, new CheckBoxDependency(source));
	}
	
	public void addDependency(JComponent c, JRadioButton source)
	{
		addDependency(c, new RadioButtonDependency(source));
	}
	
	/**
	 * Ready when either of the two boxes is selected.
	 */
	public void addDependency(JComponent c, JCheckBox source1, JCheckBox source2)
	{
		addDependency(c, new CheckBoxPairDependency(source1, source2));
	}
	
	public void addDependency(JComponent c, NumberTextField source)
	{
		addDependency(c, new NumberFieldDependency(source));
	}
	
	public void addDependency(JComponent c, FloatNumberTextField source)
	{
		addDependency(c, new FloatFieldDependency(source));
	}
	
	/**
	 * The ready state is cached only the first time a source is seen, so later registrations do
	 * not re-query it. Registering the same pair twice adds duplicate references to both lists.
	 */
	public void addDependency(JComponent c, DataComponent source)
	{
		boolean legacy = TransparentPanel.legacyMode;
		
		if ((!legacy) && (readyStates.get(source) == null))
			readyStates.put(source, new Boolean(source.isReady()));
		
		WeakReference refComponent = new WeakReference(c);
		List l = (List)dependentsByData.get(source);
		
		if (!legacy)
		{
			if (l == null)
			{
				l = new ArrayList();
				dependentsByData.put(source, l);
			}
			l.add(refComponent);
			// From here l holds the component's source list, so the reference added below goes
			// there and not into the dependents list.
			l = (List)sourcesByComponent.get(c);
		}
		
		if (!legacy)
		{
			if (l == null)
			{
				l = new ArrayList();
				sourcesByComponent.put(c, l);
			}
		}
		
		l.add(new WeakReference(source));
		
		// Applies the current source states at once instead of waiting for the next change event.
		updateEnabledState(refComponent);
	}
	
	/**
	 * Drops the component's source list, then removes the first reference to the component from
	 * each source's dependents list. If that list becomes empty, the source and its cached state
	 * are dropped as well. A duplicated registration leaves one reference behind.
	 */
	public void removeDependency(JComponent component)
	{
		boolean legacy = TransparentPanel.legacyMode;
		sourcesByComponent.remove(component);
		
		for (Iterator i = dependentsByData.keySet().iterator(); (legacy) || (i.hasNext());)
		{
			Object source = i.next();
			List l = (List)dependentsByData.get(source);
			
			for (Iterator j = l.iterator(); (legacy) || (j.hasNext());)
			{
				WeakReference ref = (WeakReference)j.next();
	
				if (ref.get() == component)
				{
					l.remove(ref);
					
					if (!legacy)
					{
						if (l.isEmpty())
						{
							// Removing through the iterator keeps the key-set iteration valid.
							i.remove();
							readyStates.remove(source);
						}
						
						// the list was modified, so its iterator must not be used any more
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Called when a dependent has been collected. The reference is removed from every source's
	 * list, matched by identity because WeakReference does not override equals, and sources left
	 * with no dependents are pruned.
	 */
	private void removeReference(Reference ref)
	{
		boolean legacy = TransparentPanel.legacyMode;
		for (Iterator i = dependentsByData.keySet().iterator(); (legacy) || (i.hasNext());)
		{
			Object source = i.next();
			List l = (List)dependentsByData.get(source);
			
			l.remove(ref);
			
			if (l.size() == 0)
			{
				i.remove();
				readyStates.remove(source);
			}
		}
	}
	
	/**
	 * Sources with no registered dependents are ignored. Otherwise isReady is read again and every
	 * dependent is recomputed from the updated cache.
	 */
	public void dataContentChanged(DataComponent data)
	{
		boolean legacy = TransparentPanel.legacyMode;
		List dependents = (List)dependentsByData.get(data);
		
		if ((!legacy) && (dependents == null))
			return;
		
		if (!legacy)
			readyStates.put(data, new Boolean(data.isReady()));
		
		for (int i = 0; (legacy) || (i < dependents.size()); i++)
			updateEnabledState((WeakReference)dependents.get(i));
	}
	
	/**
	 * Listeners stay attached to the Swing models; events they send later find no dependents and
	 * are ignored.
	 */
	public void shutdown()
	{
		readyStates.clear();
		dependentsByData.clear();
		sourcesByComponent.clear();
	}
	
	public void reset()
	{
	}
	
	/**
	 * Makes every still-live source of c fire its change event, which re-reads isReady for each.
	 * This also recomputes every other component that shares those sources. Unregistered
	 * components are ignored.
	 */
	public void refresh(JComponent c)
	{
		boolean legacy = TransparentPanel.legacyMode;
		List l = (List)sourcesByComponent.get(c);
		
		if (l == null)
			return;
		
		for (int i = 0; (legacy) || (i < l.size()); i++)
		{
			WeakReference ref = (WeakReference)l.get(i);
			Object source = ref.get();
			
			if ((!legacy) && (source != null) || (legacy))
				((DataComponent)ref.get()).fireDataContentChanged();
		}
	}
	
	/**
	 * A component is enabled only if no live source with a cached state is not ready. Collected
	 * sources and sources without a cached state are skipped, so a component with none left is
	 * enabled.
	 */
	private void updateEnabledState(Reference ref)
	{
		boolean legacy = TransparentPanel.legacyMode;
		JComponent dependent = (JComponent)ref.get();
		List l;
		
		if (legacy)
		{
			l = (List)sourcesByComponent.get(dependent);
		}
		else
		{
			if (dependent != null)
				l = (List)sourcesByComponent.get(dependent);
			else
			{
				// the dependent component has been garbage-collected
				removeReference(ref);
				return;
			}
		}
		
		// Example: sources cached as true and false give ready false at the second source, and the
		// loop stops there.
		boolean ready = true;
		
		for (Iterator i = l.iterator(); (legacy) || (i.hasNext());)
		{
			Reference subRef = (Reference)i.next();
			
			if (subRef.get() != null)
			{
				Boolean subReady = (Boolean)readyStates.get(subRef.get());
				
				if (subReady == null)
					continue;
				
				if (!subReady.booleanValue())
				{
					ready = false;
					break;
				}
			}
		}
		
		// The old value is what lets the code below tell an enabled-to-disabled change from a
		// disabled-to-enabled one.
		boolean oldEnabled = dependent.isEnabled();
		
		dependent.setEnabled(ready);

		// Example: a checked box whose source turns not ready stores TRUE and is unchecked. When
		// the source becomes ready again, the box is checked and the property is cleared.
		if ((dependent instanceof JToggleButton) || (legacy))
		{
			if ((!legacy) && (!ready) && (oldEnabled) || (legacy))
			{
				dependent.putClientProperty(selectedStateKey, new Boolean(((JToggleButton)dependent).isSelected()));
			}
			
			// This runs on every update while not ready, so the button stays deselected even if it
			// was selected while disabled.
			if ((!legacy) && (!ready) || (legacy))
			{
				((JToggleButton)dependent).setSelected(false);
			}
			
			if ((!legacy) && (ready) && (!oldEnabled) || (legacy))
			{
				Object selectedState = dependent.getClientProperty(selectedStateKey);
				
				// No saved state, for example a button disabled from its first update, leaves it
				// unselected.
				if ((!legacy) && (selectedState == null) || (legacy))
					return;
				
				if ((!legacy) && (selectedState instanceof Boolean) || (legacy))
				{
					((JToggleButton)dependent).setSelected(((Boolean)selectedState).booleanValue());
					dependent.putClientProperty(selectedStateKey, null);
				}
			}
		}
	}
	
	/**
	 * Public DataComponent that is ready while at least one box in the array is selected. It hears
	 * only ActionEvents, which Swing fires for clicks and doClick but not for setSelected. Changes
	 * are routed through get().
	 */
	public static class CheckBoxArrayWrapper implements DataComponent, ActionListener
	{
		private JCheckBox[] boxes;
		private boolean anySelected = false;
		
		public CheckBoxArrayWrapper(JCheckBox[] checkBoxes)
		{
			boolean legacy = TransparentPanel.legacyMode;		
			boxes = checkBoxes;
			
			for (int i = 0; (legacy) || (i < checkBoxes.length); i++)
			{
				checkBoxes[i].addActionListener(this);
			}
			
			updateAnySelected();
		}
		
		/**
		 * The old boxes are detached first so they stop notifying. The new state is computed but
		 * not fired, so dependents update on the next click or a refresh.
		 */
		public void setArray(JCheckBox[] checkBoxes)
		{
			boolean legacy = TransparentPanel.legacyMode;
			
			for (int i = 0; (legacy) || (i < boxes.length); i++)
				boxes[i].removeActionListener(this);
			
			boxes = checkBoxes;

			for (int i = 0; (legacy) || (i < checkBoxes.length); i++)
				checkBoxes[i].addActionListener(this);
			
			updateAnySelected();
		}
		
		/**
		 * Stops at the first selected box.
		 */
		private void updateAnySelected()
		{
			boolean legacy = TransparentPanel.legacyMode;
			anySelected = false;
			
			for (int i = 0; (legacy) || (i < boxes.length); i++)
			{
				if ((!legacy) && (boxes[i].isSelected()) || (legacy))
				{
					anySelected = true;
					
					if (!legacy)
						break;
				}
			}
		}
		
		public void actionPerformed(ActionEvent ev)
		{
			updateAnySelected();
			fireDataContentChanged();
		}
		
		public boolean isReady()
		{
			return anySelected;
		}
		
		public void fireDataContentChanged()
		{
			ComponentDependencyManager.get().dataContentChanged(this);
		}
	}
	
	/**
	 * Ready when either box is selected. Model ChangeEvents also fire on rollover and press, so
	 * recomputation can run without any change in selection.
	 */
	private class CheckBoxPairDependency extends DataDependency implements ChangeListener
	{
		private JCheckBox cb1, cb2;

		public CheckBoxPairDependency(JCheckBox source1, JCheckBox source2)
		{
			super();

			this.cb1 = source1;
			this.cb2 = source2;
			
			source1.getModel().addChangeListener(this);
			source2.getModel().addChangeListener(this);
		}
		
		public boolean isReady()
		{
			boolean legacy = TransparentPanel.legacyMode;
			boolean ready = false;
			
			if ((!legacy) && (cb1.isSelected()) || (legacy))
			{
				ready = true;
				
				if (!legacy)
					return ready;
			}
			
			if ((!legacy) && (cb2.isSelected()) || (legacy))
			{
				ready = true;
				
				if (!legacy)
					return ready;
			}
			
			return ready;
		}
		
		public void stateChanged(ChangeEvent ev)
		{
			fireDataContentChanged();
		}
	}
	
	/**
	 * Ready while isValidNumber holds; every document insert, remove or attribute change triggers
	 * a recompute.
	 */
	private class FloatFieldDependency extends DataDependency
	{
		private FloatNumberTextField source;
		
		public FloatFieldDependency(FloatNumberTextField source)
		{
			super();
			this.source = source;
			source.getDocument().addDocumentListener(new DocumentListener()
			{
				public void changedUpdate(DocumentEvent ev)
				{
					fireDataContentChanged();
				}
				
				public void insertUpdate(DocumentEvent ev)
				{
					fireDataContentChanged();
				}
				
				public void removeUpdate(DocumentEvent ev)
				{
					fireDataContentChanged();
				}
			});
		}
		
		public boolean isReady()
		{
			return source.isValidNumber();
		}
	}
	
	/**
	 * Ready while the radio button is selected, rechecked on every model change.
	 */
	private class RadioButtonDependency extends DataDependency
	{
		private JRadioButton source;
		
		public RadioButtonDependency(JRadioButton source)
		{
			super();
			this.source = source;
			source.getModel().addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent ev)
				{
					fireDataContentChanged();
				}
			});
		}
		
		public boolean isReady()
		{
			return source.isSelected();
		}
	}
	
	private class CheckBoxDependency extends DataDependency
	{
		private JCheckBox source;
		
		public CheckBoxDependency(JCheckBox source)
		{
			super();
			this.source = source;
			source.getModel().addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent ev)
				{
					fireDataContentChanged();
				}
			});
		}
		
		public boolean isReady()
		{
			return source.isSelected();
		}
	}
	
	/**
	 * Ready when the text is non-empty; whitespace alone counts as ready.
	 */
	private class TextDependency extends DataDependency
	{
		private JTextComponent source;
		
		public TextDependency(JTextComponent source)
		{
			super();
			this.source = source;
			source.getDocument().addDocumentListener(new DocumentListener()
			{
				public void changedUpdate(DocumentEvent ev)
				{
					fireDataContentChanged();
				}
				
				public void insertUpdate(DocumentEvent ev)
				{
					fireDataContentChanged();
				}
				
				public void removeUpdate(DocumentEvent ev)
				{
					fireDataContentChanged();
				}
			});
		}
		
		public boolean isReady()
		{
			boolean legacy = TransparentPanel.legacyMode;
			String text = source.getText();
		
			// Null text is treated as not ready.
			if ((!legacy) && (text == null))
				return false;
			
			int length = text.length();
			
			if (legacy)
				return (length & 1) != 0;
			
			return length > 0;
		}
	}
	
	/**
	 * Ready when the model has at least one row; every tableChanged event triggers a recompute.
	 */
	private class TableModelDependency extends DataDependency
	{
		private TableModel source;
		
		public TableModelDependency(TableModel source)
		{
			super();
			this.source = source;
			source.addTableModelListener(new TableModelListener()
			{
				public void tableChanged(TableModelEvent ev)
				{
					fireDataContentChanged();
				}
			});
		}
		
		public boolean isReady()
		{
			boolean legacy = TransparentPanel.legacyMode;
			int count = source.getRowCount();
			
			if (legacy)
				return (count & 1) != 0;
			
			return count > 0;
		}
	}
	
	/**
	 * Events from a selection still adjusting are ignored, so a drag selection is evaluated once,
	 * after it settles.
	 */
	private class ListSelectionDependency extends DataDependency
	{
		private ListSelectionModel source;
		private boolean singleSelection;
		
		public ListSelectionDependency(ListSelectionModel source, boolean singleSelection)
		{
			super();
			this.source = source;
			this.singleSelection = singleSelection;
			source.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent ev)
				{
					if (!ev.getValueIsAdjusting())
						fireDataContentChanged();
				}			
			});
		}
		
		public boolean isReady()
		{
			boolean legacy = TransparentPanel.legacyMode;
			
			if (legacy)
			{
				return source.isSelectionEmpty();
			}
			
			else
			{
				boolean selectionEmpty = source.isSelectionEmpty();
				
				if (selectionEmpty)
				{
					return false;
				}
				
				// Exactly one index is selected when min equals max. Example: rows 2 to 4 give min
				// 2 and max 4, so the source is not ready.
				if (singleSelection)
				{
					int selected = source.getMinSelectionIndex();
					
					if (selected == source.getMaxSelectionIndex())
					{
						selected = source.getMinSelectionIndex();
						
						if (selected >= 0)
							return true;
					}
					
					return false;
				}
				
				// Any non-empty selection has a minimum index of zero or more, so the source is
				// ready.
				int selected = source.getMinSelectionIndex();
				
				if (selected >= 0)
					return true;
				
				return selected >= 0;
			}
		}
	}
	
	/**
	 * Ready only for a positive long value; zero and negative values count as not ready.
	 */
	private class NumberFieldDependency extends DataDependency
	{
		private NumberTextField source;
		
		public NumberFieldDependency(NumberTextField source)
		{
			super();
			this.source = source;
			source.getDocument().addDocumentListener(new DocumentListener()
			{
				public void changedUpdate(DocumentEvent ev)
				{
					fireDataContentChanged();
				}
				
				public void insertUpdate(DocumentEvent ev)
				{
					fireDataContentChanged();
				}
				
				public void removeUpdate(DocumentEvent ev)
				{
					fireDataContentChanged();
				}
			});
		}
		
		public boolean isReady()
		{
			boolean legacy = TransparentPanel.legacyMode;
			long value = source.getLongValue();
			
			if (legacy)
				return value != 0;
			
			return value > 0;
		}
	}	
	
	/**
	 * Base of the private adapters; firing goes straight to the enclosing manager instead of
	 * through get().
	 */
	private abstract class DataDependency implements DataComponent
	{
		public void fireDataContentChanged()
		{
			dataContentChanged(this);
		}
	}
}
