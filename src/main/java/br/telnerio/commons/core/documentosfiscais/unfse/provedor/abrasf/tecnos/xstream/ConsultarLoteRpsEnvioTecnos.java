/*
 * Request body for querying a batch by its protocol, filled through setters and written to XML by
 * XStream under the root ConsultarLoteRpsEnvio.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("ConsultarLoteRpsEnvio")
public class ConsultarLoteRpsEnvioTecnos {

    /**
     * Written as the root's xmlns attribute; when it is null XStream leaves it out, so callers set
     * the namespace explicitly.
     */
    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;
    private TcPrestadorTecnos Prestador;
    private String Protocolo;

    public void setXmlns(String value) {
        this.Xmlns = value;
    }

    public void setPrestador(TcPrestadorTecnos value) {
        this.Prestador = value;
    }

    public void setProtocolo(String value) {
        this.Protocolo = value;
    }
}
