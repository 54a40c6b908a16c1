/*
 * Looks up the product rows of a promotion through the inherited buscarLista and buscarPor. Each
 * call builds equality conditions on the given ids, and the yes/no flag columns are compared by
 * the integer id of an EnumSimNao constant.
 */
package br.telnerio.commons.modulo.vendas.dao;

import br.telnerio.commons.domain.dao.PromocaoProdutoCommonDAO;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import java.util.List;
import unnamed.XorStringDecoderB;

public class PromocaoProdutoDAO extends PromocaoProdutoCommonDAO {

    public List<PromocaoProduto> buscaProdutoBrindePorIdPromocao(Long idPromocao) {
        // Returns every row of the promotion whose flag column equals SIM, passed as its int id
        // rather than the enum itself.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
    }

    /** Produto na promocao, entre os produtos da composicao (kit) ou entre os demais, conforme o indicador. */
    public PromocaoProduto buscaPorProdutoPromocao(Long idProduto, Long idPromocao, boolean composicao) {
        // The boolean only chooses SIM or NAO for the third condition, so one product can have a
        // kit row and a non-kit row in the same promotion. buscarPor yields a single row for that
        // pair.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                        (composicao ? EnumSimNao.SIM : EnumSimNao.NAO).getId().intValue()));
    }
}
