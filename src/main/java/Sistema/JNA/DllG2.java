/*
 * Binds a stdcall native library through JNA. DLLG2_IniciaDriver returns an int that most other
 * calls take back as their handle. Against that handle, callers clear and add named parameters,
 * execute a named command, and read results through DLLG2_Retorno.
 */
package Sistema.JNA;

import Sistema.Periferico.Balanca.Balanca;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public interface DllG2 extends StdCallLibrary {
    DllG2 INSTANCE = (DllG2) Native.loadLibrary(Balanca.decodeString(""), DllG2.class);

    int DLLG2_IniciaDriver(String caminhoDLL);
    int DLLG2_EncerraDriver(int handle);

    void DLLG2_DefineTimeout(int handle, int msgTimeOut);
    void DLLG2_LimpaParams(int handle);
    void DLLG2_AdicionaParam(int handle, String nomeParam, String valorParam, int mandatorio);

    int DLLG2_ExecutaComando(int handle, String nomeComando);
    String DLLG2_Versao(String versao, int tamanhoString);

    int DLLG2_ObtemCodErro(int handle);
    String DLLG2_ObtemNomeErro(int CodErro, String nomeErro, int tamanhoNomeErro);
    String DLLG2_ObtemCircunstancia(int CodErro, String nomeErro, int tamanhoNomeErro);

    /**
     * JNA allocates only valorRetorno.length bytes and copies them back after the call, so
     * tamanhoBufferRetorno must not exceed that length.
     */
    int DLLG2_Retorno(int handle, int enviarNome, String nomeRetorno, int enviarValor, byte[] valorRetorno, int tamanhoBufferRetorno);

    public void DLLG2_SetaArquivoLog(String caminhoArquivo);
    public int DLLG2_ConfiguraDriver(int handle, int timeout);
}
