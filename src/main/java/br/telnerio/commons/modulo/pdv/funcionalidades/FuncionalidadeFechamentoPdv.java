/*
 * Holds only the static title of the PDV closing feature.
 */
package br.telnerio.commons.modulo.pdv.funcionalidades;

import unnamed.XorStringDecoderB;

/**
 * Fechamento do PDV (fechamento de caixa): o título com que a funcionalidade aparece nos menus e no relatório.
 */
public final class FuncionalidadeFechamentoPdv {

    /**
     * Private, so the class is used only through its static method.
     */
    private FuncionalidadeFechamentoPdv() {
    }

    public static String getTitulo() {
        // The title is decoded on every call; nothing is cached.
        return XorStringDecoderB.decode("");
    }
}
