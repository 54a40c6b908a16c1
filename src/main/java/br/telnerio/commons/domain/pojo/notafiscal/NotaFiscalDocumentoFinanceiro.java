package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class NotaFiscalDocumentoFinanceiro extends AbstractDocumentoFinanceiro {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal valor;
    private LocalDate vencimento;
    private String codigoBanco;
    private Long idBanco;
    private String agencia;
    private String numeroContaCorrente;
    private String numeroCheque;
    private String cpfCnpjEmitente;
    private String nomeEmitente;
    private boolean tef;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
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

    public boolean isTef() {
        return tef;
    }
}
