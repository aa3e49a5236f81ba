// Stand-in for the host plugin's chunk database kinds.
package hu.satoru.ccmd.database;

public class ChunkDatabase {
    /** How chunk data is laid out on disk. */
    public enum ChunkNavigator {
        /** One file a world, named after it, in the database's folder. */
        OneFilePerWorld,
        /** Every world's chunks in the one database file. */
        OneDatabaseFile
    }
}
