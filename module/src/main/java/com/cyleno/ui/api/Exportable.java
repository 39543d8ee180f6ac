package com.cyleno.ui.api;

/**
 * A component whose content can be exported to a file or printed; see {@link ExportsSupport}.
 */
public interface Exportable {

    boolean isExportSupported();

    boolean isPrintSupported();

    void print();

    void export();
}
