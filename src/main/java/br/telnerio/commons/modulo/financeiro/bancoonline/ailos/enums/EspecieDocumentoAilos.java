/*
 * Lists Ailos document kinds. Each constant has a numeric id and a description that is resolved
 * once, when the constant is built, and toString returns that description.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.ailos.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum EspecieDocumentoAilos implements AbstractEnum<Integer> {

    OUTROS(0);

    private final Integer id;
    private final String descricao;

    EspecieDocumentoAilos(Integer id) {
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

    /**
     * Checks by identity against the given constants; an empty argument list returns false.
     */
    public boolean in(EspecieDocumentoAilos... valores) {
        for (EspecieDocumentoAilos valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Número da espécie do documento no leiaute de boletos da Ailos.
     */
    public Integer getNumero() {
        // Returns the same value as getId.
        return id;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
