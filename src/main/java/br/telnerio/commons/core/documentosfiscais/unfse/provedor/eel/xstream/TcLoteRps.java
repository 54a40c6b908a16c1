/*
 * Root LoteRps element of a batch. Id is an attribute, and the prestador identification, RPS list,
 * lot number and count follow as child elements.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("LoteRps")
public class TcLoteRps {

    @XStreamAsAttribute
    private String Id;
    private TcIdentificacaoPrestador IdentificacaoPrestador;
    private TcListaRps ListaRps;
    private String NumeroLote;
    /**
     * Because this is a primitive int it is always written, as 0 when never set. Nothing here
     * derives it from ListaRps, so three Rps entries still need setQuantidadeRps(3).
     */
    private int QuantidadeRps;

    public void setId(String value) {
        this.Id = value;
    }

    public void setIdentificacaoPrestador(TcIdentificacaoPrestador value) {
        this.IdentificacaoPrestador = value;
    }

    public void setListaRps(TcListaRps value) {
        this.ListaRps = value;
    }

    public void setNumeroLote(String value) {
        this.NumeroLote = value;
    }

    public void setQuantidadeRps(int value) {
        this.QuantidadeRps = value;
    }
}
