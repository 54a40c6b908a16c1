/*
 * JNA binding to the native Destaxa library. Callers pass byte buffers for text going in and out,
 * and int arrays as out-parameters for result codes.
 */
package br.telnerio.tef.infraestrutura.destaxa;

import com.sun.jna.Library;

interface DestaxaJNA extends Library {

    void iniciaClientDestaxa(byte[] configuracao, byte[] mensagemErro, int tamanhoErro);

    void iniciaTransacaoDestaxa(byte[] operacao, byte[] parametros, byte[] sessao, int tamanhoSessao,
                                byte[] retorno, int[] codigo);

    void continuaTransacaoDestaxa(byte[] dados, byte[] retorno, int tamanhoRetorno, byte[] mensagemErro, int[] codigo);

    void finalizaTransacaoDestaxa(byte[] acao, int modo);
}
