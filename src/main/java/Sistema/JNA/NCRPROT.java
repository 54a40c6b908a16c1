/*
 * Binds stdcall functions for a message exchange: open with a port number and a flag, synchronize,
 * send a typed message with text data, receive a reply type and a status into byte arrays, and
 * close. Sync, send and receive return a native 16-bit short, while open and close return nothing.
 */
package Sistema.JNA;

import Sistema.Remoto.Cargabase.ClientCargaBaseFactory;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public interface NCRPROT extends StdCallLibrary {

    NCRPROT INSTANCE = (NCRPROT) Native.loadLibrary(ClientCargaBaseFactory.unscramble(""), NCRPROT.class);

    public abstract void NCREcfOpen (
            byte    portNumber,
            byte    useCorrigiroErro
    );

    public abstract short NCREcfSync (
            byte [] return_pulse
    );

    public abstract short NCREcfSend (
            byte typeMessageSend,
            byte subTypeMessageSend,
            String   dataMessageSend
    );

    /**
     * Both byte arrays are filled by the native side and copied back by JNA; return_Length is
     * passed by value.
     */
    public abstract short NCREcfReceive (
            byte      []return_typeMessage,
            byte      [] illPaperOrErrorComm,
            int     return_Length
    );

    public abstract void NCREcfClose ();
}
