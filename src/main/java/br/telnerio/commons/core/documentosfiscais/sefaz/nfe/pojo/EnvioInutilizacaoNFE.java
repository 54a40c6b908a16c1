package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

public class EnvioInutilizacaoNFE {

    private InutilizacaoNfeXML inutilizacaoNfe;
    private String versao;
    private String xmlns;

    public InutilizacaoNfeXML getInutilizacaoNfe() {
        return inutilizacaoNfe;
    }

    public void setInutilizacaoNfe(InutilizacaoNfeXML value) {
        this.inutilizacaoNfe = value;
    }

    public void setVersao(String value) {
        this.versao = value;
    }

    public void setXmlns(String value) {
        this.xmlns = value;
    }
}
