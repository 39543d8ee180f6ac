/*
 * Offers a combo box of evaluator categories with an "all statistics" entry at the top, and
 * filters a repository's enabled factories by the chosen category. setRepository fills the combo
 * and rebuilds it on every repository event. Change listeners are told when the user picks a
 * category, or when a rebuild loses the previous selection. Change events from the combo are held
 * back while it is being rebuilt.
 */
package com.cyleno.stats.impl;

import com.cyleno.stats.api.EvaluatorFactory;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;
import org.openide.util.NbBundle;

final class EvaluatorSelector {
	private final JComboBox combo;
	private final ChangeSupport changeSupport;

	private EvaluatorSelector() {
		this.changeSupport = new ChangeSupport(this);
		combo = new JComboBox();
		combo.addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Deselection events are ignored, so one user pick fires one change.
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				if (! doNotFire) {
					changeSupport.fireChange();
				}
			}
		});
	}

	static EvaluatorSelector create() {
		return new EvaluatorSelector();
	}

	public JComponent getComponent() {
		return combo;
	}

	public void addChangeListener(ChangeListener l) {
		changeSupport.addChangeListener(l);
	}

	public void removeChangeListener(ChangeListener l) {
		changeSupport.removeChangeListener(l);
	}

	// suppresses change events while the combo model is being rebuilt
	private boolean doNotFire = false;
	void setRepository(final EvaluatorRepository repository) {
		repository.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				reload(repository);
			}
		});
		reload(repository);
	}

	private void reload(EvaluatorRepository repository) {
		doNotFire = true;
		// The old selection is kept so it can be restored in the rebuilt model.
		String selItem = (String) combo.getSelectedItem();
		String[] categories = repository.getCategories();
		combo.setModel( new DefaultComboBoxModel(categories));
		((DefaultComboBoxModel) combo.getModel()).insertElementAt(CAT_ALL_STATS, 0);
		combo.setSelectedItem(selItem);
		// If the old category is gone, the selection falls back to all and listeners are told
		// after the rebuild.
		boolean mustFire = combo.getSelectedIndex() < 0 || ! combo.getSelectedItem().equals(selItem);
		if (mustFire) {
			combo.setSelectedItem(CAT_ALL_STATS);
		}
		doNotFire = false;
		if (mustFire) {
			// The deferred fire runs after doNotFire is reset, so listeners see the finished
			// model.
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					changeSupport.fireChange();
				}
			});
		}
	}

	/**
	 * For a specific category, only enabled factories mapped to it are returned. A root-level
	 * factory has no category, so it appears only under all.
	 */
	EvaluatorFactory[] getFactories(EvaluatorRepository repository) {
		final EvaluatorFactory[] allFactories = repository.getFactories();
		String selCategory = (String) combo.getSelectedItem();
		if ((null == selCategory) || CAT_ALL_STATS.equals(selCategory)) {
			return allFactories;
		}
		ArrayList<EvaluatorFactory> res = new ArrayList<EvaluatorFactory>(allFactories.length);
		for (EvaluatorFactory factory : allFactories) {
			String evalCategory = repository.getCategoryFor(factory);
			if (selCategory.equals(evalCategory)) {
				res.add(factory);
			}
		}
		return res.toArray(new EvaluatorFactory[res.size()]);
	}
	/**
	 * Label of the first combo entry that stands for no category filter.
	 */
	private static String CAT_ALL_STATS = NbBundle.getMessage(EvaluatorSelector.class, "Lbl_AllStats");
}
