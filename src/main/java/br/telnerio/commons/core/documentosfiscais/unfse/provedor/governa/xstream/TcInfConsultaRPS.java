/*
 * Identifies the RPS to query by number and verification code, both stored as given and written as
 * element text.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

public class TcInfConsultaRPS {

    private String CodigoVerificacao;
    private String NumeroRps;

    public void setCodigoVerificacao(String value) {
        this.CodigoVerificacao = value;
    }

    public void setNumeroRps(String value) {
        this.NumeroRps = value;
    }
}
