/*
 * Business rules for categories, built on CategoriaCommonRN with a CategoriaDAO, plus a combo
 * builder that selects two columns of the category table in a fixed order, optionally limited to
 * one case type.
 */
package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.pojo.crm.IdentificadorTipoCaso;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.domain.pojo.crm.Categoria;
import br.telnerio.commons.domain.regranegocio.CategoriaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.crm.dao.CategoriaDAO;

public class CategoriaRN extends CategoriaCommonRN {

    public CategoriaRN() {
        super(new CategoriaDAO());
    }

    /**
     * Takes a caller-supplied DAO, which every inherited operation then uses.
     */
    public CategoriaRN(CategoriaDAO dao) {
        super(dao);
    }

    public static CategoriaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CategoriaRN.class);
    }

    @Override
    public CategoriaDAO getDao() {
        // The cast holds because both constructors hand a CategoriaDAO to the superclass.
        return (CategoriaDAO) super.getDao();
    }

    /** Combo das categorias do tipo de caso informado (todas, com null). */
    public UnicoComboboxControler getCombo(IdentificadorTipoCaso identificador) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // A null identifier adds no condition, so the combo then lists the categories of every
        // case type.
        if (identificador != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, identificador.getId()));
        }
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }
}
