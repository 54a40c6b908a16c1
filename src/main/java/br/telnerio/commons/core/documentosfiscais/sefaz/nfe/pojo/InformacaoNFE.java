/*
 * Holds the infNFe block of an NF-e. It carries the versao and Id attributes given to the
 * constructor, and the groups that make up the note: ide, emit and dest, then items, totals,
 * transport, billing and payment, then intermediary, additional info, export, purchase, technical
 * contact and agricultural data. XStream writes the fields in the order they are declared, so this
 * order sets the order of the child elements, and moving a field moves its element. Child groups
 * are plain objects attached through setters, and any left null is omitted from the output.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.common.pojo.InformacaoResponsavelTecnicoSEFAZ;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class InformacaoNFE {

    @XStreamAlias("versao")
    @XStreamAsAttribute
    private String versao;
    /**
     * The Id attribute holds the value named chave; setChave replaces the value given to the
     * constructor.
     */
    @XStreamAlias("Id")
    @XStreamAsAttribute
    private String chave;
    @XStreamAlias("ide")
    private IdentificacaoNFE identificacaoNFE;
    @XStreamAlias("emit")
    private EmitenteNFE emitente;
    @XStreamAlias("dest")
    private DestinatarioNFE destinatario;
    /**
     * retirada and entrega share the EnderecoNFE type and differ only in their element names.
     */
    @XStreamAlias("retirada")
    private EnderecoNFE localRetirada;
    @XStreamAlias("entrega")
    private EnderecoNFE localEntrega;
    /**
     * XStreamImplicit writes each authorization as its own autXML element and each item as its own
     * det element, placed directly inside infNFe with no wrapper. A null or empty list writes
     * none.
     */
    @XStreamImplicit(itemFieldName = "autXML")
    private List<AutorizacaoXml> autorizacoes;
    @XStreamImplicit(itemFieldName = "det")
    private List<DetalheNFE> itens;
    @XStreamAlias("total")
    private TotalNFE total;
    @XStreamAlias("transp")
    private InformacaoTransporteNFE informacaoTransporte;
    @XStreamAlias("cobr")
    private CobrancaNFE cobranca;
    @XStreamAlias("pag")
    private PagamentoNFE4 pagamento;
    @XStreamAlias("infIntermed")
    private InformacaoIntermediadorTransacaoNFE intermediadorTransacaoNFE;
    @XStreamAlias("infAdic")
    private InformacaoAdicionalNFE informacoesAdicionais;
    @XStreamAlias("exporta")
    private InformacaoComercioExteriorNFE informacoesComercioExterior;
    @XStreamAlias("compra")
    private InformacaoCompraNFE informacoesCompra;
    @XStreamAlias("infRespTec")
    private InformacaoResponsavelTecnicoSEFAZ informacaoResponsavelTecnicoSEFAZ;
    @XStreamAlias("agropecuario")
    private InformacaoAgropecuariaNFE agropecuario;

    /**
     * Both attributes come from this constructor, and the class has no no-argument constructor.
     * versao has no setter, so it keeps the constructor value unless XStream reads another into
     * it.
     */
    public InformacaoNFE(String chave, String versao) {
        this.chave = chave;
        this.versao = versao;
    }

    public EmitenteNFE getEmitente() {
        return emitente;
    }

    public void setEmitente(EmitenteNFE value) {
        this.emitente = value;
    }

    public DestinatarioNFE getDestinatario() {
        return destinatario;
    }

    public void setDestinatario(DestinatarioNFE value) {
        this.destinatario = value;
    }

    public InformacaoTransporteNFE getInformacaoTransporte() {
        return informacaoTransporte;
    }

    public void setInformacaoTransporte(InformacaoTransporteNFE value) {
        this.informacaoTransporte = value;
    }

    public IdentificacaoNFE getIdentificacaoNFE() {
        return identificacaoNFE;
    }

    public void setIdentificacaoNFE(IdentificacaoNFE value) {
        this.identificacaoNFE = value;
    }

    public TotalNFE getTotal() {
        return total;
    }

    public void setTotal(TotalNFE value) {
        this.total = value;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String value) {
        this.chave = value;
    }

    public EnderecoNFE getLocalEntrega() {
        return localEntrega;
    }

    public void setLocalEntrega(EnderecoNFE value) {
        this.localEntrega = value;
    }

    public void setLocalRetirada(EnderecoNFE value) {
        this.localRetirada = value;
    }

    public void setAutorizacoes(List<AutorizacaoXml> value) {
        this.autorizacoes = value;
    }

    public List<DetalheNFE> getItens() {
        return itens;
    }

    public void setItens(List<DetalheNFE> value) {
        this.itens = value;
    }

    public CobrancaNFE getCobranca() {
        return cobranca;
    }

    public void setCobranca(CobrancaNFE value) {
        this.cobranca = value;
    }

    public InformacaoAdicionalNFE getInformacoesAdicionais() {
        return informacoesAdicionais;
    }

    public void setInformacoesAdicionais(InformacaoAdicionalNFE value) {
        this.informacoesAdicionais = value;
    }

    public void setInformacoesComercioExterior(InformacaoComercioExteriorNFE value) {
        this.informacoesComercioExterior = value;
    }

    public void setInformacoesCompra(InformacaoCompraNFE value) {
        this.informacoesCompra = value;
    }

    public PagamentoNFE4 getPagamento() {
        return pagamento;
    }

    public void setPagamento(PagamentoNFE4 value) {
        this.pagamento = value;
    }

    public void setInformacaoResponsavelTecnicoSEFAZ(InformacaoResponsavelTecnicoSEFAZ value) {
        this.informacaoResponsavelTecnicoSEFAZ = value;
    }

    public void setAgropecuario(InformacaoAgropecuariaNFE value) {
        this.agropecuario = value;
    }

    public void setIntermediadorTransacaoNFE(InformacaoIntermediadorTransacaoNFE value) {
        this.intermediadorTransacaoNFE = value;
    }

    public String getVersao() {
        return versao;
    }
}
