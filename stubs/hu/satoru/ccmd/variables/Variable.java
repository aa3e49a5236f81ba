// Stand-in for the host plugin's Variable.
package hu.satoru.ccmd.variables;

public class Variable {
    private final Object value;

    public Variable(Object value) { this.value = value; }

    public Object getValue() { return value; }
}
