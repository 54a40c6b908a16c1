/*
 * Binds one stdcall native function that takes file paths, a key, a CNPJ, a single byte and a
 * start and end date as text; its library loads when the interface is first initialized.
 */
package Sistema.JNA;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public interface FiscNetAto17 extends StdCallLibrary {

    FiscNetAto17 INSTANCE = (FiscNetAto17) Native.loadLibrary(LancarProdutoResult.decodeXorString(""),
            FiscNetAto17.class);


    int DLLATO17GeraArquivo(String Arquivo, String Salvar, String key, String cnpj, byte E1,
                            String InicioData, String FinalData);

}
