package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ListaMensagemRetornoLote2;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * XStream maps the root element ConsultarLoteRpsResposta to this class. Fields with no alias are
 * matched by their exact Java name, so the capitalised names must stay as they are.
 */
@XStreamAlias("ConsultarLoteRpsResposta")
public class ConsultarLoteRpsRespostaGiss {

    /**
     * This is kept as raw text and is never converted, so any status value is accepted as it
     * arrives.
     */
    private String Situacao;
    private ListaNfseGiss ListaNfse;
    private ListaMensagemRetorno ListaMensagemRetorno;
    /**
     * This is a separate element from ListaMensagemRetorno, and either one may be absent, leaving
     * that field null.
     */
    private ListaMensagemRetornoLote2 ListaMensagemRetornoLote;

    /**
     * Recupera o valor da propriedade situacao.
     */
    public String getSituacao() {
        return Situacao;
    }

    /**
     * Define o valor da propriedade situacao.
     */
    public void setSituacao(final String value) {
        this.Situacao = value;
    }

    /**
     * Recupera o valor da propriedade ListaNfse.
     */
    public ListaNfseGiss getListaNfse() {
        return ListaNfse;
    }

    /**
     * Define o valor da propriedade ListaNfse.
     */
    public void setListaNfse(final ListaNfseGiss value) {
        this.ListaNfse = value;
    }

    /**
     * Recupera o valor da propriedade listaMensagemRetorno.
     */
    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    /**
     * Define o valor da propriedade listaMensagemRetorno.
     */
    public void setListaMensagemRetorno(final ListaMensagemRetorno value) {
        this.ListaMensagemRetorno = value;
    }

    /**
     * Recupera o valor da propriedade listaMensagemRetornoLote.
     */
    public ListaMensagemRetornoLote2 getListaMensagemRetornoLote() {
        return ListaMensagemRetornoLote;
    }

    /**
     * Define o valor da propriedade listaMensagemRetornoLote.
     */
    public void setListaMensagemRetornoLote(final ListaMensagemRetornoLote2 value) {
        this.ListaMensagemRetornoLote = value;
    }

}
