/*
 * Cancellation request for one note, written by XStream as an nfd element with lowercase children:
 * note number, issuer municipal registration, cancellation date and reason.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

import java.time.LocalDate;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFormatoConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("nfd")
public class CancelarNotaSmarapd {

    @XStreamAlias("numeronf")
    private String Numeronf;
    @XStreamAlias("inscricaomunicipalemissor")
    private String Inscricaomunicipalemissor;
    /**
     * Day, month and four-digit year separated by slashes; a null date is left out of the XML.
     */
    @XStreamConverter(value = XStreamDataHoraFormatoConverter.class, strings = {"dd/MM/yyyy"})
    @XStreamAlias("datacancelamento")
    private LocalDate Datacancelamento;
    @XStreamAlias("motivocancelamento")
    private String Motivocancelamento;

    public void setNumeronf(String value) {
        this.Numeronf = value;
    }

    /**
     * Takes any Object and keeps TextoXml.texto of it, unlike the other setters, which store their
     * String as is.
     */
    public void setInscricaomunicipalemissor(Object value) {
        this.Inscricaomunicipalemissor = TextoXml.texto(value);
    }

    public void setDatacancelamento(LocalDate value) {
        this.Datacancelamento = value;
    }

    public void setMotivocancelamento(String value) {
        this.Motivocancelamento = value;
    }
}
