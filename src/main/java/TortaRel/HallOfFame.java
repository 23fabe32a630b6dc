/*
 * Holds up to ten times in seconds, with their names, for one puzzle level; only the first entries
 * slots are valid. saveMe writes the count and then each time and name pair, and loadMe reads the
 * same layout back into the existing arrays.
 */
package TortaRel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class HallOfFame {
    public static final int MAXENTRIES = 10;
    public static final int NAMELEN = 8;
    public int[] secs;
    public String[] name;
    public int entries = 0;   

    public HallOfFame() {
        secs                = new int[ MAXENTRIES ];
        name                = new String[ MAXENTRIES ];
    }
    
    public void saveMe(DataOutputStream outputStream) 
                throws IOException{
        outputStream.writeInt(entries);
        for(int e=0; e<entries; e++) {
            outputStream.writeInt(secs[e]);
            outputStream.writeUTF(name[e]);
        }
    }
    
    public void loadMe(DataInputStream inputStream) throws EOFException, IOException { 
        // The stored count sets how many pairs are read back in.
        entries = inputStream.readInt();
        for(int e=0; e<entries; e++) {
            secs[e] = inputStream.readInt();
            name[e] = inputStream.readUTF();
        }
    }

    /**
     * Only the count is reset; old values stay in the arrays until later entries overwrite them.
     */
    public void initMe() { 
        entries = 0;
    }     
}
