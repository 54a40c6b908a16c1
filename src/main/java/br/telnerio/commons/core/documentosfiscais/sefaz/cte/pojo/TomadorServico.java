/*
 * Each constant stores its layout code as a string and the TipoFrete it implies.
 * getTipoFreteSintegra maps each constant to a second, three-valued freight code. Through
 * AbstractEnum, getId exposes the code and getDescricao the description.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;

import unnamed.XorStringDecoderB;

/**
 * Who takes (pays for) the transport service of a CT-e, with the code toma of the layout and the
 * freight kind that follows from it.
 */
public enum TomadorServico implements AbstractEnum<String> {

    REMETENTE(0, TipoFrete.EMITENTE),
    EXPEDIDOR(1, TipoFrete.TERCEIROS),
    RECEBEDOR(2, TipoFrete.TERCEIROS),
    DESTINATARIO(3, TipoFrete.DESTINATARIO),
    OUTROS(4, TipoFrete.TERCEIROS);

    private final String id;
    private final TipoFrete tipoFrete;
    private final String descricao;

    /**
     * The code arrives as an Integer and is stored as text, so REMETENTE's 0 comes back from getId
     * as "0".
     */
    TomadorServico(Integer id, TipoFrete tipoFrete) {
        this.id = String.valueOf(id);
        this.tipoFrete = tipoFrete;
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

    public TipoFrete getTipoFrete() {
        return tipoFrete;
    }

    /** Freight of the Sintegra's record 70: 1 CIF (the sender pays), 2 FOB (the addressee pays), 0 other. */
    public String getTipoFreteSintegra() {
        // Only REMETENTE and DESTINATARIO have codes of their own. EXPEDIDOR, for example, falls
        // through to default and gets "0", although its TipoFrete is TERCEIROS.
        switch (this) {
            case REMETENTE:
                return String.valueOf(1);
            case DESTINATARIO:
                return String.valueOf(2);
            default:
                return String.valueOf(0);
        }
    }

    @Override
    public String toString() {
        return descricao;
    }
}
