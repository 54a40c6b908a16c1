package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.util.List;

public class CTeXML {

    private String chaveAcesso;
    private CTeDistribuicaoInterface instanceDistribuicao;
    private InformacaoSuplementarCTe informacaoSuplementarCTe;
    private DestinatarioCTe destinatarioCTe;
    private RemetenteCTe remetenteCTe;
    private ExpedidorCTe expedidorCTe;
    private RecebedorCTe recebedorCTe;
    private EntidadeCTe tomador;
    private InformacaoCargaCTe informacaoCarga;
    private InformacaoModalRodoviario informacaoModalRodoviario;
    private InformacaoCTeGlobalizado informacaoGlobalizado;
    private List<ComponenteCTe> componentes;
    private List<DadosDuplicata> duplicatas;
    private InformacaoCTeNormalSubstituto informacaoNormalSubstituto;
    private List<InformacaoNFeCTeInterface> nFesTransportadas;
    private ValorPrestacaoServicoCTeInterface valorPrestacao;
    private EnderecoEmitenteCTe enderecoEmitente;
    private DadosComplementaresCTeInterface dadosComplementares;
    private ImpostoCTe impostoCte;
    private IdentificacaoCTeInterface identificacao;
    private String razaoSocialEmitente;
    private String nomeFantasia;
    private String cnpjCpfEmitente;
    private String ieEmitente;
    private TomadorServico tomadorServico;
    private List<CTeNotaTransportada> notasTransportadas;

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public CTeDistribuicaoInterface getInstanceDistribuicao() {
        return instanceDistribuicao;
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
}
