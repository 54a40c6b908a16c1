/*
 * Business rules for Material over MaterialDAO. getInstance hands out the pooled instance, and
 * getDao returns the parent's DAO cast to MaterialDAO. getGrid builds the three-column list and
 * passes it, with this object, to GridControler.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.domain.pojo.Material;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.MaterialDAO;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class MaterialRN extends AbstractRegraNegocio<Material, MaterialDAO> {

    public MaterialRN() {
        super(new MaterialDAO());
    }

    public MaterialRN(MaterialDAO dao) {
        super(dao);
    }

    public static MaterialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MaterialRN.class);
    }

    @Override
    public MaterialDAO getDao() {
        // The cast holds because both constructors here pass only a MaterialDAO to the parent.
        return (MaterialDAO) super.getDao();
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        // No default condition or ordering is set, unlike the grids in this package that add them
        // before returning.
        return new GridControler<>(sessao, this, colunas);
    }
}
