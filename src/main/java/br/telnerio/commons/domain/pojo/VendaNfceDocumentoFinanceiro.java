package br.telnerio.commons.domain.pojo;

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

    public void setIdVendaNfce(Long valor) {
        idVendaNfce = valor;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

}
