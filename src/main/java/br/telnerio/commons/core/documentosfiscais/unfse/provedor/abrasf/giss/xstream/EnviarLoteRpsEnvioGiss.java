/*
 * Giss lot request under root EnviarLoteRpsEnvio; EnviarLoteRpsSincronoEnvioGiss carries the same
 * lot type under a different root.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("EnviarLoteRpsEnvio")
public class EnviarLoteRpsEnvioGiss {

    private TcLoteRpsGiss LoteRps;

    public void setLoteRps(TcLoteRpsGiss value) {
        this.LoteRps = value;
    }
}
