// Stand-in for the host plugin's global variables: the host has none here, so lines stay as they are.
package hu.satoru.ccmd.variables;

public class VariableManager {
    public String replaceVariableLinks(String line) { return line; }
}
