/*
 * Each constant pairs a code from XorStringDecoderB with the flag that isInformaMotivo returns,
 * and only OUTROS sets that flag to true. The codes and the description are computed once, when
 * the enum class initializes, and stored in final fields.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.publica;

import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumMotivoCancelamento;

import unnamed.XorStringDecoderB;

/**
 * CodigoCancelamento of the Publica layout: why an NFS-e is cancelled. The last reason ("others") asks for the
 * reason's text, which ProvedorAbrasf sends after the code.
 */
public enum MotivoCancelamentoPublica implements AbstractEnumMotivoCancelamento {

    ERRO_EMISSAO(XorStringDecoderB.decode(""), false),
    SERVICO_NAO_PRESTADO(XorStringDecoderB.decode(""), false),
    DUPLICIDADE(XorStringDecoderB.decode(""), false),
    OUTROS(XorStringDecoderB.decode(""), true);

    private final String id;
    private final boolean informaMotivo;
    private final String descricao;

    MotivoCancelamentoPublica(String id, boolean informaMotivo) {
        this.id = id;
        this.informaMotivo = informaMotivo;
        this.descricao = XorStringDecoderB.decode("");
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
     * Returns the description instead of the constant name, so printing a reason or listing it
     * shows that text.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
