/*
 * Business rule for GrupoEntrega records through a GrupoEntregaDAO built in the constructor.
 * getGrid lists the records with a default order. getPrompt wraps that same grid for search
 * fields, so column or order changes in getGrid also change the search.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.GrupoEntrega;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.GrupoEntregaDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GrupoEntregaRN extends AbstractRegraNegocio<GrupoEntrega, GrupoEntregaDAO> {

    public GrupoEntregaRN() {
        super(new GrupoEntregaDAO());
    }

    public static GrupoEntregaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoEntregaRN.class);
    }

    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column has width 0 and the false flag, unlike the visible 80- and 300-wide
        // columns.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        GridControler<GrupoEntregaRN> grid = new GridControler<>(sessao, this, colunas);
        // The default order is attached to the controller, not the column list, so the prompt
        // built from this grid inherits it.
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }

    /** Pesquisa dos grupos de entrega: código como coluna principal, descrição como secundária. */
    public PromptControler<GrupoEntrega, GrupoEntregaRN> getPrompt(Sessao sessao) {
        // The two ColunaSQL arguments are the primary and secondary search columns, in that order.
        return new PromptControler<>(getGrid(sessao), new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
    }
}
