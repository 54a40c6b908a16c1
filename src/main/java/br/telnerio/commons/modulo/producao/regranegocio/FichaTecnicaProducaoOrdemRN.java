/*
 * Business rule for the technical sheets of production orders, built on the shared rule superclass
 * and its DAO. Its own code only defines the grid that screens use to list these records. Callers
 * should reach it through getInstance, which returns the instance held by PoolRegraNegocio rather
 * than building a new one.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaProducaoOrdem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.FichaTecnicaProducaoOrdemDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Produtos com ficha técnica de produção: código, nome, grupo, custo da ficha (com as casas decimais do custo) e se a
 * ficha está montada.
 */
public class FichaTecnicaProducaoOrdemRN extends AbstractRegraNegocio<FichaTecnicaProducaoOrdem, FichaTecnicaProducaoOrdemDAO> {

    /**
     * Each call builds a new DAO for the superclass; getInstance instead hands back the pooled
     * rule and the DAO it already holds.
     */
    public FichaTecnicaProducaoOrdemRN() {
        super(new FichaTecnicaProducaoOrdemDAO());
    }

    public static FichaTecnicaProducaoOrdemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FichaTecnicaProducaoOrdemRN.class);
    }

    @Override
    public GridControler getGrid(Sessao sessao) {
        // The grid gets eight columns in list order. Columns 1, 6 and 7 get width 0 with false,
        // and the other five get positive widths with true (100, 300, 120, 100 and 80, which add
        // up to 700).
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        // The grid is tied to this session and this rule, and the column list order is the display
        // order, so moving an entry moves the column.
        GridControler<FichaTecnicaProducaoOrdemRN> grid = new GridControler<>(sessao, this, colunas);
        // One default ordering is added before the grid is returned, so the listing has a fixed
        // sort from the start.
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }
}
