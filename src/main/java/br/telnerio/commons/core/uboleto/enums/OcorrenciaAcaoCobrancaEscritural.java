/*
 * Maps an occurrence code from a bank return file to the action the bill should receive. The
 * static factory reduces the layout and occurrence strings to integers with numero, picks the CNAB
 * 240 or CNAB 400 tables, and checks them with contem, settlement first and write-off second.
 * Every call returns a new instance.
 */
package br.telnerio.commons.core.uboleto.enums;

/**
 * Ação que uma ocorrência do arquivo de retorno provoca no título, pelos códigos de movimento padrão FEBRABAN do
 * layout (CNAB 240 ou 400): liquidação, baixa ou nenhuma.
 */
public class OcorrenciaAcaoCobrancaEscritural {

    private static final int CNAB240 = 240;

    /**
     * A code found in neither table of its layout means NENHUMA. Example: 10 is a write-off in
     * CNAB 400 but no action in CNAB 240.
     */
    private static final int[] LIQUIDACAO_CNAB240 = {6, 17};
    private static final int[] BAIXA_CNAB240 = {9};
    private static final int[] LIQUIDACAO_CNAB400 = {6, 7, 8, 15, 17};
    private static final int[] BAIXA_CNAB400 = {9, 10};

    private final AcaoRetornoCobrancaEscritural acao;

    private OcorrenciaAcaoCobrancaEscritural(AcaoRetornoCobrancaEscritural acao) {
        this.acao = acao;
    }

    public AcaoRetornoCobrancaEscritural getAcao() {
        return acao;
    }

    /**
     * @param codigoBanco código de compensação do banco
     * @param layout layout do retorno (o número do CNAB)
     * @param codigoOcorrencia código de movimento/ocorrência do registro de detalhe
     * @param motivo motivo da ocorrência (rejeições); não muda a ação
     */
    public static OcorrenciaAcaoCobrancaEscritural getOcorrenciaAcaoCobranca(String codigoBanco, String layout,
            String codigoOcorrencia, String motivo) {
        // Any layout whose digits are not exactly 240, null and "400" included, falls to the CNAB
        // 400 tables. Example: layout "CNAB240" with occurrence "17" gives LIQUIDAR.
        final int ocorrencia = numero(codigoOcorrencia);
        final boolean cnab240 = numero(layout) == CNAB240;
        if (contem(cnab240 ? LIQUIDACAO_CNAB240 : LIQUIDACAO_CNAB400, ocorrencia)) {
            return new OcorrenciaAcaoCobrancaEscritural(AcaoRetornoCobrancaEscritural.LIQUIDAR);
        }
        if (contem(cnab240 ? BAIXA_CNAB240 : BAIXA_CNAB400, ocorrencia)) {
            return new OcorrenciaAcaoCobrancaEscritural(AcaoRetornoCobrancaEscritural.BAIXAR);
        }
        return new OcorrenciaAcaoCobrancaEscritural(AcaoRetornoCobrancaEscritural.NENHUMA);
    }

    /**
     * Keeps only the digits and parses them, so "06" gives 6 and "CNAB 240" gives 240. Null, text
     * with no digits, or digits too long for an int give -1, which matches no table entry.
     */
    private static int numero(String texto) {
        if (texto == null) {
            return -1;
        }
        final StringBuilder digitos = new StringBuilder();
        for (char c : texto.toCharArray()) {
            if (Character.isDigit(c)) {
                digitos.append(c);
            }
        }
        try {
            return digitos.length() == 0 ? -1 : Integer.parseInt(digitos.toString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean contem(int[] codigos, int codigo) {
        for (int c : codigos) {
            if (c == codigo) {
                return true;
            }
        }
        return false;
    }
}
