/*
 * Reply for one sent Governa RPS, filled by XStream and read through getters. The string fields
 * stay null when absent, while RetornoImportacao, a primitive boolean, falls back to false.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

public class TcInfRetRps {

    private String NumeroNfse;
    private String CodigoVerificacao;
    private String DescricaoOcorrencia;
    private String NumeroRps;
    private boolean RetornoImportacao;

    public String getNumeroNfse() {
        return NumeroNfse;
    }

    public String getCodigoVerificacao() {
        return CodigoVerificacao;
    }

    public String getDescricaoOcorrencia() {
        return DescricaoOcorrencia;
    }

    public String getNumeroRps() {
        return NumeroRps;
    }

    public boolean isRetornoImportacao() {
        return RetornoImportacao;
    }
}
