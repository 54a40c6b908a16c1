/*
 * Holds one item of a sales document: product, unit, quantity, decimal places, discount and
 * surcharge totals, gross and net values, and a cancelled marker, all filled through setters.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class DocumentoItemVendaMobile extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String produto;
    private String unidadeMedida;
    private BigDecimal quantidade;
    /**
     * A primitive int defaulting to 0; it is stored on its own and does not change the scale of
     * quantidade.
     */
    private int casasDecimais;
    private BigDecimal descontoTotal;
    private BigDecimal acrescimoTotal;
    private BigDecimal valorBruto;
    /**
     * Not computed here from valorBruto, descontoTotal and acrescimoTotal, so callers must supply
     * a consistent net value.
     */
    private BigDecimal valorLiquido;
    /**
     * Kept as a String rather than a boolean, and this class gives its values no meaning.
     */
    private String cancelado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setProduto(String valor) {
        produto = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setCasasDecimais(int valor) {
        casasDecimais = valor;
    }

    public void setDescontoTotal(BigDecimal valor) {
        descontoTotal = valor;
    }

    public void setAcrescimoTotal(BigDecimal valor) {
        acrescimoTotal = valor;
    }

    public void setValorBruto(BigDecimal valor) {
        valorBruto = valor;
    }

    public void setValorLiquido(BigDecimal valor) {
        valorLiquido = valor;
    }

    public void setCancelado(String valor) {
        cancelado = valor;
    }
}
