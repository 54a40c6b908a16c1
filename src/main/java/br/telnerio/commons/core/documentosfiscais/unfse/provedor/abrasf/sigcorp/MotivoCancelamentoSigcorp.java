/*
 * Lists this provider's cancellation reasons as an enum implementing
 * AbstractEnumMotivoCancelamento, so generic cancellation code can read each reason's code and
 * whether free text must go with it. The codes and the description are all produced when the class
 * loads, through XorStringDecoderB.decryptWithFixedKey.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.sigcorp;

import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumMotivoCancelamento;

import unnamed.XorStringDecoderB;

/**
 * CodigoCancelamento of the Sigcorp layout: why an NFS-e is cancelled. The last reason ("others") asks for the
 * reason's text, which ProvedorSigcorp sends after the code.
 */
public enum MotivoCancelamentoSigcorp implements AbstractEnumMotivoCancelamento {

    DADOS_TOMADOR_INCORRETOS(XorStringDecoderB.decryptWithFixedKey(""), false),
    ERRO_DISCRIMINACAO_SERVICO(XorStringDecoderB.decryptWithFixedKey(""), false),
    NATUREZA_OPERACAO_INCORRETA(XorStringDecoderB.decryptWithFixedKey(""), false),
    VALOR_SERVICO_INCORRETO(XorStringDecoderB.decryptWithFixedKey(""), false),
    /**
     * The only constant whose informaMotivo is true.
     */
    OUTROS(XorStringDecoderB.decryptWithFixedKey(""), true);

    private final String id;
    private final boolean informaMotivo;
    private final String descricao;

    MotivoCancelamentoSigcorp(String id, boolean informaMotivo) {
        this.id = id;
        this.informaMotivo = informaMotivo;
        // Every constant gets its description from this same call, independent of the arguments
        // its constructor receives.
        this.descricao = XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean isInformaMotivo() {
        return informaMotivo;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Returns the description, so the constant shows as that text wherever it is printed or
     * listed.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
