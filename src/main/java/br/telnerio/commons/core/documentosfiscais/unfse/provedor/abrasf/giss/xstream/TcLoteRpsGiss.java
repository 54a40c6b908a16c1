/*
 * RPS lot sent to GISS: Id and versao attributes, lot number, provider, RPS count and the list,
 * written by XStream in field order.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TcLoteRpsGiss {

    @XStreamAsAttribute
    private String Id;
    @XStreamAsAttribute
    @XStreamAlias("versao")
    private String Versao;
    @XStreamAlias("tipos:NumeroLote")
    private String NumeroLote;
    @XStreamAlias("tipos:Prestador")
    private TcPrestadorGiss Prestador;
    /**
     * A primitive int is never null, so XStream always writes this element, as 0 when
     * setQuantidadeRps was not called. Nothing here derives the count from ListaRps.
     */
    @XStreamAlias("tipos:QuantidadeRps")
    private int QuantidadeRps;
    @XStreamAlias("tipos:ListaRps")
    private TcListaRpsGiss ListaRps;

    public void setId(String value) {
        this.Id = value;
    }

    public void setPrestador(TcPrestadorGiss value) {
        this.Prestador = value;
    }

    public void setListaRps(TcListaRpsGiss value) {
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
