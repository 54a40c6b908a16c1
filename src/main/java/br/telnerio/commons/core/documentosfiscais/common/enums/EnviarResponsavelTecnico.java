/*
 * Lists the three choices for sending the technical responsible's group, with ids 0, 1 and 2 for
 * persistence through AbstractEnum. isEnviarTag is true for ids 1 and 2 and isEnviarCsrt only for
 * id 2, so the CSRT is never sent without the group.
 */
package br.telnerio.commons.core.documentosfiscais.common.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

/**
 * Whether the documents carry the technical responsible's group (infRespTec), and with the CSRT
 * code of the software's maker or without it.
 */
public enum EnviarResponsavelTecnico implements AbstractEnum<Integer> {

    NAO_ENVIAR(0),
    ENVIAR_SEM_CSRT(1),
    ENVIAR_CSRT(2);

    private final Integer id;
    private final String descricao;

    EnviarResponsavelTecnico(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public boolean isEnviarTag() {
        return this != NAO_ENVIAR;
    }

    public boolean isEnviarCsrt() {
        return this == ENVIAR_CSRT;
    }

    @Override
    public String toString() {
        // The text shown in choice lists comes from the description.
        return descricao;
    }
}
