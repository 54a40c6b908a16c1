/*
 * Fetches a single NumeroPin for a filial through the inherited AbstractDAO.buscarPor.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.modulo.notafiscal.NumeroPin;

import unnamed.XorStringDecoderB;

public class NumeroPinDAO extends AbstractDAO<NumeroPin> {

    /** O último PIN gerado pela filial. */
    public NumeroPin buscarUltimoPorFilial(Long idFilial) {
        // The limit of 1 keeps only the first row under the Ordem on CAMPO_ID with its true flag,
        // after filtering by an equality on idFilial.
        return buscarPor(1, new Ordem(CAMPO_ID, true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    }
}
