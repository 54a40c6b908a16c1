/*
 * Deletes and looks up rows linking a price list to a branch, through AbstractDAO's excluir,
 * buscarPor and buscarLista, each driven by equality Condicoes.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.PautaPrecoFilial;

import java.util.List;

import unnamed.XorStringDecoderB;

public class PautaPrecoFilialDAO extends AbstractDAO<PautaPrecoFilial> {
    /**
     * Deletes by a single equality on idPauta, within the caller's session.
     */
    public void excluirPorIdPauta(Sessao sessao, Long idPauta) {
        this.excluir(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPauta));
    }

    /**
     * Both equality conditions are passed together to buscarPor, so a row must match the price
     * list id and the branch id at once.
     */
    public PautaPrecoFilial buscarPautaPrecoFilial(Long idPautaPreco, Long idFilial) {
        return buscarPor(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPautaPreco),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial)
        );
    }

    public List<PautaPrecoFilial> buscarListaPorIdPauta(Long idPautaPreco) {
        return buscarLista(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPautaPreco)
        );
    }
}
