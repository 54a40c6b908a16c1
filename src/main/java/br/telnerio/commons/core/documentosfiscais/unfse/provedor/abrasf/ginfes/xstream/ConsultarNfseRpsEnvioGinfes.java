/*
 * Request root ConsultarNfseRpsEnvio for Ginfes, identifying the RPS and then its provider.
 * XStream writes the fields in declaration order, so swapping them changes the element order sent.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarNfseRpsEnvio")
public class ConsultarNfseRpsEnvioGinfes {

    private TcIdentificacaoRpsGinfes IdentificacaoRps;
    private TcIdentificacaoPrestadorGinfes Prestador;

    public void setIdentificacaoRps(TcIdentificacaoRpsGinfes value) {
        this.IdentificacaoRps = value;
    }

    public void setPrestador(TcIdentificacaoPrestadorGinfes value) {
        this.Prestador = value;
    }
}
