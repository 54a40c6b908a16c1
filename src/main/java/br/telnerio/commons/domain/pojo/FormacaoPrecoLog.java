package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

public class FormacaoPrecoLog extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal precoVendaAjustado;
    private LocalDateTime dataHora;
    private BigDecimal precoVendaAjustadoPauta1;
    private BigDecimal precoVendaAjustadoPauta2;
    private boolean precoVendaAjustadoPauta3;
    private boolean precoVendaAjustadoPauta4;
    private BigDecimal valorMarkupAjustado;
    private BigDecimal custoCompra;
    @BDTransient
    private List<FormacaoPrecoLogPautaPreco> pautasPreco;
    private ModoCalculoPreco modoCalculoPreco;
    private BigDecimal percentualPisCofinsEntrada;
    private BigDecimal valorPisCofinsEntrada;
    private BigDecimal percentualPisCofinsSaida;
    private BigDecimal valorPisCofinsSaida;
    private BigDecimal percentualIpiSaida;
    private BigDecimal valorIpiSaida;
    private BigDecimal percentualIcmsEntrada;
    private BigDecimal percentualReducaoIcmsEntrada;
    private BigDecimal valorIcmsEntrada;
    private BigDecimal percentualCustoIndireto;
    private BigDecimal valorCustoIndireto;
    private BigDecimal percentualOutrosImpostosPreco;
    private BigDecimal valorOutrosImpostosPreco;
    private BigDecimal percentualComissao;
    private BigDecimal valorComissao;
    private BigDecimal percentualLucro;
    private BigDecimal valorLucro;
    private BigDecimal percentualLucroAjustado;
    private BigDecimal valorLucroAjustado;
    private BigDecimal percentualIcmsSaida;
    private BigDecimal valorIcmsSaida;
    private BigDecimal aliquotaReducaoIcmsNfcESat;
    private BigDecimal percentualMarkup;
    private BigDecimal valorMarkup;
    private BigDecimal percentualMarkupAjustado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getPrecoVendaAjustado() {
        return precoVendaAjustado;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public BigDecimal getPrecoVendaAjustadoPauta1() {
        return precoVendaAjustadoPauta1;
    }

    public BigDecimal getPrecoVendaAjustadoPauta2() {
        return precoVendaAjustadoPauta2;
    }

    public boolean getPrecoVendaAjustadoPauta3() {
        return precoVendaAjustadoPauta3;
    }

    public boolean getPrecoVendaAjustadoPauta4() {
        return precoVendaAjustadoPauta4;
    }

    public BigDecimal getValorMarkupAjustado() {
        return valorMarkupAjustado;
    }

    public void setValorMarkupAjustado(BigDecimal valor) {
        valorMarkupAjustado = valor;
    }

    public BigDecimal getCustoCompra() {
        return custoCompra;
    }

    public List<FormacaoPrecoLogPautaPreco> getPautasPreco() {
        return pautasPreco;
    }

    public void setPautasPreco(List<FormacaoPrecoLogPautaPreco> valor) {
        pautasPreco = valor;
    }

    public ModoCalculoPreco getModoCalculoPreco() {
        return modoCalculoPreco;
    }

    public void setPercentualPisCofinsEntrada(BigDecimal valor) {
        percentualPisCofinsEntrada = valor;
    }

    public void setValorPisCofinsEntrada(BigDecimal valor) {
        valorPisCofinsEntrada = valor;
    }

    public void setPercentualPisCofinsSaida(BigDecimal valor) {
        percentualPisCofinsSaida = valor;
    }

    public void setValorPisCofinsSaida(BigDecimal valor) {
        valorPisCofinsSaida = valor;
    }

    public void setPercentualIpiSaida(BigDecimal valor) {
        percentualIpiSaida = valor;
    }

    public void setValorIpiSaida(BigDecimal valor) {
        valorIpiSaida = valor;
    }

    public void setPercentualIcmsEntrada(BigDecimal valor) {
        percentualIcmsEntrada = valor;
    }

    public void setPercentualReducaoIcmsEntrada(BigDecimal valor) {
        percentualReducaoIcmsEntrada = valor;
    }

    public void setValorIcmsEntrada(BigDecimal valor) {
        valorIcmsEntrada = valor;
    }

    public void setPercentualCustoIndireto(BigDecimal valor) {
        percentualCustoIndireto = valor;
    }

    public void setValorCustoIndireto(BigDecimal valor) {
        valorCustoIndireto = valor;
    }

    public void setPercentualOutrosImpostosPreco(BigDecimal valor) {
        percentualOutrosImpostosPreco = valor;
    }

    public void setValorOutrosImpostosPreco(BigDecimal valor) {
        valorOutrosImpostosPreco = valor;
    }

    public void setPercentualComissao(BigDecimal valor) {
        percentualComissao = valor;
    }

    public void setValorComissao(BigDecimal valor) {
        valorComissao = valor;
    }

    public void setPercentualLucro(BigDecimal valor) {
        percentualLucro = valor;
    }

    public void setValorLucro(BigDecimal valor) {
        valorLucro = valor;
    }

    public void setPercentualLucroAjustado(BigDecimal valor) {
        percentualLucroAjustado = valor;
    }

    public void setValorLucroAjustado(BigDecimal valor) {
        valorLucroAjustado = valor;
    }

    public void setPercentualIcmsSaida(BigDecimal valor) {
        percentualIcmsSaida = valor;
    }

    public void setValorIcmsSaida(BigDecimal valor) {
        valorIcmsSaida = valor;
    }

    public void setAliquotaReducaoIcmsNfcESat(BigDecimal valor) {
        aliquotaReducaoIcmsNfcESat = valor;
    }

    public void setPercentualMarkup(BigDecimal valor) {
        percentualMarkup = valor;
    }

    public void setValorMarkup(BigDecimal valor) {
        valorMarkup = valor;
    }

    public void setPercentualMarkupAjustado(BigDecimal valor) {
        percentualMarkupAjustado = valor;
    }
}
