/*
 * Periodicity of the credit-bureau sending. Its id is written as one character in the file header,
 * and it chooses the default period length. Every constant shares the same description text, which
 * toString also returns.
 */
package br.telnerio.commons.modulo.integracao.integracaoboavista.enuns;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum Periodicidade implements AbstractEnum<Integer> {

    DIARIA(1),
    SEMANAL(2),
    QUINZENAL(3),
    MENSAL(4);

    private final Integer id;
    private final String descricao;

    Periodicidade(Integer id) {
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
     * Enum constants are singletons, so identity comparison is enough. Calling it with no
     * arguments returns false.
     */
    public boolean in(Periodicidade... valores) {
        for (Periodicidade valor : valores) {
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
