/*
 * Sale receipt data for a CF-e SAT. Money totals are BigDecimal, the authorised XML is kept as raw
 * bytes, and there are texts for additional and tax-authority information and a linked Operacao.
 * Two ordered lists hold the item lines and the payment lines. Both lists are created with the
 * object and only grow through addDetalhe and addPagamento, keeping insertion order. The getters
 * return the live lists, so callers that change them change this receipt.
 */
package evdemex.pojo.sat;

import br.telnerio.commons.domain.pojo.Operacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

// Dados do extrato de um CF-e SAT de venda
public class ExtratoCfe extends AbstractExtratoCfe {

    private String nomeAplicativoConsultaQrCode;
    private String email;
    /**
     * The setter stores and the getter returns the same array reference, so later writes to that
     * array show through here.
     */
    private byte[] xmlAutorizado;
    private String informacoesComplementares;
    private String informacoesFisco;
    /**
     * Change is a preformatted String, unlike the BigDecimal totals beside it.
     */
    private String troco;
    private BigDecimal valorAroximadoImpostos;
    private BigDecimal valorSubTotal;
    private BigDecimal valorTotal;
    /**
     * Subtotal discount and surcharge are kept apart from valorSubTotal and valorTotal; this class
     * never derives one from the others.
     */
    private BigDecimal descontoSubTotal;
    private BigDecimal acrescimoSubTotal;
    private Operacao rps;
    /**
     * Final and created eagerly, so it is never null and always starts empty.
     */
    private final List<ExtratoCfeDetalhe> detalhes = new ArrayList<>();
    private final List<ExtratoCfePagamento> pagamentos = new ArrayList<>();

    public String getNomeAplicativoConsultaQrCode() {
        return nomeAplicativoConsultaQrCode;
    }

    public void setNomeAplicativoConsultaQrCode(String nomeAplicativoConsultaQrCode) {
        this.nomeAplicativoConsultaQrCode = nomeAplicativoConsultaQrCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public byte[] getXmlAutorizado() {
        return xmlAutorizado;
    }

    public void setXmlAutorizado(byte[] xmlAutorizado) {
        this.xmlAutorizado = xmlAutorizado;
    }

    public String getInformacoesComplementares() {
        return informacoesComplementares;
    }

    public void setInformacoesComplementares(String informacoesComplementares) {
        this.informacoesComplementares = informacoesComplementares;
    }

    public String getInformacoesFisco() {
        return informacoesFisco;
    }

    public void setInformacoesFisco(String informacoesFisco) {
        this.informacoesFisco = informacoesFisco;
    }

    public String getTroco() {
        return troco;
    }

    public void setTroco(String troco) {
        this.troco = troco;
    }

    public BigDecimal getValorAroximadoImpostos() {
        return valorAroximadoImpostos;
    }

    public void setValorAroximadoImpostos(BigDecimal valorAroximadoImpostos) {
        this.valorAroximadoImpostos = valorAroximadoImpostos;
    }

    public BigDecimal getValorSubTotal() {
        return valorSubTotal;
    }

    public void setValorSubTotal(BigDecimal valorSubTotal) {
        this.valorSubTotal = valorSubTotal;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public BigDecimal getDescontoSubTotal() {
        return descontoSubTotal;
    }

    public void setDescontoSubTotal(BigDecimal descontoSubTotal) {
        this.descontoSubTotal = descontoSubTotal;
    }

    public BigDecimal getAcrescimoSubTotal() {
        return acrescimoSubTotal;
    }

    public void setAcrescimoSubTotal(BigDecimal acrescimoSubTotal) {
        this.acrescimoSubTotal = acrescimoSubTotal;
    }

    public Operacao getRps() {
        return rps;
    }

    public void setRps(Operacao rps) {
        this.rps = rps;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ExtratoCfeDetalhe> getDetalhes() {
        return detalhes;
    }

    /**
     * Appends without a null check, so null entries are accepted and kept in order.
     */
    public void addDetalhe(ExtratoCfeDetalhe detalhe) {
        detalhes.add(detalhe);
    }

    public List<ExtratoCfePagamento> getPagamentos() {
        return pagamentos;
    }

    /**
     * Appends to the end, so payments print in the order they were added; no null check.
     */
    public void addPagamento(ExtratoCfePagamento pagamento) {
        pagamentos.add(pagamento);
    }
}
