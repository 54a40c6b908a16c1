/*
 * Optionals of an account item: listed by item id and with/without flag in id order, or deleted
 * for the whole item regardless of the flag.
 */
package evlarix.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;

import java.util.List;

import evlarix.pojo.ContaClienteItemOpcional;

import unnamed.XorStringDecoderB;

public class ContaClienteItemOpcionalDAO extends AbstractDAO<ContaClienteItemOpcional> {

    public List<ContaClienteItemOpcional> buscaPorItem(Long idItem, EnumComSem comSem) {
        // Both arguments filter by equality; a null comSem throws NullPointerException at getId.
        return buscarLista(new Ordem(CAMPO_ID),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItem),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, comSem.getId()));
    }

    public void excluirPorItem(Sessao sessao, Long idItem) {
        // Deletes both the with and the without entries of the item, in the caller's session.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItem));
    }
}
