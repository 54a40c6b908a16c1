/*
 * Wraps a procEventoNFe element that pairs a sent event (evento) with the reply to it (retEvento),
 * and exposes both through InterfaceEventoDocumentoFiscalFornecedor. Each getter first reads the
 * value from the event's infEvento. When that part or value is null, it falls back to the reply's
 * information, so a document that carries only one side still answers. The protocol number comes
 * only from the reply, and the event date only from the event.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

@XStreamAlias("procEventoNFe")
public class EventoNfeDistribuicao implements InterfaceEventoDocumentoFiscalFornecedor {

    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao = XorStringDecoderB.decode("");
    @XStreamAlias("xmlns")
    @XStreamAsAttribute
    private String xmlns = XorStringDecoderB.decode("");
    @XStreamAlias("evento")
    private EventoNFE evento;
    @XStreamAlias("retEvento")
    private RetornoEventoNFE retornoEvento;

    public EventoNFE getEvento() {
        return evento;
    }

    public void setEvento(EventoNFE value) {
        this.evento = value;
    }

    public RetornoEventoNFE getRetornoEvento() {
        return retornoEvento;
    }

    public void setRetornoEvento(RetornoEventoNFE value) {
        this.retornoEvento = value;
    }

    /**
     * Null-safe step into the event payload that returns null when evento is absent, so the public
     * getters need no separate check on evento.
     */
    private InformacaoEventoNFE getInformacaoEvento() {
        return evento != null ? evento.getInformacaoEvento() : null;
    }

    /**
     * Same null-safe step for the reply side, which serves as the fallback source in the getters
     * below.
     */
    private InformacaoRetornoEventoNFE getInformacaoRetornoEvento() {
        return retornoEvento != null ? retornoEvento.getInformacaoRetornoEvento() : null;
    }

    @Override
    public String getChaveAcesso() {
        InformacaoEventoNFE informacao = getInformacaoEvento();
        // The event's own key wins. For example, with evento null and a reply whose key is set,
        // this test fails and the reply's key is returned; with both sides missing, the result is
        // null.
        if (informacao != null && informacao.getChaveAcessoNfe() != null)
            return informacao.getChaveAcessoNfe();
        InformacaoRetornoEventoNFE retorno = getInformacaoRetornoEvento();
        return retorno != null ? retorno.getChaveAcesso() : null;
    }

    @Override
    public String getTipoEvento() {
        InformacaoEventoNFE informacao = getInformacaoEvento();
        // The event stores tpEvento as an Integer, so String.valueOf turns it into text, for
        // example 5 becomes "5". The reply's value is returned without conversion.
        if (informacao != null && informacao.getTipoEvento() != null)
            return String.valueOf(informacao.getTipoEvento());
        InformacaoRetornoEventoNFE retorno = getInformacaoRetornoEvento();
        return retorno != null ? retorno.getTipoEvento() : null;
    }

    @Override
    public String getSequencia() {
        InformacaoEventoNFE informacao = getInformacaoEvento();
        // Follows the same rule as the type: an Integer 1 from nSeqEvento yields "1". Otherwise
        // the reply's value is used, or null when both are missing.
        if (informacao != null && informacao.getSequenciaEvento() != null)
            return String.valueOf(informacao.getSequenciaEvento());
        InformacaoRetornoEventoNFE retorno = getInformacaoRetornoEvento();
        return retorno != null ? retorno.getSequenciaEvento() : null;
    }

    @Override
    public String getProtocolo() {
        // There is no event-side source for the protocol, so this is null whenever retEvento or
        // its information block is absent.
        InformacaoRetornoEventoNFE retorno = getInformacaoRetornoEvento();
        return retorno != null ? retorno.getProtocolo() : null;
    }

    @Override
    public String getDescricaoEvento() {
        InformacaoEventoNFE informacao = getInformacaoEvento();
        // All three links (the info, detEvento and its description) must be non-null before the
        // event-side text is used. A null at any link sends the lookup to the reply.
        if (informacao != null && informacao.getDetalheEventoNFE() != null && informacao.getDetalheEventoNFE().getDescricaoEvento() != null)
            return informacao.getDetalheEventoNFE().getDescricaoEvento();
        InformacaoRetornoEventoNFE retorno = getInformacaoRetornoEvento();
        return retorno != null ? retorno.getDescricaoEvento() : null;
    }

    /**
     * The moment of the event (dhEvento) that the event itself carries.
     */
    @Override
    public LocalDateTime getDataEvento() {
        InformacaoEventoNFE informacao = getInformacaoEvento();
        // Unlike the other getters, this one has no fallback to the reply, so a document with only
        // retEvento yields null here.
        return informacao != null ? informacao.getDataHoraEvento() : null;
    }

    public String getXmlns() {
        return xmlns;
    }

    public void setXmlns(String value) {
        this.xmlns = value;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String value) {
        this.versao = value;
    }
}
