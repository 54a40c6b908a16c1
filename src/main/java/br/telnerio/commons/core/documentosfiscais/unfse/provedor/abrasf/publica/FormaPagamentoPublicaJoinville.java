/*
 * Mirrors FormaPagamentoPublicaItajai with one constant, DINHEIRO. Its code comes from
 * XorStringDecoderB once, at class initialization, and getCodigo returns that code for the lookup.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.publica;

import unnamed.XorStringDecoderB;

/**
 * Condicao de pagamento das parcelas no layout Publica de Joinville, achada pelo codigo da forma de pagamento
 * da NF-e (EnumUtils.getPorCampo); como a de Itajai.
 */
public enum FormaPagamentoPublicaJoinville {

    DINHEIRO(XorStringDecoderB.decryptWithFixedKey(""));

    private final String codigo;

    FormaPagamentoPublicaJoinville(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigo() {
        return codigo;
    }
}
