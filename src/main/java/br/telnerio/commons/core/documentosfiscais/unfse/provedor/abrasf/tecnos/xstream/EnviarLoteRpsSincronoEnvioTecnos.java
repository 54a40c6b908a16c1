/*
 * Root of the synchronous batch submission: the xmlns attribute plus one LoteRps element built
 * from TcLoteRpsTecnos, written by XStream as EnviarLoteRpsSincronoEnvio.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("EnviarLoteRpsSincronoEnvio")
public class EnviarLoteRpsSincronoEnvioTecnos {

    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;
    private TcLoteRpsTecnos LoteRps;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setLoteRps(TcLoteRpsTecnos value) {
        this.LoteRps = value;
    }
}
