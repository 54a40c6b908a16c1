/*
 * Exposes two stdcall native calls through a shared INSTANCE: Inp32 returns an int for one int
 * argument and Out32 sends two ints.
 */
package Sistema.JNA;

import Sistema.RN.Fechamento.ValidaPeriodoFechamentoAberto;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public interface InpOut32 extends StdCallLibrary {

    InpOut32 INSTANCE = (InpOut32) Native.loadLibrary(ValidaPeriodoFechamentoAberto.decodeText(""), InpOut32.class);

    int Inp32 (int Y);

    void Out32 (int X, int Y);
}
