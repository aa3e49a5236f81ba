// Stand-in for the host plugin's Variable.
package hu.satoru.ccmd.variables;

public class Variable {
    private Object value;

    public Variable(Object value) { this.value = value; }

    public Object getValue() { return value; }

    public void setValue(Object value) { this.value = value; }
}
