/*
 * Binds stdcall functions that start and stop reading on a numbered port, fetch a double by index,
 * store serial parameters, and copy an error message into a byte array.
 */
package Sistema.JNA;

import Sistema.Model.AtributosVenda;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public interface PCSCALE extends StdCallLibrary {

    PCSCALE INSTANCE = (PCSCALE) Native.loadLibrary(AtributosVenda.decodeString(""),
            PCSCALE.class);

    public int InicializaLeitura(int Porta);

    public double ObtemInformacao(int index,int Porta);

    public int FinalizaLeitura(int Porta);

    public int SalvaParametrosBalanca(int index, int cBaud, int cDataBits, int cPar, int cStopBits, String NomePorta, int timeout);

    public void ObtemMsgErro(byte[] Return);
}
