/*
 * Carries one digital-wallet transaction as a mutable bean: the amount, payment and end-to-end
 * identifiers, QR code, provider, payer document, name and phone, plus status and integrator
 * enums. Setters store their arguments as given with no validation, so each field is null until
 * assigned. dataHora and data are independent fields, and setting one never fills the other, so
 * callers that need both must set both.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;
import br.telnerio.commons.domain.pojo.enuns.StatusTransacaoCarteiraDigital;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.UUID;

public class TransacaoCarteiraDigital extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String carteira;
    /**
     * BigDecimal keeps the amount exact; no scale or rounding is applied here, so 10.5 and 10.50
     * stay distinct under equals.
     */
    private BigDecimal valor;
    private String idPagamento;
    private String qrCode;
    private String provedorPix;
    private String end2End;
    private LocalDateTime dataHora;
    private String cnpjCpf;
    private String nome;
    private StatusTransacaoCarteiraDigital status;
    private IntegradorCarteiraDigital integrador;
    private LocalDate data;
    /**
     * Stored as given; this class never generates a UUID, so a new transaction has null here until
     * setUuid is called.
     */
    private UUID uuid;
    private String telefone;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCarteira() {
        return carteira;
    }

    public void setCarteira(String valor) {
        carteira = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        // The parameter shares the field's name, so this. is needed; without it the assignment
        // would write the parameter to itself and leave the field unchanged.
        this.valor = valor;
    }

    public String getIdPagamento() {
        return idPagamento;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getProvedorPix() {
        return provedorPix;
    }

    public void setProvedorPix(String valor) {
        provedorPix = valor;
    }

    public String getEnd2End() {
        return end2End;
    }

    public void setEnd2End(String valor) {
        end2End = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public String getCnpjCpf() {
        return cnpjCpf;
    }

    public String getNome() {
        return nome;
    }

    public StatusTransacaoCarteiraDigital getStatus() {
        return status;
    }

    public void setStatus(StatusTransacaoCarteiraDigital valor) {
        status = valor;
    }

    public IntegradorCarteiraDigital getIntegrador() {
        return integrador;
    }

    public void setIntegrador(IntegradorCarteiraDigital valor) {
        integrador = valor;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public void setUuid(UUID valor) {
        uuid = valor;
    }

    public void setQrCode(String valor) {
        qrCode = valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public void setCnpjCpf(String valor) {
        cnpjCpf = valor;
    }

    public void setTelefone(String valor) {
        telefone = valor;
    }

    public void setIdPagamento(String valor) {
        idPagamento = valor;
    }
}
