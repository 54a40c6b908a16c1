/*
 * Cancellation reasons with codes 1 to 5, which getId turns into text, so DUPLICIDADE yields "4".
 * isInformaMotivo answers false for every reason. toString returns descricao instead of the
 * constant name, so concatenating or displaying a reason shows that text.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums;

import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumMotivoCancelamento;

import unnamed.XorStringDecoderB;

/**
 * tsCodigoCancelamentoNfse of the ABRASF layout: why an NFS-e is cancelled.
 */
public enum MotivoCancelamentoAbrasf implements AbstractEnumMotivoCancelamento {

    ERRO_EMISSAO(1), SERVICO_NAO_PRESTADO(2), ERRO_ASSINATURA(3), DUPLICIDADE(4), ERRO_PROCESSAMENTO(5);

    private final int codigo;
    private final String descricao;

    MotivoCancelamentoAbrasf(int codigo) {
        this.codigo = codigo;
        this.descricao = XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    public String getId() {
        return String.valueOf(codigo);
    }

    @Override
    public boolean isInformaMotivo() {
        return false;
    }

    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
