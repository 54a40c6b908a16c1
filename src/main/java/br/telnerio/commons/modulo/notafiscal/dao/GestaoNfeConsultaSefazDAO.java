/*
 * Access to the records of queries made to the SEFAZ for NF-e management. Its single finder picks
 * one record by last NSU, query type and a flag column.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.notafiscal.GestaoNfeConsultaSefaz;
import br.telnerio.commons.domain.pojo.notafiscal.TipoGestaoNfeConsulta;

import unnamed.XorStringDecoderB;

public class GestaoNfeConsultaSefazDAO extends AbstractDAO<GestaoNfeConsultaSefaz> {

    public GestaoNfeConsultaSefaz buscarUltimaConsultaComComunicacao(Long ultimoNsu, TipoGestaoNfeConsulta tipo) {
        // Limit 1 over the id ordering returns a single row that matches the NSU, the type id and
        // a column equal to 1. tipo must not be null, since getId is called on it.
        return buscarPor(1, new Ordem(CAMPO_ID, true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ultimoNsu),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
    }
}
