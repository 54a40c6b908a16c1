/*
 * Records a commission movement for a seller: movement and commission types, date, the fiscal and
 * financial documents involved, the base, deductions, rate and resulting commission, plus document
 * number, client name and filial. Every method only stores or returns a field. None computes
 * valorComissao from the base or the percentage.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoComissao;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoComissao;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ComissaoVendedor extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Movement type and commission type are separate enums, and either may be null until set.
     */
    private TipoMovimentoComissao tipoMovimento;
    private TipoComissao tipoComissao;
    private Long idVendedor;
    private LocalDate dataMovimento;
    /**
     * idCupomFiscal, idFinanceiro and idNotaFiscal are independent nullable links, and nothing
     * here requires exactly one of them to be set.
     */
    private Long idCupomFiscal;
    private Long idFinanceiro;
    private Long idNotaFiscal;
    private String observacao;
    /**
     * valorAbatimentos, valorBaseCalculo and valorComissao are stored as given; no method here
     * relates them to each other or to percentualComissao.
     */
    private BigDecimal valorAbatimentos;
    private BigDecimal valorBaseCalculo;
    private BigDecimal valorComissao;
    /**
     * idDuplicataPagar and idBaixaFinanceiro have both a getter and a setter, like the document
     * links above.
     */
    private Long idDuplicataPagar;
    private Long idBaixaFinanceiro;
    /**
     * This nullable link is named for a devolucao nota and is kept apart from idNotaFiscal, so one
     * movement can hold both.
     */
    private Long idNotaFiscalDevolucao;
    /**
     * numeroNota, documento, valorDocumento, percentualComissao, idFilial and nomeCliente have
     * setters only in this class.
     */
    private String numeroNota;
    private String documento;
    /**
     * valorDocumento and valorBaseCalculo are distinct fields, so the base need not equal the
     * document value.
     */
    private BigDecimal valorDocumento;
    private BigDecimal percentualComissao;
    private Long idFilial;
    private String nomeCliente;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoMovimentoComissao getTipoMovimento() {
        return tipoMovimento;
    }

    public void setTipoMovimento(TipoMovimentoComissao valor) {
        tipoMovimento = valor;
    }

    public TipoComissao getTipoComissao() {
        return tipoComissao;
    }

    public void setTipoComissao(TipoComissao valor) {
        tipoComissao = valor;
    }

    public Long getIdVendedor() {
        return idVendedor;
    }

    public void setIdVendedor(Long valor) {
        idVendedor = valor;
    }

    public LocalDate getDataMovimento() {
        return dataMovimento;
    }

    public void setDataMovimento(LocalDate valor) {
        dataMovimento = valor;
    }

    public Long getIdCupomFiscal() {
        return idCupomFiscal;
    }

    public void setIdCupomFiscal(Long valor) {
        idCupomFiscal = valor;
    }

    public Long getIdFinanceiro() {
        return idFinanceiro;
    }

    public void setIdFinanceiro(Long valor) {
        idFinanceiro = valor;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public BigDecimal getValorAbatimentos() {
        return valorAbatimentos;
    }

    public void setValorAbatimentos(BigDecimal valor) {
        valorAbatimentos = valor;
    }

    public BigDecimal getValorBaseCalculo() {
        return valorBaseCalculo;
    }

    public void setValorBaseCalculo(BigDecimal valor) {
        valorBaseCalculo = valor;
    }

    public BigDecimal getValorComissao() {
        return valorComissao;
    }

    public void setValorComissao(BigDecimal valor) {
        valorComissao = valor;
    }

    public Long getIdDuplicataPagar() {
        return idDuplicataPagar;
    }

    public void setIdDuplicataPagar(Long valor) {
        idDuplicataPagar = valor;
    }

    public Long getIdBaixaFinanceiro() {
        return idBaixaFinanceiro;
    }

    public Long getIdNotaFiscalDevolucao() {
        return idNotaFiscalDevolucao;
    }

    public void setIdBaixaFinanceiro(Long valor) {
        idBaixaFinanceiro = valor;
    }

    public void setIdNotaFiscalDevolucao(Long valor) {
        idNotaFiscalDevolucao = valor;
    }

    /**
     * numeroNota is text, separate from the numeric idNotaFiscal.
     */
    public void setNumeroNota(String valor) {
        numeroNota = valor;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public void setValorDocumento(BigDecimal valor) {
        valorDocumento = valor;
    }

    public void setPercentualComissao(BigDecimal valor) {
        percentualComissao = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setNomeCliente(String valor) {
        nomeCliente = valor;
    }
}
