/*
 * Models the infCte element, the body of a CT-e that XStream maps to and from XML. versao and Id
 * are written as attributes of infCte. Every other field becomes a child element named by its
 * alias, from ide through infRespTec, in the order the fields are declared. The class only stores
 * what it is given: it derives nothing and checks no combination of sections, and XStream leaves
 * any field that is null out of the XML. A CT-e is built by filling each part's own object and
 * setting it here.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("infCte")
public class InformacaoCTe {

    /**
     * Attribute versao on infCte, separate from the versaoModal attribute held in InformacaoModal.
     */
    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;
    /**
     * The Id attribute of infCte is held as chave and stored exactly as given, with nothing added
     * or stripped here.
     */
    @XStreamAlias("Id")
    @XStreamAsAttribute
    private String chave;
    @XStreamAlias("ide")
    private IdentificacaoCTe identificacao;
    @XStreamAlias("compl")
    private DadosComplementaresCTe dadosComplementares;
    @XStreamAlias("emit")
    private EmitenteCTe emitenteCTe;
    @XStreamAlias("rem")
    private RemetenteCTe remetenteCTe;
    @XStreamAlias("exped")
    private ExpedidorCTe expedidorCTe;
    @XStreamAlias("receb")
    private RecebedorCTe recebedorCTe;
    @XStreamAlias("dest")
    private DestinatarioCTe destinatarioCTe;
    @XStreamAlias("vPrest")
    private ValorPrestacaoServicoCte valorPrestacaoServicoCte;
    @XStreamAlias("imp")
    private ImpostoCTe imposto;
    /**
     * Nothing here ties the normal/substitute, complementary and annulment sections together. Each
     * one that is non-null is written, so the caller alone chooses which to fill.
     */
    @XStreamAlias("infCTeNorm")
    private InformacaoCTeNormalSubstituto informacaoNormalSubstituto;
    @XStreamAlias("infCteComp")
    private DetalhamentoCteComplementado detalhamentoCteComplementado;
    @XStreamAlias("infCteAnu")
    private DetalhamentoCteAnulacao detalhamentoCteAnulacao;
    /**
     * Written fully qualified because this type comes from the shared sefaz common package, not
     * from cte.pojo.
     */
    @XStreamAlias("infRespTec")
    private br.telnerio.commons.core.documentosfiscais.sefaz.common.pojo.InformacaoResponsavelTecnicoSEFAZ informacaoResponsavelTecnicoSEFAZ;

    /**
     * The accessors store and return references without copying. An object fetched from a getter
     * and changed afterwards therefore changes this infCte too.
     */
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

    public void setDadosComplementares(DadosComplementaresCTe value) {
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

    /**
     * The ImpostoCTe is taken as is. Its totals are not recomputed from the values in the other
     * sections.
     */
    public void setImposto(ImpostoCTe value) {
        this.imposto = value;
    }

    public void setInformacaoNormalSubstituto(InformacaoCTeNormalSubstituto value) {
        this.informacaoNormalSubstituto = value;
    }

    public void setInformacaoResponsavelTecnicoSEFAZ(br.telnerio.commons.core.documentosfiscais.sefaz.common.pojo.InformacaoResponsavelTecnicoSEFAZ value) {
        this.informacaoResponsavelTecnicoSEFAZ = value;
    }

    public String getVersao() {
        return versao;
    }

    public DadosComplementaresCTe getDadosComplementares() {
        return dadosComplementares;
    }

    public ExpedidorCTe getExpedidorCTe() {
        return expedidorCTe;
    }

    public RecebedorCTe getRecebedorCTe() {
        return recebedorCTe;
    }

    public ValorPrestacaoServicoCte getValorPrestacaoServicoCte() {
        return valorPrestacaoServicoCte;
    }

    public ImpostoCTe getImposto() {
        return imposto;
    }

    public InformacaoCTeNormalSubstituto getInformacaoNormalSubstituto() {
        return informacaoNormalSubstituto;
    }

    public br.telnerio.commons.core.documentosfiscais.sefaz.common.pojo.InformacaoResponsavelTecnicoSEFAZ getInformacaoResponsavelTecnicoSEFAZ() {
        return informacaoResponsavelTecnicoSEFAZ;
    }
}
