/*
 * Disassembly state of an invoice item, as an AbstractEnum with integer ids 0 (none), 1 (partial)
 * and 2 (full). toString shows the description, and in() tests membership by identity.
 */
package br.telnerio.commons.modulo.notafiscal.enuns;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

public enum StatusDesmontagemNotaFiscalItem implements AbstractEnum<Integer> {

    NAO_DESMONTADO(0),
    DESMONTADO_PARCIALMENTE(1),
    DESMONTADO(2);

    private final Integer id;
    private final String descricao;

    StatusDesmontagemNotaFiscalItem(Integer id) {
        this.id = id;
        // Every constant gets its description from the same decode call, whatever its id, so the
        // description cannot tell the states apart.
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

    public boolean in(StatusDesmontagemNotaFiscalItem... valores) {
        for (StatusDesmontagemNotaFiscalItem valor : valores) {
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
