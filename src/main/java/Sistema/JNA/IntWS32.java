/*
 * Binds six stdcall native functions whose arguments are an address and terminal, transaction
 * values with a coupon number, fiscal date, time and operator, and a receive buffer, all through
 * one INSTANCE loaded at initialization.
 */
package Sistema.JNA;

import Sistema.evlarix.TerminalFactory;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public interface IntWS32 extends StdCallLibrary
{
    IntWS32 INSTANCE = (IntWS32) Native.loadLibrary(TerminalFactory.xorDecodeString(""), IntWS32.class);

    public int _ConectaSiTef(String AddressTEF, String TerminalTEF, int RestoreInterval, int ForcaInicializacao);

    public int _DisconectaSiTef();

    /**
     * Here the fiscal time is an int, whereas _EnviaFimTrnSiTef takes it as a string.
     */
    public int _EnviaTrnSiTef(int modalidade, int valor, int numCupom, String dataFiscal, int horaFiscal,
                              String operadorFiscal);

    /**
     * The buffer and the two int arrays are out-parameters: JNA copies whatever the native code
     * writes into them back into the Java arrays after the call.
     */
    public int _RecebeTrnSiTef(byte[] buffer, int tamanho, int[] erro, int[] indice);

    public int _RecebeFimTrnSiTef();

    public int _EnviaFimTrnSiTef(int concluido, int numCupom, String dataFiscal, String horaFiscal,
                                 String operadorFiscal, String Imprime);

}
