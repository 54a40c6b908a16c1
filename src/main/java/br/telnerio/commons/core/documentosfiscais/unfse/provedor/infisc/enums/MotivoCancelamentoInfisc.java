/*
 * Lists the Infisc cancellation reasons for code that works through
 * AbstractEnumMotivoCancelamento. Each constant pairs an id from XorStringDecoderB with a flag,
 * and OUTROS is the only constant whose flag is true. Callers read getId for the code to send and
 * isInformaMotivo to know whether free text must go with it.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.enums;

import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumMotivoCancelamento;

import unnamed.XorStringDecoderB;

/**
 * Motivo of the Infisc cancelling request: why an NFS-e is cancelled. The last reason ("others") asks for the
 * reason's text, which follows the code.
 */
public enum MotivoCancelamentoInfisc implements AbstractEnumMotivoCancelamento {

    ERRO_EMISSAO(XorStringDecoderB.decryptWithFixedKey(""), false),
    SERVICO_NAO_PRESTADO(XorStringDecoderB.decryptWithFixedKey(""), false),
    DUPLICIDADE(XorStringDecoderB.decryptWithFixedKey(""), false),
    OUTROS(XorStringDecoderB.decryptWithFixedKey(""), true);

    private final String id;
    private final boolean informaMotivo;
    private final String descricao;

    MotivoCancelamentoInfisc(String id, boolean informaMotivo) {
        this.id = id;
        this.informaMotivo = informaMotivo;
        // The description is not a constructor argument; it is set here for every constant through
        // the same call.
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
     * Returns descricao instead of the constant name, so display and string concatenation show the
     * description. Use name() or valueOf for the constant's identity.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
