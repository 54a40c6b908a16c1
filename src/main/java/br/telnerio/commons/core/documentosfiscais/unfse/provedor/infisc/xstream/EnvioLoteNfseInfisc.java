/*
 * Root envioLote request that sends a batch of Infisc notes. It combines an xmlns attribute, the
 * sender CNPJ, the transmission time and the notes themselves. The CNPJ setter converts through
 * TextoXml.texto, while the others store their values as given.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.time.LocalDateTime;
import java.util.List;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFormatoConverter;

@XStreamAlias("envioLote")
public class EnvioLoteNfseInfisc {

    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;
    private String CNPJ;
    /**
     * The pattern yyyy-MM-dd HH:mm:ss is handed to XStreamDataHoraFormatoConverter as its string
     * argument, so any change to the dhTrans text layout is made here.
     */
    @XStreamAlias("dhTrans")
    @XStreamConverter(value = XStreamDataHoraFormatoConverter.class, strings = {"yyyy-MM-dd HH:mm:ss"})
    private LocalDateTime DhTrans;
    @XStreamImplicit(itemFieldName = "NFS-e")
    private List<NfseInfisc> Nfse;

    public void setCNPJ(Object value) {
        this.CNPJ = TextoXml.texto(value);
    }

    public void setDhTrans(LocalDateTime value) {
        this.DhTrans = value;
    }

    /**
     * The list is kept by reference. Each NfseInfisc becomes an NFS-e element directly under
     * envioLote, and a null list writes none.
     */
    public void setNfse(List<NfseInfisc> value) {
        this.Nfse = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }
}
