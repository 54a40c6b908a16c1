/*
 * Adds two finder queries for FichaTecnicaProduto to the shared FichaTecnicaProdutoCommonDAO. Each
 * query builds a list of Condicao objects and passes them to the inherited buscarLista.
 */
package br.telnerio.commons.modulo.producao.dao;

import br.telnerio.commons.domain.dao.FichaTecnicaProdutoCommonDAO;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class FichaTecnicaProdutoDAO extends FichaTecnicaProdutoCommonDAO {

    /** Fichas técnicas que usam o insumo como componente (da filial, quando informada). */
    public List<FichaTecnicaProduto> buscarProdutosQueTemComponente(Long idInsumo, boolean consumoParcial, Long idFilial, boolean pedidoVarejo) {
        // The input condition is always added, even when idInsumo is null.
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idInsumo));
        // Both flags compare with the SIM id as an int; when a flag is false, its condition is
        // left out, so that column is not filtered at all.
        if (consumoParcial) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        }
        // A null or zero branch id adds no branch condition.
        if (!Util.longNullOuZero(idFilial)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        }
        if (pedidoVarejo) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        }
        return buscarLista(condicoes.toArray(new Condicao[0]));
    }

    /**
     * Finds records by operation id with a single equality condition and no ordering.
     */
    public List<FichaTecnicaProduto> buscarPorIdFichaTecnicaOperacao(Long idOperacao) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
    }
}
