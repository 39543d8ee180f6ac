/*
 * Loads the playslip layout written by PlayslipTestLottery, prints chosen tickets of the package
 * through PlayslipPrinter into white images, and checks single pixels for dark marks. Page count,
 * missing pages and the drawing of each page are checked through the Printable contract. Positions
 * are given in layout millimetres, and isMarked turns them into pixels because render draws at one
 * pixel per point from the paper's corner.
 */
package com.cyleno.playslip;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskController;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.*;

/**
 * Job D5: the package's tickets are marked in the number boxes of a playslip layout read from the
 * lottery folder, one ticket per panel and page.
 */
public class PlayslipPrinterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Never asks to cancel and ignores progress, so printing runs to the end.
     */
    private static final TaskController CONTROLLER = new TaskController() {
        public boolean isCancelRequested() {
            return false;
        }

        public void progress(String message) {
        }
    };

    @Test
    public void marksTheTicketNumbersInTheirBoxes() throws Exception {
        File dir = tmp.newFolder();
        Lottery lot = PlayslipTestLottery.open(dir, new int[] {1, 12, 23, 34, 45, 49}, new int[] {2, 3, 4, 5, 6, 7}, new int[] {8, 9, 10, 11, 13, 14});
        // The layout has one panel and a single free box labelled Extra, hence a panel count of 1
        // and that label on the first box.
        PlayslipConfig playslip = PlayslipConfig.load(new File(dir, "test.playslip"), lot);
        assertEquals(1, playslip.getPanelCount());
        assertEquals("Extra", playslip.getBoxes().get(0).getText());

        PrintOptions options = new PrintOptions(playslip);
        // From 0 to 2 selects three tickets with both ends included, hence three pages.
        options.setFrom(0);
        options.setTo(2);
        PlayslipPrinter printer = PlayslipPrinter.create(options, PrinterJob.getPrinterJob(), CONTROLLER);
        assertEquals(3, printer.getNumberOfPages());

        BufferedImage page = render(printer, 0);
        // 10 columns: number 1 at panel (10, 20) mm, 12 one row down and one column right; boxes
        // 5 mm apart across, 6 mm down, 45 and 49 in the last row; 2 is not on the first ticket
        assertTrue(isMarked(page, 10, 20));
        // Number n sits in row (n-1)/10 and column (n-1)%10, so 12 is row 1, column 1: (10+5,
        // 20+6) = (15, 26).
        assertTrue(isMarked(page, 15, 26));
        // 45 is row 4, column 4: (10+4*5, 20+4*6) = (30, 44); 49 is row 4, column 8, giving (50,
        // 44).
        assertTrue(isMarked(page, 30, 44));
        assertTrue(isMarked(page, 50, 44));
        assertFalse(isMarked(page, 15, 20));
        // the Extra option box is not ticked
        assertFalse(isMarked(page, 60, 10));
        // The second page prints the ticket 2 to 7, whose 2 fills the box left white on the first
        // page.
        assertTrue(isMarked(render(printer, 1), 15, 20));
    }

    @Test
    public void aTestPageOutlinesTheOptionsAndIsOnePage() throws Exception {
        File dir = tmp.newFolder();
        Lottery lot = PlayslipTestLottery.open(dir, new int[] {1, 2, 3, 4, 5, 6});
        PrintOptions options = new PrintOptions(PlayslipConfig.load(new File(dir, "test.playslip"), lot));
        // With testOnly set, the printer reports a single page; the Extra box is put in the
        // options so that it is drawn.
        options.setTestOnly(true);
        options.getOptions().add(options.getPlayslip().getBoxes().get(0));
        PlayslipPrinter printer = PlayslipPrinter.create(options, PrinterJob.getPrinterJob(), CONTROLLER);
        assertEquals(1, printer.getNumberOfPages());
        // The second page does not exist; the tiny image only serves as a graphics target.
        assertEquals(Printable.NO_SUCH_PAGE, printer.print(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics(), format(), 1));
        // outlined, not filled
        assertFalse(isMarked(render(printer, 0), 60, 10));
    }

    @Test(expected = IOException.class)
    public void aBrokenLayoutFileIsRefused() throws Exception {
        File dir = tmp.newFolder();
        Lottery lot = PlayslipTestLottery.open(dir);
        File slip = new File(dir, "broken.playslip");
        // The root tag is cut off, so the layout cannot be parsed and load must end in an
        // IOException.
        Files.write(slip.toPath(), "<playslip".getBytes());
        PlayslipConfig.load(slip, lot);
    }

    private static PageFormat format() {
        PageFormat pf = new PageFormat();
        Paper paper = new Paper();
        // A default Paper keeps margins; making the whole sheet imageable puts the origin at the
        // paper's corner, so layout millimetres map to points with no offset.
        paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
        pf.setPaper(paper);
        return pf;
    }

    private static BufferedImage render(PlayslipPrinter printer, int pageIndex) throws Exception {
        // At the identity transform one pixel is one point, so 600 by 800 pixels cover about 212
        // by 282 mm, more than the 80 by 63 mm slip.
        BufferedImage img = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 800);
        // A NO_SUCH_PAGE result for a page the caller expects fails here.
        assertEquals(Printable.PAGE_EXISTS, printer.print(g, format(), pageIndex));
        g.dispose();
        return img;
    }

    /** Whether the centre of the 4 x 3 mm box at (x, y) mm is dark. */
    private static boolean isMarked(BufferedImage img, double x, double y) {
        // Half the box (2 mm, 1.5 mm) is added to reach its centre, then millimetres become points
        // at 72 per 25.4; (10, 20) gives (12, 21.5) mm, pixel (34, 61).
        int rgb = img.getRGB((int) Math.round((x + 2) * 72 / 25.4), (int) Math.round((y + 1.5) * 72 / 25.4));
        // Only the blue channel is read: the white fill gives 255, and a mark below 128 counts as
        // dark.
        return (rgb & 0xFF) < 128;
    }
}
