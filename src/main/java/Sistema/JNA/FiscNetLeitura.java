/*
 * Binds one stdcall native function that takes a start, an end and a log path as C strings plus a
 * single byte; the library is loaded when INSTANCE is first accessed.
 */
package Sistema.JNA;

import Sistema.View.Tecladonumerico.TecladoNumerico;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public interface FiscNetLeitura extends StdCallLibrary {

    FiscNetLeitura INSTANCE = (FiscNetLeitura) Native.loadLibrary(TecladoNumerico.decodeXorString(""),
            FiscNetLeitura.class);

    int DLLReadLeMemorias(String incioDados,String fimDados,String PathLogs,byte cont);
}
