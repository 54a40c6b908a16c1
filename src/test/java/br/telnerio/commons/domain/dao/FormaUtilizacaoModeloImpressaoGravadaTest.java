/*
 * Checks that the way a print model is used is stored and looked up as the same value: `paraBanco`
 * turns the enum into its id. The test also checks that `buscarListaPorTipoModelo` passes the
 * requested forms to the "contido em" condition as the enum array itself, leaving conversion to id
 * to the SQL generator.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.impressao.FormaUtilizacaoModeloImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.util.List;

import org.junit.jupiter.api.Test;

class FormaUtilizacaoModeloImpressaoGravadaTest {

    /**
     * Receives the conditions of the single stubbed call.
     */
    private Condicao[] condicoes;

    /**
     * The saved print preference is looked up by the form's id, so it is stored by that id; the model list's
     * "contido em" hands the forms as enums the SQL generator lists by id.
     */
    @Test
    void formaGravadaEBuscadaPeloId() {
        // What is saved must equal the id by which the preference is later searched.
        assertEquals(FormaUtilizacaoModeloImpressao.IMPRESSAO.getId(), AbstractDAO.paraBanco(FormaUtilizacaoModeloImpressao.IMPRESSAO));
        new ModeloImpressaoCabecalhoDAO() {
            @Override
            public List<ModeloImpressaoCabecalho> buscarLista(Ordem ordem, Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarListaPorTipoModelo(null, TipoModelo.RECIBO_PAGAMENTO,
                new FormaUtilizacaoModeloImpressao[] {FormaUtilizacaoModeloImpressao.IMPRESSAO, FormaUtilizacaoModeloImpressao.IMPRESSAO_EMAIL});
        // The second condition must still hold the forms as enums, not ids converted in advance.
        assertTrue(condicoes[1].getOperando1() instanceof AbstractEnum[]);
    }
}
