/*
 * Filled by XStream from a Governa query reply and read through getters only. RetornoImportacao is
 * a primitive boolean, so a reply lacking it reads as false, not null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

public class TcInfRetConsultaRPS {

    private String NumeroNfse;
    private boolean RetornoImportacao;
    private String DescricaoOcorrencia;
    private String NumeroRps;
    private String CodigoVerificacao;

    public String getNumeroNfse() {
        return NumeroNfse;
    }

    public boolean isRetornoImportacao() {
        return RetornoImportacao;
    }

    public String getDescricaoOcorrencia() {
        return DescricaoOcorrencia;
    }

    public String getNumeroRps() {
        return NumeroRps;
    }

    public String getCodigoVerificacao() {
        return CodigoVerificacao;
    }
}
