/*
 * Manages variation-template rows grouped under a code: it lists and deletes all rows of one code
 * and reads the highest code stored.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.VariacaoTemplate;

import java.util.List;

import unnamed.XorStringDecoderB;

public class VariacaoTemplateDAO extends AbstractDAO<VariacaoTemplate> {

    public void excluirPorCodigo(Sessao sessao, Long id) {
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    public List<VariacaoTemplate> buscarListaPorCodigo(Long id) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    /** O maior código de template gravado, ou zero. */
    public Long buscarUltimoCodigo() {
        USelect select = new USelect(getTabela());
        // Applies MAX to one column, with a second name for the result, and the value is read back
        // from the first result column.
        select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // 0L is the default handed to executaValorQuery, and the null check below also turns a
        // null result into zero, so callers never receive null.
        Long codigo = new Sql(select).executaValorQuery(0L, sql -> sql.getLong(1));
        return codigo == null ? 0L : codigo;
    }
}
