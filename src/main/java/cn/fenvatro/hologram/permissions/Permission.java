/*
 * An immutable record of one permission's outcome: its name, whether it was granted, and whether
 * the system advises showing a rationale before asking again.
 */
package cn.fenvatro.hologram.permissions;

/**
 * The system's answer for one permission.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
