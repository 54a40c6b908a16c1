/*
 * Binds infCte, the body of the simplified CT-e, from its versao and Id attributes down to the
 * total and the technical-responsible group. CTeXMLSimplificado holds one instance and reads every
 * document view from it, falling back to its base class when this object or the needed child is
 * null. Deliveries (det) repeat directly under infCte with no wrapper, so they land in one list in
 * document order, and the first one supplies the towns of the converted identification.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DadosCobrancaCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.ImpostoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoCargaCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoModal;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("infCte")
public class InformacaoCTeSimplificado {

    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;
    /**
     * Id holds the access key as written in the attribute; getChaveAcesso passes it through
     * somenteDigitos before returning it.
     */
    @XStreamAlias("Id")
    @XStreamAsAttribute
    private String chave;
    @XStreamAlias("ide")
    private IdentificacaoCTeSimplificado identificacao;
    @XStreamAlias("compl")
    private DadosComplementaresCTeSimplificado dadosComplementares;
    @XStreamAlias("emit")
    private EmitenteCTeSimplificado emitenteCTe;
    /**
     * toma feeds both getTomador and getTomadorServico; when it is null only getTomadorServico
     * falls back to the base class, while getTomador returns null.
     */
    @XStreamAlias("toma")
    private TomadorCTeSimplificado tomadorCTeSimplificado;
    @XStreamAlias("infCarga")
    private InformacaoCargaCTe informacaoCargaCTe;
    /**
     * Null when no det is present; CTeXMLSimplificado turns that into an empty list before
     * iterating.
     */
    @XStreamImplicit(itemFieldName = "det")
    private List<DetalheEntregaCTeSimplificado> detalhes;
    /**
     * Its inner modal is what getInformacaoModalRodoviario returns; a null infModal makes that
     * view fall back.
     */
    @XStreamAlias("infModal")
    private InformacaoModal modal;
    /**
     * getDuplicatas returns the duplicates of this group, or the base class's when cobr is absent.
     */
    @XStreamAlias("cobr")
    private DadosCobrancaCTe cobranca;
    /**
     * infCteSub is only stored and returned by its own accessors here.
     */
    @XStreamAlias("infCteSub")
    private InformacaoCTeSubstituicaoSimplificado substituicao;
    /**
     * Returned as it is by getImpostoCte, with no fallback, so an absent imp yields null.
     */
    @XStreamAlias("imp")
    private ImpostoCTe imposto;
    /**
     * Source of getValorPrestacao: its getValorReceber and getValorTotalPrestacaoServico values
     * become the two constructor arguments, and an absent total makes that view fall back to the
     * base class.
     */
    @XStreamAlias("total")
    private ValorTotalCteSimplificado total;
    @XStreamAlias("infRespTec")
    private br.telnerio.commons.core.documentosfiscais.sefaz.common.pojo.InformacaoResponsavelTecnicoSEFAZ informacaoResponsavelTecnicoSEFAZ;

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

    public void setDadosComplementares(DadosComplementaresCTeSimplificado value) {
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

    public void setInformacaoResponsavelTecnicoSEFAZ(br.telnerio.commons.core.documentosfiscais.sefaz.common.pojo.InformacaoResponsavelTecnicoSEFAZ value) {
        this.informacaoResponsavelTecnicoSEFAZ = value;
    }

    public String getVersao() {
        return versao;
    }

    public DadosComplementaresCTeSimplificado getDadosComplementares() {
        return dadosComplementares;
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

    public InformacaoCTeSubstituicaoSimplificado getSubstituicao() {
        return substituicao;
    }

    public ImpostoCTe getImposto() {
        return imposto;
    }

    public ValorTotalCteSimplificado getTotal() {
        return total;
    }

    public br.telnerio.commons.core.documentosfiscais.sefaz.common.pojo.InformacaoResponsavelTecnicoSEFAZ getInformacaoResponsavelTecnicoSEFAZ() {
        return informacaoResponsavelTecnicoSEFAZ;
    }
}
