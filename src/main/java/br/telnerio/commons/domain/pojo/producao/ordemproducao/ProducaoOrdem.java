/*
 * Production order: what to make (idProduto with its packaging and unit), how much (quantidade),
 * the emissao and necessidade dates, where it came from (origem and idOrigemDav), its status and
 * code, and its operations. listaOperacoes holds the ProducaoOrdemOperacao steps, each of which
 * carries its own idProducaoOrdem, and listaOperacoesExcluir is a separate list of the same type;
 * both are @BDTransient and start null. Several progress fields have getters only, and no field is
 * derived from another inside this class.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import br.telnerio.commons.domain.pojo.enuns.producao.OrigemProducaoOrdem;
import br.telnerio.commons.domain.pojo.enuns.producao.StatusProducaoOrdem;

public class ProducaoOrdem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idUnidadeMedida;
    private Long idEmbalagem;
    private Long idProduto;
    /**
     * Every new order starts as ABERTA; setStatus replaces it and accepts null.
     */
    private StatusProducaoOrdem status = StatusProducaoOrdem.ABERTA;
    private String codigo;
    /**
     * Target quantity as entered; quantidadeProduzida and percentualProduzida are stored
     * separately and this class never computes one from the other.
     */
    private BigDecimal quantidade;
    private Long idOrigemDav;
    private OrigemProducaoOrdem origem;
    private LocalDate emissao;
    private LocalDate necessidade;
    private String codigoProdutoFinal;
    private String nomeProdutoFinal;
    private String descricaoUnidadeMedidaOP;
    /**
     * Primitive, so it reads 0 when never set; it is only a stored number and no method here
     * rounds quantidade with it.
     */
    private int decimaisUnidadeMedidaOP;
    /**
     * quantidadeProduzida, percentualProduzida, operacaoAtual, dataUltimoApontamento and
     * responsavel have getters but no setters; nothing in this class assigns them, so through its
     * own methods they read null.
     */
    private BigDecimal quantidadeProduzida;
    private BigDecimal percentualProduzida;
    private String operacaoAtual;
    private LocalDate dataUltimoApontamento;
    private String responsavel;
    /**
     * Not initialized, so getListaOperacoes returns null until setListaOperacoes is called; the
     * getter hands out the stored list itself, so adding to it changes this order.
     */
    @BDTransient
    private List<ProducaoOrdemOperacao> listaOperacoes;
    /**
     * Same element type as listaOperacoes but kept apart from it; it too starts null and is stored
     * by reference.
     */
    @BDTransient
    private List<ProducaoOrdemOperacao> listaOperacoesExcluir;
    private Long idCliente;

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

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public StatusProducaoOrdem getStatus() {
        return status;
    }

    public String getCodigo() {
        return codigo;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public Long getIdOrigemDav() {
        return idOrigemDav;
    }

    public OrigemProducaoOrdem getOrigem() {
        return origem;
    }

    public LocalDate getEmissao() {
        return emissao;
    }

    public LocalDate getNecessidade() {
        return necessidade;
    }

    public String getCodigoProdutoFinal() {
        return codigoProdutoFinal;
    }

    public String getNomeProdutoFinal() {
        return nomeProdutoFinal;
    }

    public String getDescricaoUnidadeMedidaOP() {
        return descricaoUnidadeMedidaOP;
    }

    public int getDecimaisUnidadeMedidaOP() {
        return decimaisUnidadeMedidaOP;
    }

    public BigDecimal getQuantidadeProduzida() {
        return quantidadeProduzida;
    }

    public BigDecimal getPercentualProduzida() {
        return percentualProduzida;
    }

    public String getOperacaoAtual() {
        return operacaoAtual;
    }

    public LocalDate getDataUltimoApontamento() {
        return dataUltimoApontamento;
    }

    public String getResponsavel() {
        return responsavel;
    }

    public List<ProducaoOrdemOperacao> getListaOperacoes() {
        return listaOperacoes;
    }

    public List<ProducaoOrdemOperacao> getListaOperacoesExcluir() {
        return listaOperacoesExcluir;
    }

    public void setListaOperacoes(List<ProducaoOrdemOperacao> valor) {
        listaOperacoes = valor;
    }

    public void setListaOperacoesExcluir(List<ProducaoOrdemOperacao> valor) {
        listaOperacoesExcluir = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setIdOrigemDav(Long valor) {
        idOrigemDav = valor;
    }

    public void setOrigem(OrigemProducaoOrdem valor) {
        origem = valor;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public void setEmissao(LocalDate valor) {
        emissao = valor;
    }

    public void setNecessidade(LocalDate valor) {
        necessidade = valor;
    }

    public void setStatus(StatusProducaoOrdem valor) {
        status = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setCodigoProdutoFinal(String valor) {
        codigoProdutoFinal = valor;
    }

    public void setNomeProdutoFinal(String valor) {
        nomeProdutoFinal = valor;
    }

    public void setDescricaoUnidadeMedidaOP(String valor) {
        descricaoUnidadeMedidaOP = valor;
    }

    public void setDecimaisUnidadeMedidaOP(int valor) {
        decimaisUnidadeMedidaOP = valor;
    }
}
