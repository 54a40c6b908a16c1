/*
 * Data access for the package prices of a scheduled price change item, with a delete and a list
 * keyed on the item id.
 */
package br.telnerio.commons.modulo.preco.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItemEmbalagem;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import java.util.List;
import unnamed.XorStringDecoderB;

public class ProgramacaoAlteracaoPrecoItemEmbalagemDAO extends AbstractDAO<ProgramacaoAlteracaoPrecoItemEmbalagem> {


    /**
     * Deletes, in the caller's session, every row whose condition column equals the item id.
     * Nothing else restricts the delete.
     */
    public void excluirPorIdProgramacaoItem(Sessao sessao, Long idProgramacaoItem) {
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProgramacaoItem));
    }

    /**
     * Lists the item's rows with no explicit ordering.
     */
    public List<ProgramacaoAlteracaoPrecoItemEmbalagem> buscarListaPorIdProgramacaoItem(Long idProgramacaoItem) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProgramacaoItem));
    }
}
