/*
 * Holds the string codes exchanged with the native library: return codes of its calls, command
 * codes it sets during the continue loop, and four-digit field codes under which it delivers data.
 * All are compared as strings, so the exact digits and leading zeros matter.
 */
package br.telnerio.tef.infraestrutura.auttar;

class AuttarConst {

    /**
     * Return codes, read from the client's 2-byte result.
     */
    public static final String CONTINUAR = "99";
    public static final String SUCESSO = "00";
    public static final String SUCESSO_MAS_EXISTE_PENDENCIAS = "13";

    /**
     * CMD_DEFAULT and CMD_ARMAZENAR_VALOR share "00", so a command set back to the default reads
     * afterwards as store-value.
     */
    public static final String CMD_DEFAULT = "00";
    public static final String CMD_ARMAZENAR_VALOR = "00";
    public static final String CMD_EXIBIR_MENSAGEM = "01";
    public static final String CMD_TITULO_MENU = "02";
    public static final String CMD_LIMPAR_MENSAGEM = "03";
    public static final String CMD_MENU_SIM_NAO = "04";
    public static final String CMD_EXIBIR_MENU = "05";
    public static final String CMD_EXIBIR_MENSAGEM_COM_ENTER = "06";
    public static final String CMD_LER_CAMPO = "07";
    public static final String CMD_ENCERRAR_FLUXO = "08";

    /**
     * Field codes as found in the client's 4-byte field; TPC_LEITURA_PINPAD and TPC_QR_CODE share
     * "7029" and so name the same stored value.
     */
    public static final String TPC_STATUS_TRANSACAO = "7000";
    public static final String TPC_VALOR_TRANSACAO = "7005";
    public static final String TPC_NUMERO_CARTAO = "7006";
    public static final String TPC_PARCELAS = "7008";
    public static final String TPC_NSU_CANCELADO = "7012";
    public static final String TPC_LEITURA_PINPAD = "7029";
    public static final String TPC_QR_CODE = "7029";
    public static final String TPC_NSU = "7031";
    public static final String TPC_NSU_HOST = "7081";
    public static final String TPC_DATA_PREDATADO = "7094";
    public static final String TPC_AUTORIZACAO = "7564";
    public static final String TPC_DATA_TRANSACAO_ORIGINAL = "7161";
    public static final String TPC_CODIGO_ERRO = "7300";
    public static final String TPC_VIA_CLIENTE = "7302";
    public static final String TPC_VIA_LOJA = "7303";
    public static final String TPC_VIA_CLIENTE_REIMP = "7304";
    public static final String TPC_VIA_LOJA_REIMP = "7305";
    public static final String TPC_DATA_TRANSACAO = "7311";
    public static final String TPC_HORA_TRANSACAO = "7312";
    public static final String TPC_MENSAGEM_DISPLAY = "7385";
    public static final String TPC_NOME_BANDEIRA = "7389";
    public static final String TPC_ID_CONSULTA = "7390";
    public static final String TPC_TX_ID = "7516";
    public static final String TPC_PSP_PIX = "7517";
    public static final String TPC_SENHA_AUT_TERMINAL = "7918";
    public static final String TPC_NOME_REDE = "7942";

    private AuttarConst() {
    }
}
