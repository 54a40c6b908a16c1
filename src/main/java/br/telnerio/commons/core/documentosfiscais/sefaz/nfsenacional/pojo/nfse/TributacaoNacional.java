package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class TributacaoNacional {

    private String vRetCP;
    private Object vRetCSLL;
    private String vRetIRRF;
    private TributacaoPisCofins piscofins;

    public void setvRetCP(String value) {
        this.vRetCP = value;
    }

    public void setvRetCSLL(Object value) {
        this.vRetCSLL = value;
    }

    public void setvRetIRRF(String value) {
        this.vRetIRRF = value;
    }

    public void setPiscofins(TributacaoPisCofins value) {
        this.piscofins = value;
    }
}
