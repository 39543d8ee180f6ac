package com.cyleno.spreadsheet;

import com.cyleno.ui.impl.TableExportProvider;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Workbook;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = TableExportProvider.class, position = 200)
public class XlsTableExportProvider extends AbstractExcelTableExportProvider {
    /**
     * The next palette slot to fill with a colour not already in the palette. It rises by one for
     * each new colour, and the counter lives on the provider and is reset for each new workbook.
     */
    private short nextCustomColorIndex = 46;
    /**
     * Fill styles of the current workbook, shared by all cells with the same palette colour.
     */
    private final Map<Short, CellStyle> fillStyles = new HashMap<Short, CellStyle>();
    public XlsTableExportProvider() {
        super(NbBundle.getMessage(XlsTableExportProvider.class, "MS_EXCEL_XLS_FILE"));
    }

    public String getDefaultFileExtension() {
        return ".xls";
    }

    protected String getFileFilterDescription() {
        return NbBundle.getMessage(XlsTicketFileRecognizer.class, "LBL_XlsTicketFile");
    }

    protected Workbook createWorkbook() {
        nextCustomColorIndex = 46;
        fillStyles.clear();
        return new HSSFWorkbook();
    }

    /**
     * The .xls limits, given as highest zero-based indexes.
     */
    @Override
    protected int getMaxColumn() {
        return 255;
    }

    @Override
    protected int getMaxRow() {
        return 65535;
    }

    @Override
    protected void setCellBackgroundColor(Cell cell,Color backgroundColor) {
        Workbook wb = cell.getSheet().getWorkbook();
        short colorIndex = getPaletteColorIndex(wb,backgroundColor);
        if(colorIndex >= 0) {
            CellStyle style = fillStyles.get(colorIndex);
            if(null == style) {
                style = wb.createCellStyle();
                style.setFillForegroundColor(colorIndex);
                style.setFillPattern(CellStyle.SOLID_FOREGROUND);
                fillStyles.put(colorIndex, style);
            }
            cell.setCellStyle(style);
        }
    }

    private short getPaletteColorIndex(Workbook workbook,Color color) {
        // Requires the HSSFWorkbook that createWorkbook returns.
        HSSFWorkbook wb = (HSSFWorkbook)workbook;
        HSSFPalette palette = wb.getCustomPalette();
        try {
            // An exact RGB match is reused. Otherwise the colour is written into the next custom
            // slot, or the closest palette colour once the slots run out. Any failure is logged
            // and returned as -1.
            HSSFColor hssfColor = palette.findColor((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue());
            if(null == hssfColor) {
                if(nextCustomColorIndex < HSSFColor.AUTOMATIC.index) {
                    palette.setColorAtIndex(nextCustomColorIndex, (byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue());
                    hssfColor = palette.getColor(nextCustomColorIndex);
                    nextCustomColorIndex++;
                } else {
                    hssfColor = palette.findSimilarColor((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue());
                }
            }
            return hssfColor.getIndex();
        } catch(Exception ex) {
            Logger.getLogger(XlsTableExportProvider.class.getName()).log(Level.WARNING, "Cannot create custom palette color.", ex);
            return -1;
        }
    }
}
