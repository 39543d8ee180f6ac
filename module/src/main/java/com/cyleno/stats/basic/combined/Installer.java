/*
 * Registers short aliases with Serialization for the two types that EvaluatorCombination.list and
 * store read and write, each time the module is restored.
 */
package com.cyleno.stats.basic.combined;

import com.cyleno.serialization.api.Serialization;

import org.openide.modules.ModuleInstall;

public class Installer extends ModuleInstall {

    @Override
    public void restored() {
        Serialization.alias(EvaluatorCombination.class, "bsEC");
        Serialization.alias(SingleEvaluatorProvider.class, "bsSEP");
    }

}
