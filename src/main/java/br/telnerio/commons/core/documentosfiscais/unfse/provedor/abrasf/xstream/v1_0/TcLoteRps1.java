/*
 * Builds the lot header and RPS list for XStream to write: lot number, CNPJ, municipal
 * registration, count and the list. Id and versao are written as attributes, and CNPJ and
 * registration pass through TextoXml.texto.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TcLoteRps1 {

    @XStreamAsAttribute
    private String Id;
    @XStreamAsAttribute
    @XStreamAlias("versao")
    private String Versao;
    private String NumeroLote;
    private String Cnpj;
    private String InscricaoMunicipal;
    /**
     * A primitive int, so it is always written, as 0 if setQuantidadeRps is never called. It is
     * not computed from ListaRps; the value given is written as is.
     */
    private int QuantidadeRps;
    private TcListaRps1 ListaRps;

    public void setCnpj(Object value) {
        this.Cnpj = TextoXml.texto(value);
    }

    public void setVersao(String value) {
        this.Versao = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = TextoXml.texto(value);
    }

    public void setListaRps(TcListaRps1 value) {
        this.ListaRps = value;
    }

    public void setNumeroLote(String value) {
        this.NumeroLote = value;
    }

    public void setQuantidadeRps(int value) {
        this.QuantidadeRps = value;
    }
}
