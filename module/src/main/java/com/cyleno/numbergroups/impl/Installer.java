/*
 * Registers short serialization aliases for the number group classes and the group set when the
 * module is restored, and DummyNumberGroup as the substitute for NumberGroup.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.serialization.api.Serialization;

import org.openide.modules.ModuleInstall;

public class Installer extends ModuleInstall {

	@Override
	public void restored() {
		Serialization.alias(RangeNumberGroup.class, "NGrange");
		Serialization.alias(DiscreteNumberGroup.class, "NGnumbers");
		Serialization.alias(DummyNumberGroup.class, "NGdummy");
		Serialization.alias(NumberGroupSet.class, "NGset");
		Serialization.substitute(NumberGroup.class, DummyNumberGroup.class);
	}
	
}
