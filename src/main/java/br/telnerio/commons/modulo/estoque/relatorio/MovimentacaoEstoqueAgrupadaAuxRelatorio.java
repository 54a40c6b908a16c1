/*
 * Mutable row of the stock movement report: one movement of a product with its document, entity,
 * branch, stock location, lot, variation, quantities, values, balances and costs. It has no logic:
 * every setter stores its argument as given, and nothing is derived. Entries, exits, quantidade,
 * the balances and the costs must all be filled and kept consistent by the code that builds the
 * rows. Ids and their display texts travel side by side, such as idFilial with filial and
 * idLocalEstoque with localEstoque, and neither is looked up from the other here.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * No constructor is declared. A new instance has saldoInicial and saldoCorrente at zero, the int
 * fields at zero, the boolean false and every other reference field null.
 */
public class MovimentacaoEstoqueAgrupadaAuxRelatorio {

    private String codigoEntidade;
    /**
     * A primitive int, so an unset document type reads as 0 and cannot be told apart from a real
     * type 0; the same holds for nrVariacao and casasDecimaisCusto.
     */
    private int tipoDocumento;
    private Long idProduto;
    private Long idLocalEstoque;
    private int nrVariacao;
    private Long idFilial;
    private String tipoMovimento;
    /**
     * Entry and exit quantities are fields separate from quantidade, and none is computed from the
     * others; nothing checks their sign or that only one of the pair is set.
     */
    private BigDecimal quantidadeEntrada;
    private BigDecimal quantidadeSaida;
    /**
     * A boxed Integer, unlike casasDecimaisCusto, so an unknown number of decimals for the unit
     * reads as null; code that scales quantities with it must handle that case.
     */
    private Integer casasDecimaisUnidade;
    /**
     * datahora keeps the time of the movement while data holds only a date; they are set
     * separately, and nothing keeps them on the same day.
     */
    private LocalDateTime datahora;
    private int casasDecimaisCusto;
    private BigDecimal quantidade;
    private BigDecimal valorDocumento;
    private String codigoProduto;
    private String descricao;
    /**
     * Starts at zero rather than null, so a row built without an opening balance still reads as
     * zero; a later setSaldoInicial(null) puts null back.
     */
    private BigDecimal saldoInicial = BigDecimal.ZERO;
    private boolean produtoVariacao;
    private LocalDate data;
    private String localEstoque;
    private String filial;
    private String nomeDocumento;
    private String numeroDocumento;
    private String entidade;
    private String referencia;
    private String codigoLote;
    private LocalDate dataEntrada;
    private LocalDate dataFabriVencto;
    private String observacao;
    private String variacao;
    private String unidadeMedida;
    /**
     * The running balance also starts at zero but is separate from saldo and saldoInicial. This
     * class never advances it as movements are added, so the caller must set each row's value in
     * order.
     */
    private BigDecimal saldoCorrente = BigDecimal.ZERO;
    /**
     * The document value split by direction sits alongside the undivided valorDocumento; none of
     * the three is computed from the others.
     */
    private BigDecimal valorDocumentoEntrada;
    private BigDecimal valorDocumentoSaida;
    private String nomeHierarquia;
    private Long idOriginal;
    private BigDecimal precoCusto;
    private BigDecimal custoMedio;
    /**
     * Stored, not computed. A quantity of 3 at a custoMedio of 2.50 does not become 7.50 here
     * unless the caller sets it.
     */
    private BigDecimal custoTotal;
    private String baseCustoMedio;
    /**
     * Unlike saldoInicial and saldoCorrente, this field has no initial value and reads as null
     * until set.
     */
    private BigDecimal saldo;

    public String getCodigoEntidade() {
        return codigoEntidade;
    }

    public void setCodigoEntidade(String codigoEntidade) {
        this.codigoEntidade = codigoEntidade;
    }

    public int getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(int tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long idLocalEstoque) {
        this.idLocalEstoque = idLocalEstoque;
    }

    public int getNrVariacao() {
        return nrVariacao;
    }

    public void setNrVariacao(int nrVariacao) {
        this.nrVariacao = nrVariacao;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public String getTipoMovimento() {
        return tipoMovimento;
    }

    public void setTipoMovimento(String tipoMovimento) {
        this.tipoMovimento = tipoMovimento;
    }

    public BigDecimal getQuantidadeEntrada() {
        return quantidadeEntrada;
    }

    public void setQuantidadeEntrada(BigDecimal quantidadeEntrada) {
        this.quantidadeEntrada = quantidadeEntrada;
    }

    public BigDecimal getQuantidadeSaida() {
        return quantidadeSaida;
    }

    public void setQuantidadeSaida(BigDecimal quantidadeSaida) {
        this.quantidadeSaida = quantidadeSaida;
    }

    public Integer getCasasDecimaisUnidade() {
        return casasDecimaisUnidade;
    }

    public void setCasasDecimaisUnidade(Integer casasDecimaisUnidade) {
        this.casasDecimaisUnidade = casasDecimaisUnidade;
    }

    public LocalDateTime getDatahora() {
        return datahora;
    }

    public void setDatahora(LocalDateTime datahora) {
        this.datahora = datahora;
    }

    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public void setCasasDecimaisCusto(int casasDecimaisCusto) {
        this.casasDecimaisCusto = casasDecimaisCusto;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getValorDocumento() {
        return valorDocumento;
    }

    public void setValorDocumento(BigDecimal valorDocumento) {
        this.valorDocumento = valorDocumento;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public BigDecimal getSaldoInicial() {
        return saldoInicial;
    }

    /**
     * Accepts null and replaces the zero default, so readers of getSaldoInicial cannot assume a
     * non-null value once this has been called.
     */
    public void setSaldoInicial(BigDecimal saldoInicial) {
        this.saldoInicial = saldoInicial;
    }

    public boolean isProdutoVariacao() {
        return produtoVariacao;
    }

    /**
     * A flag independent of nrVariacao and variacao; setting one does not update the others.
     */
    public void setProdutoVariacao(boolean produtoVariacao) {
        this.produtoVariacao = produtoVariacao;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public String getLocalEstoque() {
        return localEstoque;
    }

    public void setLocalEstoque(String localEstoque) {
        this.localEstoque = localEstoque;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public String getNomeDocumento() {
        return nomeDocumento;
    }

    public void setNomeDocumento(String nomeDocumento) {
        this.nomeDocumento = nomeDocumento;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public String getEntidade() {
        return entidade;
    }

    public void setEntidade(String entidade) {
        this.entidade = entidade;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getCodigoLote() {
        return codigoLote;
    }

    public void setCodigoLote(String codigoLote) {
        this.codigoLote = codigoLote;
    }

    public LocalDate getDataEntrada() {
        return dataEntrada;
    }

    public void setDataEntrada(LocalDate dataEntrada) {
        this.dataEntrada = dataEntrada;
    }

    public LocalDate getDataFabriVencto() {
        return dataFabriVencto;
    }

    public void setDataFabriVencto(LocalDate dataFabriVencto) {
        this.dataFabriVencto = dataFabriVencto;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getVariacao() {
        return variacao;
    }

    public void setVariacao(String variacao) {
        this.variacao = variacao;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public BigDecimal getSaldoCorrente() {
        return saldoCorrente;
    }

    public void setSaldoCorrente(BigDecimal saldoCorrente) {
        this.saldoCorrente = saldoCorrente;
    }

    /** Saldo do produto depois do movimento. */
    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public BigDecimal getValorDocumentoEntrada() {
        return valorDocumentoEntrada;
    }

    public void setValorDocumentoEntrada(BigDecimal valorDocumentoEntrada) {
        this.valorDocumentoEntrada = valorDocumentoEntrada;
    }

    public BigDecimal getValorDocumentoSaida() {
        return valorDocumentoSaida;
    }

    public void setValorDocumentoSaida(BigDecimal valorDocumentoSaida) {
        this.valorDocumentoSaida = valorDocumentoSaida;
    }

    public String getNomeHierarquia() {
        return nomeHierarquia;
    }

    public void setNomeHierarquia(String nomeHierarquia) {
        this.nomeHierarquia = nomeHierarquia;
    }

    public Long getIdOriginal() {
        return idOriginal;
    }

    public void setIdOriginal(Long idOriginal) {
        this.idOriginal = idOriginal;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    public void setPrecoCusto(BigDecimal precoCusto) {
        this.precoCusto = precoCusto;
    }

    public BigDecimal getCustoMedio() {
        return custoMedio;
    }

    public void setCustoMedio(BigDecimal custoMedio) {
        this.custoMedio = custoMedio;
    }

    public BigDecimal getCustoTotal() {
        return custoTotal;
    }

    public void setCustoTotal(BigDecimal custoTotal) {
        this.custoTotal = custoTotal;
    }

    public String getBaseCustoMedio() {
        return baseCustoMedio;
    }

    public void setBaseCustoMedio(String baseCustoMedio) {
        this.baseCustoMedio = baseCustoMedio;
    }
}
