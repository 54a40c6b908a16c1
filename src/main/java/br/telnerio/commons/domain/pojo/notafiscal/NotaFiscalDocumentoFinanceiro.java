package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoPagamentoPOS;

import java.math.BigDecimal;
import java.time.LocalDate;

public class NotaFiscalDocumentoFinanceiro extends AbstractDocumentoFinanceiro {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoPOS tipoPOS;
    private Long idAdministradoraPOS;
    private TipoPagamentoPOS tipoPagamentoPOS;
    private Long idBandeiraPOS;
    private Integer parcelasPOS;
    private String nomeAdministradoraPOS;
    private BigDecimal valor;
    private LocalDate vencimento;
    private String codigoBanco;
    private Long idBanco;
    private String agencia;
    private String numeroContaCorrente;
    private String numeroCheque;
    private String cpfCnpjEmitente;
    private String nomeEmitente;
    private String autorizacaoPOS;
    private String nomeBandeiraPOS;
    private boolean tef;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoPOS getTipoPOS() {
        return tipoPOS;
    }

    public void setTipoPOS(TipoPOS valor) {
        tipoPOS = valor;
    }

    public Long getIdAdministradoraPOS() {
        return idAdministradoraPOS;
    }

    public void setIdAdministradoraPOS(Long valor) {
        idAdministradoraPOS = valor;
    }

    public TipoPagamentoPOS getTipoPagamentoPOS() {
        return tipoPagamentoPOS;
    }

    public void setTipoPagamentoPOS(TipoPagamentoPOS valor) {
        tipoPagamentoPOS = valor;
    }

    public Long getIdBandeiraPOS() {
        return idBandeiraPOS;
    }

    public void setIdBandeiraPOS(Long valor) {
        idBandeiraPOS = valor;
    }

    public Integer getParcelasPOS() {
        return parcelasPOS;
    }

    public void setParcelasPOS(Integer valor) {
        parcelasPOS = valor;
    }

    public String getNomeAdministradoraPOS() {
        return nomeAdministradoraPOS;
    }

    public void setNomeAdministradoraPOS(String valor) {
        nomeAdministradoraPOS = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }

    public String getCodigoBanco() {
        return codigoBanco;
    }

    public void setCodigoBanco(String valor) {
        codigoBanco = valor;
    }

    public Long getIdBanco() {
        return idBanco;
    }

    public void setIdBanco(Long valor) {
        idBanco = valor;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String valor) {
        agencia = valor;
    }

    public String getNumeroContaCorrente() {
        return numeroContaCorrente;
    }

    public void setNumeroContaCorrente(String valor) {
        numeroContaCorrente = valor;
    }

    public String getNumeroCheque() {
        return numeroCheque;
    }

    public void setNumeroCheque(String valor) {
        numeroCheque = valor;
    }

    public String getCpfCnpjEmitente() {
        return cpfCnpjEmitente;
    }

    public void setCpfCnpjEmitente(String valor) {
        cpfCnpjEmitente = valor;
    }

    public String getNomeEmitente() {
        return nomeEmitente;
    }

    public void setNomeEmitente(String valor) {
        nomeEmitente = valor;
    }

    public String getAutorizacaoPOS() {
        return autorizacaoPOS;
    }

    public void setAutorizacaoPOS(String valor) {
        autorizacaoPOS = valor;
    }

    public String getNomeBandeiraPOS() {
        return nomeBandeiraPOS;
    }

    public void setNomeBandeiraPOS(String valor) {
        nomeBandeiraPOS = valor;
    }

    public boolean isTef() {
        return tef;
    }
}
