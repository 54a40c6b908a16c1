/*
 * Plain state for one license movement: every field has a getter and setter that store and return
 * values as given, with no check on sign, nulls or consistency between fields. Two enums classify
 * the movement, and up to four Long ids point at its source records.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoMovimentacaoLicenca;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoLicenca;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Movimento do estoque de licencas de um cliente (tabela MovimentoLicencaTB): o produto, a quantidade, a entrada ou
 * saida com a movimentacao que a originou (ajuste, contrato ou item de pedido) e o usuario.
 */
public class MovimentoLicenca extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idCliente;
    private Long idProduto;
    /**
     * dataHora is a LocalDateTime, so it carries no time zone or offset.
     */
    private LocalDateTime dataHora;
    /**
     * tipoMovimentacao and tipoMovimento are separate enums, TipoMovimentacaoLicenca and
     * TipoMovimentoLicenca. Each is set on its own, and neither is derived from the other.
     */
    private TipoMovimentacaoLicenca tipoMovimentacao;
    private TipoMovimentoLicenca tipoMovimento;
    /**
     * quantidade is a BigDecimal with no sign or scale enforced here, and it reads null until set.
     */
    private BigDecimal quantidade;
    /**
     * chaveMovimentacao and historico are free strings, and nothing here checks their length or
     * format.
     */
    private String chaveMovimentacao;
    private String historico;
    /**
     * The four source ids are independent nullable Longs. This class does not require exactly one
     * of them, so any combination can be stored, including none.
     */
    private Long idAjusteLicenca;
    private Long idContratoVenda;
    private Long idPedido;
    private Long idPedidoItem;
    /**
     * idUsuario is a bare Long key, not a user object.
     */
    private Long idUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public TipoMovimentacaoLicenca getTipoMovimentacao() {
        return tipoMovimentacao;
    }

    public void setTipoMovimentacao(TipoMovimentacaoLicenca valor) {
        tipoMovimentacao = valor;
    }

    public TipoMovimentoLicenca getTipoMovimento() {
        return tipoMovimento;
    }

    public void setTipoMovimento(TipoMovimentoLicenca valor) {
        tipoMovimento = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public String getChaveMovimentacao() {
        return chaveMovimentacao;
    }

    public void setChaveMovimentacao(String valor) {
        chaveMovimentacao = valor;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String valor) {
        historico = valor;
    }

    public Long getIdAjusteLicenca() {
        return idAjusteLicenca;
    }

    public void setIdAjusteLicenca(Long valor) {
        idAjusteLicenca = valor;
    }

    public Long getIdContratoVenda() {
        return idContratoVenda;
    }

    public void setIdContratoVenda(Long valor) {
        idContratoVenda = valor;
    }

    public Long getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(Long valor) {
        idPedido = valor;
    }

    public Long getIdPedidoItem() {
        return idPedidoItem;
    }

    public void setIdPedidoItem(Long valor) {
        idPedidoItem = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }
}
