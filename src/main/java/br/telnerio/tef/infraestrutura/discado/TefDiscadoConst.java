/*
 * Holds the field keys and fixed values exchanged with the dial-up TEF in its "key = value"
 * request and response files. Request fields are kept in a TreeMap, so the string order of these
 * keys sets the line order in the file.
 */
package br.telnerio.tef.infraestrutura.discado;

/**
 * Classe com as constantes e os campos utilizados no TEF Discado.
 */
class TefDiscadoConst {

    /**
     * Function names written into field 000-000. On cancelling, CNC marks an approved reversal
     * that still needs CNF; any other header is undone with NCN.
     */
    public static final String HEADER_ADM = "ADM";
    public static final String HEADER_CRT = "CRT";
    public static final String HEADER_ATV = "ATV";
    public static final String HEADER_CNC = "CNC";
    public static final String HEADER_CNF = "CNF";
    public static final String HEADER_NCN = "NCN";

    /**
     * The shown functions also write this value as the trailer field.
     */
    public static final String MOEDA_REAL = "0";

    public static final String FUNC_TROCO_DESCONTO = "3";
    public static final String CREDITO_AVISTA = "10";
    public static final String CREDITO_PARC_ESTABLECIMENTO = "11";
    public static final String CREDITO_PARC_ADMINISTRADORA = "12";
    public static final String DEBITO_AVISTA = "20";
    public static final String DEBITO_PRE_DATADO = "21";
    public static final String DEBITO_PARCELADO = "22";

    /**
     * The keys are zero-padded, so string order matches numeric order. For example, "003-000"
     * sorts before "012-000", and "999-999" always sorts last.
     */
    public static final String HEADER = "000-000";
    /**
     * Carries the sequence number. The status and response files must return the same number, or
     * reading them throws.
     */
    public static final String IDENTIFICACAO = "001-000";
    /**
     * A BigDecimal is written with its point moved two places, so 12.34 becomes "1234". The value
     * is read back with two decimals.
     */
    public static final String VALOR = "003-000";
    public static final String MOEDA = "004-000";
    public static final String STATUS_TRANSACAO = "009-000";
    public static final String NOME_REDE = "010-000";
    public static final String TIPO_TRANSACAO = "011-000";
    public static final String NSU_HOST = "012-000";
    public static final String AUTORIZACAO = "013-000";
    public static final String NUMERO_PARCELAS = "018-000";
    /**
     * LocalDate values are written as ddMMyyyy and LocalTime values as HHmmss.
     */
    public static final String DATA_TRANSACAO = "022-000";
    public static final String HORA_TRANSACAO = "023-000";
    public static final String NSU_HOST_CANCELADA = "025-000";
    public static final String FINALIZACAO = "027-000";
    public static final String QTD_LINHAS = "028-000";
    public static final String MSG_OPERADOR = "030-000";
    public static final String NOME_BANDEIRA = "040-000";
    public static final String NOME_APLICACAO = "701-000";
    public static final String FUNCIONALIDADE = "706-000";
    public static final String TROCO = "708-000";
    public static final String DESCONTO = "709-000";
    public static final String SOFTWARE_HOUSE = "716-000";
    public static final String MODALIDADE_PGTO = "749-000";
    public static final String TRAILER = "999-999";

    private TefDiscadoConst() {
    }

}
