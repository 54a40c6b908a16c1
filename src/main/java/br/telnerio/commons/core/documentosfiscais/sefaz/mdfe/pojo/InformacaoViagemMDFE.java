/*
 * Maps the infViagens group: qtdViagens and nroViagem, both kept as strings so their text is
 * written and read exactly as given, with no numeric parsing or formatting.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("infViagens")
public class InformacaoViagemMDFE {

    @XStreamAlias("qtdViagens")
    private String quantidade;
    @XStreamAlias("nroViagem")
    private String numeroReferencia;

    public void setNumeroReferencia(String value) {
        this.numeroReferencia = value;
    }

    public void setQuantidade(String value) {
        this.quantidade = value;
    }

    public String getQuantidade() {
        return quantidade;
    }

    public String getNumeroReferencia() {
        return numeroReferencia;
    }
}
