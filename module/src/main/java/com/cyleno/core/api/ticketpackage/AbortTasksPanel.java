/*
 * Shows the display names held in a list model of accessors and asks the user whether to abort
 * them, closing its own dialog once that list is empty. The panel registers itself as a listener
 * on the model only while it is displayable. setParentDialog must be called before the list
 * empties, or nothing is closed. When the model fires contentsChanged and reports size zero, the
 * dialog is hidden on the event dispatch thread, so a caller blocked in setVisible(true) resumes
 * without the user pressing a button.
 */
package com.cyleno.core.api.ticketpackage;

import java.awt.Dialog;

import javax.swing.ListModel;

/**
* Panel für die Ausgabe der Tasks, die Zugriff auf ein Paket erlangt haben
* Wird verwendet, um den Nutzer einen Alert anzuzeigen
*
*/

final class AbortTasksPanel extends javax.swing.JPanel implements javax.swing.event.ListDataListener {
	private final ListModel model;
	/**
	 * Null until setParentDialog is called; while it is null, an emptied list closes nothing.
	 */
	private Dialog parentDialog;
	/**
	*
	* Instanziiert ein neues AbortTasksPanel.
	 */
	public AbortTasksPanel ( javax.swing.ListModel model ) {
		// Must run before setModel, because taskList is created here and is still null before this
		// call.
		initComponents();
		this.model = model;
		taskList.setModel( model );
		org.openide.util.HelpCtx.setHelpIDString(this, AbortTasksPanel.class.getName());
		}

	/**
	* Setzt den parentDialog, damit dieser geschlossen werden kann
	 */
	void setParentDialog ( java.awt.Dialog d ) {
		this.parentDialog = d;
		}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		lblTasks = new javax.swing.JLabel();
		jScrollPane1 = new javax.swing.JScrollPane();
		taskList = new javax.swing.JList<String>();
		jLabel1 = new javax.swing.JLabel();

		lblTasks.setLabelFor(taskList);
		lblTasks.setText(org.openide.util.NbBundle.getMessage(AbortTasksPanel.class, "LBL_Tasks")); // NOI18N

		jScrollPane1.setViewportView(taskList);

		jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel1.setText(org.openide.util.NbBundle.getMessage(AbortTasksPanel.class, "LBL_AbortAskContinue")); // NOI18N

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 317, Short.MAX_VALUE)
					.addComponent(lblTasks)
					.addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 317, Short.MAX_VALUE))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(lblTasks)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jLabel1))
		);
	}// </editor-fold>//GEN-END:initComponents

	@Override
	public void intervalAdded( javax.swing.event.ListDataEvent e ) {
		// ignore
		}

	@Override
	public void intervalRemoved (javax.swing.event.ListDataEvent e ) {
		// ignore
		}

	@Override
	public void contentsChanged(javax.swing.event.ListDataEvent e ) {
		// Only contentsChanged is handled, because AccessManager reports released accessors with
		// that event. For example, when the single writer is released, WriterListModel's size
		// drops from 1 to 0 and the dialog is hidden.
		if ( model.getSize() == 0 && null != this.parentDialog ) {
			// The event can arrive on whichever thread released the accessor, so hiding the dialog
			// is passed to the event dispatch thread.
			javax.swing.SwingUtilities.invokeLater( new Runnable() {

				@Override
				public void run () {
					AbortTasksPanel.this.parentDialog.setVisible( false );
					}

				});
			}
		}

	@Override
	public void addNotify () {
		super.addNotify();
		// Registering here and unregistering in removeNotify keeps the model from holding on to
		// the panel after the dialog is gone.
		model.addListDataListener( this );
		}

	@Override
	public void removeNotify() {
		super.removeNotify();
		model.removeListDataListener( this );
		}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JLabel jLabel1;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JLabel lblTasks;
	private javax.swing.JList<String> taskList;
	// End of variables declaration//GEN-END:variables
}
