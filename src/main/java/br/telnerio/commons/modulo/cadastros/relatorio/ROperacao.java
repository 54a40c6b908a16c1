package br.telnerio.commons.modulo.cadastros.relatorio;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class ROperacao {

    private String tipo;
    private TipoOperacao tipoOperacao;
    private LocalDate data;
    private BigDecimal valor;
    private BigDecimal saldo;
    private BigDecimal pontos;
    private LocalDateTime dataHora;
    private List<Object> finalizadores;
    private boolean resgate;
    private List<Object> itens;
    private boolean saldoAnterior;
    private String documento;
    private String pdv;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public TipoOperacao getTipoOperacao() {
        return tipoOperacao;
    }

    public void setTipoOperacao(TipoOperacao tipoOperacao) {
        this.tipoOperacao = tipoOperacao;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public BigDecimal getPontos() {
        return pontos;
    }

    public void setPontos(BigDecimal pontos) {
        this.pontos = pontos;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    public List<Object> getFinalizadores() {
        return finalizadores;
    }

    public boolean isResgate() {
        return resgate;
    }

    public List<Object> getItens() {
        return itens;
    }

    public boolean isSaldoAnterior() {
        return saldoAnterior;
    }

    public String getDocumento() {
        return documento;
    }

    public String getPdv() {
        return pdv;
    }
}
