// Stand-in for the kd.bos platform: the root view element of a form.
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;
import kd.bos.metadata.Plugin;

public class FormAp extends ControlAp<FormAp> {
    private final List<Plugin> plugins = new ArrayList<>();
    public List<Plugin> getPlugins() { return plugins; }
}
