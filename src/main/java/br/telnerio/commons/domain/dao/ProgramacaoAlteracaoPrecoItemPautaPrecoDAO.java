/*
 * Reads and deletes ProgramacaoAlteracaoPrecoItemPautaPreco records through inherited AbstractDAO
 * calls, filtering by idProgramacao and, for the single lookup, also by idPauta. getTabela is
 * overridden to supply this DAO's table name.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItemPautaPreco;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ProgramacaoAlteracaoPrecoItemPautaPrecoDAO extends AbstractDAO<ProgramacaoAlteracaoPrecoItemPautaPreco> {

    @Override
    public String getTabela() {
        return XorStringDecoderB.decode("");
    }

    public List<ProgramacaoAlteracaoPrecoItemPautaPreco> buscarListaPorIdProgramacao(Long idProgramacao) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProgramacao));

    }
    
    public ProgramacaoAlteracaoPrecoItemPautaPreco buscarPorIdProgramacaoPauta(Long idProgramacao, Long idPauta) {
        // Gives buscarPor both conditions to fetch the one record for an idProgramacao and idPauta
        // pair.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProgramacao),
                         new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPauta));

    }

    /**
     * Gives excluirLista one condition on the id, together with sessao, to remove the matching
     * records.
     */
    public void excluirPorIdProgramacao(Sessao sessao, Long id) {
        this.excluirLista(sessao,new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }
}
