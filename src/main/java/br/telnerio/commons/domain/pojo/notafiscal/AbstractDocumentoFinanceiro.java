/*
 * Base for financial documents that hold an amount plus two groups of optional data: cheque
 * details (number, bank, branch, account, issuer) and POS details (administrator, brand,
 * authorization, installments, types). Subclasses inherit the id and these accessors and must
 * implement getVencimento, because no due date is stored here.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import br.telnerio.commons.domain.pojo.enuns.TipoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoPagamentoPOS;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Abstract, so only concrete subclasses that provide getVencimento can be instantiated.
 */
public abstract class AbstractDocumentoFinanceiro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String numeroCheque;
    private String agencia;
    private String cpfCnpjEmitente;
    private String codigoBanco;
    /**
     * The bank appears both as idBanco and as codigoBanco text; they are set independently, and
     * nothing here keeps them consistent.
     */
    private Long idBanco;
    private String nomeEmitente;
    private String numeroContaCorrente;
    private BigDecimal valor;
    /**
     * The POS administrator and brand are each kept as an id and as a display name
     * (nomeAdministradoraPOS, nomeBandeiraPOS); nothing here keeps each pair in step.
     */
    private Long idAdministradoraPOS;
    private Long idBandeiraPOS;
    private String autorizacaoPOS;
    /**
     * An Integer rather than an int, so null is possible and is distinct from 0.
     */
    private Integer parcelasPOS;
    private TipoPOS tipoPOS;
    private TipoPagamentoPOS tipoPagamentoPOS;
    private String nomeAdministradoraPOS;
    private String nomeBandeiraPOS;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Every setter names its parameter valor, which shadows the field valor. This is harmless here
     * because setId writes id.
     */
    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNumeroCheque() {
        return numeroCheque;
    }

    public void setNumeroCheque(String valor) {
        numeroCheque = valor;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String valor) {
        agencia = valor;
    }

    public String getCpfCnpjEmitente() {
        return cpfCnpjEmitente;
    }

    public void setCpfCnpjEmitente(String valor) {
        cpfCnpjEmitente = valor;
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

    public String getNomeEmitente() {
        return nomeEmitente;
    }

    public void setNomeEmitente(String valor) {
        nomeEmitente = valor;
    }

    public String getNumeroContaCorrente() {
        return numeroContaCorrente;
    }

    public void setNumeroContaCorrente(String valor) {
        numeroContaCorrente = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    /**
     * this. is needed because the parameter shares the field's name; a bare valor = valor would
     * leave the field unchanged.
     */
    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    /**
     * Each subclass decides how the due date is obtained; this class neither stores nor checks it.
     */
    public abstract LocalDate getVencimento();

    public Long getIdAdministradoraPOS() {
        return idAdministradoraPOS;
    }

    public void setIdAdministradoraPOS(Long valor) {
        idAdministradoraPOS = valor;
    }

    public Long getIdBandeiraPOS() {
        return idBandeiraPOS;
    }

    public void setIdBandeiraPOS(Long valor) {
        idBandeiraPOS = valor;
    }

    public String getAutorizacaoPOS() {
        return autorizacaoPOS;
    }

    public void setAutorizacaoPOS(String valor) {
        autorizacaoPOS = valor;
    }

    public Integer getParcelasPOS() {
        return parcelasPOS;
    }

    public void setParcelasPOS(Integer valor) {
        parcelasPOS = valor;
    }

    public TipoPOS getTipoPOS() {
        return tipoPOS;
    }

    public void setTipoPOS(TipoPOS valor) {
        tipoPOS = valor;
    }

    public TipoPagamentoPOS getTipoPagamentoPOS() {
        return tipoPagamentoPOS;
    }

    public void setTipoPagamentoPOS(TipoPagamentoPOS valor) {
        tipoPagamentoPOS = valor;
    }

    public String getNomeAdministradoraPOS() {
        return nomeAdministradoraPOS;
    }

    public void setNomeAdministradoraPOS(String valor) {
        nomeAdministradoraPOS = valor;
    }

    public String getNomeBandeiraPOS() {
        return nomeBandeiraPOS;
    }

    public void setNomeBandeiraPOS(String valor) {
        nomeBandeiraPOS = valor;
    }
}
