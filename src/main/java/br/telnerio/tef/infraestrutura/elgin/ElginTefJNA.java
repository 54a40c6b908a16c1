/*
 * Native binding loaded through JNA. Every method returns the library's answer as JSON text, which
 * the client code parses.
 */
package br.telnerio.tef.infraestrutura.elgin;

import com.sun.jna.Library;

/**
 * JNA maps each method to the native function of the same name in the Elgin TEF DLL; every call
 * answers with a JSON text (codigo, mensagem and the "tef" object).
 */
interface ElginTefJNA extends Library {

    String SetClientTCP(String ip, int porta);

    String ConfigurarDadosPDV(String textoPinpad, String versaoAC, String nomeEstabelecimento, String loja,
            String identificadorPontoCaptura);

    String IniciarOperacaoTEF(String dadosCaptura);

    /**
     * The client's realizarPagamento takes the same three arguments: true when the payment starts,
     * false on each step of the collect loop.
     */
    String RealizarPagamentoTEF(int codigoOperacao, String dadosCaptura, boolean novaTransacao);

    String RealizarPixTEF(String dadosCaptura, boolean novaTransacao);

    String RealizarAdmTEF(int codigoOperacao, String dadosCaptura, boolean novaTransacao);

    String RealizarColetaPinPad(int tipoColeta, boolean confirmar);

    String ConfirmarOperacaoTEF(int id, int acao);
}
