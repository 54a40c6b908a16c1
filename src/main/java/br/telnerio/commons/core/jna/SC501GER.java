/*
 * JNA binding whose shared INSTANCE is loaded when the interface is first initialized; a missing
 * native library is not caught here, so the error reaches the first caller.
 */
package br.telnerio.commons.core.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;

import unnamed.XorStringDecoderB;

/**
 * Biblioteca do servidor dos terminais de consulta de preço Gertec (linha TC501/TC502): recebe o código lido no
 * terminal e devolve o nome e o preço do produto, ou a mensagem de produto não encontrado.
 */
public interface SC501GER extends Library {

    SC501GER INSTANCE = (SC501GER) Native.loadLibrary(XorStringDecoderB.decode(""), SC501GER.class);

    void vInitialize();

    void _TermGertecServer();

    /**
     * The one-element arrays are output parameters that the native call fills.
     */
    int bReceiveBarcode(int[] id, int[] porta, byte[] codigo, int[] tamanho);

    int bSendProdNotFound(int id);

    int bSendProdPrice(int id, String nome, String preco);
}
