package com.cyleno.ui.support.content;

import com.cyleno.core.api.LotteryConfig;
import com.cyleno.ui.support.UserException;

import org.openide.util.NbBundle;

/**
 * The content file was made for a lottery the current one is not compatible with.
 */
public class ContentCompatibilityException extends UserException {

    public ContentCompatibilityException(String contentName, LotteryConfig fileConfig) {
        super(NbBundle.getMessage(ContentCompatibilityException.class, "Err_IncompatibleContent", contentName));
    }
}
