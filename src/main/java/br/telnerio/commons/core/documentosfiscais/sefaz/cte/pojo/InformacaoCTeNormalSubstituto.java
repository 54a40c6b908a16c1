/*
 * Models infCTeNorm, the part of a CT-e filled for a normal or substitute document. It groups the
 * cargo (infCarga), the carried documents (infDoc), earlier transport documents (docAnt), the
 * modal, billing (cobr), substitution data (infCteSub) and the globalized note (infGlobalizado).
 * Each child is a separate type set by reference. The class adds no logic, and XStream leaves any
 * child that is null out of the XML.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("infCTeNorm")
public class InformacaoCTeNormalSubstituto {

    @XStreamAlias("infCarga")
    private InformacaoCargaCTe informacaoCargaCTe;
    @XStreamAlias("infDoc")
    private InformacaoDocumentoTransportadoCTe informacaoDocumentoTransportado;
    @XStreamAlias("docAnt")
    private DocumentoTransporteAnterior documentoAnterior;
    /**
     * Holds an InformacaoModal, which in turn carries only the road group rodo.
     */
    @XStreamAlias("infModal")
    private InformacaoModal modal;
    @XStreamAlias("cobr")
    private DadosCobrancaCTe cobranca;
    /**
     * Optional like the other children. Whether the taker changed should be read through
     * InformacaoCTeSubstituicao.isTomadorAlterado, which looks at both its internal flag and its
     * indAlteraToma value.
     */
    @XStreamAlias("infCteSub")
    private InformacaoCTeSubstituicao informacaoCTeSubstituicao;
    @XStreamAlias("infGlobalizado")
    private InformacaoCTeGlobalizado informacaoCTeGlobalizado;

    public InformacaoDocumentoTransportadoCTe getInformacaoDocumentoTransportado() {
        return informacaoDocumentoTransportado;
    }

    public void setInformacaoDocumentoTransportado(InformacaoDocumentoTransportadoCTe value) {
        this.informacaoDocumentoTransportado = value;
    }

    public DocumentoTransporteAnterior getDocumentoAnterior() {
        return documentoAnterior;
    }

    public void setDocumentoAnterior(DocumentoTransporteAnterior value) {
        this.documentoAnterior = value;
    }

    public void setInformacaoCargaCTe(InformacaoCargaCTe value) {
        this.informacaoCargaCTe = value;
    }

    public void setModal(InformacaoModal value) {
        this.modal = value;
    }

    public void setCobranca(DadosCobrancaCTe value) {
        this.cobranca = value;
    }

    public void setInformacaoCTeSubstituicao(InformacaoCTeSubstituicao value) {
        this.informacaoCTeSubstituicao = value;
    }

    public void setInformacaoCTeGlobalizado(InformacaoCTeGlobalizado value) {
        this.informacaoCTeGlobalizado = value;
    }

    public InformacaoCargaCTe getInformacaoCargaCTe() {
        return informacaoCargaCTe;
    }

    public InformacaoModal getModal() {
        return modal;
    }

    public DadosCobrancaCTe getCobranca() {
        return cobranca;
    }

    public InformacaoCTeSubstituicao getInformacaoCTeSubstituicao() {
        return informacaoCTeSubstituicao;
    }

    public InformacaoCTeGlobalizado getInformacaoCTeGlobalizado() {
        return informacaoCTeGlobalizado;
    }
}
