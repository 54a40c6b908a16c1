/*
 * Checks that id -1 resolves to NAO_FILTRAR in all four filter-condition enums through
 * EnumUtils.getPorId.
 */
package br.telnerio.desktop.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import org.junit.jupiter.api.Test;

/**
 * The advanced grid filter's Clear (JanelaFiltroAvancadoGrid2.limparFiltros) and FormCamposFiltro.excluirOpcaoNaoFiltrar
 * look "do not filter" up by id -1 in each form's condition enum.
 */
class FormCamposFiltroTest {

    @Test
    void naoFiltrarPeloIdMenosUm() {
        // Each of these enums must keep -1 as the id of NAO_FILTRAR, or clearing and excluding the
        // option will not find it.
        Integer id = Integer.valueOf(-1);
        assertEquals(TipoFiltroColunaString.NAO_FILTRAR, EnumUtils.getPorId(TipoFiltroColunaString.class, id));
        assertEquals(TipoFiltroColunaData.NAO_FILTRAR, EnumUtils.getPorId(TipoFiltroColunaData.class, id));
        assertEquals(TipoFiltroColunaNumero.NAO_FILTRAR, EnumUtils.getPorId(TipoFiltroColunaNumero.class, id));
        assertEquals(TipoFiltroColunaEnum.NAO_FILTRAR, EnumUtils.getPorId(TipoFiltroColunaEnum.class, id));
    }
}
