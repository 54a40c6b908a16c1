// Stand-in for Serialio's SnoopInputStream (an input stream watched by a SnoopLoop).
package Serialio;

import java.io.FilterInputStream;
import java.io.InputStream;

public class SnoopInputStream extends FilterInputStream {

    public SnoopInputStream(InputStream in) {
        super(in);
    }
}
