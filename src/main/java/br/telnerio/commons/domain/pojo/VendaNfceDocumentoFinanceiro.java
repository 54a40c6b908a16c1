package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoPagamentoPOS;

import java.math.BigDecimal;
import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.notafiscal.AbstractDocumentoFinanceiro;

public class VendaNfceDocumentoFinanceiro extends AbstractDocumentoFinanceiro {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoBanco;
    private String agencia;
    private String numeroCheque;
    private String numeroContaCorrente;
    private LocalDate vencimento;
    private BigDecimal valor;
    private Long idBanco;
    private String cpfCnpjEmitente;
    private String nomeEmitente;
    private Long idAdministradoraPOS;
    private Long idBandeiraPOS;
    private String autorizacaoPOS;
    private Integer parcelasPOS;
    private TipoPOS tipoPOS;
    private TipoPagamentoPOS tipoPagamentoPOS;
    private String nomeAdministradoraPOS;
    private String nomeBandeiraPOS;
    private Long idVendaNfce;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigoBanco() {
        return codigoBanco;
    }

    public void setCodigoBanco(String valor) {
        codigoBanco = valor;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String valor) {
        agencia = valor;
    }

    public String getNumeroCheque() {
        return numeroCheque;
    }

    public void setNumeroCheque(String valor) {
        numeroCheque = valor;
    }

    public String getNumeroContaCorrente() {
        return numeroContaCorrente;
    }

    public void setNumeroContaCorrente(String valor) {
        numeroContaCorrente = valor;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setIdBanco(Long valor) {
        idBanco = valor;
    }

    public void setCpfCnpjEmitente(String valor) {
        cpfCnpjEmitente = valor;
    }

    public void setNomeEmitente(String valor) {
        nomeEmitente = valor;
    }

    public void setIdAdministradoraPOS(Long valor) {
        idAdministradoraPOS = valor;
    }

    public void setIdBandeiraPOS(Long valor) {
        idBandeiraPOS = valor;
    }

    public void setAutorizacaoPOS(String valor) {
        autorizacaoPOS = valor;
    }

    public void setParcelasPOS(Integer valor) {
        parcelasPOS = valor;
    }

    public void setTipoPOS(TipoPOS valor) {
        tipoPOS = valor;
    }

    public void setTipoPagamentoPOS(TipoPagamentoPOS valor) {
        tipoPagamentoPOS = valor;
    }

    public void setNomeAdministradoraPOS(String valor) {
        nomeAdministradoraPOS = valor;
    }

    public void setNomeBandeiraPOS(String valor) {
        nomeBandeiraPOS = valor;
    }

    public void setIdVendaNfce(Long valor) {
        idVendaNfce = valor;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public Long getIdAdministradoraPOS() {
        return idAdministradoraPOS;
    }

    public Long getIdBandeiraPOS() {
        return idBandeiraPOS;
    }

    public TipoPOS getTipoPOS() {
        return tipoPOS;
    }

    public TipoPagamentoPOS getTipoPagamentoPOS() {
        return tipoPagamentoPOS;
    }

    public String getNomeAdministradoraPOS() {
        return nomeAdministradoraPOS;
    }

    public String getNomeBandeiraPOS() {
        return nomeBandeiraPOS;
    }
}
