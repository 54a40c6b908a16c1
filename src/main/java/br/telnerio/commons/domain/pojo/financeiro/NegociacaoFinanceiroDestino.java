/*
 * Holds one destination document produced by a financial negotiation: its type, number, due date,
 * face value and present value, a payment condition, and the bank, branch, account and holder data
 * for bank-based destinations. The tipoDestino enum tells what kind of destination it is. The bank
 * fields are plain text that nothing here checks, so they may be null for destinations that do not
 * use them.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class NegociacaoFinanceiroDestino extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Kept apart from valor: the face value and the present value are stored separately and not
     * derived from each other or from the due date.
     */
    private BigDecimal valorPresente;
    /**
     * The type appears twice: idTipoDocumento holds its id and tipoDocumento its text, and the
     * text has only a setter in this class.
     */
    private Long idTipoDocumento;
    private String documento;
    private LocalDate vencimento;
    private BigDecimal valor;
    private Long idBanco;
    private String agencia;
    private String conta;
    private String nomeTitular;
    /**
     * Text holding either a CPF or a CNPJ; its format and check digits are not checked here.
     */
    private String cpfCnpjTitular;
    private TipoNegociacaoFinanceiroDestino tipoDestino;
    private Long idCondicaoPagamento;
    private String tipoDocumento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorPresente() {
        return valorPresente;
    }

    public void setValorPresente(BigDecimal valor) {
        valorPresente = valor;
    }

    public Long getIdTipoDocumento() {
        return idTipoDocumento;
    }

    public void setIdTipoDocumento(Long valor) {
        idTipoDocumento = valor;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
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

    public String getConta() {
        return conta;
    }

    public void setConta(String valor) {
        conta = valor;
    }

    public String getNomeTitular() {
        return nomeTitular;
    }

    public void setNomeTitular(String valor) {
        nomeTitular = valor;
    }

    public String getCpfCnpjTitular() {
        return cpfCnpjTitular;
    }

    public void setCpfCnpjTitular(String valor) {
        cpfCnpjTitular = valor;
    }

    public TipoNegociacaoFinanceiroDestino getTipoDestino() {
        return tipoDestino;
    }

    public Long getIdCondicaoPagamento() {
        return idCondicaoPagamento;
    }

    public void setIdCondicaoPagamento(Long valor) {
        idCondicaoPagamento = valor;
    }

    public void setTipoDocumento(String valor) {
        tipoDocumento = valor;
    }

    public void setTipoDestino(TipoNegociacaoFinanceiroDestino valor) {
        tipoDestino = valor;
    }
}
