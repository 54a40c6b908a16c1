package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

public class InformacaoCTe {

    private EmitenteCTe emitenteCTe;
    private DetalhamentoCteComplementado detalhamentoCteComplementado;
    private DetalhamentoCteAnulacao detalhamentoCteAnulacao;
    private String versao;
    private String chave;
    private IdentificacaoCTe identificacao;
    private Object dadosComplementares;
    private RemetenteCTe remetenteCTe;
    private ExpedidorCTe expedidorCTe;
    private RecebedorCTe recebedorCTe;
    private DestinatarioCTe destinatarioCTe;
    private ValorPrestacaoServicoCte valorPrestacaoServicoCte;
    private ImpostoCTe imposto;
    private InformacaoCTeNormalSubstituto informacaoNormalSubstituto;
    private Object informacaoResponsavelTecnicoSEFAZ;

    public EmitenteCTe getEmitenteCTe() {
        return emitenteCTe;
    }

    public void setEmitenteCTe(EmitenteCTe value) {
        this.emitenteCTe = value;
    }

    public DetalhamentoCteComplementado getDetalhamentoCteComplementado() {
        return detalhamentoCteComplementado;
    }

    public void setDetalhamentoCteComplementado(DetalhamentoCteComplementado value) {
        this.detalhamentoCteComplementado = value;
    }

    public DetalhamentoCteAnulacao getDetalhamentoCteAnulacao() {
        return detalhamentoCteAnulacao;
    }

    public void setDetalhamentoCteAnulacao(DetalhamentoCteAnulacao value) {
        this.detalhamentoCteAnulacao = value;
    }

    public void setVersao(String value) {
        this.versao = value;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String value) {
        this.chave = value;
    }

    public IdentificacaoCTe getIdentificacao() {
        return identificacao;
    }

    public void setIdentificacao(IdentificacaoCTe value) {
        this.identificacao = value;
    }

    public void setDadosComplementares(Object value) {
        this.dadosComplementares = value;
    }

    public RemetenteCTe getRemetenteCTe() {
        return remetenteCTe;
    }

    public void setRemetenteCTe(RemetenteCTe value) {
        this.remetenteCTe = value;
    }

    public void setExpedidorCTe(ExpedidorCTe value) {
        this.expedidorCTe = value;
    }

    public void setRecebedorCTe(RecebedorCTe value) {
        this.recebedorCTe = value;
    }

    public DestinatarioCTe getDestinatarioCTe() {
        return destinatarioCTe;
    }

    public void setDestinatarioCTe(DestinatarioCTe value) {
        this.destinatarioCTe = value;
    }

    public void setValorPrestacaoServicoCte(ValorPrestacaoServicoCte value) {
        this.valorPrestacaoServicoCte = value;
    }

    public void setImposto(ImpostoCTe value) {
        this.imposto = value;
    }

    public void setInformacaoNormalSubstituto(InformacaoCTeNormalSubstituto value) {
        this.informacaoNormalSubstituto = value;
    }

    public void setInformacaoResponsavelTecnicoSEFAZ(Object value) {
        this.informacaoResponsavelTecnicoSEFAZ = value;
    }
}
