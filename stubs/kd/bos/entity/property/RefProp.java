// Stand-in for the kd.bos platform: a referenced property of a basedata field.
package kd.bos.entity.property;

import java.io.Serializable;

public class RefProp implements Serializable {
    private String name;
    public String getName() { return name; }
    public RefProp(String name) {
        this.name = name;
    }
}
