/*
 * Mutable holder for one order line of the gourmet sales report. VendasGourmetRelatorio fills the
 * identifying fields from the order query, then sets the three item totals from the order's items,
 * and VendasGourmetTotalizadorRelatorio reads those totals to build group and overall sums.
 */
package br.telnerio.commons.modulo.evlarix.relatorio;

import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class VendasGourmetPedido {

    private String filial;
    private String cliente;
    private String nomeEntregador;
    private Integer numeroPedido;
    private LocalDateTime dataHora;
    /**
     * When the stored situation id matches no SituacaoEvlarix constant, the report stores
     * EM_PEDIDO here instead of null.
     */
    private SituacaoEvlarix statusEntrega;
    /**
     * This and the two item totals below stay null until totalizarItens in VendasGourmetRelatorio
     * runs for the order.
     */
    private BigDecimal descontoItens;
    /**
     * The report stores zero rather than null when the column is empty. totalizarItens adds this
     * value into valorTotalItens.
     */
    private BigDecimal valorEntregaItens;
    private BigDecimal valorTotalItens;
    /**
     * Empty string when StatusContaCliente.get finds no status for the stored id.
     */
    private String descricaoStatus;
    /**
     * Empty string, with valorTotalCupom set to zero, when the order's coupon number is not
     * positive.
     */
    private String cupom;
    private BigDecimal valorTotalCupom;
    /**
     * Key the report uses in its maps of orders and of items, so it ties this order to its item
     * list.
     */
    private Long id;
    private String nomeGarcom;
    /**
     * The totalizer counts a null value as zero people.
     */
    private Integer numeroPessoas;
    private BigDecimal valorTaxaServicoItens;

    public String getFilial() {
        return filial;
    }

    public String getCliente() {
        return cliente;
    }

    public String getNomeEntregador() {
        return nomeEntregador;
    }

    public Integer getNumeroPedido() {
        return numeroPedido;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public SituacaoEvlarix getStatusEntrega() {
        return statusEntrega;
    }

    public BigDecimal getDescontoItens() {
        return descontoItens;
    }

    public BigDecimal getValorEntregaItens() {
        return valorEntregaItens;
    }

    public BigDecimal getValorTotalItens() {
        return valorTotalItens;
    }

    public String getDescricaoStatus() {
        return descricaoStatus;
    }

    public String getCupom() {
        return cupom;
    }

    public BigDecimal getValorTotalCupom() {
        return valorTotalCupom;
    }

    public Long getId() {
        return id;
    }

    public String getNomeGarcom() {
        return nomeGarcom;
    }

    public Integer getNumeroPessoas() {
        return numeroPessoas;
    }

    public BigDecimal getValorTaxaServicoItens() {
        return valorTaxaServicoItens;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public void setNomeEntregador(String nomeEntregador) {
        this.nomeEntregador = nomeEntregador;
    }

    public void setNumeroPedido(Integer numeroPedido) {
        this.numeroPedido = numeroPedido;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    public void setStatusEntrega(SituacaoEvlarix statusEntrega) {
        this.statusEntrega = statusEntrega;
    }

    public void setDescontoItens(BigDecimal descontoItens) {
        this.descontoItens = descontoItens;
    }

    public void setValorEntregaItens(BigDecimal valorEntregaItens) {
        this.valorEntregaItens = valorEntregaItens;
    }

    public void setValorTotalItens(BigDecimal valorTotalItens) {
        this.valorTotalItens = valorTotalItens;
    }

    public void setDescricaoStatus(String descricaoStatus) {
        this.descricaoStatus = descricaoStatus;
    }

    public void setCupom(String cupom) {
        this.cupom = cupom;
    }

    public void setValorTotalCupom(BigDecimal valorTotalCupom) {
        this.valorTotalCupom = valorTotalCupom;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNomeGarcom(String nomeGarcom) {
        this.nomeGarcom = nomeGarcom;
    }

    public void setNumeroPessoas(Integer numeroPessoas) {
        this.numeroPessoas = numeroPessoas;
    }

    public void setValorTaxaServicoItens(BigDecimal valorTaxaServicoItens) {
        this.valorTaxaServicoItens = valorTaxaServicoItens;
    }
}
