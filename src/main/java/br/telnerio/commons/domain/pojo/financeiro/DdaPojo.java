/*
 * Holds one DDA slip: description, document, amount, bar code, typed code, CNPJ and due date, plus
 * whether a matching financial record was found and that record's id. Callers set achouFinanceiro
 * and idfinanceiro together; the class itself does not tie them.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DdaPojo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private String documento;
    private BigDecimal valor;
    /**
     * Primitive, so it reads false until set; its getter uses the get prefix, not is, so bean
     * tools see the property under getAchouFinanceiro.
     */
    private boolean achouFinanceiro;
    private Long idfinanceiro;
    /**
     * Kept apart from codigoDigitado: one holds the scanned bar code and the other the typed line,
     * and nothing here checks that they match.
     */
    private String codigoBarras;
    private String codigoDigitado;
    private String cnpj;
    private LocalDate vencimento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    /**
     * Returns only the stored flag; it does not check whether idfinanceiro is set.
     */
    public boolean getAchouFinanceiro() {
        return achouFinanceiro;
    }

    public Long getIdfinanceiro() {
        return idfinanceiro;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String valor) {
        codigoBarras = valor;
    }

    public String getCodigoDigitado() {
        return codigoDigitado;
    }

    public void setAchouFinanceiro(boolean valor) {
        achouFinanceiro = valor;
    }

    public String getCnpj() {
        return cnpj;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setIdfinanceiro(Long valor) {
        idfinanceiro = valor;
    }

    public void setCnpj(String valor) {
        cnpj = valor;
    }

    public void setCodigoDigitado(String valor) {
        codigoDigitado = valor;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }
}
