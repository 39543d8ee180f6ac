package ver4.com.cyleno.wizard;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

/** Abstract wizard container. Presents wizard sheet
 * and processes 'Next' events, validating input, storing changed
 * values and providing next wizard page.
  */
public abstract class WizardPanel extends JPanel
{
    /** Returns true if sheet has data can be transferred to next panel. */
    public abstract boolean canDoNext();

    /** Returns next panel. */
    public abstract WizardPanel getNext();

    /** Returns true if this panel is the last in the chain. */
    public abstract boolean isLast();

    /**
     * Guards createControls() so it runs once per panel instance, while display() may be called on
     * every visit.
     */
    private boolean isConstructed = false;

    /** Text label for a text area notice.
     * Byt default, no note exists. The getNoteLabelText() method
     * returns null, and the text area is hidden.
     */
    private String noteLabelText;

    public WizardPanel ()
    {
        super ();
        // Subclasses add their components in createControls() against this GridBagLayout.
        setLayout (new GridBagLayout ());
    }

    /** Creates components on first visit.
     * Invokes onDisplay() when created to complete displaying data.
     */
    public void display ()
    {
        // Controls are built only on the first call. Later visits go straight to onDisplay(), so
        // onDisplay() must refresh the existing controls rather than add new ones.
        if (!isConstructed)
        {
            createControls ();
            // Set only after createControls() returns, so if it throws, the next display() tries
            // construction again.
            isConstructed = true;
        }
        onDisplay ();
    }

    /** Creates components of the panel. Invoked on first
     * visit to this panel from this wizard instance.
     */
    protected abstract void createControls ();

    /** Invoked each time panel becomes visible. */
    protected abstract void onDisplay ();

    /** Returns help ID for help for this panel. */
    protected abstract String getHelpId ();

    /** Returns text label for a note.
     * Byt default, no note exists. The getNoteLabelText() method
     * returns null, and the text area is hidden.
     */
    public String getNoteLabelText()
    {
        return noteLabelText;
    }

    /** Sets text label for a not.
     * Byt default, no note exists. The getNoteLabelText() method
     * returns null, and the text area is hidden.
     * Can also specify new text - i.e. to update contents
     * if panel data changes.
     */
    public void setNoteLabelText( String label )
    {
        noteLabelText = label;
    }

}
