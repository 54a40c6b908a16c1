/*
 * Summarises one product in a quotation for approval: code and name, acquisition cost, price, sale
 * price, net price, ICMS and IPI percentages, ICMS-ST value, unit of measure, supplier and
 * requested quantities, and total value. Its values are filled only through setters, and this
 * class offers getters only for its id.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.pafecf.Preco;

import java.math.BigDecimal;

public class AprovacaoCotacaoResumoProdutos extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoProduto;
    private String nomeProduto;
    /**
     * The monetary and percentage fields are BigDecimal and stored exactly as passed; nothing here
     * derives valorTotal from quantity and price, so it holds whatever setValorTotal received.
     */
    private BigDecimal custoAquisicao;
    private BigDecimal preco;
    private Long idProduto;
    private BigDecimal precoVenda;
    /**
     * Percentages and values are independent, so setting percentualICMS does not change
     * precoLiquido or valorICMSST.
     */
    private BigDecimal percentualICMS;
    private BigDecimal precoLiquido;
    private BigDecimal percentualIPI;
    private String unidadeMedida;
    private BigDecimal valorICMSST;
    /**
     * quantidadeFornecedor and quantidadeSolicitada are kept separately and may differ; neither is
     * capped by the other.
     */
    private BigDecimal quantidadeFornecedor;
    private BigDecimal quantidadeSolicitada;
    private BigDecimal valorTotal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public void setCustoAquisicao(BigDecimal valor) {
        custoAquisicao = valor;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setPrecoVenda(BigDecimal valor) {
        precoVenda = valor;
    }

    public void setPercentualICMS(BigDecimal valor) {
        percentualICMS = valor;
    }

    public void setPrecoLiquido(BigDecimal valor) {
        precoLiquido = valor;
    }

    public void setPercentualIPI(BigDecimal valor) {
        percentualIPI = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public void setValorICMSST(BigDecimal valor) {
        valorICMSST = valor;
    }

    public void setQuantidadeFornecedor(BigDecimal valor) {
        quantidadeFornecedor = valor;
    }

    public void setQuantidadeSolicitada(BigDecimal valor) {
        quantidadeSolicitada = valor;
    }

    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }
}
