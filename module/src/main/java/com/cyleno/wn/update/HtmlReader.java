package com.cyleno.wn.update;

import com.cyleno.core.api.TaskAccessor;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads the text lines of an HTML page: tags are removed, entities &amp;nbsp; become spaces,
 * lines are trimmed and empty lines are skipped.
 */
public class HtmlReader {

    private final BufferedReader reader;

    public HtmlReader(BufferedReader reader) {
        this.reader = reader;
    }

    /** @return the next non-empty text line, or null at the end or when the task is cancelled */
    public String readLine(TaskAccessor taskAccessor) throws IOException {
        String line;
        while (!taskAccessor.isCancelRequested() && null != (line = reader.readLine())) {
            line = line.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").trim(); //NOI18N
            if (line.length() > 0) {
                return line;
            }
        }
        return null;
    }

    public void close() throws IOException {
        reader.close();
    }
}
