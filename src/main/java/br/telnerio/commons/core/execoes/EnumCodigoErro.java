/*
 * Holds a static list filled once when the class loads; getLista returns that same mutable list on
 * every call.
 */
package br.telnerio.commons.core.execoes;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EnumCodigoErro {

    private static final List<String> LISTA = new ArrayList<>();

    static {
        LISTA.add(XorStringDecoderB.decryptWithFixedKey(""));
    }

    private EnumCodigoErro() {
    }

    public static List<String> getLista() {
        return LISTA;
    }
}
