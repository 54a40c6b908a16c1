/*
 * Ties the withdrawal situations to the yes/no mark: RETIRADO must share EnumSimNao.SIM's id and
 * PENDENTE must share NAO's, so comparing a situation with an item's mark works.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.util.EnumSimNao;

import org.junit.jupiter.api.Test;

/**
 * First-commit RetiradaWW (its grid filter, PENDENTE by default), RetiradaRelatorio and the delivery checks of ItemRN /
 * NotaFiscalItemRN compare the situation's id with the item's withdrawn mark, which RetiradaRelatorio reads as
 * EnumSimNao.SIM when withdrawn.
 */
class TipoRetiradaSituacaoTest {

    @Test
    void retiradoEPendenteComoAMarcaDeRetiradoDoItem() {
        // intValue unboxes both ids, so the comparison holds even if the two enums box their ids
        // in different numeric types.
        assertEquals(EnumSimNao.SIM.getId().intValue(), TipoRetiradaSituacao.RETIRADO.getId().intValue());
        assertEquals(EnumSimNao.NAO.getId().intValue(), TipoRetiradaSituacao.PENDENTE.getId().intValue());
    }
}
