/*
 * JNA binds each method of this interface by name to a native function of the loaded Auttar client
 * library, so names and parameter order must match the library. Results come back through the
 * byte[] parameters, which the native code fills in, while String parameters are passed as native
 * C strings.
 */
package br.telnerio.tef.infraestrutura.auttar;

import com.sun.jna.Library;

interface AuttarJNA extends Library {

    void iniciaClientCTF(
       byte[] retorno, String ipServer, String portServer, String codigoEmpresa,
       String codigoEstabelecimento, String codigoTerminal, String codigoOperador,
       String versaoAplicativo, String tipoAmbiente, String codigoIdioma);

    void iniciaTransacaoCTF(
        byte[] retorno, String codOperacao, String valor, String valorDocFiscal,
        String nParcelas, String chave);

    void continuaTransacaoCTF(
        byte[] opcode3, byte[] campo3, byte[] info3, byte[] aux1, byte[] aux2, byte[] ctl_retorno);

    void iniciaTransacaoCTFext(
        byte[] retorno, String codOperacao, String valor, String valorDocFiscal,
        String nParcelas, String chave, String chaveFinalizacao);

    public void finalizaTransacaoCTF(
        byte[] ctfclient, byte[] dadosFinalizacao, String cupomFiscal, String codigoRetorno);

    public void finalizaTransacaoCTFext(
        byte[] ctfclient, String codigoRetorno, String strNsuTef, String valorDocFiscal, String chave);

}
