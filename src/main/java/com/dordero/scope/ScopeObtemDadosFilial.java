/*
 * In/out holder: formato starts at 0 and dados at an empty string, so toString gives "0:" before
 * anything is set.
 */
package com.dordero.scope;

/**
 * Parâmetro de Scope.obtemDadosFilial: o formato pedido e os dados da filial devolvidos pela biblioteca.
 */
public class ScopeObtemDadosFilial {

    private int formato;
    /**
     * Empty rather than null, so toString prints no "null" unless setDados(null) is called.
     */
    private String dados = "";

    public int getFormato() {
        return formato;
    }

    public void setFormato(int formato) {
        this.formato = formato;
    }

    public String getDados() {
        return dados;
    }

    public void setDados(String dados) {
        this.dados = dados;
    }

    @Override
    public String toString() {
        return String.valueOf(formato) + ':' + dados;
    }
}
