/*
 * Wraps a winning-numbers filter customizer in a panel that places a draw selector above it, so a
 * draw selection is edited together with the inner customizer's settings. Draw selection events
 * update the stored draw filter and draw list and are pushed into the inner customizer. They also
 * raise a filter-changed event when the draw filter itself differs. applyChanges writes the draw
 * filter and draws into the settings before delegating. validate adds draw-related warnings before
 * delegating, and filter creation is delegated directly. The selector listener is attached while
 * the panel is displayed and detached when the panel is removed.
 */
package com.cyleno.filtering.api;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.DrawSelector;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

class WnFilterCustomizerWrapper<T extends WnTicketFilter> extends FilterCustomizer<WnFilterSettings<T>, T> {

	private final WnFilterCustomizer<? extends WnFilterSettings, T> innerCustomizer;
	private final DrawSelector drawSelector;
	/**
	 * The last draw filter taken from the selector, starting from the settings' own. Each new
	 * selection is compared against it to detect a real filter change.
	 */
	private DrawFilter drawFilter;
	/**
	 * A copy of the selected draws. It stays null until a selectedDraws event arrives; validate
	 * treats null as no selection made yet, and applyChanges passes it on as null.
	 */
	private List<Draw> selDraws;
	/**
	 * Kept in a field so that addNotify and removeNotify can detach and re-attach the same
	 * listener instance.
	 */
	private final PropertyChangeListener drawSelectorListener;



	WnFilterCustomizerWrapper(WnFilterSettings<T> settings,
					WnFilterCustomizer<? extends WnFilterSettings, T> innerCustomizer) {
		super(settings);
		assert null != innerCustomizer;
		// Builds the panels first, because panelInner and panelDrawSelector, which receive the
		// inner customizer and the selector component, only exist after this call.
		initComponents();
		this.innerCustomizer = innerCustomizer;
		this.panelInner.add(innerCustomizer, BorderLayout.CENTER);
		// Changes to the inner customizer's filterSettings property are re-fired as this
		// customizer's filter-changed event.
		innerCustomizer.addPropertyChangeListener("filterSettings",
						new PropertyChangeListener() {

							public void propertyChange(PropertyChangeEvent evt) {
								fireFilterChanged();
							}
						});
		this.drawSelector = ControlsFactory.createDefaultDrawSelector();

		this.drawFilter = settings.getDrawFilter();
		panelDrawSelector.add(drawSelector.getComponent(), BorderLayout.CENTER);
		Mnemonics.setLocalizedText(lblDrawSelector, lblDrawSelector.getText());
		lblDrawSelector.setLabelFor(drawSelector.getComponent());

		drawSelectorListener = new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {
				if ("selectedDraws".equals(evt.getPropertyName())) {
					DrawFilter newFilter = WnFilterCustomizerWrapper.this.drawSelector.getDrawFilter();
					// Counts as changed when no filter was stored yet or when the selector's
					// filter differs by equals.
					final boolean filterChanged = null == WnFilterCustomizerWrapper.this.drawFilter
									|| !WnFilterCustomizerWrapper.this.drawFilter.equals(
									newFilter);

					// Once a selection has been recorded, every later event is forwarded to the
					// inner customizer even if the filter is unchanged, because the chosen draws
					// may differ. Only a filter change also fires filterChanged.
					if (filterChanged || null != WnFilterCustomizerWrapper.this.selDraws) {
						WnFilterCustomizerWrapper.this.selDraws = new ArrayList<Draw>(
										WnFilterCustomizerWrapper.this.drawSelector.getSelectedDraws());
						WnFilterCustomizerWrapper.this.drawFilter = WnFilterCustomizerWrapper.this.drawSelector.getDrawFilter();

						innerCustomizer.setDrawFilter(newFilter);
						innerCustomizer.onDrawSelectionChange(
										Collections.unmodifiableList(
										WnFilterCustomizerWrapper.this.selDraws));
						if (filterChanged) {
							fireFilterChanged();
						}

					} else {
						// first notification for an unchanged filter only records the selection
						WnFilterCustomizerWrapper.this.selDraws = new ArrayList<Draw>(
										WnFilterCustomizerWrapper.this.drawSelector.getSelectedDraws());
					}
				}
			}
		};
		drawSelector.addPropertyChangeListener(drawSelectorListener);
		// Called after the listener is registered, so any selectedDraws event this triggers
		// reaches it. A first event carrying the settings' unchanged filter only records the
		// draws.
		drawSelector.setDrawFilter(settings.getDrawFilter());
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		panelTop = new javax.swing.JPanel();
		panelDrawSelector = new javax.swing.JPanel();
		lblDrawSelector = new javax.swing.JLabel();
		panelInner = new javax.swing.JPanel();

		setLayout(new java.awt.GridBagLayout());

		panelTop.setOpaque(false);
		panelTop.setLayout(new java.awt.GridBagLayout());

		panelDrawSelector.setOpaque(false);
		panelDrawSelector.setLayout(new java.awt.BorderLayout());

		lblDrawSelector.setText(org.openide.util.NbBundle.getMessage(WnFilterCustomizerWrapper.class, "WnFilterCustomizerWrapper.lblDrawSelector.text")); // NOI18N
		panelDrawSelector.add(lblDrawSelector, java.awt.BorderLayout.NORTH);

		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		// Row 0 of panelTop: the draw selector panel fills its cell and keeps a 10-pixel gap below
		// it.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
		panelTop.add(panelDrawSelector, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		// panelTop only stretches horizontally and stays at the top-left. panelInner, in row 1
		// with weighty 1, takes all extra height.
		add(panelTop, gridBagConstraints);

		panelInner.setOpaque(false);
		panelInner.setLayout(new java.awt.BorderLayout());

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(panelInner, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents

	public void applyChanges() {
		WnFilterSettings<T> settings = getFilterSettings();
		// The settings receive the draw filter and draw list before the inner customizer applies
		// its own changes. If no selection event has arrived, these are still the constructor's
		// values, with a null draw list.
		settings.setDrawFilter(this.drawFilter, this.selDraws);

		this.innerCustomizer.applyChanges();
	}

	public void validate(FilterValidationResult vr) {
		// Warns, without failing, when the winning numbers database holds no draws.
		if (0 == Lottery.getCurrent().getWinningNumbers().getCount()) {
			vr.addWarning(NbBundle.getMessage(WnFilterCustomizerWrapper.class, "Warn_EmptyWnDatabase"));
		}

		// A null list means no selection event has arrived yet and gets no warning; only an empty
		// selection does.
		if (null != this.selDraws && this.selDraws.isEmpty()) {
			vr.addWarning(NbBundle.getMessage(WnFilterCustomizerWrapper.class, "Warn_NoDrawsSelected"));
		}

		this.innerCustomizer.validate(vr);
	}

	public T[] createFilters(int filterCount) {
		return this.innerCustomizer.createFilters(filterCount);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Removing before adding keeps exactly one registration. The constructor already added the
		// listener, and addNotify can run again after each removeNotify.
		drawSelector.removePropertyChangeListener(drawSelectorListener);
		drawSelector.addPropertyChangeListener(drawSelectorListener);
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		// Detaches the listener while the panel is not displayed, so selector events stop reaching
		// this customizer until addNotify re-attaches it.
		drawSelector.removePropertyChangeListener(drawSelectorListener);
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JLabel lblDrawSelector;
	private javax.swing.JPanel panelDrawSelector;
	private javax.swing.JPanel panelInner;
	private javax.swing.JPanel panelTop;
	// End of variables declaration//GEN-END:variables
}
