/*
 * Holds a transit-guide reference, written by XStream as tpGuia, UFGuia, serieGuia and nGuia: the
 * guide type, issuing state, series and number. The class exposes setters only, so its values
 * leave the object through XStream serialization.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoGuiaTransito;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class GuiaTransitoNFE {

    /**
     * The guide type goes through XStreamEnumConverter, the same converter used for the other
     * coded enums in this package.
     */
    @XStreamAlias("tpGuia")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoGuiaTransito tipoGuiaTransito;
    @XStreamAlias("UFGuia")
    private String uf;
    @XStreamAlias("serieGuia")
    private String serie;
    @XStreamAlias("nGuia")
    private String numero;

    public void setTipoGuiaTransito(TipoGuiaTransito value) {
        this.tipoGuiaTransito = value;
    }

    public void setNumero(String value) {
        this.numero = value;
    }

    public void setSerie(String value) {
        this.serie = value;
    }

    public void setUf(String value) {
        this.uf = value;
    }
}
