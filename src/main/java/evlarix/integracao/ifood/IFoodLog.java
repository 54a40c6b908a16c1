/*
 * One PdvLog shared by this integration's classes for debug messages; the private constructor
 * blocks instances.
 */
package evlarix.integracao.ifood;

import evdemex.servidor.PdvLog;
import unnamed.XorStringDecoderB;

public final class IFoodLog {

    public static final PdvLog INT_FIS = new PdvLog(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

    private IFoodLog() {
    }
}
