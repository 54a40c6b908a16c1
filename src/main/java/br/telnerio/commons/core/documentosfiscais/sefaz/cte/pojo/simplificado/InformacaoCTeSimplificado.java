package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DadosCobrancaCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.ImpostoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoCargaCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoModal;
import java.util.List;

public class InformacaoCTeSimplificado {

    private EmitenteCTeSimplificado emitenteCTe;
    private List<DetalheEntregaCTeSimplificado> detalhes;
    private TomadorCTeSimplificado tomadorCTeSimplificado;
    private String versao;
    private String chave;
    private IdentificacaoCTeSimplificado identificacao;
    private Object dadosComplementares;
    private InformacaoCargaCTe informacaoCargaCTe;
    private InformacaoModal modal;
    private DadosCobrancaCTe cobranca;
    private InformacaoCTeSubstituicaoSimplificado substituicao;
    private ImpostoCTe imposto;
    private ValorTotalCteSimplificado total;
    private Object informacaoResponsavelTecnicoSEFAZ;

    public EmitenteCTeSimplificado getEmitenteCTe() {
        return emitenteCTe;
    }

    public void setEmitenteCTe(EmitenteCTeSimplificado value) {
        this.emitenteCTe = value;
    }

    public List<DetalheEntregaCTeSimplificado> getDetalhes() {
        return detalhes;
    }

    public void setDetalhes(List<DetalheEntregaCTeSimplificado> value) {
        this.detalhes = value;
    }

    public TomadorCTeSimplificado getTomadorCTeSimplificado() {
        return tomadorCTeSimplificado;
    }

    public void setTomadorCTeSimplificado(TomadorCTeSimplificado value) {
        this.tomadorCTeSimplificado = value;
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

    public IdentificacaoCTeSimplificado getIdentificacao() {
        return identificacao;
    }

    public void setIdentificacao(IdentificacaoCTeSimplificado value) {
        this.identificacao = value;
    }

    public void setDadosComplementares(Object value) {
        this.dadosComplementares = value;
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

    public void setSubstituicao(InformacaoCTeSubstituicaoSimplificado value) {
        this.substituicao = value;
    }

    public void setImposto(ImpostoCTe value) {
        this.imposto = value;
    }

    public void setTotal(ValorTotalCteSimplificado value) {
        this.total = value;
    }

    public void setInformacaoResponsavelTecnicoSEFAZ(Object value) {
        this.informacaoResponsavelTecnicoSEFAZ = value;
    }
}
