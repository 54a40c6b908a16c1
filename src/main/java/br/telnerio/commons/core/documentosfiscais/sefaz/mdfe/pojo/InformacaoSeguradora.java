/*
 * Maps the infSeg group naming the insurer of an MDF-e insurance: its name in xSeg and its CNPJ.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

@XStreamAlias("infSeg")
public class InformacaoSeguradora {

    @XStreamAlias("xSeg")
    private String nomeSeguradora;
    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamOmitField
    private String nome;

    /** The insurer's name; the xSeg of the layout when the group was read from the XML. */
    public String getNome() {
        return nome != null ? nome : nomeSeguradora;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setNomeSeguradora(String value) {
        this.nomeSeguradora = value;
    }

    public String getNomeSeguradora() {
        return nomeSeguradora;
    }
}
