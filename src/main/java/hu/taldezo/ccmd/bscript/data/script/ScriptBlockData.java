/*
 * Block data holding a script name; readScript is deprecated and returns null, and nothing here
 * assigns the name.
 */
package hu.taldezo.ccmd.bscript.data.script;

import hu.taldezo.ccmd.bscript.data.BlockData;

import java.io.IOException;

public class ScriptBlockData extends BlockData
{
    private String name;

    public String getScriptName()
    {
        return name;
    }

    @Deprecated
    public Script readScript() throws IOException {
        return null;
    }

}
