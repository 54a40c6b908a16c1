/*
 * Batch sent in the synchronous submission: Id and versao are written as attributes, followed by
 * the batch number, taxpayer identification, municipal registration, RPS count and RPS list as
 * child elements.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TcLoteRpsTecnos {

    @XStreamAsAttribute
    private String Id;
    /**
     * Written as the attribute versao, in lowercase, even though the field is named Versao.
     */
    @XStreamAsAttribute
    @XStreamAlias("versao")
    private String Versao;
    private String NumeroLote;
    private TcCpfCnpj CpfCnpj;
    private String InscricaoMunicipal;
    /**
     * Set separately from ListaRps and never derived from it, so it matches the list only if the
     * caller sets both consistently; as a primitive int it is always written, as 0 when unset.
     */
    private int QuantidadeRps;
    private TcListaRpsTecnos ListaRps;

    public void setId(Object value) {
        this.Id = TextoXml.texto(value);
    }

    public void setCpfCnpj(TcCpfCnpj value) {
        this.CpfCnpj = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = TextoXml.texto(value);
    }

    public void setListaRps(TcListaRpsTecnos value) {
        this.ListaRps = value;
    }

    public void setNumeroLote(String value) {
        this.NumeroLote = value;
    }

    public void setQuantidadeRps(int value) {
        this.QuantidadeRps = value;
    }

    public void setVersao(String value) {
        this.Versao = value;
    }
}
