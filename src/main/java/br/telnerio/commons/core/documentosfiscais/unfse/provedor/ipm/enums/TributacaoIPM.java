/*
 * Maps each IPM tax situation to the provider code sent in the XML and to the generic
 * TributacaoServicoNFSe class used elsewhere. getId supplies the code through
 * AbstractEnumSituacaoTributariaNFSe, getTributacao gives the generic class, and toString gives
 * the description.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.enums;

import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumSituacaoTributariaNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TributacaoServicoNFSe;

import unnamed.XorStringDecoderB;

/**
 * Situação tributária do item no layout IPM (campo situacao_tributaria), com os códigos do provedor; as tributadas
 * declaram como dedução o que a base de cálculo deixa de fora do valor bruto.
 */
public enum TributacaoIPM implements AbstractEnumSituacaoTributariaNFSe<String> {

    /**
     * The first four constants map to TRIBUTADO and the other six to NAO_TRIBUTADO, so a new
     * constant needs both a code and that classification.
     */
    TRIBUTADA_INTEGRALMENTE(XorStringDecoderB.decode(""), TributacaoServicoNFSe.TRIBUTADO),
    TRIBUTADA_INTEGRALMENTE_ISS_RETIDO(XorStringDecoderB.decode(""), TributacaoServicoNFSe.TRIBUTADO),
    TRIBUTADA_SUBSTITUICAO_TRIBUTARIA(XorStringDecoderB.decode(""), TributacaoServicoNFSe.TRIBUTADO),
    TRIBUTADA_REDUCAO_BASE_CALCULO(XorStringDecoderB.decode(""), TributacaoServicoNFSe.TRIBUTADO),
    ISENTA(XorStringDecoderB.decode(""), TributacaoServicoNFSe.NAO_TRIBUTADO),
    IMUNE(XorStringDecoderB.decode(""), TributacaoServicoNFSe.NAO_TRIBUTADO),
    NAO_TRIBUTADA_REGIME_FIXO(XorStringDecoderB.decode(""), TributacaoServicoNFSe.NAO_TRIBUTADO),
    NAO_TRIBUTADA_REGIME_ESTIMATIVA(XorStringDecoderB.decode(""), TributacaoServicoNFSe.NAO_TRIBUTADO),
    NAO_TRIBUTADA_ISS_RECOLHIDO_ANTECIPADAMENTE(XorStringDecoderB.decode(""), TributacaoServicoNFSe.NAO_TRIBUTADO),
    NAO_TRIBUTADA_ATO_COOPERADO(XorStringDecoderB.decode(""), TributacaoServicoNFSe.NAO_TRIBUTADO);

    private final String id;
    private final TributacaoServicoNFSe tributacao;
    private final String descricao;

    /**
     * descricao is not passed per constant; the constructor sets it itself.
     */
    TributacaoIPM(String id, TributacaoServicoNFSe tributacao) {
        this.id = id;
        this.tributacao = tributacao;
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public String getId() {
        return id;
    }

    public TributacaoServicoNFSe getTributacao() {
        return tributacao;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Returns descricao rather than the constant name, so string concatenation and displayed lists
     * show the description; call name() to get the constant name.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
