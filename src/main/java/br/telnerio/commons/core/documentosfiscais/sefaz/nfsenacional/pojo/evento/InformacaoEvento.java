/*
 * Holds infEvento: the Id attribute, application version, generating environment, sequence number,
 * processing time, note number and the nested registration request. Most fields only have setters,
 * and the request is the one part that can be read back through getPedRegEvento.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class InformacaoEvento {

    @XStreamAsAttribute
    @XStreamAlias("Id")
    private String id;

    @XStreamAlias("verAplic")
    private String verAplic;

    /**
     * Raw Integer rather than AmbienteGerador, so the caller passes a code such as
     * AmbienteGerador.MUNICIPIO.getId(), which is 1.
     */
    @XStreamAlias("ambGer")
    private Integer ambGer;

    @XStreamAlias("nSeqEvento")
    private String nSeqEvento;

    @XStreamAlias("dhProc")
    private String dhProc;

    /**
     * nDFe and nDFSe both carry the note number under different element names. Each non-null one
     * is written, so leaving one null keeps it out of the XML.
     */
    @XStreamAlias("nDFe")
    private String nDFe;

    /** Número da NFS-e como o provedor SIL Tecnologia/SMARAPD o nomeia. */
    @XStreamAlias("nDFSe")
    private String nDFSeSmarapd;

    @XStreamAlias("pedRegEvento")
    private PedidoEvento pedRegEvento;

    public void setVerAplic(String value) {
        this.verAplic = value;
    }

    public void setAmbGer(Integer value) {
        this.ambGer = value;
    }

    public void setnSeqEvento(String value) {
        this.nSeqEvento = value;
    }

    public void setDhProc(String value) {
        this.dhProc = value;
    }

    public void setnDFSeSmarapd(String value) {
        this.nDFSeSmarapd = value;
    }

    public void setId(String value) {
        this.id = value;
    }

    public void setnDFe(String value) {
        this.nDFe = value;
    }

    public PedidoEvento getPedRegEvento() {
        return pedRegEvento;
    }

    public void setPedRegEvento(PedidoEvento value) {
        this.pedRegEvento = value;
    }
}
