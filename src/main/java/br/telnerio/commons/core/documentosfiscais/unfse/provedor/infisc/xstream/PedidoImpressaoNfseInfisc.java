/*
 * Print request that filters notes by CNPJ, by an emission date range, by a note number range and
 * by series, with xmlns written as an attribute of the root element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import java.time.LocalDate;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class PedidoImpressaoNfseInfisc {

    private String CNPJ;
    /**
     * Both dates go through XStreamLocalDateConverter, so their text format is set in one place
     * and is the same for the initial and the final date.
     */
    @XStreamConverter(XStreamLocalDateConverter.class)
    @XStreamAlias("emissaoInicial")
    private LocalDate EmissaoInicial;
    @XStreamConverter(XStreamLocalDateConverter.class)
    @XStreamAlias("emissaoFinal")
    private LocalDate EmissaoFinal;
    @XStreamAlias("notaInicial")
    private String NotaInicial;
    @XStreamAlias("notaFinal")
    private String NotaFinal;
    @XStreamAlias("serieNotaFiscal")
    private String SerieNotaFiscal;
    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;

    /**
     * Takes any Object and stores TextoXml.texto of it, unlike the other setters here, which store
     * their typed argument unchanged.
     */
    public void setCNPJ(Object value) {
        this.CNPJ = TextoXml.texto(value);
    }

    public void setEmissaoInicial(LocalDate value) {
        this.EmissaoInicial = value;
    }

    public void setEmissaoFinal(LocalDate value) {
        this.EmissaoFinal = value;
    }

    public void setNotaInicial(String value) {
        this.NotaInicial = value;
    }

    public void setNotaFinal(String value) {
        this.NotaFinal = value;
    }

    public void setSerieNotaFiscal(String value) {
        this.SerieNotaFiscal = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }
}
