/*
 * Holds four independent on/off preferences, atual, previsto, saldoFiliais and estoqueTotal, each
 * with its own getter and setter.
 */
package br.telnerio.commons.domain.pojo;

public class ComponenteSaldoPreferencias extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The flags are primitive booleans, so they read false in a new object and can never be null.
     * No rule ties them together: any combination can be stored, including all four false.
     */
    private boolean atual;
    private boolean previsto;
    private boolean saldoFiliais;
    private boolean estoqueTotal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isAtual() {
        return atual;
    }

    public void setAtual(boolean valor) {
        atual = valor;
    }

    public boolean isPrevisto() {
        return previsto;
    }

    public void setPrevisto(boolean valor) {
        previsto = valor;
    }

    public boolean isSaldoFiliais() {
        return saldoFiliais;
    }

    public void setSaldoFiliais(boolean valor) {
        saldoFiliais = valor;
    }

    public boolean isEstoqueTotal() {
        return estoqueTotal;
    }

    public void setEstoqueTotal(boolean valor) {
        estoqueTotal = valor;
    }
}
