/*
 * Shows a window tracking the unpacking of a zip file, and ends the JVM when the window is
 * disposed. The constructor only binds a ZipUnpackerTask to this frame. run must then set the
 * title and icon, build the components, show the window, and queue the start of a thread running
 * the unpacker. The unpacker calls back from that thread through setProgressMax,
 * incrementProgress, setStatus and finally enableClose. Window-close requests are ignored until
 * enableClose switches the close operation to dispose.
 */
package com.cyleno.update;

import com.cyleno.Messages;
import ver4.com.cyleno.ui.util.ImageFactory;
import com.cyleno.ui.util.InsetsFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

class UpdateProgressFrame extends JFrame implements Runnable {

    private JProgressBar progressBar;
    private JLabel statusLabel;
    /**
     * Created in the constructor, so it exists before run; each call of run starts it on a new
     * thread.
     */
    protected ZipUnpackerTask unpacker;
    private JButton closeButton;

    public UpdateProgressFrame(File zipFile) {
        unpacker = new ZipUnpackerTask(this, zipFile);
    }

    /**
     * buildLayout must run before the unpacker thread starts. The unpacker calls into progressBar,
     * statusLabel and closeButton, and those fields stay null until buildLayout creates them.
     */
    public void run() {
        this.setTitle(Messages.getString(strings[2]));
        this.setIconImage(ImageFactory.getAppIcon());
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        buildLayout();

        setVisible(true);

        // The thread start is queued behind events already pending, such as those from showing the
        // window. The copy then runs off the event thread, so the window stays responsive.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                (new Thread(unpacker)).start();
            }
        });
        
    }

    void setProgressMax(int max) {
        progressBar.setMaximum(max);
    }

    /**
     * Adds one to the current value; the bar's model keeps the value within its maximum. With a
     * maximum of 12, twelve calls fill the bar.
     */
    void incrementProgress() {
        progressBar.setValue(progressBar.getValue()+1);
    }

    void setStatus(String status) {
        statusLabel.setText(status);
    }
    
    /**
     * Before this call, the DO_NOTHING_ON_CLOSE set in run makes the window ignore close requests.
     * Afterwards a window close disposes the frame, and through the overridden dispose that ends
     * the process.
     */
    void enableClose() {
        closeButton.setEnabled(true);
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }
    
    /**
     * Both the close button and DISPOSE_ON_CLOSE come through here, so either one exits the JVM
     * with status 0 after releasing the window.
     */
    public void dispose() {
        super.dispose();
        System.exit(0);
    }

    private void buildLayout() {
        JPanel panel = new JPanel(new GridBagLayout());

        // create progress bar
        progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
        progressBar.setValue(10);
        progressBar.setValue(0);

        statusLabel = new JLabel();

        closeButton = new JButton(Messages.getString(strings[0]));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                dispose();
            }
        });

        // Label on row 0 and bar on row 1, each spanning two columns with weightx 1.0 so they
        // stretch horizontally. The button sits alone in column 1 of row 2, anchored east at its
        // natural size.
        panel.add(statusLabel, new GridBagConstraints(
            0, 0, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            InsetsFactory.get(10, 10, 5, 10), 0, 0));
        panel.add(progressBar, new GridBagConstraints(
            0, 1, 2, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            InsetsFactory.get(5, 10, 5, 10), 0, 0));
        panel.add(closeButton, new GridBagConstraints(
            1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            InsetsFactory.get(5, 10, 10, 10), 0, 0));

        // The frame is centred on the screen: on a 1920x1080 screen, x = (1920-400)/2 = 760 and y
        // = (1080-200)/2 = 440.
        int width = 400;
        int height = 200;

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.setBounds(
            (screenSize.width - width) / 2,
            (screenSize.height - height) / 2,
            width,
            height);

        getContentPane().setLayout(new BorderLayout());
        // strings[1] is the BorderLayout constraint under which the whole panel is placed in the
        // content pane.
        getContentPane().add(panel, strings[1]);
    }

    private static String strings[];

    static
    {
        // Each of the three slots is built by XORing chars with 0x6a, 0x12, 0x20, 0x63 or 0x60,
        // chosen by the char's index mod 5.
        String decryptedstrings[] = new String[3];
        String s = "".intern();
        char ac[] = s.toCharArray();
        int size = ac.length;
        for(int i = 0; i < size; i++)
        {
            char c = ac[i];
            switch(i % 5)
            {
            case 0: // '\0'
                ac[i] = (char)(c ^ 0x6a);
                break;

            case 1: // '\001'
                ac[i] = (char)(c ^ 0x12);
                break;

            case 2: // '\002'
                ac[i] = (char)(c ^ 0x20);
                break;

            case 3: // '\003'
                ac[i] = (char)(c ^ 0x63);
                break;

            default:
                ac[i] = (char)(c ^ 0x60);
                break;
            }
        }

        String s1 = (new String(ac)).intern();
        int i1 = size;
        decryptedstrings[0] = s1;
        s = "".intern();
        ac = s.toCharArray();
        size = ac.length;
        for(int j1 = 0; j1 < size; j1++)
        {
            char c1 = ac[j1];
            switch(j1 % 5)
            {
            case 0: // '\0'
                ac[j1] = (char)(c1 ^ 0x6a);
                break;

            case 1: // '\001'
                ac[j1] = (char)(c1 ^ 0x12);
                break;

            case 2: // '\002'
                ac[j1] = (char)(c1 ^ 0x20);
                break;

            case 3: // '\003'
                ac[j1] = (char)(c1 ^ 0x63);
                break;

            default:
                ac[j1] = (char)(c1 ^ 0x60);
                break;
            }
        }

        s1 = (new String(ac)).intern();
        i1 = size;
        decryptedstrings[1] = s1;
        s = "".intern();
        ac = s.toCharArray();
        size = ac.length;
        for(int k1 = 0; k1 < size; k1++)
        {
            char c2 = ac[k1];
            switch(k1 % 5)
            {
            case 0: // '\0'
                ac[k1] = (char)(c2 ^ 0x6a);
                break;

            case 1: // '\001'
                ac[k1] = (char)(c2 ^ 0x12);
                break;

            case 2: // '\002'
                ac[k1] = (char)(c2 ^ 0x20);
                break;

            case 3: // '\003'
                ac[k1] = (char)(c2 ^ 0x63);
                break;

            default:
                ac[k1] = (char)(c2 ^ 0x60);
                break;
            }
        }

        s1 = (new String(ac)).intern();
        i1 = size;
        decryptedstrings[2] = s1;
        strings = decryptedstrings;
    }
}
