/*
 * Records one statement transaction: a LocalDate for the batch, a type, a BigDecimal value, a
 * description, a document number, a CPF or CNPJ and complementary text. All fields start null
 * under the implicit constructor and are set through setters. No method interprets the type.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json;

import java.math.BigDecimal;
import java.time.LocalDate;

public class TransacaoSicoob {

    private LocalDate dataLote;
    /**
     * The type is text. Whether it marks a debit or a credit is left to callers, since no sign
     * rule is applied to the value field here.
     */
    private String tipo;
    private BigDecimal valor;
    private String descricao;
    private String numeroDocumento;
    private String cpfCnpj;
    private String descInfComplementar;

    public LocalDate getDataLote() {
        return dataLote;
    }

    public void setDataLote(LocalDate dataLote) {
        this.dataLote = dataLote;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public String getDescInfComplementar() {
        return descInfComplementar;
    }

    public void setDescInfComplementar(String descInfComplementar) {
        this.descInfComplementar = descInfComplementar;
    }
}
