/*
 * Binds two native routines with the default calling convention that take a manufacturer byte
 * array, a serial number and an activation date, plus a parameter string for the second, and write
 * their result into a caller-supplied byte array.
 */
package Sistema.JNA;

import Sistema.RN.InicializaImpressoraNaoFiscal;

import com.sun.jna.Library;
import com.sun.jna.Native;

public interface MkSE extends Library {

    MkSE INSTANCE = (MkSE) Native.loadLibrary(InicializaImpressoraNaoFiscal.decodeXorString(""), MkSE.class);
    void _SEObtemChaveSeguranca(byte[] cFabricante, String cSerie, String dtAtivacao, byte[] ChaveLicenca);
    void _SEObtemSenhaClienteDireto(byte[] cFabricante, String cSerie, String dtAtivacao, String strParametro, byte[] Senha);
}
