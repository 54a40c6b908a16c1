/*
 * Represents one bank statement movement during reconciliation: its date, amounts, accounting
 * movement type, description, identifiers, status and the ledger entries matched to it. The
 * selecionado and alterado flags are primitives that start false and change only through their
 * setters. No field is derived from another here: valor, valorEntrada, valorSaida and saldo, and
 * the two dates, are each set separately by the caller.
 */
package br.telnerio.commons.domain.pojo.financeiro.cobranca;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;

public class ConciliacaoBancariaMovimento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Mutable java.util.Date held by reference and kept separately from dataWeb; setting one does
     * not update the other.
     */
    private Date data;
    private BigDecimal valorSaida;
    private BigDecimal valorEntrada;
    private TipoMovimentoContabil tipoMovimento;
    private BigDecimal valor;
    private String descricao;
    private String identificador;
    /**
     * Not filled automatically when setIdentificador runs; to keep the previous identifier, the
     * caller must copy it here before replacing identificador.
     */
    private String identificadorAntigo;
    private ConciliacaoBancariaStatus status;
    @BDTransient
    private List<ContaCorrenteLancamento> lancamentosConciliacao;
    private boolean alterado;
    private boolean selecionado;
    private LocalDate dataWeb;
    private BigDecimal saldo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date valor) {
        data = valor;
    }

    public void setValorSaida(BigDecimal valor) {
        valorSaida = valor;
    }

    public void setValorEntrada(BigDecimal valor) {
        valorEntrada = valor;
    }

    public TipoMovimentoContabil getTipoMovimento() {
        return tipoMovimento;
    }

    public void setTipoMovimento(TipoMovimentoContabil valor) {
        tipoMovimento = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        // The parameter shadows the field, so this. is what makes the assignment reach the field.
        this.valor = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public String getIdentificador() {
        return identificador;
    }

    public String getIdentificadorAntigo() {
        return identificadorAntigo;
    }

    public ConciliacaoBancariaStatus getStatus() {
        return status;
    }

    public void setStatus(ConciliacaoBancariaStatus valor) {
        status = valor;
    }

    public List<ContaCorrenteLancamento> getLancamentosConciliacao() {
        return lancamentosConciliacao;
    }

    public void setLancamentosConciliacao(List<ContaCorrenteLancamento> valor) {
        lancamentosConciliacao = valor;
    }

    public boolean isAlterado() {
        return alterado;
    }

    public void setAlterado(boolean valor) {
        alterado = valor;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public LocalDate getDataWeb() {
        return dataWeb;
    }

    public void setIdentificador(String valor) {
        identificador = valor;
    }

    public void setIdentificadorAntigo(String valor) {
        identificadorAntigo = valor;
    }

    public void setSaldo(BigDecimal valor) {
        saldo = valor;
    }

    public void setDataWeb(LocalDate valor) {
        dataWeb = valor;
    }
}
