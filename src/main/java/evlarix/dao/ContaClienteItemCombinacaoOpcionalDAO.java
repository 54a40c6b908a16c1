/*
 * Reads and deletes the optionals of an item combination. The search filters by combination id and
 * by the with/without flag and sorts by id, while the delete removes every optional of the
 * combination regardless of that flag.
 */
package evlarix.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;

import java.util.List;

import evlarix.pojo.ContaClienteItemCombinacaoOpcional;

import unnamed.XorStringDecoderB;

public class ContaClienteItemCombinacaoOpcionalDAO extends AbstractDAO<ContaClienteItemCombinacaoOpcional> {

    public List<ContaClienteItemCombinacaoOpcional> buscaPorCombinacao(Long idCombinacao, EnumComSem comSem) {
        // comSem is reduced to its id, so a null value throws NullPointerException before any
        // query runs.
        return buscarLista(new Ordem(CAMPO_ID),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCombinacao),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, comSem.getId()));
    }

    public void excluirPorCombinacao(Sessao sessao, Long idCombinacao) {
        // Runs through the caller's Sessao.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCombinacao));
    }
}
