/*
 * Common view of a CT-e that callers read the same way whatever its layout. Every field is
 * excluded from XStream. Layout subclasses such as CTeXMLNormal override the getters to read from
 * their own serialized elements and fall back to these fields when their data is missing. The
 * static helpers convert layout values into the shared view types: digits only for keys,
 * TomadorServico matched by id, and a new Modal from its description and id.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.List;

public class CTeXML {

    @XStreamOmitField
    private String chaveAcesso;
    @XStreamOmitField
    private CTeDistribuicaoInterface instanceDistribuicao;
    @XStreamOmitField
    private InformacaoSuplementarCTe informacaoSuplementarCTe;
    @XStreamOmitField
    private DestinatarioCTe destinatarioCTe;
    @XStreamOmitField
    private RemetenteCTe remetenteCTe;
    @XStreamOmitField
    private ExpedidorCTe expedidorCTe;
    @XStreamOmitField
    private RecebedorCTe recebedorCTe;
    /**
     * Kept as the generic party type. CTeXMLNormal resolves the actual party from the code toma.
     */
    @XStreamOmitField
    private EntidadeCTe tomador;
    @XStreamOmitField
    private InformacaoCargaCTe informacaoCarga;
    @XStreamOmitField
    private InformacaoModalRodoviario informacaoModalRodoviario;
    @XStreamOmitField
    private InformacaoCTeGlobalizado informacaoGlobalizado;
    @XStreamOmitField
    private List<ComponenteCTe> componentes;
    @XStreamOmitField
    private List<DadosDuplicata> duplicatas;
    @XStreamOmitField
    private InformacaoCTeNormalSubstituto informacaoNormalSubstituto;
    /**
     * Stored under the interface type. getNFesTransportadas returns it under whatever subtype the
     * caller asks for.
     */
    @XStreamOmitField
    private List<InformacaoNFeCTeInterface> nFesTransportadas;
    @XStreamOmitField
    private ValorPrestacaoServicoCTeInterface valorPrestacao;
    @XStreamOmitField
    private EnderecoEmitenteCTe enderecoEmitente;
    @XStreamOmitField
    private DadosComplementaresCTeInterface dadosComplementares;
    @XStreamOmitField
    private ImpostoCTe impostoCte;
    @XStreamOmitField
    private IdentificacaoCTeInterface identificacao;
    @XStreamOmitField
    private String razaoSocialEmitente;
    @XStreamOmitField
    private String nomeFantasia;
    @XStreamOmitField
    private String cnpjCpfEmitente;
    @XStreamOmitField
    private String ieEmitente;
    /**
     * The shared enum view of the taker. It is a different type from the domain enum of the same
     * name that tomadorServico converts from.
     */
    @XStreamOmitField
    private TomadorServico tomadorServico;
    @XStreamOmitField
    private List<CTeNotaTransportada> notasTransportadas;

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    /** A new document with protocol (cteProc) for this CT-e, of the root that its layout asks. */
    public CTeDistribuicaoInterface getInstanceDistribuicao() {
        // Never returns null. Without a stored instance, every call creates a new
        // CTeDistribuicaoInterface, so two calls give different objects and changes to one are not
        // seen through the next.
        return instanceDistribuicao != null ? instanceDistribuicao : new CTeDistribuicaoInterface();
    }

    public InformacaoSuplementarCTe getInformacaoSuplementarCTe() {
        return informacaoSuplementarCTe;
    }

    public void setInformacaoSuplementarCTe(InformacaoSuplementarCTe value) {
        this.informacaoSuplementarCTe = value;
    }

    public DestinatarioCTe getDestinatarioCTe() {
        return destinatarioCTe;
    }

    public RemetenteCTe getRemetenteCTe() {
        return remetenteCTe;
    }

    public ExpedidorCTe getExpedidorCTe() {
        return expedidorCTe;
    }

    public RecebedorCTe getRecebedorCTe() {
        return recebedorCTe;
    }

    public EntidadeCTe getTomador() {
        return tomador;
    }

    public InformacaoCargaCTe getInformacaoCarga() {
        return informacaoCarga;
    }

    public InformacaoModalRodoviario getInformacaoModalRodoviario() {
        return informacaoModalRodoviario;
    }

    public InformacaoCTeGlobalizado getInformacaoGlobalizado() {
        return informacaoGlobalizado;
    }

    public List<ComponenteCTe> getComponentes() {
        return componentes;
    }

    public List<DadosDuplicata> getDuplicatas() {
        return duplicatas;
    }

    public InformacaoCTeNormalSubstituto getInformacaoNormalSubstituto() {
        return informacaoNormalSubstituto;
    }

    /** The NF-e carried, in the type that the caller reads them as (each layout has its own). */
    @SuppressWarnings("unchecked")
    public <T extends InformacaoNFeCTeInterface> List<T> getNFesTransportadas() {
        // The double cast is unchecked and neither copies nor inspects the list. If the caller
        // names the wrong element type, the ClassCastException appears only when an element is
        // read.
        return (List<T>) (List<?>) nFesTransportadas;
    }

    public ValorPrestacaoServicoCTeInterface getValorPrestacao() {
        return valorPrestacao;
    }

    public EnderecoEmitenteCTe getEnderecoEmitente() {
        return enderecoEmitente;
    }

    public DadosComplementaresCTeInterface getDadosComplementares() {
        return dadosComplementares;
    }

    public ImpostoCTe getImpostoCte() {
        return impostoCte;
    }

    public IdentificacaoCTeInterface getIdentificacao() {
        return identificacao;
    }

    public String getRazaoSocialEmitente() {
        return razaoSocialEmitente;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }

    public String getCnpjCpfEmitente() {
        return cnpjCpfEmitente;
    }

    public String getIeEmitente() {
        return ieEmitente;
    }

    public TomadorServico getTomadorServico() {
        return tomadorServico;
    }

    public List<CTeNotaTransportada> getNotasTransportadas() {
        return notasTransportadas;
    }

    /** The digits of a text: the access key out of the attribute Id of the infCte. */
    protected static String somenteDigitos(String texto) {
        // A null text gives null, and a text with no digits gives an empty string.
        if (texto == null)
            return null;
        StringBuilder digitos = new StringBuilder();
        // Keeps every character for which Character.isDigit is true, in order. For example,
        // "CTe12ab34" gives "1234".
        for (char c : texto.toCharArray())
            if (Character.isDigit(c))
                digitos.append(c);
        return digitos.toString();
    }

    /** The taker of the layout's code toma in the type that the readers of the CT-e use. */
    protected static TomadorServico tomadorServico(br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico tomador) {
        // A null domain value gives null.
        if (tomador == null)
            return null;
        // Matches by id equality, not by constant name. When no constant has the same id, the scan
        // ends and null is returned.
        for (TomadorServico t : TomadorServico.values())
            if (t.getId().equals(tomador.getId()))
                return t;
        return null;
    }

    /** The view of a modal of the layout. */
    protected static Modal modal(br.telnerio.commons.domain.pojo.enuns.conhecimento.ModalConhecimento modal) {
        // Creates a new Modal from the description and id on each call. A null modal gives null.
        return modal == null ? null : new Modal(modal.getDescricao(), modal.getId());
    }
}
