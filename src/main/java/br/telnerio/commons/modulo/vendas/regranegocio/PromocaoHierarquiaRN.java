/*
 * Business rules for the product groups of a promotion: a lookup of one entry by promotion and
 * group, and the grid listing a promotion's groups. Unlike the supplier classes, it declares no
 * constructor and no getDao override. The DAO and its type therefore come from
 * PromocaoHierarquiaCommonRN.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import java.util.List;

import java.util.ArrayList;

import br.telnerio.commons.core.sql.usql.Referencia;

import br.telnerio.commons.core.sql.usql.Ordem;

import br.telnerio.commons.core.sql.usql.ColunaSQL;

import br.telnerio.commons.core.sistema.Sessao;

import br.telnerio.commons.core.GridControler;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PromocaoHierarquiaCommonRN;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.PromocaoHierarquia;
import unnamed.XorStringDecoderB;

public class PromocaoHierarquiaRN extends PromocaoHierarquiaCommonRN {

    public static PromocaoHierarquiaRN getInstance() {
        // Obtained from PoolRegraNegocio instead of being built with new.
        return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoHierarquiaRN.class);
    }


    public PromocaoHierarquia buscaPorHierarquiaPromocao(Long idPromocao, Long idHierarquia) {
        // idPromocao and idHierarquia each go into an equality condition, and buscarPor returns
        // the matching PromocaoHierarquia.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idHierarquia));
    }

    /** Grupos de produtos da promocao, com o codigo e o nome de cada grupo. */
    public GridControler getGrid(Sessao sessao, Long idPromocao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        GridControler grid = new GridControler(sessao, this, colunas);
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Default condition limiting the grid to the given promotion, on top of the default join
        // and order.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }
}
