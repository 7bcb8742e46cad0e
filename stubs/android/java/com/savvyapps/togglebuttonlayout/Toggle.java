// A stand-in for the ToggleButtonLayout library's Toggle (com.savvyapps.togglebuttonlayout), which no registry
// here serves; only the members the app calls: the id of one toggle of a ToggleButtonLayout.
package com.savvyapps.togglebuttonlayout;

public class Toggle {
    private final int id;

    public Toggle(int id) { this.id = id; }

    public int getId() { return id; }
}
