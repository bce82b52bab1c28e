/*
 * Adds a port speed and a port mode to the details inherited from PortConfigDetailsData, and folds
 * both into the inherited text form. Both fields start as null until their setters run.
 */
package com.honeywell.honplantcontroller.network.switchport;

import com.honeywell.honplantcontroller.network.switchport.enums.BSwitchPortModeEnum;
import com.honeywell.honplantcontroller.network.switchport.enums.BSwitchPortSpeedEnum;

public class SwitchPortConfigDetailsData extends PortConfigDetailsData {

    private BSwitchPortSpeedEnum switchPortSpeedEnum;

    private BSwitchPortModeEnum mode;

    /**
     * Returns the value stored by setSwitchPortSpeedEnum; the getter and setter names do not
     * match, so update both when renaming.
     */
    public BSwitchPortSpeedEnum getSpeed() {
        return this.switchPortSpeedEnum;
    }

    public void setSwitchPortSpeedEnum(
            final BSwitchPortSpeedEnum switchPortSpeedEnum) {
        this.switchPortSpeedEnum = switchPortSpeedEnum;
    }

    public BSwitchPortModeEnum getMode() {
        return this.mode;
    }

    public void setMode(final BSwitchPortModeEnum mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {

        // Starts from the parent's text so the two fields follow it, each after a semicolon; a
        // field never set prints as null.
        final StringBuilder b = new StringBuilder(super.toString());
        b.append("; SwitchPortConfigDetailsData.switchPortSpeedEnum: "
                         + getSpeed());

        b.append("; SwitchPortConfigDetailsData.mode: " + getMode());

        return (b.toString());
    }
}
