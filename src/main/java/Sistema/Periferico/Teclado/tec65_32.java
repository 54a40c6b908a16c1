/*
 * Declares the stdcall functions of a native keyboard-display library. JNA loads it, under a
 * decoded name, into the shared INSTANCE when this interface is initialised.
 */
package Sistema.Periferico.Teclado;

import Sistema.Periferico.Monitoramento.CashNextop.LibCashProxy;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public interface tec65_32 extends StdCallLibrary {
    tec65_32 INSTANCE = (tec65_32)Native.loadLibrary(LibCashProxy.decodeString(""), tec65_32.class);
    int OpenTec65();
    void CloseTec65();
    void FormFeed();
    void DispCh( char cbyte );
    void DispStr( String texto );
    void BeepOn( int duracao ) ;
    void GoToXY( int coluna_x, int linha_y );
}
