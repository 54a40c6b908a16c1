/*
 * Holds one named billing parameter as a text value, optionally tied to a current account id. The
 * two-argument constructor fills only the name and value, leaving id and idContaCorrente null.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import java.math.BigDecimal;

public class ParametroCobranca extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nome;
    private Long idContaCorrente;
    private String valor;

    public ParametroCobranca() {
    }

    /**
     * valorParametro lands in the same valor field that getValor and getValorParametro both
     * return.
     */
    public ParametroCobranca(String nome, String valorParametro) {
        this.nome = nome;
        this.valor = valorParametro;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public void setIdContaCorrente(Long valor) {
        idContaCorrente = valor;
    }

    public String getValor() {
        return valor;
    }

    /** O valor do parâmetro: o mesmo valor que a cobrança lê em getValor(). */
    public String getValorParametro() {
        return valor;
    }
}
