/*
 * Holds a previous transport document on paper under idDocAntPap: its type, series, subseries,
 * number and issue date. The type is an enum, TipoDocumentoTransporteAnterior, and the date a
 * LocalDate, so both go through converters instead of being written as plain text. The series,
 * subseries and number stay as strings exactly as set.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamCodigoDigitosConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamLocalDateConverter;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoDocumentoTransporteAnterior;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.time.LocalDate;

@XStreamAlias("idDocAntPap")
public class DocumentoTransporteAnteriorPapel {

    /**
     * tpDoc is written from the enum by XStreamCodigoDigitosConverter, which gets 2 as its ints
     * argument; reading goes back through the same converter to rebuild the enum value.
     */
    @XStreamAlias("tpDoc")
    @XStreamConverter(value = XStreamCodigoDigitosConverter.class, ints = {2})
    private TipoDocumentoTransporteAnterior tipoDocumento;
    @XStreamAlias("serie")
    private String serie;
    @XStreamAlias("subser")
    private String subSerie;
    @XStreamAlias("nDoc")
    private String numero;
    /**
     * The issue date goes through XStreamLocalDateConverter, like the other dEmi fields in this
     * package.
     */
    @XStreamAlias("dEmi")
    @XStreamConverter(value = XStreamLocalDateConverter.class)
    private LocalDate dataEmissao;

    public TipoDocumentoTransporteAnterior getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(TipoDocumentoTransporteAnterior value) {
        this.tipoDocumento = value;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String value) {
        this.numero = value;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String value) {
        this.serie = value;
    }

    public void setSubSerie(String value) {
        this.subSerie = value;
    }

    public void setDataEmissao(LocalDate value) {
        this.dataEmissao = value;
    }

    public String getSubSerie() {
        return subSerie;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }
}
