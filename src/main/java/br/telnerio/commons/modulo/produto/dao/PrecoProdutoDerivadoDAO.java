package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.PrecoProdutoDerivado;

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
}
