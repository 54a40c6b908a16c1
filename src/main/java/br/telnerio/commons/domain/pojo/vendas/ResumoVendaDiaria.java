/*
 * Accumulates one day's sales figures for a product variation at a branch of a company: quantity
 * and value, their promotional part, commission and per-tax amounts. Key fields are set directly,
 * while the totals grow through the soma methods. Each soma method adds a non-null amount to its
 * running total and ignores a null one.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ResumoVendaDiaria extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate data;
    private Long idFilial;
    private Long idEmpresa;
    private Long idProduto;
    private Integer variacao;
    /**
     * Every total starts at zero, so the getters and the soma methods work on a fresh instance
     * without null checks. Only valorIncentivoFiscal can be replaced outright, through its setter.
     */
    private BigDecimal quantidadeTotal = BigDecimal.ZERO;
    private BigDecimal quantidadeTotalPromocao = BigDecimal.ZERO;
    private BigDecimal valorTotal = BigDecimal.ZERO;
    private BigDecimal valorTotalPromocao = BigDecimal.ZERO;
    private BigDecimal valorCofins = BigDecimal.ZERO;
    private BigDecimal valorComissao = BigDecimal.ZERO;
    private BigDecimal valorIcms = BigDecimal.ZERO;
    private BigDecimal valorIcmsSt = BigDecimal.ZERO;
    private BigDecimal valorIpi = BigDecimal.ZERO;
    private BigDecimal valorPis = BigDecimal.ZERO;
    private BigDecimal valorIncentivoFiscal = BigDecimal.ZERO;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Integer getVariacao() {
        return variacao;
    }

    public void setVariacao(Integer valor) {
        variacao = valor;
    }

    public BigDecimal getQuantidadeTotal() {
        return quantidadeTotal;
    }

    public BigDecimal getQuantidadeTotalPromocao() {
        return quantidadeTotalPromocao;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public BigDecimal getValorTotalPromocao() {
        return valorTotalPromocao;
    }

    /**
     * A null valor leaves the total unchanged, and a null current total is treated as zero.
     * Example: with a total of 10.00, somaCofins(2.50) leaves 12.50, and a following
     * somaCofins(null) still leaves 12.50.
     */
    public void somaCofins(BigDecimal valor) {
        if (valor != null) {
            valorCofins = (valorCofins == null ? BigDecimal.ZERO : valorCofins).add(valor);
        }
    }

    public void somaComissao(BigDecimal valor) {
        if (valor != null) {
            valorComissao = (valorComissao == null ? BigDecimal.ZERO : valorComissao).add(valor);
        }
    }

    public void somaICMS(BigDecimal valor) {
        if (valor != null) {
            valorIcms = (valorIcms == null ? BigDecimal.ZERO : valorIcms).add(valor);
        }
    }

    public void somaICMSST(BigDecimal valor) {
        if (valor != null) {
            valorIcmsSt = (valorIcmsSt == null ? BigDecimal.ZERO : valorIcmsSt).add(valor);
        }
    }

    public void somaIPI(BigDecimal valor) {
        if (valor != null) {
            valorIpi = (valorIpi == null ? BigDecimal.ZERO : valorIpi).add(valor);
        }
    }

    public void somaPIS(BigDecimal valor) {
        if (valor != null) {
            valorPis = (valorPis == null ? BigDecimal.ZERO : valorPis).add(valor);
        }
    }

    /**
     * BigDecimal.add keeps the larger scale of the two operands and applies no rounding. For
     * example, adding 1 to 2.000 gives 3.000.
     */
    public void somaQuantidade(BigDecimal valor) {
        if (valor != null) {
            quantidadeTotal = (quantidadeTotal == null ? BigDecimal.ZERO : quantidadeTotal).add(valor);
        }
    }

    /**
     * Tracked apart from quantidadeTotal. Nothing here adds the promotional amount to the overall
     * total, so callers decide whether to call both methods.
     */
    public void somaQuantidadePromocao(BigDecimal valor) {
        if (valor != null) {
            quantidadeTotalPromocao = (quantidadeTotalPromocao == null ? BigDecimal.ZERO : quantidadeTotalPromocao).add(valor);
        }
    }

    public void somaValor(BigDecimal valor) {
        if (valor != null) {
            valorTotal = (valorTotal == null ? BigDecimal.ZERO : valorTotal).add(valor);
        }
    }

    public void somaValorPromocao(BigDecimal valor) {
        if (valor != null) {
            valorTotalPromocao = (valorTotalPromocao == null ? BigDecimal.ZERO : valorTotalPromocao).add(valor);
        }
    }

    public BigDecimal getValorCofins() {
        return valorCofins;
    }

    public BigDecimal getValorComissao() {
        return valorComissao;
    }

    public BigDecimal getValorIcms() {
        return valorIcms;
    }

    public BigDecimal getValorIcmsSt() {
        return valorIcmsSt;
    }

    public BigDecimal getValorIpi() {
        return valorIpi;
    }

    public BigDecimal getValorPis() {
        return valorPis;
    }

    public BigDecimal getValorIncentivoFiscal() {
        return valorIncentivoFiscal;
    }

    /**
     * Replaces the running total. Passing null is the only way any total in this class becomes
     * null, and the next somaIncentivoFiscal then restarts from zero.
     */
    public void setValorIncentivoFiscal(BigDecimal valor) {
        valorIncentivoFiscal = valor;
    }

    public void somaIncentivoFiscal(BigDecimal valor) {
        if (valor != null) {
            valorIncentivoFiscal = (valorIncentivoFiscal == null ? BigDecimal.ZERO : valorIncentivoFiscal).add(valor);
        }
    }
}
