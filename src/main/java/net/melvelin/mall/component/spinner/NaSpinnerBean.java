/*
 * Holds one spinner entry: Name is the text NaSpinnerAdapter shows, and Value is carried alongside
 * for the caller; the public fields and the accessors reach the same data.
 */
package net.melvelin.mall.component.spinner;

public class NaSpinnerBean {
    public String Name;
    public String Value;

    public NaSpinnerBean(String name, String value) {
        Name = name;
        Value = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }

}
