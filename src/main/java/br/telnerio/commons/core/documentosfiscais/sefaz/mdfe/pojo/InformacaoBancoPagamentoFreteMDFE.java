package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.domain.pojo.Banco;

public class InformacaoBancoPagamentoFreteMDFE {

    private String cnpjInstituicaoPagFrete;
    private Banco codigo;
    private String agencia;
    private String pix;

    public void setCnpjInstituicaoPagFrete(String value) {
        this.cnpjInstituicaoPagFrete = value;
    }

    public void setCodigo(Banco value) {
        this.codigo = value;
    }

    public void setAgencia(String value) {
        this.agencia = value;
    }

    public void setPix(String value) {
        this.pix = value;
    }
}
