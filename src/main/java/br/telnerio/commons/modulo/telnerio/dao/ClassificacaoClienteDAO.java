/*
 * Data access for ClassificacaoCliente that finds a record by exact description and builds a
 * two-column, ordered USelect for filling selection combos. The select is only built here, and the
 * caller runs it.
 */
package br.telnerio.commons.modulo.telnerio.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ClassificacaoCliente;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import unnamed.XorStringDecoderB;

public class ClassificacaoClienteDAO extends AbstractDAO<ClassificacaoCliente> {

    public ClassificacaoCliente buscarPorDescricao(String descricao) {
        // Exact equality match, so differences in case or spacing find nothing.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, descricao));
    }

    public USelect getSelectCombo() {
        // Starts from this DAO's own table; both columns and the ordering are added before the
        // select is handed back unexecuted.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }
}
