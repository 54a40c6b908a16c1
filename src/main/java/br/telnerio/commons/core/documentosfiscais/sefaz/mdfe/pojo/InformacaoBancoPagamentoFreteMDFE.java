/*
 * Maps the infBanc bank data of a freight payment for XStream. Bank code and branch, institution
 * CNPJ and PIX are independent strings; nothing here makes them exclusive, so every non-null one
 * is written.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("infBanc")
public class InformacaoBancoPagamentoFreteMDFE {

    @XStreamAlias("codBanco")
    private String codigo;
    @XStreamAlias("codAgencia")
    private String agencia;
    @XStreamAlias("CNPJIPEF")
    private String cnpjInstituicaoPagFrete;
    @XStreamAlias("PIX")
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

    public String getCodigo() {
        return codigo;
    }

    public String getAgencia() {
        return agencia;
    }

    public String getCnpjInstituicaoPagFrete() {
        return cnpjInstituicaoPagFrete;
    }

    public String getPix() {
        return pix;
    }
}
