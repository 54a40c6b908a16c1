/*
 * Round-trips two enums through AbstractDAO.paraBanco and EnumUtils.getPorId. It then records the
 * conditions buscarPorTipoEstadoServico builds for the homologation environment with every other
 * argument null.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.util.TipoDataBaixaEstoquePEPS;
import br.telnerio.commons.domain.pojo.EnderecoWebService;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import org.junit.jupiter.api.Test;

class EnumGravadoPeloIdTest {

    /**
     * Filled by the overriding buscarPor and read right after the call.
     */
    private Condicao[] condicoes;

    /**
     * The branch's environments and PEPS date kind are read back by id (the first-commit dictionary's enum columns),
     * so they are stored by that id; the web-service address lookup hands the environment to the SQL generator,
     * which writes only an AbstractEnum (by its id).
     */
    @Test
    void ambienteETipoDataPepsGravadosEBuscadosPeloId() {
        // paraBanco must yield an id that getPorId maps back to the same constant; any other
        // encoding breaks the round trip.
        assertEquals(TipoAmbiente.HOMOLOGACAO, EnumUtils.getPorId(TipoAmbiente.class, AbstractDAO.paraBanco(TipoAmbiente.HOMOLOGACAO)));
        assertEquals(TipoDataBaixaEstoquePEPS.VENCIMENTO,
                EnumUtils.getPorId(TipoDataBaixaEstoquePEPS.class, AbstractDAO.paraBanco(TipoDataBaixaEstoquePEPS.VENCIMENTO)));
        new EnderecoWebServiceDAO() {
            @Override
            public EnderecoWebService buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarPorTipoEstadoServico(null, TipoAmbiente.HOMOLOGACAO, null, null);
        // Only the first condition is checked, so the environment must stay first. Its operand
        // must be the enum itself, left for the SQL generator to convert.
        assertTrue(condicoes[0].getOperando1() instanceof AbstractEnum);
    }
}
