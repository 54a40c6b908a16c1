/*
 * Request root EnviarLoteRpsEnvio for Ginfes, wrapping a single RPS lot; a lot left unset yields
 * an empty root.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("EnviarLoteRpsEnvio")
public class EnviarLoteRpsEnvioGinfes {

    private TcLoteRpsGinfes LoteRps;

    public void setLoteRps(TcLoteRpsGinfes value) {
        this.LoteRps = value;
    }
}
