/*
 * JNA binding for the graphic price-check terminals. loadLibrary logs any load failure and returns
 * null, so callers must check the result before use. Readings come from GetSerial, and screens are
 * drawn per terminal id with tc_fillscreen and tc_sendtext.
 */
package br.telnerio.commons.core.jna;

import br.telnerio.commons.core.util.LogSistema;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import unnamed.XorStringDecoderB;

/**
 * Biblioteca do servidor dos terminais de consulta de preço Gertec com tela gráfica (TC504/TC506): lê os códigos
 * enviados pelos terminais e desenha os textos (estrutura de texto do terminal) na tela de cada um.
 */
public interface SC504GER extends Library {

    /** Carrega a biblioteca do sistema; null quando ela não está instalada nesta estação. */
    static SC504GER loadLibrary() {
        try {
            return (SC504GER) Native.loadLibrary(XorStringDecoderB.decode(""), SC504GER.class);
        } catch (UnsatisfiedLinkError | RuntimeException e) {
            LogSistema.escreveErroFatal(e);
            return null;
        }
    }

    int tc_startserver(Pointer callback, int parametro1, int parametro2);

    /**
     * The one-element arrays are output parameters that the native side fills with the terminal,
     * port, code bytes and length.
     */
    boolean GetSerial(int[] id, int[] porta, byte[] codigo, int[] tamanho);

    void tc_finishserver();

    int tc_fillscreen(int id, short cor);

    int tc_sendtext(int id, Structure texto);
}
