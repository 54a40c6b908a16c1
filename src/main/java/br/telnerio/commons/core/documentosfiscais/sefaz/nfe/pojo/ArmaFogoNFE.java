/*
 * Carries firearm details for XStream to write as tpArma, nSerie, nCano and descr. The class has
 * setters only, so its values leave the object only through XStream's field access.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.TipoArmaFogo;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class ArmaFogoNFE {

    /**
     * Passed through XStreamEnumConverter rather than XStream's default enum handling, so that
     * converter decides the text written.
     */
    @XStreamAlias("tpArma")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoArmaFogo tipoArma;
    @XStreamAlias("nSerie")
    private String numeroSerieArma;
    @XStreamAlias("nCano")
    private String numeroSerieCanoArma;
    @XStreamAlias("descr")
    private String descricaoArma;

    public void setTipoArma(TipoArmaFogo value) {
        this.tipoArma = value;
    }

    public void setDescricaoArma(String value) {
        this.descricaoArma = value;
    }

    public void setNumeroSerieArma(String value) {
        this.numeroSerieArma = value;
    }

    public void setNumeroSerieCanoArma(String value) {
        this.numeroSerieCanoArma = value;
    }
}
