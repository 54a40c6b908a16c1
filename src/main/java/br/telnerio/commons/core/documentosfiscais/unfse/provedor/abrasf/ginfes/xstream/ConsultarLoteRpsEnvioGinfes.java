/*
 * Request root ConsultarLoteRpsEnvio for Ginfes: the provider identification followed by the lot
 * protocol, written in field order, with unset fields left out.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarLoteRpsEnvio")
public class ConsultarLoteRpsEnvioGinfes {

    private TcIdentificacaoPrestadorGinfes Prestador;
    private String Protocolo;

    public void setPrestador(TcIdentificacaoPrestadorGinfes value) {
        this.Prestador = value;
    }

    public void setProtocolo(String value) {
        this.Protocolo = value;
    }
}
