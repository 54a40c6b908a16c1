/*
 * DAO for RetornoIntegracaoFiscal records: it deletes a record by id and finds the latest date
 * stored for the session branch's queries of updated products.
 */
package br.telnerio.commons.modulo.integracao.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscal;

import java.time.LocalDate;

import unnamed.XorStringDecoderB;

public class RetornoIntegracaoFiscalDAO extends AbstractDAO<RetornoIntegracaoFiscal> {

    public void excluirPorId(Sessao sessao, Long id) {
        // Deletes through a single equality condition on the id, without loading the entity first.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    public LocalDate buscaDataUltimaConsultaProdutosAtualizados(Sessao sessao) {
        USelect select = new USelect(getTabela());
        // MAX over the date column reduces the matching rows to a single value.
        select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // as consultas de produtos atualizados da filial (as gravadas com consultaProdutosAtualizados e a filial da sessao)
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
        Sql sql = new Sql(select);
        sql.executaQuery();
        // next() is checked first, so an empty result gives null instead of an error, and the
        // value is read before the statement is closed.
        LocalDate valor = sql.next() ? sql.getDate(1) : null;
        sql.close();
        return valor;
    }
}
