/*
 * Holds one billable line of a sales contract: the service, quantity, prices and totals, status,
 * dates and end-client data. Three getters fall back to another field when their own is null:
 * getValorParaFaturar and getValorParaReajustar to valorTotal, and getPrecoUnitarioParaReajustar
 * to precoUnitario. An override therefore applies only while it is non-null, and setting it back
 * to null makes the getter follow the base field again.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Observacao;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ContratoVendaItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Ties the item to its contract by id only; nothing here checks it against the contract's own
     * id.
     */
    private Long idContrato;
    private Long idServico;
    private BigDecimal quantidade;
    private String informacaoAdicional;
    /**
     * New items start NORMAL; setStatus accepts any value, including null.
     */
    private StatusContratoVendaItem status = StatusContratoVendaItem.NORMAL;
    /**
     * Stored as given and never computed here from quantidade and precoUnitario, so callers that
     * change either must set it again.
     */
    private BigDecimal valorTotal;
    private LocalDate dataInclusao;
    private BigDecimal valorParaFaturar;
    private String observacaoPeriodo;
    private LocalDate dataUltimoReajuste;
    private BigDecimal precoUnitario;
    private BigDecimal precoUnitarioParaReajustar;
    private BigDecimal valorParaReajustar;
    private String razaoSocialClienteFinal;
    private String cnpjClienteFinal;
    /**
     * Kept apart from status: setting a cancellation date does not change status, and setStatus
     * neither sets nor clears this date.
     */
    private LocalDate dataCancelamento;
    private Observacao observacao;
    private String chaveAtivacao;
    private String codigoServico;
    private String descricaoServico;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdContrato() {
        return idContrato;
    }

    public void setIdContrato(Long valor) {
        idContrato = valor;
    }

    public Long getIdServico() {
        return idServico;
    }

    public void setIdServico(Long valor) {
        idServico = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public String getInformacaoAdicional() {
        return informacaoAdicional;
    }

    public void setInformacaoAdicional(String valor) {
        informacaoAdicional = valor;
    }

    public StatusContratoVendaItem getStatus() {
        return status;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }

    public LocalDate getDataInclusao() {
        return dataInclusao;
    }

    public void setDataInclusao(LocalDate valor) {
        dataInclusao = valor;
    }

    /** Valor do item a faturar no mes: o faturamento parcial quando calculado, senao o valor total do item. */
    public BigDecimal getValorParaFaturar() {
        // For example, valorTotal 300.00 with no partial value returns 300.00; after
        // setValorParaFaturar(150.00) it returns 150.00. If both are null the result is null.
        return valorParaFaturar != null ? valorParaFaturar : valorTotal;
    }

    public void setValorParaFaturar(BigDecimal valor) {
        valorParaFaturar = valor;
    }

    public String getObservacaoPeriodo() {
        return observacaoPeriodo;
    }

    public void setObservacaoPeriodo(String valor) {
        observacaoPeriodo = valor;
    }

    public LocalDate getDataUltimoReajuste() {
        return dataUltimoReajuste;
    }

    public void setDataUltimoReajuste(LocalDate valor) {
        dataUltimoReajuste = valor;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal valor) {
        precoUnitario = valor;
    }

    public BigDecimal getPrecoUnitarioParaReajustar() {
        // With precoUnitario 10.00 and no override this returns 10.00; after
        // setPrecoUnitarioParaReajustar(12.50) it returns 12.50 until the override is set back to
        // null.
        return precoUnitarioParaReajustar != null ? precoUnitarioParaReajustar : precoUnitario;
    }

    public void setPrecoUnitarioParaReajustar(BigDecimal valor) {
        precoUnitarioParaReajustar = valor;
    }

    public BigDecimal getValorParaReajustar() {
        // Same fallback as the price: a null valorParaReajustar makes this return valorTotal, so
        // while no override is set, changing valorTotal also changes this result.
        return valorParaReajustar != null ? valorParaReajustar : valorTotal;
    }

    public void setValorParaReajustar(BigDecimal valor) {
        valorParaReajustar = valor;
    }

    public String getRazaoSocialClienteFinal() {
        return razaoSocialClienteFinal;
    }

    public void setRazaoSocialClienteFinal(String valor) {
        razaoSocialClienteFinal = valor;
    }

    public String getCnpjClienteFinal() {
        return cnpjClienteFinal;
    }

    public void setCnpjClienteFinal(String valor) {
        cnpjClienteFinal = valor;
    }

    public LocalDate getDataCancelamento() {
        return dataCancelamento;
    }

    public void setDataCancelamento(LocalDate valor) {
        dataCancelamento = valor;
    }

    public Observacao getObservacao() {
        return observacao;
    }

    public String getChaveAtivacao() {
        return chaveAtivacao;
    }

    public void setCodigoServico(String valor) {
        codigoServico = valor;
    }

    public void setDescricaoServico(String valor) {
        descricaoServico = valor;
    }

    public void setStatus(StatusContratoVendaItem valor) {
        status = valor;
    }
}
