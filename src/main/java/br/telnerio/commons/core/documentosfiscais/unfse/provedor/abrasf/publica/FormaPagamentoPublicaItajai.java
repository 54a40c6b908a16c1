/*
 * A single payment-form constant whose code XStringDecoderB produces once, when the enum class
 * initializes; getCodigo returns that code unchanged.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.publica;

import unnamed.XorStringDecoderB;

public enum FormaPagamentoPublicaItajai {

    DINHEIRO(XorStringDecoderB.decryptWithFixedKey(""));

    private final String codigo;

    FormaPagamentoPublicaItajai(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigo() {
        return codigo;
    }
}
