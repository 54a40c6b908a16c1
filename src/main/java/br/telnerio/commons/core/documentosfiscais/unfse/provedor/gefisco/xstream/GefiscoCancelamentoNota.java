/*
 * Describes one note to cancel in the Gefisco layout, serialized by XStream: the aliases map the
 * capitalized fields to element names with a lowercase type prefix, and the setters carry those
 * same prefixed names. Only sRetornoCanc has a getter, so it is the one value callers read back
 * after the object is filled.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream;

import java.time.LocalDate;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class GefiscoCancelamentoNota {

    @XStreamAlias("sRetornoCanc")
    private String SRetornoCanc;
    /**
     * XStreamLocalDateConverter writes and reads this date, so the setter takes a LocalDate and
     * the text format is fixed in that converter.
     */
    @XStreamConverter(XStreamLocalDateConverter.class)
    @XStreamAlias("dDataCancelamento")
    private LocalDate DDataCancelamento;
    @XStreamAlias("iNotaCanc")
    private Integer INotaCanc;
    @XStreamAlias("sContribuinteCanc")
    private String SContribuinteCanc;
    @XStreamAlias("sMotivoCanc")
    private String SMotivoCanc;
    @XStreamAlias("sSerieCanc")
    private String SSerieCanc;

    public String getsRetornoCanc() {
        return SRetornoCanc;
    }

    public void setsRetornoCanc(String value) {
        this.SRetornoCanc = value;
    }

    public void setdDataCancelamento(LocalDate value) {
        this.DDataCancelamento = value;
    }

    public void setiNotaCanc(Integer value) {
        this.INotaCanc = value;
    }

    /**
     * Unlike the other text setters here, this one accepts any object and keeps the text
     * TextoXml.texto yields for it.
     */
    public void setsContribuinteCanc(Object value) {
        this.SContribuinteCanc = TextoXml.texto(value);
    }

    public void setsMotivoCanc(String value) {
        this.SMotivoCanc = value;
    }

    public void setsSerieCanc(String value) {
        this.SSerieCanc = value;
    }
}
