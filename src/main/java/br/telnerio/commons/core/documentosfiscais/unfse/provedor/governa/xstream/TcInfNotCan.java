/*
 * Names one note to cancel for Governa by number and verification code, plus the reason text; all
 * three are stored as given, with no conversion.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

public class TcInfNotCan {

    private String NumeroNota;
    private String CodigoVerificacao;
    private String DescricaoMotivoCancelamento;

    public void setNumeroNota(String value) {
        this.NumeroNota = value;
    }

    public void setCodigoVerificacao(String value) {
        this.CodigoVerificacao = value;
    }

    public void setDescricaoMotivoCancelamento(String value) {
        this.DescricaoMotivoCancelamento = value;
    }
}
