/*
 * Product status in ESS responses. SUCESSO, id 1, is the only constant, and every constant returns
 * the same description. The id is stored as int and boxed by getId.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

/**
 * Situação de um produto no retorno do serviço ESS (consulta e carga).
 */
public enum StatusESS implements AbstractEnum<Integer> {

    SUCESSO(1);

    private final int id;

    StatusESS(int id) {
        this.id = id;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return XorStringDecoderB.decode("");
    }
}
