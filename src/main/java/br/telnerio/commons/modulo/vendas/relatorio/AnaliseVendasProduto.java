/*
 * Data holder for one product row of the sales analysis. It carries product identity and
 * variation, unit and decimal places, stock limits, sales totals, current costs and price, the
 * purchase suggestion and ABC class, and a list of per-branch rows. It has no logic: values arrive
 * only through the setters and addFilial. The branch rows are one list, returned by both
 * getFiliais and getFilials.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.domain.pojo.enuns.ClasseABC;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.ArrayList;

public class AnaliseVendasProduto {

    /**
     * Starts at zero, so a row with no suggestion reads as zero, not null.
     */
    private BigDecimal quantidadeSugeridaCompra = BigDecimal.ZERO;
    private ClasseABC classe;
        /**
         * Decimal places are plain ints and read as 0 until set.
         */
        private int casasDecimaisCusto;
    private int casasDecimaisVenda;
    private int casasDecimaisUnidade;
    private Long idProduto;
    /**
     * The variation is a primitive int, so an unset variation reads as 0.
     */
    private int variacao;
    private String descricaoVariacao;
    private String codigoProduto;
    private String eanProduto;
    private String nomeProduto;
    private Long idFornecedorProduto;
    private Long idUnidadeMedida;
    private String unidadeMedida;
    /**
     * Stock limits, daily average and the sales totals start at zero, unlike the current-value
     * fields further down.
     */
    private BigDecimal estoqueMinimo = BigDecimal.ZERO;
    private BigDecimal estoqueMaximo = BigDecimal.ZERO;
    private BigDecimal mediaVendasDiaria = BigDecimal.ZERO;
    private LocalDate dataUltimaEntrada;
    private BigDecimal quantidadeVendida = BigDecimal.ZERO;
    private BigDecimal valorVendido = BigDecimal.ZERO;
    private BigDecimal saldoEstoque = BigDecimal.ZERO;
    /**
     * Defaults to false.
     */
    private boolean selecionado;
    /**
     * Created empty with the object, so the list getters never return null.
     */
    private List<AnaliseVendasProdutoFilial> filials = new ArrayList<>();
    /**
     * These fields have no initial value and stay null until their setters run, so readers must
     * allow for null.
     */
    private BigDecimal cmvAtual;
    private BigDecimal custoAquisicaoAtual;
    private BigDecimal custoAtual;
    private BigDecimal precoAtual;
    private BigDecimal quantidadeUltimaEntrada;
    private BigDecimal quantidadeVendidaPromocao;
    private BigDecimal saldoEstoqueProduto;
    private BigDecimal ultimoPrecoCompra;
    private BigDecimal valorVendidoPromocao;

    public BigDecimal getQuantidadeSugeridaCompra() {
        return quantidadeSugeridaCompra;
    }

    public ClasseABC getClasse() {
        return classe;
    }

    public void setClasse(ClasseABC classe) {
        this.classe = classe;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show in this object.
     */
    public List<AnaliseVendasProdutoFilial> getFiliais() {
        return filials;
    }

    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public void setCasasDecimaisCusto(int casasDecimaisCusto) {
        this.casasDecimaisCusto = casasDecimaisCusto;
    }

    public int getCasasDecimaisVenda() {
        return casasDecimaisVenda;
    }

    public void setCasasDecimaisVenda(int casasDecimaisVenda) {
        this.casasDecimaisVenda = casasDecimaisVenda;
    }

    public int getCasasDecimaisUnidade() {
        return casasDecimaisUnidade;
    }

    public void setCasasDecimaisUnidade(int casasDecimaisUnidade) {
        this.casasDecimaisUnidade = casasDecimaisUnidade;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public int getVariacao() {
        return variacao;
    }

    public void setVariacao(int variacao) {
        this.variacao = variacao;
    }

    public String getDescricaoVariacao() {
        return descricaoVariacao;
    }

    public void setDescricaoVariacao(String descricaoVariacao) {
        this.descricaoVariacao = descricaoVariacao;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getEanProduto() {
        return eanProduto;
    }

    public void setEanProduto(String eanProduto) {
        this.eanProduto = eanProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public Long getIdFornecedorProduto() {
        return idFornecedorProduto;
    }

    public void setIdFornecedorProduto(Long idFornecedorProduto) {
        this.idFornecedorProduto = idFornecedorProduto;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long idUnidadeMedida) {
        this.idUnidadeMedida = idUnidadeMedida;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public BigDecimal getEstoqueMinimo() {
        return estoqueMinimo;
    }

    public void setEstoqueMinimo(BigDecimal estoqueMinimo) {
        this.estoqueMinimo = estoqueMinimo;
    }

    public BigDecimal getEstoqueMaximo() {
        return estoqueMaximo;
    }

    public void setEstoqueMaximo(BigDecimal estoqueMaximo) {
        this.estoqueMaximo = estoqueMaximo;
    }

    public BigDecimal getMediaVendasDiaria() {
        return mediaVendasDiaria;
    }

    public void setMediaVendasDiaria(BigDecimal mediaVendasDiaria) {
        this.mediaVendasDiaria = mediaVendasDiaria;
    }

    public LocalDate getDataUltimaEntrada() {
        return dataUltimaEntrada;
    }

    public void setDataUltimaEntrada(LocalDate dataUltimaEntrada) {
        this.dataUltimaEntrada = dataUltimaEntrada;
    }

    public BigDecimal getQuantidadeVendida() {
        return quantidadeVendida;
    }

    public BigDecimal getValorVendido() {
        return valorVendido;
    }

    public BigDecimal getSaldoEstoque() {
        return saldoEstoque;
    }

    /**
     * getSelecionado and isSelecionado return the same flag.
     */
    public boolean getSelecionado() {
        return selecionado;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }

    /**
     * Appends without checking for duplicates or null.
     */
    public void addFilial(AnaliseVendasProdutoFilial valor) {
        filials.add(valor);
    }

    public void setCmvAtual(BigDecimal cmvAtual) {
        this.cmvAtual = cmvAtual;
    }

    public void setCustoAquisicaoAtual(BigDecimal custoAquisicaoAtual) {
        this.custoAquisicaoAtual = custoAquisicaoAtual;
    }

    public void setCustoAtual(BigDecimal custoAtual) {
        this.custoAtual = custoAtual;
    }

    public void setPrecoAtual(BigDecimal precoAtual) {
        this.precoAtual = precoAtual;
    }

    /**
     * Accepts null, which replaces the zero default.
     */
    public void setQuantidadeSugeridaCompra(BigDecimal quantidadeSugeridaCompra) {
        this.quantidadeSugeridaCompra = quantidadeSugeridaCompra;
    }

    public void setQuantidadeUltimaEntrada(BigDecimal quantidadeUltimaEntrada) {
        this.quantidadeUltimaEntrada = quantidadeUltimaEntrada;
    }

    public void setQuantidadeVendida(BigDecimal quantidadeVendida) {
        this.quantidadeVendida = quantidadeVendida;
    }

    public void setQuantidadeVendidaPromocao(BigDecimal quantidadeVendidaPromocao) {
        this.quantidadeVendidaPromocao = quantidadeVendidaPromocao;
    }

    public void setSaldoEstoque(BigDecimal saldoEstoque) {
        this.saldoEstoque = saldoEstoque;
    }

    public void setSaldoEstoqueProduto(BigDecimal saldoEstoqueProduto) {
        this.saldoEstoqueProduto = saldoEstoqueProduto;
    }

    public void setUltimoPrecoCompra(BigDecimal ultimoPrecoCompra) {
        this.ultimoPrecoCompra = ultimoPrecoCompra;
    }

    public void setValorVendido(BigDecimal valorVendido) {
        this.valorVendido = valorVendido;
    }

    public void setValorVendidoPromocao(BigDecimal valorVendidoPromocao) {
        this.valorVendidoPromocao = valorVendidoPromocao;
    }

    /**
     * Same list as getFiliais.
     */
    public List<AnaliseVendasProdutoFilial> getFilials() {
        return filials;
    }

    public BigDecimal getCmvAtual() {
        return cmvAtual;
    }

    public BigDecimal getCustoAquisicaoAtual() {
        return custoAquisicaoAtual;
    }

    public BigDecimal getCustoAtual() {
        return custoAtual;
    }

    public BigDecimal getPrecoAtual() {
        return precoAtual;
    }

    public BigDecimal getQuantidadeUltimaEntrada() {
        return quantidadeUltimaEntrada;
    }

    public BigDecimal getQuantidadeVendidaPromocao() {
        return quantidadeVendidaPromocao;
    }

    public BigDecimal getSaldoEstoqueProduto() {
        return saldoEstoqueProduto;
    }

    public BigDecimal getUltimoPrecoCompra() {
        return ultimoPrecoCompra;
    }

    public BigDecimal getValorVendidoPromocao() {
        return valorVendidoPromocao;
    }
}
