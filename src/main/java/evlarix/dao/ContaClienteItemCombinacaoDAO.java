/*
 * Lists the combinations recorded for one account item through one equality filter on the item id.
 */
package evlarix.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;

import java.util.List;

import evlarix.pojo.ContaClienteItemCombinacao;

import unnamed.XorStringDecoderB;

public class ContaClienteItemCombinacaoDAO extends AbstractDAO<ContaClienteItemCombinacao> {

    public List<ContaClienteItemCombinacao> buscaPorItem(Long idItem) {
        // Results are sorted by CAMPO_ID, so the order is stable from call to call.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItem));
    }
}
