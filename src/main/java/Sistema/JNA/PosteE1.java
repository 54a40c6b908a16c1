/*
 * Declares stdcall functions to open and close a serial port and to switch green, yellow and red
 * lights and a siren on and off; unlike the other interfaces here, it declares no loaded instance
 * of its own.
 */
package Sistema.JNA;

import com.sun.jna.win32.StdCallLibrary;

public interface PosteE1 extends StdCallLibrary {

    public int AbrePortaSerial(String cPorta);

    public int FechaPortaSerial();

    public int LigaLedVerde();

    public int DesligaLedVerde();

    public int LigaLedAmarelo();

    public int DesligaLedAmarelo();

    public int LigaLedVermelho();

    public int DesligaLedVermelho();

    public int LigaSirene();

    public int DesligaSirene();
}
