/*
 * Holds the outcome for one guide of a processed lot: its identifier, status, rejection reasons,
 * typeable line and bar code. It has only getters, so nothing in this class sets its fields.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

public class GuiaResultadoProcessamentoLote {

    private Long identificadorGuia;
    private SituacaoGnre situacaoGuia;
    private MotivosRejeicao motivosRejeicao;
    private String linhaDigitavel;
    private String codigoBarras;

    public Long getIdentificadorGuia() {
        return identificadorGuia;
    }

    public SituacaoGnre getSituacaoGuia() {
        return situacaoGuia;
    }

    public MotivosRejeicao getMotivosRejeicao() {
        return motivosRejeicao;
    }

    public String getLinhaDigitavel() {
        return linhaDigitavel;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }
}
