package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class TomadorICMSSubstituicao {

    private String chaveCteTomador;
    private String chaveNfe;

    public void setChaveCteTomador(String value) {
        this.chaveCteTomador = value;
    }

    public void setChaveNfe(String value) {
        this.chaveNfe = value;
    }
}
