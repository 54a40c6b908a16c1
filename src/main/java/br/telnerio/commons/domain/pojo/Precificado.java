/*
 * Holds a single record keyed by idFilial and idProduto, with the user id, a LocalDateTime, stock
 * balance, purchase price, current and new cost and price, break-even point, acquisition cost,
 * desired and obtained profit as values and as percents, four precoPauta slots and a list of
 * PrecificadoPautaPreco. No method computes anything: each getter returns its field as stored. A
 * derived figure such as lucroObtido is never checked against precoNovo or custoNovo, so whoever
 * fills the object must keep them consistent. BigDecimal, String and object fields start null,
 * while origem and the casasDecimais counts start at 0.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class Precificado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private Long idProduto;
    private Long idUsuario;
    private LocalDateTime dataHora;
    private BigDecimal saldoEstoque;
    private BigDecimal precoCompra;
    private BigDecimal custoAtual;
    private BigDecimal custoNovo;
    private BigDecimal precoAtual;
    private BigDecimal precoNovo;
    private BigDecimal pontoEquilibrio;
    private BigDecimal custoAquisicao;
    private BigDecimal lucroDesejado;
    private BigDecimal lucroObtido;
    /**
     * origem is a primitive int, so an object never given a value reports 0 rather than null, and
     * nothing in this class restricts which numbers are accepted.
     */
    private int origem;
    private Long idNotaFiscalItem;
    private LocalDate dataProgramacao;
    @BDTransient
    private List<PrecificadoPautaPreco> pautasPreco;
    /**
     * precoPauta1 to precoPauta4 are independent fields. Nothing here copies them from or into
     * pautasPreco, so the two forms can disagree if a caller updates only one of them.
     */
    private BigDecimal precoPauta1;
    private BigDecimal precoPauta2;
    private BigDecimal precoPauta3;
    private BigDecimal precoPauta4;
    /**
     * The percent forms sit beside lucroDesejado and lucroObtido with no code tying them together,
     * so a caller changing one value must update its percent too.
     */
    private BigDecimal lucroDesejadoPercentual;
    private BigDecimal lucroObtidoPercentual;
    /**
     * From here to casasDecimaisCusto the fields have getters but no setters in this class.
     * Through these public methods the strings stay null and the int counts stay 0.
     */
    private String codigoFilial;
    private String nomeFilial;
    private String codigoProduto;
    private String descricaoProduto;
    private String unidade;
    private int casasDecimaisPreco;
    private int casasDecimaisUnd;
    private int casasDecimaisCusto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public BigDecimal getSaldoEstoque() {
        return saldoEstoque;
    }

    public BigDecimal getPrecoCompra() {
        return precoCompra;
    }

    public BigDecimal getCustoAtual() {
        return custoAtual;
    }

    public BigDecimal getCustoNovo() {
        return custoNovo;
    }

    public BigDecimal getPrecoAtual() {
        return precoAtual;
    }

    public BigDecimal getPrecoNovo() {
        return precoNovo;
    }

    public BigDecimal getPontoEquilibrio() {
        return pontoEquilibrio;
    }

    public void setPontoEquilibrio(BigDecimal valor) {
        pontoEquilibrio = valor;
    }

    public BigDecimal getCustoAquisicao() {
        return custoAquisicao;
    }

    public BigDecimal getLucroDesejado() {
        return lucroDesejado;
    }

    public BigDecimal getLucroObtido() {
        return lucroObtido;
    }

    public int getOrigem() {
        return origem;
    }

    public void setOrigem(int valor) {
        origem = valor;
    }

    public Long getIdNotaFiscalItem() {
        return idNotaFiscalItem;
    }

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
    }

    public LocalDate getDataProgramacao() {
        return dataProgramacao;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null until setPautasPreco is called.
     * Adding to or removing from the returned list changes this object directly.
     */
    public List<PrecificadoPautaPreco> getPautasPreco() {
        return pautasPreco;
    }

    /**
     * Keeps the caller's list reference as is, so later changes the caller makes to that same list
     * are seen here too, and passing null clears it.
     */
    public void setPautasPreco(List<PrecificadoPautaPreco> valor) {
        pautasPreco = valor;
    }

    public BigDecimal getPrecoPauta1() {
        return precoPauta1;
    }

    public BigDecimal getPrecoPauta2() {
        return precoPauta2;
    }

    public BigDecimal getPrecoPauta3() {
        return precoPauta3;
    }

    public BigDecimal getPrecoPauta4() {
        return precoPauta4;
    }

    public BigDecimal getLucroDesejadoPercentual() {
        return lucroDesejadoPercentual;
    }

    public BigDecimal getLucroObtidoPercentual() {
        return lucroObtidoPercentual;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public String getNomeFilial() {
        return nomeFilial;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public String getUnidade() {
        return unidade;
    }

    public int getCasasDecimaisPreco() {
        return casasDecimaisPreco;
    }

    public int getCasasDecimaisUnd() {
        return casasDecimaisUnd;
    }

    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public void setPrecoNovo(BigDecimal valor) {
        precoNovo = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public void setSaldoEstoque(BigDecimal valor) {
        saldoEstoque = valor;
    }

    public void setPrecoCompra(BigDecimal valor) {
        precoCompra = valor;
    }

    public void setCustoAtual(BigDecimal valor) {
        custoAtual = valor;
    }

    public void setCustoNovo(BigDecimal valor) {
        custoNovo = valor;
    }

    public void setPrecoAtual(BigDecimal valor) {
        precoAtual = valor;
    }

    public void setCustoAquisicao(BigDecimal valor) {
        custoAquisicao = valor;
    }

    public void setLucroDesejado(BigDecimal valor) {
        lucroDesejado = valor;
    }

    public void setLucroObtido(BigDecimal valor) {
        lucroObtido = valor;
    }

    public void setLucroDesejadoPercentual(BigDecimal valor) {
        lucroDesejadoPercentual = valor;
    }

    public void setLucroObtidoPercentual(BigDecimal valor) {
        lucroObtidoPercentual = valor;
    }

    public void setDataProgramacao(LocalDate valor) {
        dataProgramacao = valor;
    }

    public void setPrecoPauta1(BigDecimal valor) {
        precoPauta1 = valor;
    }

    public void setPrecoPauta2(BigDecimal valor) {
        precoPauta2 = valor;
    }

    public void setPrecoPauta3(BigDecimal valor) {
        precoPauta3 = valor;
    }

    public void setPrecoPauta4(BigDecimal valor) {
        precoPauta4 = valor;
    }
}
