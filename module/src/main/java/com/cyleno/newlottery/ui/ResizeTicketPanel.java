/*
 * Builds the wizard step where the user picks which main and bonus positions of the current
 * lottery's draws to keep, which kept bonus positions from the main pool join the main numbers,
 * and how many main numbers a bet uses. initSettings creates one check box per position from the
 * current lottery's draw config. loadSettings copies the shared ResizeData into those boxes, and
 * storeSettings writes them back and calls resize on the ResizeLotteryData. Every box or spinner
 * change runs updateControls, which keeps merge boxes and the spinner range consistent and then
 * calls fireChange. isInputValid checks the selection and, when it passes, previews the stored
 * draws converted to the new shape.
 */
package com.cyleno.newlottery.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.newlottery.LotteryData;
import com.cyleno.newlottery.ResizeData;
import com.cyleno.newlottery.ResizeLotteryData;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.wn.WinningNumbersImpl;
import com.cyleno.wn.ui.DrawTable;
import com.cyleno.wn.ui.DrawTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

class ResizeTicketPanel extends AbstractPanel {
	
    /**
     * One box per main-number position of the current draw config, labelled from 1; a selected box
     * means the position is kept.
     */
    private JCheckBox[] mainPosition;
    
    /**
     * One box per bonus position; unchecking one clears and disables the merge box at the same
     * index.
     */
    private JCheckBox[] bonusPosition;
    
    /**
     * Parallel to bonusPosition. Only boxes whose bonus pool id is "main" are placed on screen,
     * but getMainCount counts any selected entry.
     */
    private JCheckBox[] mergeBonus;
    
    /**
     * Bet-count model whose maximum follows getMainCount through updateControls.
     */
    private SpinnerNumberModel modelMainBetCount;
            
    /**
     * Shared by every position and merge box, so any toggle goes through updateControls and its
     * updating guard.
     */
    private final ItemListener itemListener = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
            updateControls();
        }
    };
    
    private JLabel lblBetMain;
    private JLabel lblSeparator;
    private JLabel lblWnBonus;
    private JLabel lblWnMain;
    private JPanel panelBet;
    private JPanel panelSeparator;
    private JPanel panelWnBonus;
    private JPanel panelWnMain;
    private JScrollPane scrollDraws;
    private JSpinner spinBetMain;
    
    /**
     * Only the fixed controls are built here; the position boxes depend on the current lottery and
     * are created in initSettings.
     */
    public ResizeTicketPanel(ResizeLotteryData config) {
        super(config, false, ResizeWizardIterator.HELP_ID);
        initComponents();
    }

    /**
     * Grid rows are: 0 main label, 1 main boxes, 2 bonus label, 3 bonus boxes, 4 bet spinner, 5
     * separator label, 6 draw preview. Only the preview has weight, so it takes all spare space.
     */
    private void initComponents()
    {
        lblWnMain = new JLabel();
        panelWnMain = new JPanel();
        lblWnBonus = new JLabel();
        panelWnBonus = new JPanel();
        panelBet = new JPanel();
        lblBetMain = new JLabel();
        spinBetMain = ControlsFactory.createSpinner();
        scrollDraws = new JScrollPane();
        panelSeparator = new JPanel();
        lblSeparator = new JLabel();

        setLayout(new GridBagLayout());

        Mnemonics.setLocalizedText(lblWnMain, NbBundle.getMessage(ResizeTicketPanel.class, "ResizeTicketPanel.lblWnMain.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(lblWnMain, gridBagConstraints);

        panelWnMain.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // A GridLayout of one row and any number of columns keeps all main boxes in a single row,
        // whatever the draw size.
        panelWnMain.setLayout(new GridLayout(1, 0, 5, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(panelWnMain, gridBagConstraints);

        Mnemonics.setLocalizedText(lblWnBonus, NbBundle.getMessage(ResizeTicketPanel.class, "ResizeTicketPanel.lblWnBonus.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(lblWnBonus, gridBagConstraints);

        panelWnBonus.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panelWnBonus.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(panelWnBonus, gridBagConstraints);

        panelBet.setLayout(new GridBagLayout());

        Mnemonics.setLocalizedText(lblBetMain, NbBundle.getMessage(ResizeTicketPanel.class, "ResizeTicketPanel.lblBetMain.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        panelBet.add(lblBetMain, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        panelBet.add(spinBetMain, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(15, 0, 0, 0);
        add(panelBet, gridBagConstraints);

        // The minimum size keeps the preview at least 100 by 100, while the small preferred size
        // lets the rows above keep their natural height.
        scrollDraws.setMinimumSize(new Dimension(100, 100));
        scrollDraws.setPreferredSize(new Dimension(50, 50));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(scrollDraws, gridBagConstraints);

        panelSeparator.setLayout(new BorderLayout(3, 0));

        Mnemonics.setLocalizedText(lblSeparator, NbBundle.getMessage(ResizeTicketPanel.class, "ResizeTicketPanel.lblSeparator.text")); // NOI18N
        panelSeparator.add(lblSeparator, BorderLayout.WEST);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(20, 0, 5, 0);
        add(panelSeparator, gridBagConstraints);
    }

	/**
	 * Counts the kept main positions plus the selected merge boxes. For example, 6 main positions
	 * with one unchecked and one bonus merged gives 5 + 1 = 6.
	 */
	private int getMainCount()
	{
		int mainCount = 0;
		for (JCheckBox check : mainPosition)
		{
			if (check.isSelected())
				mainCount++;
		}
		for (JCheckBox check : mergeBonus)
		{
			if (check.isSelected())
				mainCount++;
		}
		return mainCount;
	}

    @Override
    protected boolean isInputValid()
    {
		// The preview is cleared first, so an invalid selection shows an empty area instead of a
		// table from an earlier selection.
		scrollDraws.setViewportView(new JPanel());
		
		int mainCount = getMainCount();
		
		if (mainCount == 0)
			return false;
		
		// For a pick-N lottery, exactly two main numbers is rejected even though the count is not
		// zero.
		if (mainCount == 2 && LotteryData.isPickN(Lottery.getCurrent().getType()))
			return false;
		
		// Storing and resizing happen inside this call, so a valid check also updates the shared
		// ResizeData.
		showResizedWinningNumbers();
		
		return true;
    }
	
    @Override
    protected void initSettings()
    {
		TicketConfig wnConfig = Lottery.getCurrent().getDrawConfig();
		
		// Every main position starts selected, so the default keeps the full draw.
		mainPosition = new JCheckBox[wnConfig.getMainNumberCount()];
		for (int i = 0; i < mainPosition.length; i++)
		{
			mainPosition[i] = new JCheckBox(String.valueOf(i + 1));
			mainPosition[i].setSelected(true);
			panelWnMain.add(mainPosition[i]);
			mainPosition[i].addItemListener(itemListener);
		}
	
		// With no bonus numbers the label and the panel are hidden, and the bonus and merge arrays
		// have length zero.
		lblWnBonus.setVisible(wnConfig.getBonusNumberCount() > 0);
		panelWnBonus.setVisible(wnConfig.getBonusNumberCount() > 0);
		bonusPosition = new JCheckBox[wnConfig.getBonusNumberCount()];
		mergeBonus = new JCheckBox[wnConfig.getBonusNumberCount()];
		for (int i = 0; i < bonusPosition.length; i++)
		{
			String poolId = wnConfig.getBonusNumberPoolId(i);
			int min = wnConfig.getMinBonus(poolId);
			int max = wnConfig.getMaxBonus(poolId);
			// The label gets the 1-based position plus the minimum and maximum of that position's
			// bonus pool.
			bonusPosition[i] = new JCheckBox(NbBundle.getMessage(ResizeTicketPanel.class, "Lbl_UseBonusPosition", String.valueOf(i + 1), min, max));
			bonusPosition[i].setSelected(true);
			bonusPosition[i].addItemListener(itemListener);
			mergeBonus[i] = new JCheckBox(NbBundle.getMessage(ResizeTicketPanel.class, "Lbl_MergeToMain"));
			mergeBonus[i].addItemListener(itemListener);
			panelWnBonus.add(bonusPosition[i], new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
			// Only bonus positions drawn from the main pool can be merged. Other positions still
			// get a merge box, but it is never added to the panel.
			if ("main".equals(poolId))
			{
				panelWnBonus.add(mergeBonus[i], new GridBagConstraints(2, i, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			}
		}
		panelWnBonus.setVisible(wnConfig.getBonusNumberCount() > 0);		
		
        // The spinner starts at the full main count and ranges from 1 to that count. Its listener
        // sends spinner edits through updateControls as well.
        modelMainBetCount = new SpinnerNumberModel(mainPosition.length, 1, mainPosition.length, 1);
        modelMainBetCount.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e)
			{
				updateControls();
			}
		});
		spinBetMain.setModel(modelMainBetCount);

        String type = Lottery.getCurrent().getType();
        // The bet count cannot be edited for pick-N lotteries.
        spinBetMain.setEnabled(!LotteryData.isPickN(type));
        
        // The separator and preview appear only when stored draws exist.
        boolean hasDraws = !WinningNumbersImpl.getInstance().isEmpty();
        panelSeparator.setVisible(hasDraws);
        scrollDraws.setVisible(hasDraws);
   	}

    @Override
    protected void loadSettings()
    {
        // updating stays true while the boxes are set, so each setSelected does not run
        // updateControls. One updateControls call at the end settles the whole state.
        ResizeData rd = ((ResizeLotteryData)config).getResizeData();
        
        updating = true;
        
        boolean[] data = rd.getWnPositions();
		// Each loop is driven by the stored array's length and indexes the matching box array at
		// the same positions.
		for (int i = 0; i < data.length; i++)
		{
			mainPosition[i].setSelected(data[i]);
		}

		data = rd.getBonusPositions();
		for (int i = 0; i < data.length; i++)
		{
			bonusPosition[i].setSelected(data[i]);
		}

		data = rd.getMergedPositions();
		for (int i = 0; i < data.length; i++)
		{
			mergeBonus[i].setSelected(data[i]);
		}
		
		// The stored bet count becomes both the maximum and the value; the final updateControls
		// then resets the maximum to getMainCount.
		modelMainBetCount.setMaximum(rd.getMainCount());
        modelMainBetCount.setValue(rd.getMainCount());
		
		updating = false;
		
		updateControls();
    }

    @Override
    protected void storeSettings()
    {
        // Each box array is copied into a new boolean array at the same indexes, then the bet
        // count is stored, and resize applies it all to the config.
        ResizeData rd = ((ResizeLotteryData)config).getResizeData();
        
		
		boolean data[] = new boolean[mainPosition.length];
		for (int i = 0; i < data.length; i++)
		{
			data[i] = mainPosition[i].isSelected();
		}
		rd.setWnPositions(data);

		data = new boolean[bonusPosition.length];
		for (int i = 0; i < bonusPosition.length; i++)
		{
			data[i] = bonusPosition[i].isSelected();
		}
		rd.setBonusPositions(data);

		data = new boolean[mergeBonus.length];
		for (int i = 0; i < mergeBonus.length; i++)
		{
			data[i] = mergeBonus[i].isSelected();
		}
		rd.setMergeBonus(data);
		        
        rd.setMainCount(modelMainBetCount.getNumber().intValue());
		
		((ResizeLotteryData)config).resize();
    }

    /**
     * Guards against re-entry: updateControls changes merge boxes and the spinner model, which
     * fire the same listeners that call it.
     */
    private boolean updating = false;
    private void updateControls()
    {
		if (updating)
			return;
		updating = true;
		
		// A merge box cannot stay selected or enabled while its bonus position is dropped, so
		// getMainCount never counts a merged position that is not kept.
		for (int i = 0; i < bonusPosition.length; i++)
		{
			if (!bonusPosition[i].isSelected())
			{
				mergeBonus[i].setSelected(false);
			}
			mergeBonus[i].setEnabled(bonusPosition[i].isSelected());
		}
		
		// Example: 6 main positions with 2 unchecked gives mainCount 4, so a spinner at 6 is
		// lowered to 4. A value of 0 is also reset to mainCount.
		int mainCount = getMainCount();
		modelMainBetCount.setMaximum(mainCount);
		if (modelMainBetCount.getNumber().intValue() > mainCount || modelMainBetCount.getNumber().intValue() == 0)
			modelMainBetCount.setValue(mainCount);
		
		updating = false;
		// Runs after the guard is cleared, so listeners see the settled state.
		fireChange();
    }
			
	/**
	 * Stores the current selection and resizes the config first, because convert and getWnConfig
	 * must reflect the new shape. It then converts every stored draw and shows them in a sortable
	 * table.
	 */
	private void showResizedWinningNumbers()
	{
		storeSettings();

		WinningNumbersImpl wn = WinningNumbersImpl.getInstance();			
		
		List<Draw> oldDraws = wn.getDraws();
		List<Draw> newDraws = ((ResizeLotteryData)config).convert(oldDraws);

		TicketConfig wnConfig = config.getWnConfig().getTicketConfig();

		DrawTableModel model = DrawTableModel.createModel(wnConfig, newDraws);
		DrawTable table = new DrawTable(wnConfig, model);
		table.setRowSorter(DrawTableModel.createRowSorter(model));
		scrollDraws.setViewportView(table);
		table.setMinimumSize(new Dimension(100, 100));
	}
    
}
