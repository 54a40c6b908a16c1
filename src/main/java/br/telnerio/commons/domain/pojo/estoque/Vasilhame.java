/*
 * Records a vasilhame entry for a product: quantity, status, origin, entry user and time, plus the
 * baixa date, time and user, and the filial. Every method only stores or returns a field, and none
 * derives one field from another. Some fields have only a setter and others only a getter in this
 * class.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.estoque.StatusVasilhame;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.UUID;

public class Vasilhame extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private BigDecimal quantidade;
    private Long idVasilhameOrigem;
    /**
     * The UUID is not generated here; it stays null until setUuid is given one.
     */
    private UUID uuid;
    /**
     * Product code and name have no setters here, unlike idProduto, so they are read-only through
     * this class.
     */
    private String codigoProduto;
    private String nomeProduto;
    private StatusVasilhame status;
    /**
     * This is a primitive int, so a new instance reports origem 0 rather than null, while the
     * paired idOrigem stays null until set.
     */
    private int origem;
    private Long idOrigem;
    private Long idUsuarioEntrada;
    /**
     * dataHora and data are set independently, and nothing here keeps the date part of one equal
     * to the other. The same holds for dataHoraBaixa and dataBaixa.
     */
    private LocalDateTime dataHora;
    private String observacao;
    private LocalDate data;
    private LocalDate dataBaixa;
    private LocalDateTime dataHoraBaixa;
    /**
     * idUsuarioBaixa, idFilial, data and dataBaixa have setters but no getters in this class.
     */
    private Long idUsuarioBaixa;
    private Long idFilial;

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

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public Long getIdVasilhameOrigem() {
        return idVasilhameOrigem;
    }

    public void setIdVasilhameOrigem(Long valor) {
        idVasilhameOrigem = valor;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID valor) {
        uuid = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public StatusVasilhame getStatus() {
        return status;
    }

    public void setStatus(StatusVasilhame valor) {
        status = valor;
    }

    public int getOrigem() {
        return origem;
    }

    public void setOrigem(int valor) {
        origem = valor;
    }

    public Long getIdOrigem() {
        return idOrigem;
    }

    public void setIdOrigem(Long valor) {
        idOrigem = valor;
    }

    public Long getIdUsuarioEntrada() {
        return idUsuarioEntrada;
    }

    public void setIdUsuarioEntrada(Long valor) {
        idUsuarioEntrada = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public void setDataBaixa(LocalDate valor) {
        dataBaixa = valor;
    }

    public LocalDateTime getDataHoraBaixa() {
        return dataHoraBaixa;
    }

    public void setDataHoraBaixa(LocalDateTime valor) {
        dataHoraBaixa = valor;
    }

    public void setIdUsuarioBaixa(Long valor) {
        idUsuarioBaixa = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }
}
