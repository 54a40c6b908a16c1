/*
 * Two-part header whose text opens each SplitPagamentoFormato01 line.
 */
package com.dordero.scope;

/**
 * Cabeçalho dos registros de split de pagamento: formato e versão do registro, dois dígitos cada.
 */
public class HeaderSplitPagamento {

    private String formato;
    private String versao;

    public String getFormato() {
        return formato;
    }

    public void setFormato(String formato) {
        this.formato = formato;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    /**
     * Joins the parts with no separator, e.g. "01" and "02" give "0102"; the width is right only
     * when each part already has two characters.
     */
    @Override
    public String toString() {
        return formato + versao;
    }
}
