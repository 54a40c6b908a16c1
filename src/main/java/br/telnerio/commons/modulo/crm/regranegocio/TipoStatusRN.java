/*
 * Business rules for case status types, built on TipoStatusCommonRN with a TipoStatusDAO and
 * shared through PoolRegraNegocio. Its combo lists two columns of the table, filtered by the id of
 * one StatusCaso and ordered by one column.
 */
package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.pojo.crm.TipoStatus;
import br.telnerio.commons.domain.regranegocio.TipoStatusCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.crm.dao.TipoStatusDAO;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.crm.StatusCaso;
import unnamed.XorStringDecoderB;

public class TipoStatusRN extends TipoStatusCommonRN {

    /**
     * Both constructors give the superclass a TipoStatusDAO, which makes the cast in getDao valid.
     */
    public TipoStatusRN() {
        super(new TipoStatusDAO());
    }

    public TipoStatusRN(TipoStatusDAO dao) {
        super(dao);
    }

    public static TipoStatusRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoStatusRN.class);
    }

    @Override
    public TipoStatusDAO getDao() {
        return (TipoStatusDAO) super.getDao();
    }


    /** Combo dos tipos de status de caso com a situacao informada (ex.: os de encerramento). */
    public UnicoComboboxControler getSelectComboAcao(StatusCaso status) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // status must not be null, because its id is read; only rows whose column equals that id
        // are kept.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status.getId()));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }
}
