/*
 * Holds one replenishment summary for a product variation in a company: unit and supplier data,
 * stock level, purchase prices, sales over thirty- and ninety-day windows, open and recent order
 * totals, and the resulting stock-out dates and suggested quantity. The company, product and
 * variation keys come only from the three-argument constructor, because the class has no setters
 * for them. Every numeric field starts null except qtdDiaEstoqueZero, so readers must check for
 * null before doing arithmetic. Equality and hashing follow the database id once one is assigned,
 * and fall back to object identity before that.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Produto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

/**
 * Implements getId and setId over the local id field. Everything else is plain state, filled by
 * whoever loads or computes the summary.
 */
public class ResumoReposicaoProdutoEmpresa extends AbstractPojo {

    /**
     * Fixed serial version. Changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Database identity. It is null until setId is called, and equals and hashCode change their
     * behaviour depending on whether it is set.
     */
    private Long id;
    /**
     * This class has a getter but no setter for it, so it stays null on objects built with either
     * constructor.
     */
    private Long idUnidadeMedida;
    private BigDecimal quantidadeEfetivada;
    private Long idProduto;
    /**
     * With idEmpresa and idProduto it forms the key taken by the three-argument constructor. It is
     * boxed, so it may be null.
     */
    private Integer variacao;
    private Long idFornecedor;
    private String estadoFornecedor;
    private Long idCfop;
    /**
     * Child summaries. The field has no initializer, so getResumosProdutos returns null until a
     * list is set, and the setter keeps the caller's list reference rather than a copy.
     */
    @BDTransient
    private List<ResumoReposicaoProduto> resumosProdutos;
    private Integer casasDecimais;
    private BigDecimal precoCompra;
    private Long idUnidadeMedidaFor;
    private BigDecimal quantidadeFornecedor;
    private BigDecimal fatorConversao;
    private BigDecimal precoCompraFornecedor;
    /**
     * Getter only, with no setter in this class, like idUnidadeMedida and descricaoVariacao.
     */
    private Integer casasDecimaisCusto;
    private String codigoProduto;
    private String produto;
    private String unidadeMedida;
    private String unidadeMedidaFor;
    private Long idEmpresa;
    private String descricaoVariacao;
    private LocalDate dataPrimeiraMovimentacao;
    /**
     * Boxed Integers, so either value may be null when not loaded. Callers must not unbox them
     * blindly.
     */
    private Integer leadTimeCompra;
    private Integer diaEstoqueSeguro;
    private BigDecimal quantidadeEstoque;
    private BigDecimal valorizacaoCusto;
    private BigDecimal valorizacaoPrecoCompra;
    private BigDecimal ultimoPrecoCompra;
    private BigDecimal mediaPrecoCompra;
    /**
     * Thirty-day sales block: days with sales, quantity, value and average quantity. Only the
     * average has a getter here, and the ninety-day block below follows the same layout.
     */
    private Integer qtdDiasVendaTrinta;
    private BigDecimal qtdVendidaTrinta;
    private BigDecimal valorVendidoTrinta;
    private BigDecimal qtdMediaVendidaTrinta;
    private Integer qtdDiasVendaNoventa;
    private BigDecimal qtdVendidaNoventa;
    private BigDecimal valorVendidoNoventa;
    private BigDecimal qtdMediaVendidaNoventa;
    /**
     * Open-order totals, followed by order quantity and value for the current month and the two
     * months before.
     */
    private BigDecimal qtdPedidoAberto;
    private BigDecimal valorPedidoAberto;
    private BigDecimal qtdPedidoMesAtual;
    private BigDecimal valorPedidoMesAtual;
    private BigDecimal qtdPedidoUmMes;
    private BigDecimal valorPedidoUmMes;
    private BigDecimal qtdPedidoDoisMeses;
    private BigDecimal valorPedidoDoisMeses;
    /**
     * Primitive int, the only numeric field that starts at 0 instead of null. It therefore cannot
     * signal that the value was never computed.
     */
    private int qtdDiaEstoqueZero;
    private LocalDate dataEstoqueZero;
    private LocalDate dataNovoPedido;
    /**
     * Setter only. There is no getter for it in this class.
     */
    private BigDecimal quantidadeSugerida;

    /**
     * Leaves every field at its default, including the key fields that have no setters.
     */
    public ResumoReposicaoProdutoEmpresa() {
    }

    /**
     * Assigns only the key. Example: new ResumoReposicaoProdutoEmpresa(1L, 42L, 0) leaves id null,
     * so the new object equals nothing but itself until setId runs.
     */
    public ResumoReposicaoProdutoEmpresa(Long idEmpresa, Long idProduto, Integer variacao) {
        this.idEmpresa = idEmpresa;
        this.idProduto = idProduto;
        this.variacao = variacao;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public BigDecimal getQuantidadeEfetivada() {
        return quantidadeEfetivada;
    }

    public void setQuantidadeEfetivada(BigDecimal valor) {
        quantidadeEfetivada = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Integer getVariacao() {
        return variacao;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public void setIdFornecedor(Long valor) {
        idFornecedor = valor;
    }

    public String getEstadoFornecedor() {
        return estadoFornecedor;
    }

    public void setEstadoFornecedor(String valor) {
        estadoFornecedor = valor;
    }

    public Long getIdCfop() {
        return idCfop;
    }

    public void setIdCfop(Long valor) {
        idCfop = valor;
    }

    public List<ResumoReposicaoProduto> getResumosProdutos() {
        return resumosProdutos;
    }

    public void setResumosProdutos(List<ResumoReposicaoProduto> valor) {
        resumosProdutos = valor;
    }

    public Integer getCasasDecimais() {
        return casasDecimais;
    }

    public void setCasasDecimais(Integer valor) {
        casasDecimais = valor;
    }

    public BigDecimal getPrecoCompra() {
        return precoCompra;
    }

    public void setPrecoCompra(BigDecimal valor) {
        precoCompra = valor;
    }

    public Long getIdUnidadeMedidaFor() {
        return idUnidadeMedidaFor;
    }

    public void setIdUnidadeMedidaFor(Long valor) {
        idUnidadeMedidaFor = valor;
    }

    public BigDecimal getQuantidadeFornecedor() {
        return quantidadeFornecedor;
    }

    public void setQuantidadeFornecedor(BigDecimal valor) {
        quantidadeFornecedor = valor;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public void setFatorConversao(BigDecimal valor) {
        fatorConversao = valor;
    }

    public BigDecimal getPrecoCompraFornecedor() {
        return precoCompraFornecedor;
    }

    public void setPrecoCompraFornecedor(BigDecimal valor) {
        precoCompraFornecedor = valor;
    }

    public Integer getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String valor) {
        produto = valor;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public String getUnidadeMedidaFor() {
        return unidadeMedidaFor;
    }

    public void setUnidadeMedidaFor(String valor) {
        unidadeMedidaFor = valor;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public String getDescricaoVariacao() {
        return descricaoVariacao;
    }

    public LocalDate getDataPrimeiraMovimentacao() {
        return dataPrimeiraMovimentacao;
    }

    public void setDataPrimeiraMovimentacao(LocalDate valor) {
        dataPrimeiraMovimentacao = valor;
    }

    public Integer getLeadTimeCompra() {
        return leadTimeCompra;
    }

    public void setLeadTimeCompra(Integer valor) {
        leadTimeCompra = valor;
    }

    public Integer getDiaEstoqueSeguro() {
        return diaEstoqueSeguro;
    }

    public void setDiaEstoqueSeguro(Integer valor) {
        diaEstoqueSeguro = valor;
    }

    public BigDecimal getQuantidadeEstoque() {
        return quantidadeEstoque;
    }

    public void setQuantidadeEstoque(BigDecimal valor) {
        quantidadeEstoque = valor;
    }

    public BigDecimal getValorizacaoCusto() {
        return valorizacaoCusto;
    }

    public void setValorizacaoCusto(BigDecimal valor) {
        valorizacaoCusto = valor;
    }

    public BigDecimal getValorizacaoPrecoCompra() {
        return valorizacaoPrecoCompra;
    }

    public void setValorizacaoPrecoCompra(BigDecimal valor) {
        valorizacaoPrecoCompra = valor;
    }

    public BigDecimal getUltimoPrecoCompra() {
        return ultimoPrecoCompra;
    }

    public void setUltimoPrecoCompra(BigDecimal valor) {
        ultimoPrecoCompra = valor;
    }

    public BigDecimal getMediaPrecoCompra() {
        return mediaPrecoCompra;
    }

    public void setMediaPrecoCompra(BigDecimal valor) {
        mediaPrecoCompra = valor;
    }

    public void setQtdDiasVendaTrinta(Integer valor) {
        qtdDiasVendaTrinta = valor;
    }

    public void setQtdVendidaTrinta(BigDecimal valor) {
        qtdVendidaTrinta = valor;
    }

    public void setValorVendidoTrinta(BigDecimal valor) {
        valorVendidoTrinta = valor;
    }

    public BigDecimal getQtdMediaVendidaTrinta() {
        return qtdMediaVendidaTrinta;
    }

    public void setQtdMediaVendidaTrinta(BigDecimal valor) {
        qtdMediaVendidaTrinta = valor;
    }

    public void setQtdDiasVendaNoventa(Integer valor) {
        qtdDiasVendaNoventa = valor;
    }

    public void setQtdVendidaNoventa(BigDecimal valor) {
        qtdVendidaNoventa = valor;
    }

    public void setValorVendidoNoventa(BigDecimal valor) {
        valorVendidoNoventa = valor;
    }

    public void setQtdMediaVendidaNoventa(BigDecimal valor) {
        qtdMediaVendidaNoventa = valor;
    }

    public BigDecimal getQtdPedidoAberto() {
        return qtdPedidoAberto;
    }

    public void setQtdPedidoAberto(BigDecimal valor) {
        qtdPedidoAberto = valor;
    }

    public void setValorPedidoAberto(BigDecimal valor) {
        valorPedidoAberto = valor;
    }

    public void setQtdPedidoMesAtual(BigDecimal valor) {
        qtdPedidoMesAtual = valor;
    }

    public void setValorPedidoMesAtual(BigDecimal valor) {
        valorPedidoMesAtual = valor;
    }

    public void setQtdPedidoUmMes(BigDecimal valor) {
        qtdPedidoUmMes = valor;
    }

    public void setValorPedidoUmMes(BigDecimal valor) {
        valorPedidoUmMes = valor;
    }

    public void setQtdPedidoDoisMeses(BigDecimal valor) {
        qtdPedidoDoisMeses = valor;
    }

    public void setValorPedidoDoisMeses(BigDecimal valor) {
        valorPedidoDoisMeses = valor;
    }

    public int getQtdDiaEstoqueZero() {
        return qtdDiaEstoqueZero;
    }

    public void setQtdDiaEstoqueZero(int valor) {
        qtdDiaEstoqueZero = valor;
    }

    public LocalDate getDataEstoqueZero() {
        return dataEstoqueZero;
    }

    public void setDataEstoqueZero(LocalDate valor) {
        dataEstoqueZero = valor;
    }

    public void setDataNovoPedido(LocalDate valor) {
        dataNovoPedido = valor;
    }

    public void setQuantidadeSugerida(BigDecimal valor) {
        quantidadeSugerida = valor;
    }

    @Override
    public boolean equals(Object outro) {
        // True for the same reference, or when the other object is this class (or a subclass),
        // this id is non-null and both ids are equal. Two unsaved objects with null ids are never
        // equal unless identical. Two objects that both have id 5 are equal even if every other
        // field differs.
        return this == outro || (outro instanceof ResumoReposicaoProdutoEmpresa && id != null && id.equals(((ResumoReposicaoProdutoEmpresa) outro).id));
    }

    @Override
    public int hashCode() {
        // Mirrors equals: it uses the id's hash once the id is set and the identity hash before
        // that, so equal objects always share a hash.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
