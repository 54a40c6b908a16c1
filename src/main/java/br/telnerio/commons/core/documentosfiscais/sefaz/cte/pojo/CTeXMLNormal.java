/*
 * Maps the normal-layout CT-e element for XStream and answers the CTeXML getters from its parsed
 * content. Almost every override follows one rule: when the infCte, or the part of it that holds
 * the value, is missing, it returns the inherited field; otherwise it reads the value from the
 * infCte tree. Identification, values, NF-e and notes are returned as new view objects on every
 * call. The taker is worked out in two steps: getTomadorServico picks the role from toma4 or
 * toma3, and getTomador maps that role to the matching party.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamXmlBrutoConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * The CT-e of the normal layout (CTe): the infCte and the infCTeSupl. The views of CTeXML (parties,
 * values, carried documents) are read from the infCte, so that they hold for a document read from its XML.
 */
@XStreamAlias("CTe")
public class CTeXMLNormal extends CTeXML {

    /**
     * Namespace attribute, filled from XorStringDecoderB.decode when the object is constructed.
     */
    @XStreamAsAttribute
    private String xmlns = XorStringDecoderB.decode("");
    /**
     * Root of all the derived views. It is set by setInformacaoCTe or by XStream from infCte.
     */
    @XStreamAlias("infCte")
    private InformacaoCTe informacaoCTe;
    /**
     * Serialized as infCTeSupl. The overridden getter and setter use this field, not the base
     * class's field of the same meaning.
     */
    @XStreamAlias("infCTeSupl")
    private InformacaoSuplementarCTe informacaoSuplementar;
    /** The signature of the document, kept as its XML. */
    @XStreamAlias("Signature")
    @XStreamConverter(XStreamXmlBrutoConverter.class)
    private String signature;

    public InformacaoCTe getInformacaoCTe() {
        return informacaoCTe;
    }

    public void setInformacaoCTe(InformacaoCTe value) {
        this.informacaoCTe = value;
    }

    @Override
    public InformacaoSuplementarCTe getInformacaoSuplementarCTe() {
        return informacaoSuplementar;
    }

    @Override
    public void setInformacaoSuplementarCTe(InformacaoSuplementarCTe value) {
        // Writes the subclass field, so the value set here is the one XStream serializes and the
        // base field stays untouched.
        this.informacaoSuplementar = value;
    }

    /**
     * Null when there is no infCte or it has no normal/substitute block. The cargo, modal,
     * globalized, duplicates, NF-e and notes getters all depend on it.
     */
    private InformacaoCTeNormalSubstituto getNormal() {
        return informacaoCTe == null ? null : informacaoCTe.getInformacaoNormalSubstituto();
    }

    @Override
    public String getChaveAcesso() {
        // Keeps only the digits of the infCte key attribute; for example, an Id of a letter prefix
        // plus 44 digits gives the 44 digits. If infCte exists but its key is null, the result is
        // null and there is no fallback.
        return informacaoCTe == null ? super.getChaveAcesso() : somenteDigitos(informacaoCTe.getChave());
    }

    @Override
    public DestinatarioCTe getDestinatarioCTe() {
        // The four party getters read the party directly from infCte. A party missing there gives
        // null, not the base field.
        return informacaoCTe == null ? super.getDestinatarioCTe() : informacaoCTe.getDestinatarioCTe();
    }

    @Override
    public RemetenteCTe getRemetenteCTe() {
        return informacaoCTe == null ? super.getRemetenteCTe() : informacaoCTe.getRemetenteCTe();
    }

    @Override
    public ExpedidorCTe getExpedidorCTe() {
        return informacaoCTe == null ? super.getExpedidorCTe() : informacaoCTe.getExpedidorCTe();
    }

    @Override
    public RecebedorCTe getRecebedorCTe() {
        return informacaoCTe == null ? super.getRecebedorCTe() : informacaoCTe.getRecebedorCTe();
    }

    /** The party that takes the service, by the code toma of the ide (toma4 is the party itself). */
    @Override
    public EntidadeCTe getTomador() {
        IdentificacaoCTe ide = informacaoCTe == null ? null : informacaoCTe.getIdentificacao();
        if (ide == null)
            return super.getTomador();
        // toma4 carries the party's own data, so it is returned directly without looking at the
        // role.
        if (ide.getTomador4() != null)
            return ide.getTomador4();
        // At this point toma4 is absent, so getTomadorServico reads the role from toma3.
        TomadorServico tomador = getTomadorServico();
        // No toma3, or a code that matches no TomadorServico, gives null instead of the base
        // field.
        if (tomador == null)
            return null;
        switch (tomador) {
            case REMETENTE:
                return informacaoCTe.getRemetenteCTe();
            case EXPEDIDOR:
                return informacaoCTe.getExpedidorCTe();
            case RECEBEDOR:
                return informacaoCTe.getRecebedorCTe();
            case DESTINATARIO:
                return informacaoCTe.getDestinatarioCTe();
            // Roles other than these four have no party in infCte to map to, so the result is
            // null.
            default:
                return null;
        }
    }

    @Override
    public TomadorServico getTomadorServico() {
        IdentificacaoCTe ide = informacaoCTe == null ? null : informacaoCTe.getIdentificacao();
        if (ide == null)
            return super.getTomadorServico();
        // toma4's own code takes precedence over toma3's. Each code is converted through
        // tomadorServico by matching ids.
        if (ide.getTomador4() != null)
            return tomadorServico(ide.getTomador4().getTomador());
        return ide.getTomador3() == null ? null : tomadorServico(ide.getTomador3().getTomador());
    }

    @Override
    public InformacaoCargaCTe getInformacaoCarga() {
        return getNormal() == null ? super.getInformacaoCarga() : getNormal().getInformacaoCargaCTe();
    }

    @Override
    public InformacaoModalRodoviario getInformacaoModalRodoviario() {
        // Both the modal wrapper and its content are read. A missing wrapper falls back to the
        // base field, but a wrapper without content gives null.
        return getNormal() == null || getNormal().getModal() == null ? super.getInformacaoModalRodoviario() : getNormal().getModal().getModal();
    }

    @Override
    public InformacaoCTeGlobalizado getInformacaoGlobalizado() {
        return getNormal() == null ? super.getInformacaoGlobalizado() : getNormal().getInformacaoCTeGlobalizado();
    }

    @Override
    public List<ComponenteCTe> getComponentes() {
        // Components come from the value block and need only infCte, not the normal block.
        return informacaoCTe == null || informacaoCTe.getValorPrestacaoServicoCte() == null ? super.getComponentes()
                : informacaoCTe.getValorPrestacaoServicoCte().getComponentes();
    }

    @Override
    public List<DadosDuplicata> getDuplicatas() {
        // A missing normal block or a missing billing block falls back to the base field. A
        // billing block without duplicates gives null.
        return getNormal() == null || getNormal().getCobranca() == null ? super.getDuplicatas() : getNormal().getCobranca().getDuplicatas();
    }

    @Override
    public InformacaoCTeNormalSubstituto getInformacaoNormalSubstituto() {
        return informacaoCTe == null ? super.getInformacaoNormalSubstituto() : informacaoCTe.getInformacaoNormalSubstituto();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends InformacaoNFeCTeInterface> List<T> getNFesTransportadas() {
        InformacaoCTeNormalSubstituto normal = getNormal();
        // Falls back when the normal block, the carried-documents block or its NF-e list is
        // missing. An empty list gives an empty new list.
        if (normal == null || normal.getInformacaoDocumentoTransportado() == null || normal.getInformacaoDocumentoTransportado().getNfes() == null)
            return super.getNFesTransportadas();
        // Builds a new list on each call, with one CTeNFe holding only the key for each NF-e, so
        // changes to it never reach the infCte. Callers must ask for CTeNFe or a supertype, or
        // reading an element fails.
        List<CTeNFe> nfes = new ArrayList<>();
        for (InformacaoNFeCTe nfe : normal.getInformacaoDocumentoTransportado().getNfes())
            nfes.add(new CTeNFe(nfe.getChave()));
        return (List<T>) (List<?>) nfes;
    }

    @Override
    public List<CTeNotaTransportada> getNotasTransportadas() {
        InformacaoCTeNormalSubstituto normal = getNormal();
        if (normal == null || normal.getInformacaoDocumentoTransportado() == null || normal.getInformacaoDocumentoTransportado().getNotas() == null)
            return super.getNotasTransportadas();
        // A new list on each call, with one CTeNotaTransportada holding the series and number for
        // each note in the carried-documents block.
        List<CTeNotaTransportada> notas = new ArrayList<>();
        for (InformacaoNFCTe nota : normal.getInformacaoDocumentoTransportado().getNotas())
            notas.add(new CTeNotaTransportada(nota.getSerie(), nota.getNumero()));
        return notas;
    }

    @Override
    public ValorPrestacaoServicoCTeInterface getValorPrestacao() {
        // Builds a new view from only the amount to receive and the service total. The components
        // of the same block are read through getComponentes.
        ValorPrestacaoServicoCte valor = informacaoCTe == null ? null : informacaoCTe.getValorPrestacaoServicoCte();
        return valor == null ? super.getValorPrestacao()
                : new ValorPrestacaoServicoCTeInterface(valor.getValorReceber(), valor.getValorTotalPrestacaoServico());
    }

    @Override
    public EnderecoEmitenteCTe getEnderecoEmitente() {
        // The emitter's address is read only when both infCte and its emitter block exist.
        return informacaoCTe == null || informacaoCTe.getEmitenteCTe() == null ? super.getEnderecoEmitente()
                : informacaoCTe.getEmitenteCTe().getEndereco();
    }

    @Override
    public DadosComplementaresCTeInterface getDadosComplementares() {
        return informacaoCTe == null || informacaoCTe.getDadosComplementares() == null ? super.getDadosComplementares()
                : informacaoCTe.getDadosComplementares();
    }

    @Override
    public ImpostoCTe getImpostoCte() {
        // Returns infCte's tax block as is, which may be null, without falling back once infCte
        // exists.
        return informacaoCTe == null ? super.getImpostoCte() : informacaoCTe.getImposto();
    }

    @Override
    public IdentificacaoCTeInterface getIdentificacao() {
        IdentificacaoCTe ide = informacaoCTe == null ? null : informacaoCTe.getIdentificacao();
        if (ide == null)
            return super.getIdentificacao();
        // Copies the ide field by field into a new IdentificacaoCTeInterface on every call, so
        // edits to the result do not change the infCte.
        IdentificacaoCTeInterface identificacao = new IdentificacaoCTeInterface();
        identificacao.setTipoAmbiente(ide.getTipoAmbiente());
        identificacao.setGlobalizado(ide.getGlobalizado());
        identificacao.setModelo(ide.getModelo());
        identificacao.setSerie(ide.getSerie());
        identificacao.setNumeroConhecimento(ide.getNumeroConhecimento());
        // The layout modal becomes a new Modal through modal(), or null.
        identificacao.setModal(modal(ide.getModal()));
        identificacao.setTipoCte(ide.getTipoCte());
        identificacao.setTipoServico(ide.getTipoServico());
        identificacao.setDataHoraEmissao(ide.getDataHoraEmissao());
        identificacao.setCodigoCfop(ide.getCodigoCfop());
        identificacao.setNaturezaOperacao(ide.getNaturezaOperacao());
        identificacao.setDescricaoMunicipioInicio(ide.getDescricaoMunicipioInicio());
        identificacao.setUfInicio(ide.getUfInicio());
        identificacao.setDescricaoMunicipioFim(ide.getDescricaoMunicipioFim());
        identificacao.setUfFim(ide.getUfFim());
        identificacao.setFormaEmissao(ide.getFormaEmissao());
        identificacao.setCodigoMunicipioInicio(ide.getCodigoMunicipioInicio());
        identificacao.setCodigoMunicipioFim(ide.getCodigoMunicipioFim());
        return identificacao;
    }

    @Override
    public String getRazaoSocialEmitente() {
        // The four emitter getters share this rule: they read the emitter block only when infCte
        // and that block both exist.
        return informacaoCTe == null || informacaoCTe.getEmitenteCTe() == null ? super.getRazaoSocialEmitente()
                : informacaoCTe.getEmitenteCTe().getRazaoSocial();
    }

    @Override
    public String getNomeFantasia() {
        return informacaoCTe == null || informacaoCTe.getEmitenteCTe() == null ? super.getNomeFantasia()
                : informacaoCTe.getEmitenteCTe().getNome();
    }

    @Override
    public String getCnpjCpfEmitente() {
        return informacaoCTe == null || informacaoCTe.getEmitenteCTe() == null ? super.getCnpjCpfEmitente()
                : informacaoCTe.getEmitenteCTe().getCnpj();
    }

    @Override
    public String getIeEmitente() {
        return informacaoCTe == null || informacaoCTe.getEmitenteCTe() == null ? super.getIeEmitente()
                : informacaoCTe.getEmitenteCTe().getInscricaoEstadual();
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String value) {
        this.signature = value;
    }
}
