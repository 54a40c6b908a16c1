/*
 * Giss lot query root ConsultarLoteRpsEnvio: provider identification, then protocol, written in
 * field order with unset fields left out.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarLoteRpsEnvio")
public class ConsultarLoteRpsEnvioGiss {

    private TcIdentificacaoPrestadorGiss Prestador;
    private String Protocolo;

    public void setPrestador(TcIdentificacaoPrestadorGiss value) {
        this.Prestador = value;
    }

    public void setProtocolo(String value) {
        this.Protocolo = value;
    }
}
