/*
 * Checks, for every constant of five enums, that the id equals its own text form, so comparing the
 * id with a column read as a string can match.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.fiscal.TipoAjusteApuracao;

/**
 * The first-commit code compares these ids with the column read as text
 * (sql.getString(..).equals(TipoNotaFiscal.SAIDA.getId()), TipoCte.SIMPLIFICADO.getId().equals(rs.getString(..))).
 */
class IdLidoComoTextoTest {

    @Test
    void idEhIgualAoTextoDaColunaQueOGravou() {
        AbstractEnum<?>[][] tipos = {TipoNotaFiscal.values(), TipoEmissaoNotaFiscal.values(), TipoCte.values(),
                TipoAjusteApuracao.values(), TipoMovimentoPlanoContas.values()};
        for (AbstractEnum<?>[] valores : tipos) {
            for (AbstractEnum<?> tipo : valores) {
                // String.valueOf gives the text that a column written from this id would hold.
                String coluna = String.valueOf(tipo.getId());
                // equals is called on the String, so it is true only if the id is itself a String
                // with the same characters. An Integer or Character id fails even when its text
                // matches.
                assertTrue(coluna.equals(tipo.getId()), tipo.getClass().getSimpleName() + "." + tipo);
            }
        }
    }
}
