/*
 * Search criteria of a query sent inside NfseConsultaIPM: authenticity code, number, series and a
 * cadastro value, each written under its alias. Criteria left unset stay null and XStream leaves
 * them out, so only the criteria that were set reach the request.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class PesquisaIPM {

    @XStreamAlias("codigo_autenticidade")
    private String Codigo_autenticidade;
    @XStreamAlias("numero")
    private String Numero;
    @XStreamAlias("serie")
    private String Serie;
    @XStreamAlias("cadastro")
    private String Cadastro;

    public void setCodigo_autenticidade(String value) {
        this.Codigo_autenticidade = value;
    }

    public void setCadastro(String value) {
        this.Cadastro = value;
    }

    public void setNumero(String value) {
        this.Numero = value;
    }

    public void setSerie(String value) {
        this.Serie = value;
    }
}
