/*
 * Lists the tabs of the invoice screen as AbstractEnum values keyed by a string id. Each constant
 * carries an id and a description, and toString returns the description so a constant can be shown
 * directly where text is expected.
 */
package br.telnerio.commons.modulo.notafiscal.enuns;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum AbaNotaFiscalView implements AbstractEnum<String> {

    ABA_PRODUTO(XorStringDecoderB.decode("")),
    ABA_SERVICO(XorStringDecoderB.decode("")),
    ABA_SUBTOTAL(XorStringDecoderB.decode("")),
    ABA_FINANCEIRO(XorStringDecoderB.decode("")),
    ABA_TRANSPORTADORA(XorStringDecoderB.decode("")),
    ABA_ENTREGA(XorStringDecoderB.decode("")),
    ABA_COMISSAO(XorStringDecoderB.decode("")),
    ABA_INF_COMPLEMENTAR(XorStringDecoderB.decode(""));

    private final String id;
    private final String descricao;

    AbaNotaFiscalView(String id) {
        this.id = id;
        // The description does not depend on the id: every constant receives the result of the
        // same XorStringDecoderB.decode call.
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /**
     * Tests membership by identity over the varargs. An empty argument list returns false, and a
     * null element simply never matches.
     */
    public boolean in(AbaNotaFiscalView... valores) {
        for (AbaNotaFiscalView valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
