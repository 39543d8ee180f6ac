package com.cyleno.playslip;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.ui.ticketpanel.TicketPanelConfig;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.NbBundle;

public class PlayslipPrinter implements Printable, Pageable {
    // The printer job.
    private final PrinterJob printJob;
    // The controller of this print task.
    private final TaskController controller;
    // The ticket package that contains the raw ticket data.
    private final TicketPackage pkg;
    // The playslip configuration.
    private final PlayslipConfig playslip;
    // The index of the first ticket to print.
    private final long from;
    // The index of the last ticket to print.
    private final long to;
    // The horizontal margin correction, applied as a translation in playslip units.
    private final double marginCorrectionX;
    // The vertical margin correction, applied as a translation in playslip units.
    private final double marginCorrectionY;
    // Determines whether a test page should be printed only.
    private final boolean testOnly;
    // The one single re-used ticket buffer.
    private final TicketBuffer ticket;
    // The font that is used to write the page number.
    private final Font pageNumberFont;
    // Determines whether page numbers should be printed.
    private final boolean printPageNumbers;
    // Determines whether the playslip has portrait orientation.
    private final boolean portraitOrientation;
    // Any extra boxes produced by additional print options.
    private final ArrayList<Box> extras;
    // The location of each panel.
    private final ArrayList<PanelLocation> panelLocations;
    // The number boxes of one panel, keyed by number and pool.
    private final Map<Key, Rectangle2D> numberBoxes = new HashMap<Key, Rectangle2D>();
    // The ratio of a drawn marker (or test number) to the size of its enclosing box.
    private static final double BOX_MARKER_SHRINK_FACTOR = 0.7;
    // The thin stroke used for box outlines.
    private static final Stroke rectangleStroke;

    static {
        // Width 0.05 in playslip units, because the stroke is applied after the unit transform.
        rectangleStroke = new BasicStroke(0.1F / 2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    }

    /**
     * Creates a new playslip printer with the given properties.
     *
     * @param options Additional print options
     * @param job The print job
     * @param controller The controller that implements the printing workflow.
     */
    private PlayslipPrinter(PrintOptions options, PrinterJob job, TaskController controller) {
        this.printJob = job;
        this.controller = controller;
        this.pkg = TicketPackage.getCurrent();
        assert null != pkg;
        this.playslip = options.getPlayslip();

        this.from = options.getFrom();
        this.to = options.getTo();
        this.marginCorrectionX = options.getPrintMarginLeft();
        this.marginCorrectionY = options.getPrintMarginTop();

        // A single buffer is reused: each readTicketAt overwrites it, so a panel must be drawn
        // before the next ticket is read.
        this.ticket = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
        this.testOnly = options.isTestOnly();
        this.printPageNumbers = options.isPageNumbers();
        this.portraitOrientation = options.isPortraitOrientation();
        // Copies of the option lists, so the print run keeps the extras and panel locations it
        // started with.
        this.extras = new ArrayList<Box>(options.getOptions());
        this.panelLocations = new ArrayList<PanelLocation>(playslip.getPanels());

        // Size 3 is in playslip units. For inch playslips the font is scaled by 1/25.4, which
        // keeps the page number about 3 mm tall in both units.
        Font f = new Font("Arial", Font.PLAIN, 3);
        if (!playslip.isInMillimeters()) {
            AffineTransform at = new AffineTransform();
            at.scale(1 / 25.4, 1 / 25.4);
            f = f.deriveFont(at);
        }
        this.pageNumberFont = f;
        this.numberBoxes.putAll(createNumberBoxLayout(playslip));
    }

    public static PlayslipPrinter create(PrintOptions options, PrinterJob job, TaskController controller) {
        return new PlayslipPrinter(options, job, controller);
    }

    /**
     * Prints a page through the given graphics context.
     *
     * @param g The given graphics context.
     * @param pageFormat The pageFormat which contains physical printer
     * information
     * @param pageIndex The current page.
     * @return NO_SUCH_PAGE, if the page requested is larger than the total
     * number of pages, PAGE EXISTS if the page exists
     * @exception PrinterException Thrown when printer-specific problems occur.
     */
    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
        // A cancel request aborts the whole job and reports the page as missing, so no further
        // pages are requested.
        if (controller.isCancelRequested()) {
            printJob.cancel();
            return Printable.NO_SUCH_PAGE;
        }
        // A test prints exactly one page.
        if (pageIndex > 0 && testOnly) {
            return Printable.NO_SUCH_PAGE;
        }
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Paper p = pageFormat.getPaper();
        // The order of these transforms matters. The imageable origin is in points, so it goes
        // first. The unit scale follows. The margin correction comes after the scale so it is read
        // in playslip units. The landscape rotation comes last so it turns the playslip, not the
        // margins.
        g2d.translate(p.getImageableX(), p.getImageableY());
        g2d.transform(getMeasurementUnitTransform());
        g2d.translate(marginCorrectionX, marginCorrectionY);
        // Landscape is produced here, not through the page format. Translating down by the
        // playslip width and then rotating by -90 degrees maps a playslip point (x, y) to (y,
        // width - x), so the playslip's x axis runs up the paper and its full width stays on the
        // page.
        if (!portraitOrientation) {
            // First, translate the playslip so that it will be drawn in landscape mode
            g2d.translate(0, playslip.getPlayslipDimension().getWidth());
            g2d.rotate(Math.toRadians(-90));
        }

        g2d.setColor(this.playslip.getMarkerColor());
        g2d.setStroke(rectangleStroke);
        for (Box box : this.extras) {
            // In a test, extras are outlined instead of marked, so their positions can be checked
            // against the printed form.
            if (this.testOnly) {
                g2d.draw(box.getRectangle());
            } else {
                drawMark(g2d, box.getRectangle());
            }
        }
        int panelCount = playslip.getPanelCount();
        // Calculate the range of tickets to be drawn in the current print range.
        long ticketIndex = from + panelCount * pageIndex;
        if (this.testOnly) {
            // Print a test page.
            for (PanelLocation pl : this.panelLocations) {
                drawTestPanel(g2d, pl);
            }
        } else {
            // Stops at the inclusive end of the range or at the end of the package, whichever
            // comes first. Panel i uses panelLocations.get(i), so the playslip needs at least
            // panelCount panel locations. A page past the end of the package gets only the extras
            // and the label.
            for (int i = 0; i < panelCount && ticketIndex <= to && ticketIndex < this.pkg.getTicketCount(); i++) {
                try {
                    // The post-increment leaves ticketIndex one past the last ticket read. A
                    // ticket that fails to read still consumes its index and leaves its panel
                    // blank.
                    pkg.readTicketAt(ticketIndex++, ticket);
                    drawPanel(g2d, ticket, panelLocations.get(i));
                } catch (IOException ioE) {
                    Logger.getLogger(PlayslipPrinter.class.getName()).log(Level.WARNING, NbBundle.getMessage(PlayslipPrinter.class, "Err_ReadginPackage"), ioE);
                }
            }
        }
        String text;
        if (this.testOnly) {
            text = NbBundle.getMessage(PlayslipPrinter.class
				, "Lbl_PAGE_NUMBER"
			);
        } else {
            // 1-based inclusive label. Example: from = 0, 5 panels, page 1 reads tickets 5 to 9
            // and is labelled "6-10".
            text = String.valueOf(from + panelCount * pageIndex + 1);
            text += "-" + String.valueOf(ticketIndex);
        }
        Font oldFont = g2d.getFont();
        g2d.setFont(pageNumberFont);
        if (printPageNumbers || this.testOnly) {
            // Vertical text is drawn by rotating about the origin and swapping the coordinates.
            // After rotate(-90), drawing at (-y, x) lands on (x, y) and reads bottom to top. In
            // landscape, rotate(90) cancels the page rotation, and drawing at (y, -x) lands on the
            // same point. Each rotation is undone right after drawing.
            if (!this.playslip.isPlayslipNumberHorizontal()) {
                if (this.portraitOrientation) {
                    g2d.rotate(Math.toRadians(-90));
                    g2d.drawString(text,
                            (float) -this.playslip.getPlayslipNumberLocation().getY(), (float) this.playslip.getPlayslipNumberLocation().getX());
                    g2d.rotate(Math.toRadians(90));
                } else {
                    g2d.rotate(Math.toRadians(90));
                    g2d.drawString(text,
                            (float) this.playslip.getPlayslipNumberLocation().getY(), (float) -this.playslip.getPlayslipNumberLocation().getX());
                    g2d.rotate(Math.toRadians(-90));
                }
            } else {
                g2d.drawString(text,
                        (float) this.playslip.getPlayslipNumberLocation().getX(), (float) this.playslip.getPlayslipNumberLocation().getY());
            }
        }
        g2d.setFont(oldFont);
        return PAGE_EXISTS;
    }

    /**
     * This method determines the measurement unit for page definitions,
     * positions and dimensions.
     *
     * @return The transform from playslip units (millimeters or inches) to points.
     */
    AffineTransform getMeasurementUnitTransform() {
        AffineTransform t = new AffineTransform();
        if (this.playslip.isInMillimeters()) {
            // 72 points per inch and 25.4 mm per inch, so 1 mm is about 2.835 points.
            t.scale(72 / 25.4, 72 / 25.4);
        } else {
            t.scale(72, 72);
        }
        return t;
    }

    /**
     *
     * @return The number of pages to be printed.
     */
    @Override
    public int getNumberOfPages() {
        if (this.testOnly) {
            return 1;
        }
        // At least 1, to avoid dividing by zero. The count rounds up: 23 tickets on 5 panels gives
        // 5 pages. It depends only on from and to, not on the package size, and is capped to fit
        // an int.
        int panelCount = Math.max(this.playslip.getPanelCount(), 1);

        long pages = (to - from + 1) / panelCount;
        if (((to - from + 1) % panelCount) > 0) {
            pages++;
        }
        if (pages > Integer.MAX_VALUE) {
            pages = Integer.MAX_VALUE;

        }
        return (int) pages;
    }

    /**
     * Returns the PageFormat of the page specified by pageIndex.
     *
     * @param pageIndex The zero based page index.
     * @return The PageFormat describing the size and orientation.
     * @exception IndexOutOfBoundsException If the Pageable does not contain the
     * requested page.
     */
    @Override
    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
        // Every page uses the same portrait format with the whole paper as imageable area.
        // validatePage may shrink it to what the printer can reach.
        PrinterJob job = printJob;
        PageFormat pageFormat = job.defaultPage();
        Paper paper = pageFormat.getPaper();
        paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
        pageFormat.setPaper(paper);
        pageFormat.setOrientation(java.awt.print.PageFormat.PORTRAIT);
        return (job.validatePage(pageFormat));
    }

    /**
     * Returns the Printable instance responsible for rendering the page
     * specified by pageIndex.
     *
     * @param pageIndex The zero based page index.
     * @return The Printable that renders the page.
     * @exception IndexOutOfBoundsException If the Pageable does not contain the
     * requested page.
     */
    @Override
    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
        // The same instance renders every page. print selects the tickets from pageIndex.
        return PlayslipPrinter.this;
    }

    /**
     * Draws a ticket mark into the given rectangular area.
     *
     * @param g2d the given graphics context the shape is drawn into.
     * @param rect The given rectangular area.
     */
    void drawMark(Graphics2D g2d, Rectangle2D rect) {
        switch (playslip.getMarkerShape()) {
            case Circle: {
                Ellipse2D shape = new Ellipse2D.Double();
                // The marker is 70 percent of the box and centred in it. Example: a 5 x 4 box gets
                // a 3.5 x 2.8 marker inset by 0.75 and 0.6.
                shape.setFrame(
                        rect.getX() + (rect.getWidth() - rect.getWidth() * BOX_MARKER_SHRINK_FACTOR) / 2,
                        rect.getY() + (rect.getHeight() - rect.getHeight() * BOX_MARKER_SHRINK_FACTOR) / 2,
                        rect.getWidth() * BOX_MARKER_SHRINK_FACTOR,
                        rect.getHeight() * BOX_MARKER_SHRINK_FACTOR);
                g2d.fill(shape);
            }
            break;
            case Rectangle: {
                Rectangle2D shape = new Rectangle2D.Double();
                shape.setFrame(
                        rect.getX() + (rect.getWidth() - rect.getWidth() * BOX_MARKER_SHRINK_FACTOR) / 2,
                        rect.getY() + (rect.getHeight() - rect.getHeight() * BOX_MARKER_SHRINK_FACTOR) / 2,
                        rect.getWidth() * BOX_MARKER_SHRINK_FACTOR,
                        rect.getHeight() * BOX_MARKER_SHRINK_FACTOR);
                g2d.fill(shape);
            }
            break;
            case Cross: {
                Line2D line = new Line2D.Double();

                // Width 1 in playslip units. The stroke stays set on the context after the cross
                // is drawn.
                Stroke checkMarkStroke = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
                g2d.setStroke(checkMarkStroke);
                double width = rect.getWidth();
                double height = rect.getHeight();
                // The cross is inset 10 percent on each side, so its two diagonals span 80 percent
                // of the box.
                double x = rect.getX() + 0.1 * width;
                double y = rect.getY() + 0.1 * height;
                width = 0.8 * width;
                height = 0.8 * height;
                line.setLine(x, y, x + width, y + height);
                g2d.draw(line);
                line.setLine(x + width, y, x, y + height);
                g2d.draw(line);
            }
            break;
            // An unknown marker shape draws nothing.
            default:
        }
    }

    /**
     * Draws a panel at the given panel location.
     *
     * @param g2d The graphics context the panel is drawn into.
     * @param ticket The ticket whose mark are drawn.
     * @param location The location that contains the playslip coordinates of
     * the number panels.
     */
    void drawPanel(Graphics2D g2d, TicketNumbers ticket, PanelLocation location) {
        TicketConfig ticketConfig = this.playslip.getTicketConfig();
        TicketConfig lotteryConfig = Lottery.getCurrent().getTicketConfig();
        Point2D mainPanelLoc = location.getMainPanelLocation();
        Rectangle2D rect = new Rectangle2D.Double();
        for (int i = 0; i < ticket.getMainNumberCount(); i++) {
            if (ticket.isMaskedAt(i)) {
                continue;
            }
            int num = ticket.getNumberAt(i);
            if (num < ticketConfig.getMinNumber() || num > ticketConfig.getMaxNumber()) {
                continue;
            }
            // The lookup key must match the keys built in createNumberBoxLayout. Positions beyond
            // the playslip's main number count fall back to "main". Masked or out-of-range
            // numbers, and numbers without a box, are skipped without a mark.
            String pool = (i < ticketConfig.getMainNumberCount())
                    ? ticketConfig.getMainNumberPoolId(i)
                    : "main";
            Key k = new Key(num, pool);
            Rectangle2D numberRect = this.numberBoxes.get(k);
            if (null != numberRect) {
                rect.setRect(this.numberBoxes.get(k));
                rect.setRect(rect.getX() + mainPanelLoc.getX(), rect.getY() + mainPanelLoc.getY(), rect.getWidth(), rect.getHeight());
                drawMark(g2d, rect);
            }
        }
        for (int i = 0; i < ticket.getBonusNumberCount(); i++) {
            int num = ticket.getBonusAt(i);
            // The pool id comes from the lottery config by index. A bonus is drawn only if the
            // playslip lists that pool as separate and this panel has a bonus panel for it.
            String pool = lotteryConfig.getBonusNumberPoolId(i);
            if (!ticketConfig.getSeparateBonusPoolIds().contains(pool)) {
                continue;
            }
            Point2D bonusLocation = location.getBonusPanelLocation(pool);
            if (null == bonusLocation) {
                continue;
            }
            if (num < ticketConfig.getMinBonus(i) || num > ticketConfig.getMaxBonus(i)) {
                continue;
            }
            Key k = new Key(num, pool);
            Rectangle2D numberRect = this.numberBoxes.get(k);
            if (null != numberRect) {
                rect.setRect(this.numberBoxes.get(k));
                rect.setRect(rect.getX() + bonusLocation.getX(), rect.getY() + bonusLocation.getY(), rect.getWidth(), rect.getHeight());
                drawMark(g2d, rect);
            }
        }
    }

    /**
     * Write the number text on top of each box.
     *
     * @param g2d The given graphics context.
     * @param location The playslip coordinates of the number panels.
     */
    void drawTestPanel(Graphics2D g2d, PanelLocation location) {
        TicketConfig ticketConfig = this.playslip.getTicketConfig();
        Point2D mainPanelLoc = location.getMainPanelLocation();
        Rectangle2D rect = new Rectangle2D.Double();
        // With a single main pool, every position shares one grid, so it is drawn once.
        int count = ticketConfig.isSingleMainPool() ? 1 : ticketConfig.getMainNumberCount();
        for (int i = 0; i < count; i++) {
            String pool = ticketConfig.getMainNumberPoolId(i);
            for (int num = ticketConfig.getMinNumber(); num <= ticketConfig.getMaxNumber(); num++) {
                Key k = new Key(num, pool);
                Rectangle2D numberRect = this.numberBoxes.get(k);
                if (null != numberRect) {
                    rect.setRect(this.numberBoxes.get(k));
                    rect.setRect(rect.getX() + mainPanelLoc.getX(), rect.getY() + mainPanelLoc.getY(), rect.getWidth(), rect.getHeight());
                    drawNumber(g2d, num, rect);
                }
            }
        }
        for (String pool : ticketConfig.getSeparateBonusPoolIds()) {
            Point2D bonusLocation = location.getBonusPanelLocation(pool);
            if (null == bonusLocation) {
                continue;
            }
            for (int num = ticketConfig.getMinBonus(pool); num <= ticketConfig.getMaxBonus(pool); num++) {
                Key k = new Key(num, pool);
                Rectangle2D numberRect = this.numberBoxes.get(k);
                if (null != numberRect) {
                    rect.setRect(this.numberBoxes.get(k));
                    rect.setRect(rect.getX() + bonusLocation.getX(), rect.getY() + bonusLocation.getY(), rect.getWidth(), rect.getHeight());
                    drawNumber(g2d, num, rect);
                }
            }
        }
    }

    /**
     * Prints the given number into the given rectangle.
     *
     * @param g2d The graphics context the number is printed into.
     * @param num The number to print.
     * @param rect The rectangle spanning the number box.
     */
    void drawNumber(Graphics2D g2d, int num, Rectangle2D rect) {
        String text = String.valueOf(num);
        Rectangle2D fontRect = g2d.getFontMetrics().getStringBounds(text, g2d);
        // Scales the text so its bounds fill 70 percent of the box. Example: box width 5, text
        // width 2 gives scaleX 1.75. Empty bounds keep scale 1 to avoid dividing by zero.
        double scaleX = fontRect.getWidth() == 0 ? 1 : rect.getWidth() * BOX_MARKER_SHRINK_FACTOR / fontRect.getWidth();
        double scaleY = fontRect.getHeight() == 0 ? 1 : rect.getHeight() * BOX_MARKER_SHRINK_FACTOR / fontRect.getHeight();
        double x = rect.getX() + (1 - BOX_MARKER_SHRINK_FACTOR) * rect.getWidth() / 2;
        double y = rect.getY() + rect.getHeight() - (1 - BOX_MARKER_SHRINK_FACTOR) * rect.getWidth();
        g2d.scale(scaleX, scaleY);
        // The coordinates are divided by the scale because they are applied in the scaled space.
        g2d.drawString(text, (float) (x / scaleX), (float) (y / scaleY));
        g2d.setStroke(rectangleStroke);
        // The scale is undone before the outline, so the box is drawn at its true size and stroke.
        g2d.scale(1 / scaleX, 1 / scaleY);
        g2d.draw(rect);
    }

    /**
     * Builds the box layout once for one panel. With a single main pool, all main numbers share
     * the key pool "main" and each separate bonus pool gets its own grid. Otherwise every number
     * position gets its own block.
     */
    private static Map<Key, Rectangle2D> createNumberBoxLayout(PlayslipConfig playslip) {
        Map<Key, Rectangle2D> res = new HashMap<Key, Rectangle2D>();
        TicketConfig ticketConfig = playslip.getTicketConfig();
        if (ticketConfig.isSingleMainPool()) {
            res.putAll(createPanelGrid(playslip.getMainPanelConfig(), ticketConfig.getMinNumber(), ticketConfig.getMaxNumber(),
				"main"
			)
			);
            for (String poolId : ticketConfig.getSeparateBonusPoolIds()) {

                PanelConfig panelConfig = playslip.getBonusPanelConfig(poolId);
                int minNumber = ticketConfig.getMinBonus(poolId);
                int maxNumber = ticketConfig.getMaxBonus(poolId);
                res.putAll(createPanelGrid(panelConfig, minNumber, maxNumber, poolId));
            }
        } else {
            res.putAll(createPickNPanelGrid(playslip.getMainPanelConfig(), ticketConfig));
        }
        return res;
    }

    /**
     * Creates a map that stores all forms for a given set of numbers and some
     * panel configuration.
     *
     * @param panelConfig The panel configuration.
     * @param minNumber The minimum number represented in a panel.
     * @param maxNumber The maximum number represented in a panel.
     * @param poolId The pool identifier of the numbers represented in the
     * created number map. In the standard usecase the number map stores a panel
     * re-presenting the numbers of only one pool, so the poolId will be The
     * main number pool identifier.
     * @return The number and forms map thus created.
     */
    private static Map<Key, Rectangle2D> createPanelGrid(PanelConfig panelConfig, int minNumber, int maxNumber, String poolId) {
        TicketPanelConfig shape = panelConfig.getShape();
        Map<Key, Rectangle2D> res = new HashMap<Key, Rectangle2D>(shape.getRowCount() * shape.getColumnCount());
        double playslipWidth = panelConfig.getDimension().getWidth();
        double playslipHeight = panelConfig.getDimension().getHeight();
        double boxWidth = panelConfig.getBoxDimension().getWidth();
        double boxHeight = panelConfig.getBoxDimension().getHeight();
        // Calculate the location of the next default position
        double deltaX = playslipWidth - boxWidth;
        if (shape.getColumnCount() > 1) {
            deltaX /= (double) (shape.getColumnCount() - 1);
        }
        double deltaY = playslipHeight - boxHeight;
        if (shape.getRowCount() > 1) {
            deltaY /= (double) (shape.getRowCount() - 1);
        }
        Point[] cells = getCells(shape, minNumber, maxNumber);
        for (int number = minNumber; number <= maxNumber; number++) {
            Key key = new Key(number, poolId);
            // Box positions are relative to the panel origin. The panel location is added only
            // when drawing.
            double x = cells[number - minNumber].x * deltaX;
            double y = cells[number - minNumber].y * deltaY;
            Rectangle2D rect = new Rectangle2D.Double(x, y, boxWidth, boxHeight);
            res.put(key, rect);
        }
        return res;
    }

    /**
     * The cell of each number of a panel of the given shape, the first number first: x is its
     * column, y its row.
     */
    public static Point[] getCells(TicketPanelConfig shape, int minNumber, int maxNumber) {
        Point[] res = new Point[maxNumber - minNumber + 1];
        int startCol = 0;
        int startRow = 0;
        switch (shape.getFirstNumPosition()) {
            case topLeft:
                startCol = 0;
                startRow = 0;
                break;
            case topRight:
                startCol = shape.getColumnCount() - 1;
                startRow = 0;
                break;
            case bottomLeft:
                startCol = 0;
                startRow = shape.getRowCount() - 1;
                break;
            case bottomRight:
                startCol = shape.getColumnCount() - 1;
                startRow = shape.getRowCount() - 1;
                break;
            default:
        }
        int col = startCol;
        int row = startRow;
        // Each number moves the cursor by its shape offset, plus one step past the previous number
        // for every number but the first. The first number therefore sits at the start corner
        // shifted only by its own offset.
        for (int number = minNumber; number <= maxNumber; number++) {
            int offset = shape.getNumberOffset(number);
            if (number > minNumber) {
                offset++;
            }
            for (int i = 0; i < offset; i++) {
                switch (shape.getNumberOrdering()) {
                    case leftToRight:
                        col++;
                        // On wrapping, the cursor goes back to the start column and moves one row
                        // away from the start edge: down when starting at the top, up otherwise.
                        if (col >= shape.getColumnCount()) {
                            col = startCol;
                            if (startRow == 0) {
                                row++;
                            } else {
                                row--;
                            }
                        }
                        break;
                    case rightToLeft:
                        col--;
                        if (col < 0) {
                            col = startCol;
                            if (startRow == 0) {
                                row++;
                            } else {
                                row--;
                            }
                        }
                        break;
                    case topToBottom:
                        row++;
                        if (row >= shape.getRowCount()) {
                            row = startRow;
                            if (startCol == 0) {
                                col++;
                            } else {
                                col--;
                            }
                        }
                        break;
                    case bottomToTop:
                        row--;
                        if (row < 0) {
                            row = startRow;
                            if (startCol == 0) {
                                col++;
                            } else {
                                col--;
                            }
                        }
                        break;
                    default:
                }
            }
            res[number - minNumber] = new Point(col, row);
        }
        return res;
    }

    /**
     * Lays out one block of boxes per main number position, each keyed by that position's pool id.
     * The blocks sit one after another inside the same main panel.
     */
    private static Map<Key, Rectangle2D> createPickNPanelGrid(PanelConfig panelConfig, TicketConfig ticketConfig) {
        TicketPanelConfig shape = panelConfig.getShape();
        Map<Key, Rectangle2D> res = new HashMap<Key, Rectangle2D>(shape.getRowCount() * shape.getColumnCount());
        double playslipWidth = panelConfig.getDimension().getWidth();
        double playslipHeight = panelConfig.getDimension().getHeight();
        double boxWidth = panelConfig.getBoxDimension().getWidth();
        double boxHeight = panelConfig.getBoxDimension().getHeight();
        // Calculate the location of the next default position
        double deltaX = playslipWidth - boxWidth;
        if (shape.getColumnCount() > 1) {
            deltaX /= (double) (shape.getColumnCount() - 1);
        }
        double deltaY = playslipHeight - boxHeight;
        if (shape.getRowCount() > 1) {
            deltaY /= (double) (shape.getRowCount() - 1);
        }
        int startCol = 0;
        int startRow = 0;
        int col, row;
        switch (shape.getFirstNumPosition()) {
            case topLeft:
                startCol = 0;
                startRow = 0;
                break;
            case topRight:
                startCol = shape.getColumnCount() - 1;
                startRow = 0;
                break;
            case bottomLeft:
                startCol = 0;
                startRow = shape.getRowCount() - 1;
                break;
            case bottomRight:
                startCol = shape.getColumnCount() - 1;
                startRow = shape.getRowCount() - 1;
                break;
            default:
        }
        int firstRow = startRow;
        int firstCol = startCol;
        int minNumber = ticketConfig.getMinNumber();
        int maxNumber = ticketConfig.getMaxNumber();
        for (int pos = 0; pos < ticketConfig.getMainNumberCount(); pos++) {
            col = startCol;
            row = startRow;
            String poolId = ticketConfig.getMainNumberPoolId(pos);
            for (int number = minNumber; number <= maxNumber; number++) {
                int offset = shape.getNumberOffset(number);
                if (number > minNumber) {
                    offset++;
                }
                for (int i = 0; i < offset; i++) {
                    switch (shape.getNumberOrdering()) {
                        case leftToRight:
                            col++;
                            if (col >= shape.getColumnCount()) {
                                col = startCol;
                                // Wrapping follows the original corner in firstRow and firstCol,
                                // because startRow and startCol move after each block. Col and row
                                // reset to the block's own start, not to the corner.
                                if (firstRow == 0) {
                                    row++;
                                } else {
                                    row--;
                                }
                            }
                            break;
                        case rightToLeft:
                            col--;
                            if (col < 0) {
                                col = startCol;
                                if (firstRow == 0) {
                                    row++;
                                } else {
                                    row--;
                                }
                            }
                            break;
                        case topToBottom:
                            row++;
                            if (row >= shape.getRowCount()) {
                                row = startRow;
                                if (firstCol == 0) {
                                    col++;
                                } else {
                                    col--;
                                }
                            }
                            break;
                        case bottomToTop:
                            row--;
                            if (row < 0) {
                                row = startRow;
                                if (firstCol == 0) {
                                    col++;
                                } else {
                                    col--;
                                }
                            }
                            break;
                        default:
                    }
                }
                Key key = new Key(number, poolId);
                double x = col * deltaX;
                double y = row * deltaY;
                Rectangle2D rect = new Rectangle2D.Double(x, y, boxWidth, boxHeight);
                res.put(key, rect);
            }

            // Move the start position to the block of the next number position.
            switch (shape.getFirstNumPosition()) {
                case topLeft:
                    if (shape.getNumberOrdering() == TicketPanelConfig.Ordering.leftToRight) {
                        startRow = row + 1;
                    } else {
                        startCol = col + 1;
                    }
                    break;
                case topRight:
                    if (shape.getNumberOrdering() == TicketPanelConfig.Ordering.rightToLeft) {
                        startRow = row + 1;
                    } else {
                        startCol = col - 1;
                    }
                    break;
                case bottomLeft:
                    if (shape.getNumberOrdering() == TicketPanelConfig.Ordering.leftToRight) {
                        startRow = row - 1;
                    } else {
                        startCol = col + 1;
                    }
                    break;
                case bottomRight:
                    if (shape.getNumberOrdering() == TicketPanelConfig.Ordering.rightToLeft) {
                        startRow = row - 1;
                    } else {
                        startCol = col - 1;
                    }
                    break;
                default:
            }
        }
        return res;
    }

    /**
     * Identifies a box by number and pool id. The pool may be null, and two null pools compare
     * equal.
     */
    private static class Key {

        private final int number;
        private final String pool;

        public Key(int number, String pool) {
            this.number = number;
            this.pool = pool;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final Key other = (Key) obj;
            if (this.number != other.number) {
                return false;
            }
            if (this.pool == null
                    ? other.pool != null
                    : !this.pool.equals(other.pool)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int hash = 5;
            hash = 97 * hash + this.number;
            hash = 97 * hash + (this.pool != null ? this.pool.hashCode() : 0);
            return hash;
        }
    }
}
