/*
 * Carries one input product consumed by a production order operation: product identity, packaging,
 * unit of measure and its decimal places, planned and original quantity, cost and its decimal
 * places, stock balance, ordering sequence and parent product id. A list of stock locations
 * travels with each input. All members are plain accessors with no arithmetic, so conversion with
 * fatorConversao and rounding to decimaisUnidade or decimaisCusto are left to callers.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.util.List;

public class ProducaoOrdemOperacaoInsumo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private String codigoProduto;
    private String descricaoProduto;
    private Long idEmbalagem;
    /**
     * Stored as given, and nothing here multiplies quantidade by it, so a quantity of 2 with
     * factor 12 stays 2 until a caller converts it.
     */
    private BigDecimal fatorConversao;
    private Long idUnidadeMedida;
    private String unidadeMedida;
    /**
     * The only field in this class marked BDTransient; it holds this input's stock-location rows
     * as ProducaoOrdemOperacaoInsumoLocalEstoque objects.
     */
    @BDTransient
    private List<ProducaoOrdemOperacaoInsumoLocalEstoque> listaFilialLocalEstoque;
    private BigDecimal quantidade;
    /**
     * Kept next to quantidade with no link between them: changing quantidade to 5 leaves
     * quantidadeOriginal at whatever was set before.
     */
    private BigDecimal quantidadeOriginal;
    /**
     * Primitive int, so an input built without setSequencia reports 0 rather than null;
     * decimaisCusto behaves the same way.
     */
    private int sequencia;
    private int decimaisCusto;
    private BigDecimal saldoEstoque;
    private Long idProducaoOrdemOperacao;
    private Long idProdutoPai;
    private int decimaisUnidade;
    private BigDecimal custo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public List<ProducaoOrdemOperacaoInsumoLocalEstoque> getListaFilialLocalEstoque() {
        return listaFilialLocalEstoque;
    }

    /**
     * Keeps the caller's list instance itself, so later adds or removes on that list show through
     * the getter, and a null argument makes the getter return null.
     */
    public void setListaFilialLocalEstoque(List<ProducaoOrdemOperacaoInsumoLocalEstoque> valor) {
        listaFilialLocalEstoque = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public BigDecimal getQuantidadeOriginal() {
        return quantidadeOriginal;
    }

    public void setQuantidadeOriginal(BigDecimal valor) {
        quantidadeOriginal = valor;
    }

    public int getSequencia() {
        return sequencia;
    }

    public void setSequencia(int valor) {
        sequencia = valor;
    }

    public void setDecimaisCusto(int valor) {
        decimaisCusto = valor;
    }

    public BigDecimal getSaldoEstoque() {
        return saldoEstoque;
    }

    public void setSaldoEstoque(BigDecimal valor) {
        saldoEstoque = valor;
    }

    public void setIdProducaoOrdemOperacao(Long valor) {
        idProducaoOrdemOperacao = valor;
    }

    public Long getIdProdutoPai() {
        return idProdutoPai;
    }

    public void setIdProdutoPai(Long valor) {
        idProdutoPai = valor;
    }

    public int getDecimaisUnidade() {
        return decimaisUnidade;
    }

    public void setDecimaisUnidade(int valor) {
        decimaisUnidade = valor;
    }

    public BigDecimal getCusto() {
        return custo;
    }

    public void setCusto(BigDecimal valor) {
        custo = valor;
    }

    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }
}
