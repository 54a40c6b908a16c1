/*
 * Binds two stdcall functions, one taking an int baud rate and the other a start, an end and a log
 * path as text plus a byte, with the library loaded on first access.
 */
package Sistema.JNA;

import Sistema.RN.CresceVendas.AplicaDescontoCresceVenda;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public interface LeituraDll extends StdCallLibrary {

    LeituraDll INSTANCE = (LeituraDll) Native.loadLibrary(AplicaDescontoCresceVenda.decryptString(""),LeituraDll.class);

    void DLLReadDefineBaudRate (int Baud);

    int DLLReadLeMemorias(String incioDados,String fimDados,String PathLogs,byte cont);
}
