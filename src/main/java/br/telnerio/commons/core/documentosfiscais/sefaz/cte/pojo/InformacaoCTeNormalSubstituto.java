package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class InformacaoCTeNormalSubstituto {

    private InformacaoDocumentoTransportadoCTe informacaoDocumentoTransportado;
    private DocumentoTransporteAnterior documentoAnterior;
    private InformacaoCargaCTe informacaoCargaCTe;
    private InformacaoModal modal;
    private DadosCobrancaCTe cobranca;
    private InformacaoCTeSubstituicao informacaoCTeSubstituicao;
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
}
