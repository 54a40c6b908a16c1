/*
 * Binds every DllG2 signature to another library; this INSTANCE hides DllG2.INSTANCE.
 */
package Sistema.JNA;

import Sistema.evlarix.BalcaoCommonAcao;

import com.sun.jna.Native;

public interface DllG2_DataRegis extends DllG2{
     DllG2_DataRegis INSTANCE = (DllG2_DataRegis) Native.loadLibrary(BalcaoCommonAcao.decodeString(
            ""),DllG2_DataRegis.class);
}
