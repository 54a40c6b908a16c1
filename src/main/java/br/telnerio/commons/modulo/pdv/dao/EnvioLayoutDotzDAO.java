/*
 * Finds layout batch records, either the one flagged as pending or the one for a given date.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.EnvioLayoutDotz;

import java.time.LocalDate;

import unnamed.XorStringDecoderB;

public class EnvioLayoutDotzDAO extends AbstractDAO<EnvioLayoutDotz> {

    public EnvioLayoutDotz buscarLayoutPendenteDeEnvio() {
        // Equality with 1 on a flag column through buscarPor, which yields a single record rather
        // than a list.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
    }

    public EnvioLayoutDotz buscarPorData(LocalDate data) {
        // One layout per date, matched by equality on a date column.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
    }
}
