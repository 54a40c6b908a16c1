/*
 * Business rules for the product groups of a supplier within a promotion. A
 * PromocaoFornecedorHierarquiaDAO is bound through the superclass, and the grid that lists those
 * groups is built here. getGrid fixes the columns, one join, two equality filters (on promotion
 * and on supplier) and an order, and returns the configured GridControler.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import unnamed.XorStringDecoderB;

import java.util.List;

import java.util.ArrayList;

import br.telnerio.commons.core.sql.usql.Referencia;

import br.telnerio.commons.core.sql.usql.Ordem;

import br.telnerio.commons.core.sql.usql.Operador;

import br.telnerio.commons.core.sql.usql.Condicao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;

import br.telnerio.commons.core.sistema.Sessao;

import br.telnerio.commons.core.GridControler;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PromocaoFornecedorHierarquiaCommonRN;
import br.telnerio.commons.modulo.vendas.dao.PromocaoFornecedorHierarquiaDAO;

public class PromocaoFornecedorHierarquiaRN extends PromocaoFornecedorHierarquiaCommonRN {

    public PromocaoFornecedorHierarquiaRN() {
        super(new PromocaoFornecedorHierarquiaDAO());
    }

    /**
     * Obtained from PoolRegraNegocio instead of being built with new.
     */
    public static PromocaoFornecedorHierarquiaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoFornecedorHierarquiaRN.class);
    }

    @Override
    public PromocaoFornecedorHierarquiaDAO getDao() {
        // The cast holds because the constructor passes a PromocaoFornecedorHierarquiaDAO to the
        // superclass. It lets callers reach that DAO's own methods without casting.
        return (PromocaoFornecedorHierarquiaDAO) super.getDao();
    }

    /** Grupos de produtos do fornecedor na promocao, com o codigo e o nome de cada grupo. */
    public GridControler getGrid(Sessao sessao, Long idPromocao, Long idFornecedor) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        GridControler grid = new GridControler(sessao, this, colunas);
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Both conditions are grid defaults, so each listing is limited to this promotion and this
        // supplier.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedor));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }
}
