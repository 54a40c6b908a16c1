/*
 * Root infCFe element of a CF-e sale. The Id key and the data version are written as attributes,
 * followed by ide, emit, dest, entrega, the items, total, pgto and infAdic as child elements. It
 * ties the other mapping classes together: building a sale means filling each part, setting it
 * here, and then handing this object to XStream. Children are written in field declaration order,
 * so moving a field moves its element in the XML.
 */
package br.telnerio.commons.core.SAT;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("infCFe")
public class InformacaoCFE {

    @XStreamAsAttribute
    @XStreamAlias("versaoDadosEnt")
    private String versaoDadosEnt;

    @XStreamAsAttribute
    @XStreamAlias("Id")
    private String chave;

    @XStreamAlias("ide")
    private IdentificacaoCFE identificacaoCFE;

    @XStreamAlias("emit")
    private EmitenteCFE emitente;

    @XStreamAlias("dest")
    private DestinatarioCFE destinatario;

    /**
     * EnderecoCFE declares no fields, so a non-null value here writes an empty entrega element.
     * Leaving it null omits the element.
     */
    @XStreamAlias("entrega")
    private EnderecoCFE localEntrega;

    /**
     * An implicit list: each DetalheCFE is written as a det element directly inside infCFe,
     * between entrega and total, with no wrapping list element.
     */
    @XStreamImplicit(itemFieldName = "det")
    private List<DetalheCFE> itens;

    @XStreamAlias("total")
    private TotalCFE total;

    @XStreamAlias("pgto")
    private PagamentoCFE pagamento;

    @XStreamAlias("infAdic")
    private InformacaoAdicionalCFE informacoesAdicionais;

    public String getVersaoDadosEnt() {
        return versaoDadosEnt;
    }

    public void setVersaoDadosEnt(String versaoDadosEnt) {
        this.versaoDadosEnt = versaoDadosEnt;
    }

    public IdentificacaoCFE getIdentificacaoCFE() {
        return identificacaoCFE;
    }

    public void setIdentificacaoCFE(IdentificacaoCFE identificacaoCFE) {
        this.identificacaoCFE = identificacaoCFE;
    }

    public EmitenteCFE getEmitente() {
        return emitente;
    }

    public void setEmitente(EmitenteCFE emitente) {
        this.emitente = emitente;
    }

    public DestinatarioCFE getDestinatario() {
        return destinatario;
    }

    public void setDestinatario(DestinatarioCFE destinatario) {
        this.destinatario = destinatario;
    }

    public EnderecoCFE getLocalEntrega() {
        return localEntrega;
    }

    public void setLocalEntrega(EnderecoCFE localEntrega) {
        this.localEntrega = localEntrega;
    }

    public List<DetalheCFE> getItens() {
        return itens;
    }

    public void setItens(List<DetalheCFE> itens) {
        this.itens = itens;
    }

    public TotalCFE getTotal() {
        return total;
    }

    public void setTotal(TotalCFE total) {
        this.total = total;
    }

    public PagamentoCFE getPagamento() {
        return pagamento;
    }

    public void setPagamento(PagamentoCFE pagamento) {
        this.pagamento = pagamento;
    }

    public InformacaoAdicionalCFE getInformacoesAdicionais() {
        return informacoesAdicionais;
    }

    public void setInformacoesAdicionais(InformacaoAdicionalCFE informacoesAdicionais) {
        this.informacoesAdicionais = informacoesAdicionais;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }
}
