/*
 * Models one PDV operation on the cash tape: its header values plus the finalizers and items
 * gathered for it. Both collections are created with the object and returned as they are by the
 * getters, so callers add to them directly. The emptiness checks see those additions.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Operação do PDV na fita de caixa: cabeçalho, finalizadores (pelo código) e itens.
 */
public class OperacaoFitaCaixa {

    private Long id;
    /**
     * The primitive int fields read 0 when never set.
     */
    private int tipo;
    private String usuario;
    private LocalDate data;
    private LocalDateTime horaInicial;
    private int pdv;
    private int cancelado;
    private String documento;
    /**
     * The amounts have no default, so an operation that never had them set returns null from these
     * getters.
     */
    private BigDecimal valorBruto;
    private BigDecimal valorLiquido;
    private BigDecimal descontos;
    private BigDecimal acrescimos;
    /**
     * Keyed by finalizer code; LinkedHashMap keeps the order in which codes were first inserted,
     * so iteration follows that order.
     */
    private final Map<Integer, FinalizadorFitaCaixa> finalizadores = new LinkedHashMap<>();
    /**
     * Items are kept in the order they were added.
     */
    private final List<ItemFitaCaixa> itens = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public LocalDateTime getHoraInicial() {
        return horaInicial;
    }

    public void setHoraInicial(LocalDateTime horaInicial) {
        this.horaInicial = horaInicial;
    }

    public int getPdv() {
        return pdv;
    }

    public void setPdv(int pdv) {
        this.pdv = pdv;
    }

    public int getCancelado() {
        return cancelado;
    }

    public void setCancelado(int cancelado) {
        this.cancelado = cancelado;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(BigDecimal valorBruto) {
        this.valorBruto = valorBruto;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal valorLiquido) {
        this.valorLiquido = valorLiquido;
    }

    public BigDecimal getDescontos() {
        return descontos;
    }

    public void setDescontos(BigDecimal descontos) {
        this.descontos = descontos;
    }

    public BigDecimal getAcrescimos() {
        return acrescimos;
    }

    public void setAcrescimos(BigDecimal acrescimos) {
        this.acrescimos = acrescimos;
    }

    /**
     * Returns the map itself, so a caller's put or remove changes this operation.
     */
    public Map<Integer, FinalizadorFitaCaixa> getFinalizadores() {
        return finalizadores;
    }

    public boolean isFinalizadoresVazios() {
        return finalizadores.isEmpty();
    }

    public List<ItemFitaCaixa> getItens() {
        return itens;
    }

    public boolean isItensVazios() {
        return itens.isEmpty();
    }
}
