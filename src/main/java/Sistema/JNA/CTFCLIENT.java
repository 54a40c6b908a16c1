/*
 * Binds a native transaction library through JNA with the default C calling convention. Every
 * method returns void, so results reach Java only through the byte[] arguments, which JNA copies
 * back into their arrays after each call.
 */
package Sistema.JNA;

import Sistema.Tef.auttar.AuttarUtil;

import com.sun.jna.Library;
import com.sun.jna.Native;

public interface CTFCLIENT extends Library {
    /**
     * Loaded once, when the interface is initialized, from the path getCaminhoDll() returns at
     * that moment. If loading fails, the interface cannot initialize, so later changes to that
     * path have no effect in the same run.
     */
    CTFCLIENT INSTANCE = (CTFCLIENT) Native.loadLibrary(AuttarUtil.getCaminhoDll(),
            CTFCLIENT.class);

    /**
     * Each String goes to native code as a fresh NUL-terminated copy, so only msg can carry data
     * back.
     */
    public void iniciaClientCTF(byte[] msg, String acao, String valor, String parcela, String desabilitaadm, String reservado, String reservado1, String reservado2, String reservado3, String reservado4);

    public void continuaTransacaoCTF(byte[] nrseq, byte[] tpctf, byte[] msg, byte[] acao, byte[] valor, byte[] msg_saida);

    public void iniciaTransacaoCTF(byte[] msg, String status, String msg_caixa, String codigo, String inutilizar, String msg_cheque);

    public void iniciaTransacaoCTFext(byte[] msg, String acao, String valor, String parcela, String reservado, String reservado1, String reservado2);

    public void finalizaTransacaoCTF(byte[] nrseq, byte[] badesc, String status, String parcela);

    public void finalizaTransacaoCTFext(byte[] msg_cheque, String status, String parcela, String reservado, String reservado1);
}
