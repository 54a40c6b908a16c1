/*
 * JNA binding to the native Sitef client library. Each method name must match a function the
 * library exports, since JNA looks them up by name. Java strings are passed as C strings, and
 * array parameters let the native side write values back to the caller.
 */
package br.telnerio.tef.infraestrutura.sitef;

import com.sun.jna.Library;

interface SitefJNA extends Library {
    int ConfiguraIntSiTefInterativoEx(String ip, String cod_loja, String nro_terminal, short parametros_adicionais, String config_type);

    int IniciaFuncaoSiTefInterativo(int operacao_inicial, String cupom_fiscal, String valor_operacao, String data_fiscal, String hora_fiscal, String documento_vinculado, String parametros_adicionais);

    /**
     * TipoComando, TipoCampo, TamMinimo and TamMaximo are arrays so the library can write the
     * command, field type and size limits back. Buffer carries data in both directions, with
     * TamBuffer giving its size, and continua carries the 0 or -1 flag.
     */
    int ContinuaFuncaoSiTefInterativo(int[] TipoComando, int[] TipoCampo, short[] TamMinimo, short[] TamMaximo, byte[] Buffer, int TamBuffer, int continua);

    /**
     * CodEstabelecimento is an array so the native side can write a value back into it.
     */
    int ValidaCampoCodigoEmBarras(String CodigoEmBarras, short[] CodEstabelecimento);

    int CorrespondenteBancarioSiTefInterativo(String restricoes, String valor, String cupom_fiscal, String data_fiscal, String hora_fiscal);

    void FinalizaTransacaoSiTefInterativo(short confirmar_transacao, String cupom_fiscal, String data_fiscal, String hora_fiscal);

    int LeCartaoDireto(String cartao, byte[] trilha1, byte[] trilha2);

    int LeSenhaDireto(String senha, byte[] tipo_senha);

    int LeSimNaoPinPad(String sim_nao);

    int ObtemDadoPinPadDiretoEx(String MensagemOp, String Mensagem, String tituloMenu, byte[] Buffer);

    int EscreveMensagemPinPad(String mensagem);

    void InterrompeLeCartaoDireto();

    int ObtemQuantidadeTransacoesPendentes(String CNPJ, String Data);

    int ObtemDadoPinPadEx(String MensagempinPad, String bufferBD, String tituloMenu);

    int ObtemMKSEDireto(byte[] tamMaxMDK);

    int LePinblockInterativo(int valor, String CNPJ, String Data, int i, String KeyBlock);

    int LeTrilhaChipInterativoEx(int tamMaxOp, String trilha2);

    int VerificaPresencaPinPad();

    int KeepAlivePinPad();

    int EscreveMensagemPermanentePinPad(String msg);
}
