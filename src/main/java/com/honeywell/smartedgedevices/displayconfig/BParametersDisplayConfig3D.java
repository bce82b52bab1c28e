/*
 * Four-flag display config whose make unpacks the low four bits of a packed value into the
 * inherited flags.
 */
package com.honeywell.smartedgedevices.displayconfig;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BParametersDisplayConfig3D Object
 */
@NiagaraType
public class BParametersDisplayConfig3D extends BParameterDisplayConfig {

	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////

    @Override
    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BParametersDisplayConfig3D.class);


    /**
     * For example, configValue 11 (binary 1011) gives [true, true, false, true], enabling air
     * score, temperature and CO2 and disabling humidity; bits above 3 are ignored.
     */
    public static BParametersDisplayConfig3D make(int configValue) {
        BParametersDisplayConfig3D config = new BParametersDisplayConfig3D();
        int size = 4;
        boolean binary[] = BParameterDisplayConfig.intToBinary(configValue, size);
        BParameterDisplayConfig.populateProps(config, binary);
        return config;
    }
}
