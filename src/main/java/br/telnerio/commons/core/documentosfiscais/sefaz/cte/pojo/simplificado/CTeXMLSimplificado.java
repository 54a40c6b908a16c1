/*
 * Every view getter first checks informacaoCTeSimplificado and, when it or the child group it
 * needs is null, returns what the CTeXML base class gives, so an object filled through base-class
 * setters still answers. With infCte present, values are read straight from its groups.
 * Per-delivery data is merged: the components and NF-e keys of all det elements are joined in
 * order, while the towns of the identification come from the first det only. Lists and the
 * identification are built anew on each call, so changing them does not change the document.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeDistribuicaoInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeNFe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.ComponenteCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DadosComplementaresCTeInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DadosDuplicata;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EnderecoEmitenteCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EntidadeCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.IdentificacaoCTeInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.ImpostoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoCargaCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoModalRodoviario;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoNFeCTeInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoSuplementarCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.TomadorServico;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.ValorPrestacaoServicoCTeInterface;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamXmlBrutoConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * The CT-e of the simplified layout (CTeSimp): the infCte and the infCTeSupl. The views of CTeXML are
 * read from the infCte, so that they hold for a document read from its XML.
 */
@XStreamAlias("CTeSimp")
public class CTeXMLSimplificado extends CTeXML {

    /**
     * Written as the xmlns attribute of CTeSimp; set by the field initializer, and no setter
     * changes it.
     */
    @XStreamAsAttribute
    private String xmlns = XorStringDecoderB.decode("");
    @XStreamAlias("infCte")
    private InformacaoCTeSimplificado informacaoCTeSimplificado;
    /**
     * Held here instead of in the base class: the getter and setter of infCTeSupl are overridden
     * to use this field.
     */
    @XStreamAlias("infCTeSupl")
    private InformacaoSuplementarCTe informacaoSuplementar;
    /** The signature of the document, kept as its XML. */
    @XStreamAlias("Signature")
    @XStreamConverter(XStreamXmlBrutoConverter.class)
    private String signature;

    public InformacaoCTeSimplificado getInformacaoCTeSimplificado() {
        return informacaoCTeSimplificado;
    }

    public void setInformacaoCTeSimplificado(InformacaoCTeSimplificado value) {
        this.informacaoCTeSimplificado = value;
    }

    @Override
    public InformacaoSuplementarCTe getInformacaoSuplementarCTe() {
        return informacaoSuplementar;
    }

    @Override
    public void setInformacaoSuplementarCTe(InformacaoSuplementarCTe value) {
        this.informacaoSuplementar = value;
    }

    /** A new document with protocol of the simplified layout (cteSimpProc). */
    @Override
    public CTeDistribuicaoInterface getInstanceDistribuicao() {
        return new CTeSimplificadoDistribuicao();
    }

    /**
     * Never null: a missing infCte or det list gives a fresh empty list, so the loops below need
     * no check; otherwise the live list held by infCte is returned.
     */
    private List<DetalheEntregaCTeSimplificado> getDetalhes() {
        return informacaoCTeSimplificado == null || informacaoCTeSimplificado.getDetalhes() == null ? new ArrayList<>()
                : informacaoCTeSimplificado.getDetalhes();
    }

    @Override
    public String getChaveAcesso() {
        // Falls back only when infCte is missing; with infCte present its Id is used even if that
        // Id is null.
        return informacaoCTeSimplificado == null ? super.getChaveAcesso() : somenteDigitos(informacaoCTeSimplificado.getChave());
    }

    @Override
    public EntidadeCTe getTomador() {
        // Returns the toma group itself as the EntidadeCTe; a null toma gives null here rather
        // than the base value, unlike getTomadorServico.
        return informacaoCTeSimplificado == null ? super.getTomador() : informacaoCTeSimplificado.getTomadorCTeSimplificado();
    }

    @Override
    public TomadorServico getTomadorServico() {
        if (informacaoCTeSimplificado == null || informacaoCTeSimplificado.getTomadorCTeSimplificado() == null)
            return super.getTomadorServico();
        // Maps the inner getTomador value of toma through the inherited tomadorServico.
        return tomadorServico(informacaoCTeSimplificado.getTomadorCTeSimplificado().getTomador());
    }

    @Override
    public InformacaoCargaCTe getInformacaoCarga() {
        // Only infCte is null-checked, so a missing infCarga yields null.
        return informacaoCTeSimplificado == null ? super.getInformacaoCarga() : informacaoCTeSimplificado.getInformacaoCargaCTe();
    }

    @Override
    public InformacaoModalRodoviario getInformacaoModalRodoviario() {
        // Two levels: infModal, then its inner modal; only a null infModal triggers the fallback,
        // while a null inner modal is returned as null.
        return informacaoCTeSimplificado == null || informacaoCTeSimplificado.getModal() == null ? super.getInformacaoModalRodoviario()
                : informacaoCTeSimplificado.getModal().getModal();
    }

    /** The components of the value of all the deliveries (det). */
    @Override
    public List<ComponenteCTe> getComponentes() {
        if (informacaoCTeSimplificado == null)
            return super.getComponentes();
        // Example: a first det with Comp A and B and a second with Comp C gives [A, B, C]; a det
        // with no Comp adds nothing, and no det at all gives an empty list, not the base value.
        List<ComponenteCTe> componentes = new ArrayList<>();
        for (DetalheEntregaCTeSimplificado detalhe : getDetalhes())
            if (detalhe.getComponentes() != null)
                componentes.addAll(detalhe.getComponentes());
        return componentes;
    }

    @Override
    public List<DadosDuplicata> getDuplicatas() {
        return informacaoCTeSimplificado == null || informacaoCTeSimplificado.getCobranca() == null ? super.getDuplicatas()
                : informacaoCTeSimplificado.getCobranca().getDuplicatas();
    }

    /** The NF-e of all the deliveries (det). */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends InformacaoNFeCTeInterface> List<T> getNFesTransportadas() {
        if (informacaoCTeSimplificado == null)
            return super.getNFesTransportadas();
        // Each infNFe becomes a new CTeNFe built from its key alone; no other data of the infNFe
        // is carried over. Two det with one and two infNFe give three entries, in det order.
        List<CTeNFe> nfes = new ArrayList<>();
        for (DetalheEntregaCTeSimplificado detalhe : getDetalhes())
            if (detalhe.getNfes() != null)
                for (InformacaoNFeCTeSimplificado nfe : detalhe.getNfes())
                    nfes.add(new CTeNFe(nfe.getChaveNFe()));
        // Unchecked cast: the list really holds CTeNFe, so a caller that binds T to a type CTeNFe
        // does not satisfy gets a ClassCastException only when an element is read.
        return (List<T>) (List<?>) nfes;
    }

    @Override
    public ValorPrestacaoServicoCTeInterface getValorPrestacao() {
        // A new object is built on each call, with getValorReceber as the first constructor
        // argument and getValorTotalPrestacaoServico as the second; swapping them would swap both
        // values for every caller.
        ValorTotalCteSimplificado total = informacaoCTeSimplificado == null ? null : informacaoCTeSimplificado.getTotal();
        return total == null ? super.getValorPrestacao()
                : new ValorPrestacaoServicoCTeInterface(total.getValorReceber(), total.getValorTotalPrestacaoServico());
    }

    @Override
    public EnderecoEmitenteCTe getEnderecoEmitente() {
        // Uses the address nested in emit; a null emit falls back, but a null enderEmit is
        // returned as null.
        return informacaoCTeSimplificado == null || informacaoCTeSimplificado.getEmitenteCTe() == null ? super.getEnderecoEmitente()
                : informacaoCTeSimplificado.getEmitenteCTe().getEndereco();
    }

    @Override
    public DadosComplementaresCTeInterface getDadosComplementares() {
        return informacaoCTeSimplificado == null || informacaoCTeSimplificado.getDadosComplementares() == null ? super.getDadosComplementares()
                : informacaoCTeSimplificado.getDadosComplementares();
    }

    @Override
    public ImpostoCTe getImpostoCte() {
        // Falls back only when infCte is missing; an absent imp yields null.
        return informacaoCTeSimplificado == null ? super.getImpostoCte() : informacaoCTeSimplificado.getImposto();
    }

    /** The ide; the towns of start and end, which the simplified layout gives per delivery, of the first delivery. */
    @Override
    public IdentificacaoCTeInterface getIdentificacao() {
        IdentificacaoCTeSimplificado ide = informacaoCTeSimplificado == null ? null : informacaoCTeSimplificado.getIdentificacao();
        if (ide == null)
            return super.getIdentificacao();
        // A new IdentificacaoCTeInterface is filled from ide on each call; ide fields not copied
        // here, such as cUF, cCT, cDV or tpImp, are absent from this view.
        IdentificacaoCTeInterface identificacao = new IdentificacaoCTeInterface();
        identificacao.setTipoAmbiente(ide.getTipoAmbiente());
        identificacao.setModelo(ide.getModelo());
        identificacao.setSerie(ide.getSerie());
        identificacao.setNumeroConhecimento(ide.getNumeroConhecimento());
        // The ModalConhecimento value goes through the inherited modal method before it is stored.
        identificacao.setModal(modal(ide.getModal()));
        identificacao.setTipoCte(ide.getTipoCte());
        identificacao.setTipoServico(ide.getTipoServico());
        identificacao.setDataHoraEmissao(ide.getDataHoraEmissao());
        identificacao.setCodigoCfop(ide.getCodigoCfop());
        identificacao.setNaturezaOperacao(ide.getNaturezaOperacao());
        identificacao.setUfInicio(ide.getUfInicio());
        identificacao.setUfFim(ide.getUfFim());
        identificacao.setFormaEmissao(ide.getFormaEmissao());
        // Only the first det supplies the towns, and those of later deliveries are ignored; with
        // no det the four town fields keep whatever the new object starts with.
        if (!getDetalhes().isEmpty()) {
            DetalheEntregaCTeSimplificado primeiro = getDetalhes().get(0);
            identificacao.setCodigoMunicipioInicio(primeiro.getCodigoMunicipioInicio());
            identificacao.setDescricaoMunicipioInicio(primeiro.getNomeMunicipioInicio());
            identificacao.setCodigoMunicipioFim(primeiro.getCodigoMunicipioFim());
            identificacao.setDescricaoMunicipioFim(primeiro.getNomeMunicipioFim());
        }
        return identificacao;
    }

    @Override
    public String getRazaoSocialEmitente() {
        // The xNome of emit is the company name here; getNomeFantasia reads xFant instead.
        return informacaoCTeSimplificado == null || informacaoCTeSimplificado.getEmitenteCTe() == null ? super.getRazaoSocialEmitente()
                : informacaoCTeSimplificado.getEmitenteCTe().getRazaoSocial();
    }

    @Override
    public String getNomeFantasia() {
        return informacaoCTeSimplificado == null || informacaoCTeSimplificado.getEmitenteCTe() == null ? super.getNomeFantasia()
                : informacaoCTeSimplificado.getEmitenteCTe().getNome();
    }

    @Override
    public String getCnpjCpfEmitente() {
        EmitenteCTeSimplificado emitente = informacaoCTeSimplificado == null ? null : informacaoCTeSimplificado.getEmitenteCTe();
        if (emitente == null)
            return super.getCnpjCpfEmitente();
        // CNPJ wins whenever it is non-null, even when it is an empty string; CPF is returned only
        // when CNPJ is null, and both null gives null.
        return emitente.getCnpj() != null ? emitente.getCnpj() : emitente.getCpf();
    }

    @Override
    public String getIeEmitente() {
        return informacaoCTeSimplificado == null || informacaoCTeSimplificado.getEmitenteCTe() == null ? super.getIeEmitente()
                : informacaoCTeSimplificado.getEmitenteCTe().getInscricaoEstadual();
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String value) {
        this.signature = value;
    }
}
