/*
 * Names each image used by the GUI and opens it as a stream, resolved relative to this enum's
 * package on the class path.
 */
package com.microchip.contentmanager.gui;

import java.io.InputStream;

public enum Resource {

	MCHP_LOGO("MICH4C.png"),
	SETTINGS_LOGO("setup.png"),
	INFO_ICON("info_icon.png"),
	WARNING("warning.png"),
	RED_X("red_x.png"),
	GREEN_CHECK("green_check.png"),
	MHC_ICON("mhc_icon.png"),
	CHECKOUT("checkout.png");
	private final String name;

	private Resource(String name_) {
		name = name_;
	}

    public InputStream getResourceAsStream(){
        // Class.getResourceAsStream returns null when no resource has this name, so callers get
        // null rather than an exception.
        return this.getClass().getResourceAsStream(name);
    }
}
