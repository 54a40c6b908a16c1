package br.telnerio.commons.modulo.compras.relatorio;

import java.math.BigDecimal;
import java.util.List;

public class ProdutoCotacaoRelatorioAux {

    private int casasDecimaisPreco;
    private int casasDecimaisUnidade;
    private BigDecimal quantidadeCotacao;
    private String codigoProduto;
    private String descricaoProduto;
    private String unidadeMedida;
    private List<ProdutoFornecedorCotacaoRelatorioAux> listaProdutoFornecedorCotacao;

    public int getCasasDecimaisPreco() {
        return casasDecimaisPreco;
    }

    public void setCasasDecimaisPreco(int casasDecimaisPreco) {
        this.casasDecimaisPreco = casasDecimaisPreco;
    }

    public int getCasasDecimaisUnidade() {
        return casasDecimaisUnidade;
    }

    public void setCasasDecimaisUnidade(int casasDecimaisUnidade) {
        this.casasDecimaisUnidade = casasDecimaisUnidade;
    }

    public BigDecimal getQuantidadeCotacao() {
        return quantidadeCotacao;
    }

    public void setQuantidadeCotacao(BigDecimal quantidadeCotacao) {
        this.quantidadeCotacao = quantidadeCotacao;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        this.descricaoProduto = descricaoProduto;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public List<ProdutoFornecedorCotacaoRelatorioAux> getListaProdutoFornecedorCotacao() {
        return listaProdutoFornecedorCotacao;
    }
}
