/*
 * Binds stdcall functions that open and close a serial port by name, change a model and an
 * operating mode by int, and read a value that JNA converts from a native C string into a Java
 * String.
 */
package Sistema.JNA;

import Sistema.Util.Log;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public interface LEPESO extends StdCallLibrary {

    LEPESO INSTANCE = (LEPESO) Native.loadLibrary(Log.decodeText(""),LEPESO.class);

    public int _AbrePortaSerial(String cPorta);

    public int _FechaPortaSerial();

    public String _LePeso();

    public void _AlteraModeloBalanca(int nOP);

    public void _AlteraModoOperacao(int Numero);
}
