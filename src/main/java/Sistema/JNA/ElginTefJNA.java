/*
 * Declares native calls with the default calling convention and no loaded instance of its own.
 * Each call returns a C string, which JNA copies into a new Java String; a null native pointer
 * becomes null.
 */
package Sistema.JNA;

import com.sun.jna.Library;

public interface ElginTefJNA extends Library {

    String SetClientTCP(String ipTerminal, int porta);

    String ConfigurarDadosPDV(String empresa, String cnpj, String terminal, String dataContabil, String documento);

    String IniciarOperacaoTEF(String CPF_CNPJ);

    /**
     * By default JNA passes a Java boolean as a native int: 1 for true, 0 for false.
     */
    String RealizarPagamentoTEF(int ip, String empresa, boolean controlarFinalização);

    String RealizarPixTEF(String transacao, boolean iniciar);

    String RealizarAdmTEF(int operador, String ip, boolean finalizar);

    String ConfirmarOperacaoTEF(int confirmacao, int ip);

    String FinalizarOperacaoTEF(int retorno);

    String RealizarColetaPinPad(int IdApp, boolean ip);
}
