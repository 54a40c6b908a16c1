/*
 * Lazily built singleton that answers whether a state abbreviation is flagged in a fixed table.
 * The constructor indexes each table row by its abbreviation in column ESTADO. A lookup reads the
 * boolean in column PAFECF for that row and defaults to true for unmapped abbreviations. A session
 * overload takes the abbreviation from the session's branch.
 */
package evdemex;

import br.telnerio.commons.core.sistema.Sessao;

import java.util.HashMap;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class PafEcfConfig {

    private static final int ESTADO = 0;
    private static final int PAFECF = 1;
    /**
     * Each row is {abbreviation, flag}; the constants ESTADO and PAFECF select the column.
     */
    private final Object[][] estados = new Object[][] {
        new Object[] {XorStringDecoderB.decryptWithFixedKey(""), false}, new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true},
        new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true}, new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true},
        new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true}, new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true},
        new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true}, new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true},
        new Object[] {XorStringDecoderB.decryptWithFixedKey(""), false}, new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true},
        new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true}, new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true},
        new Object[] {XorStringDecoderB.decryptWithFixedKey(""), false}, new Object[] {XorStringDecoderB.decryptWithFixedKey(""), false},
        new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true}, new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true},
        new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true}, new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true},
        new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true}, new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true},
        new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true}, new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true},
        new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true}, new Object[] {XorStringDecoderB.decryptWithFixedKey(""), false},
        new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true}, new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true},
        new Object[] {XorStringDecoderB.decryptWithFixedKey(""), false}, new Object[] {XorStringDecoderB.decryptWithFixedKey(""), true}
    };
    /**
     * Maps each abbreviation to its row in estados; if two rows shared an abbreviation, the later
     * row would win.
     */
    private final Map<String, Integer> indice;
    // singleton
    private static PafEcfConfig instance;

    private PafEcfConfig() {
        indice = new HashMap<>();
        for (int i = 0; i < estados.length; i++) {
            indice.put((String) estados[i][ESTADO], i);
        }
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static PafEcfConfig getInstance() {
        if (instance == null) {
            instance = new PafEcfConfig();
        }
        return instance;
    }

    public boolean isEstadoPafEcf(String siglaEstado) {
        boolean isPdv = true; // se a UF não está mapeada, é tratada como Estado PAF-ECF
        // The HashMap lookup is case-sensitive, and a null or unknown abbreviation misses, so both
        // fall through to the true default.
        Integer id = indice.get(siglaEstado);
        if (id != null) {
            isPdv = (boolean) estados[id][PAFECF];
        }
        return isPdv;
    }

    /**
     * Unlike the string overload, a null session or branch yields false rather than the true
     * default.
     */
    public boolean isEstadoPafEcf(Sessao sessao) {
        if ((sessao != null) && (sessao.getFilial() != null)) {
            return isEstadoPafEcf(sessao.getFilial().getEstado());
        }
        return false;
    }
}
