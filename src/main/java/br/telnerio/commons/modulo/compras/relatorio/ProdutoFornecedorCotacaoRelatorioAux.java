/*
 * Plain data holder for one supplier's offer on a quotation product: price, offered quantity,
 * supplier code and name, payment-terms description, prazo and ICMS percentage. The amounts are
 * BigDecimal and may be null until set.
 */
package br.telnerio.commons.modulo.compras.relatorio;

import java.math.BigDecimal;

public class ProdutoFornecedorCotacaoRelatorioAux {

    private BigDecimal preco;
    private BigDecimal quantidadeFornecedor;
    private String codigoFornecedor;
    private String nomeFornecedor;
    private String descricaoCondPagto;
    /**
     * A primitive int, so it reads 0 when never set. It cannot tell an unset value apart from a
     * real zero.
     */
    private int prazo;
    /**
     * Stored as given. Nothing here applies the percentage to the price.
     */
    private BigDecimal percentualIcms;

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    public BigDecimal getQuantidadeFornecedor() {
        return quantidadeFornecedor;
    }

    public void setQuantidadeFornecedor(BigDecimal quantidadeFornecedor) {
        this.quantidadeFornecedor = quantidadeFornecedor;
    }

    public String getCodigoFornecedor() {
        return codigoFornecedor;
    }

    public void setCodigoFornecedor(String codigoFornecedor) {
        this.codigoFornecedor = codigoFornecedor;
    }

    public String getNomeFornecedor() {
        return nomeFornecedor;
    }

    public void setNomeFornecedor(String nomeFornecedor) {
        this.nomeFornecedor = nomeFornecedor;
    }

    public String getDescricaoCondPagto() {
        return descricaoCondPagto;
    }

    public void setDescricaoCondPagto(String descricaoCondPagto) {
        this.descricaoCondPagto = descricaoCondPagto;
    }

    public int getPrazo() {
        return prazo;
    }

    public void setPrazo(int prazo) {
        this.prazo = prazo;
    }

    public BigDecimal getPercentualIcms() {
        return percentualIcms;
    }

    public void setPercentualIcms(BigDecimal percentualIcms) {
        this.percentualIcms = percentualIcms;
    }
}
