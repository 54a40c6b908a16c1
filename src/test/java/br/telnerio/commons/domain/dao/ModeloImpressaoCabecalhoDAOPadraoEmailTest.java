/*
 * Checks that `buscarModeloPadraoEmail` restricts the usage form to those that include e-mail, by
 * recording the conditions passed to its limited, ordered `buscarPor`.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.impressao.FormaUtilizacaoModeloImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The e-mail model of a kind (first-commit OrdemServicoWW 711, DavController 550) is one used by e-mail, not a print-only one. */
class ModeloImpressaoCabecalhoDAOPadraoEmailTest {

    private Condicao[] condicoes;

    @Test
    void modeloPadraoEmailSoDeEmail() {
        new ModeloImpressaoCabecalhoDAO() {
            @Override
            public ModeloImpressaoCabecalho buscarPor(int limite, Ordem ordem, Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarModeloPadraoEmail(TipoModelo.ORDEMSERVICO);
        // `List.equals` is order-sensitive, so the operand must be exactly `EMAIL` followed by
        // `IMPRESSAO_EMAIL`. A print-only form, or any other entry, fails the check.
        assertTrue(Arrays.stream(condicoes).anyMatch(c -> c.getOperador() == Operador.CONTIDO_EM
                && Arrays.asList((Object[]) c.getOperando1()).equals(Arrays.asList(FormaUtilizacaoModeloImpressao.EMAIL, FormaUtilizacaoModeloImpressao.IMPRESSAO_EMAIL))));
    }
}
