// Stand-in for the kd.bos platform: a field's import and export features; a field can be imported and exported unless told otherwise.
package kd.bos.entity;

import java.io.Serializable;

public class Features implements Serializable {
    private boolean importable = true;
    private boolean exportable = true;
    public void setImportable(boolean importable) { this.importable = importable; }
    public boolean isImportable() { return importable; }
    public void setExportable(boolean exportable) { this.exportable = exportable; }
}
