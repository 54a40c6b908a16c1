package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

public class InformacaoBancoPagamentoFreteMDFE {

    private String codigo;
    private String cnpjInstituicaoPagFrete;
    private String agencia;
    private String pix;

    public void setCodigo(String value) {
        this.codigo = value;
    }

    public void setCnpjInstituicaoPagFrete(String value) {
        this.cnpjInstituicaoPagFrete = value;
    }

    public void setAgencia(String value) {
        this.agencia = value;
    }

    public void setPix(String value) {
        this.pix = value;
    }
}
