/*
 * Builds infPedReg, the request body of an event: the Id attribute, author document, event time,
 * environment, application version, the note key and the e101101 cancellation group. Two field
 * sets share the element names CNPJAutor, CPFAutor, dhEvento, tpAmb and verAplic; the Betha set is
 * declared first, so the sets differ only in where those elements fall. XStream writes fields in
 * declaration order and skips null ones, so whichever set is filled decides the element order.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFusoConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.time.LocalDateTime;

public class InformacaoPedido {

    @XStreamAsAttribute
    @XStreamAlias("Id")
    private String id;

    /** Grupo do autor, data e ambiente na ordem que o provedor Betha espera. */
    @XStreamAlias("CNPJAutor")
    private String cnpjAutorBetha;

    @XStreamAlias("CPFAutor")
    private String cpfAutorBetha;

    /**
     * The LocalDateTime holds no offset and is converted to text by XStreamDataHoraFusoConverter.
     */
    @XStreamAlias("dhEvento")
    @XStreamConverter(XStreamDataHoraFusoConverter.class)
    private LocalDateTime dhEventoBetha;

    @XStreamAlias("tpAmb")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoAmbiente tpAmbBetha;

    @XStreamAlias("verAplic")
    private String verAplicBetha;

    /**
     * Standard order: environment, version and time come before the author, which is the reverse
     * of the Betha group above.
     */
    @XStreamAlias("tpAmb")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoAmbiente tpAmb;

    @XStreamAlias("verAplic")
    private String verAplic;

    @XStreamAlias("dhEvento")
    @XStreamConverter(XStreamDataHoraFusoConverter.class)
    private LocalDateTime dhEvento;

    /**
     * Both CNPJAutor and CPFAutor are written when both are set, so choosing the author's document
     * type is left to the caller.
     */
    @XStreamAlias("CNPJAutor")
    private String cnpjAutor;

    @XStreamAlias("CPFAutor")
    private String cpfAutor;

    /**
     * Declared after both author groups, so chNFSe follows whichever group was filled.
     */
    @XStreamAlias("chNFSe")
    private String chNFSe;

    /**
     * e101101 is the only event-body field, so this request carries only the cancellation event.
     */
    @XStreamAlias("e101101")
    private Evento101101 e101101;

    public void setCnpjAutorBetha(String value) {
        this.cnpjAutorBetha = value;
    }

    public void setCpfAutorBetha(String value) {
        this.cpfAutorBetha = value;
    }

    public void setDhEventoBetha(LocalDateTime value) {
        this.dhEventoBetha = value;
    }

    public void setTpAmbBetha(TipoAmbiente value) {
        this.tpAmbBetha = value;
    }

    public void setVerAplicBetha(String value) {
        this.verAplicBetha = value;
    }

    public void setCnpjAutor(String value) {
        this.cnpjAutor = value;
    }

    public void setCpfAutor(String value) {
        this.cpfAutor = value;
    }

    public void setDhEvento(LocalDateTime value) {
        this.dhEvento = value;
    }

    public void setTpAmb(TipoAmbiente value) {
        this.tpAmb = value;
    }

    public void setVerAplic(String value) {
        this.verAplic = value;
    }

    public void setChNFSe(String value) {
        this.chNFSe = value;
    }

    public void setE101101(Evento101101 value) {
        this.e101101 = value;
    }

    /**
     * Id is both settable and readable, so the value can be fetched after it is assigned.
     */
    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }
}
