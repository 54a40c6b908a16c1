/*
 * Describes one product row of a FichaTecnicaDesagregacao: the product (as id, code, description
 * and Produto object), its parent product by idProdutoPai, its order by sequencia, and its
 * component type. It also holds the percentage quantity, grauCusto, several cost figures, unit
 * data and validation totals. The class only stores these values and derives no cost, percentage
 * or total from another. Code that changes quantidadePercentual or grauCusto must update the
 * dependent costs itself.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoHierarquiaFichaTecnica;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoReclassificacao;

import java.math.BigDecimal;

public class FichaTecnicaDesagregacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int decimaisUnidade;
    private String descricaoProduto;
    /**
     * quantidadePercentual is kept as given; nothing here checks that sibling rows add up to any
     * total.
     */
    private BigDecimal quantidadePercentual;
    private BigDecimal grauCusto;
    private BigDecimal precoCusto;
    /**
     * sequencia is an Integer and may be null, unlike the primitive decimaisUnidade and
     * decimaisCusto, which read 0 when unset.
     */
    private Integer sequencia;
    private Long idProduto;
    private TipoHierarquiaFichaTecnica tipoComponente;
    /**
     * idProdutoPai ties this row to a parent product by id only, and a null value is accepted.
     */
    private Long idProdutoPai;
    private String codigoProduto;
    private String unidadeMedida;
    /**
     * The Produto object is set separately from idProduto, codigoProduto and descricaoProduto;
     * setProduto does not copy its id, code or description into them, so they can disagree.
     */
    private Produto produto;
    /**
     * precoCusto, precoCustoReal and custo are three independent fields, and none is computed from
     * another.
     */
    private BigDecimal precoCustoReal;
    /**
     * decimaisCusto is only stored; the cost fields are not rounded to it here.
     */
    private int decimaisCusto;
    private BigDecimal valorTotalValidacao;
    /**
     * The unit is kept both as unidadeMedida text and as idUnidadeMedida, and their setters do not
     * keep them in step.
     */
    private Long idUnidadeMedida;
    private BigDecimal quantidadeItemValidacao;
    private TipoProdutoReclassificacao tipoProdutoReclassificacao;
    private BigDecimal custo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getDecimaisUnidade() {
        return decimaisUnidade;
    }

    public void setDecimaisUnidade(int valor) {
        decimaisUnidade = valor;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public BigDecimal getQuantidadePercentual() {
        return quantidadePercentual;
    }

    public void setQuantidadePercentual(BigDecimal valor) {
        quantidadePercentual = valor;
    }

    public BigDecimal getGrauCusto() {
        return grauCusto;
    }

    public void setGrauCusto(BigDecimal valor) {
        grauCusto = valor;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    public void setPrecoCusto(BigDecimal valor) {
        precoCusto = valor;
    }

    public Integer getSequencia() {
        return sequencia;
    }

    public void setSequencia(Integer valor) {
        sequencia = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setTipoComponente(TipoHierarquiaFichaTecnica valor) {
        tipoComponente = valor;
    }

    public Long getIdProdutoPai() {
        return idProdutoPai;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public Produto getProduto() {
        return produto;
    }

    public BigDecimal getPrecoCustoReal() {
        return precoCustoReal;
    }

    public void setPrecoCustoReal(BigDecimal valor) {
        precoCustoReal = valor;
    }

    public int getDecimaisCusto() {
        return decimaisCusto;
    }

    public void setDecimaisCusto(int valor) {
        decimaisCusto = valor;
    }

    public BigDecimal getValorTotalValidacao() {
        return valorTotalValidacao;
    }

    public void setValorTotalValidacao(BigDecimal valor) {
        valorTotalValidacao = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public BigDecimal getQuantidadeItemValidacao() {
        return quantidadeItemValidacao;
    }

    public void setQuantidadeItemValidacao(BigDecimal valor) {
        quantidadeItemValidacao = valor;
    }

    public TipoProdutoReclassificacao getTipoProdutoReclassificacao() {
        return tipoProdutoReclassificacao;
    }

    public void setCusto(BigDecimal valor) {
        custo = valor;
    }

    public void setProduto(Produto valor) {
        produto = valor;
    }

    public void setIdProdutoPai(Long valor) {
        idProdutoPai = valor;
    }
}
