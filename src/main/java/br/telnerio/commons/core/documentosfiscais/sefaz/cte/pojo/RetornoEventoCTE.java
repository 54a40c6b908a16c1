/*
 * Reads the retEventoCTe answer to an event, with its version attribute and its infEvento result.
 * The signed EventoCTe that was sent is kept in eventoCteAssinado, which XStream ignores. The
 * caller can hold both halves, the same pair that ProcessamentoEventoCTe stores.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce.EventoCTe;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

@XStreamAlias("retEventoCTe")
public class RetornoEventoCTE {

    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;

    @XStreamAlias("infEvento")
    private InformacaoRetornoEventoCTE informacaoRetornoEventoCTE;
    @XStreamOmitField
    private EventoCTe eventoCteAssinado;

    public InformacaoRetornoEventoCTE getInformacaoRetornoEventoCTE() {
        return informacaoRetornoEventoCTE;
    }

    public EventoCTe getEventoCteAssinado() {
        return eventoCteAssinado;
    }

    public void setEventoCteAssinado(EventoCTe value) {
        this.eventoCteAssinado = value;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String value) {
        this.versao = value;
    }
}
