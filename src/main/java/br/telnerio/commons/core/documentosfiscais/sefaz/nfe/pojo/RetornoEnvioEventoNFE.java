/*
 * Holds the retEnvEvento reply that XStream parses from an event submission response: the batch
 * status code and reason, plus one retEvento result. Fields without setters are set by XStream
 * directly through reflection. The signed request that was sent is kept beside them and never goes
 * through XML.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

@XStreamAlias("retEnvEvento")
public class RetornoEnvioEventoNFE {

    @XStreamAlias("xmlns")
    @XStreamAsAttribute
    private String xmlns;
    /**
     * cStat is an Integer, so compare it with codes such as 135 using equals, because == is only
     * guaranteed to match boxed values from -128 to 127.
     */
    @XStreamAlias("cStat")
    private Integer statusEvento;
    @XStreamAlias("xMotivo")
    private String motivo;
    @XStreamAlias("retEvento")
    private RetornoEventoNFE retornoEvento;
    /**
     * Marked omitted, so XStream neither reads nor writes it, and it stays null after parsing
     * until setEnvioEventoAssinado is called.
     */
    @XStreamOmitField
    private EnvioEventoNFE envioEventoAssinado;

    public EnvioEventoNFE getEnvioEventoAssinado() {
        return envioEventoAssinado;
    }

    public void setEnvioEventoAssinado(EnvioEventoNFE value) {
        this.envioEventoAssinado = value;
    }

    public Integer getStatusEvento() {
        return statusEvento;
    }

    public RetornoEventoNFE getRetornoEvento() {
        return retornoEvento;
    }

    public String getMotivo() {
        return motivo;
    }

    public String getXmlns() {
        return xmlns;
    }

    public void setXmlns(String value) {
        this.xmlns = value;
    }
}
