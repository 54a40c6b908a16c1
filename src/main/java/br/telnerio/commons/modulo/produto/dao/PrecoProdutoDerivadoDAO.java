package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.PrecoProdutoDerivado;

import java.util.HashSet;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PrecoProdutoDerivadoDAO extends AbstractDAO<PrecoProdutoDerivado> {

    public List<PrecoProdutoDerivado> buscarPautas(Long idPrecoProduto) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPrecoProduto));
    }

    public List<PrecoProdutoDerivado> buscarEmbalagens(Long idPrecoProduto) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPrecoProduto));
    }

    public void excluirPorPreco(Sessao sessao, Long idPrecoProduto) {
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPrecoProduto));
    }

    /** Ids dos derivados (pautas e embalagens) já gravados para o preço. */
    public HashSet<Long> buscarIdsIncluidos(Long idPrecoProduto) {
        HashSet<Long> ids = new HashSet<>();
        for (PrecoProdutoDerivado derivado : buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPrecoProduto))) {
            ids.add(derivado.getId());
        }
        return ids;
    }
}
