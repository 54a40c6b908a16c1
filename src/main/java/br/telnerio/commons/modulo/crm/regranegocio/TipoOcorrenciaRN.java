/*
 * Business rules for occurrence types, built on TipoOcorrenciaCommonRN with a TipoOcorrenciaDAO.
 * Every combo starts from the same private base select. The action-specific combos add one
 * equality condition on the action id, and the message combo is the action combo fixed to
 * INFORMACAO_ADICIONAL.
 */
package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.pojo.crm.TipoOcorrencia;
import br.telnerio.commons.domain.regranegocio.TipoOcorrenciaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.crm.dao.TipoOcorrenciaDAO;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.crm.AcaoTipoOcorrencia;
import unnamed.XorStringDecoderB;

public class TipoOcorrenciaRN extends TipoOcorrenciaCommonRN {

    public TipoOcorrenciaRN() {
        super(new TipoOcorrenciaDAO());
    }

    public TipoOcorrenciaRN(TipoOcorrenciaDAO dao) {
        super(dao);
    }

    public static TipoOcorrenciaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoOcorrenciaRN.class);
    }

    @Override
    public TipoOcorrenciaDAO getDao() {
        return (TipoOcorrenciaDAO) super.getDao();
    }


    public UnicoComboboxControler getSelectCombo() {
        return new UnicoComboboxControler(getSelectTipos());
    }

    /** Tipos de ocorrencia usados nos recados (informacao adicional). */
    public UnicoComboboxControler getSelectComboRecado() {
        return getSelectComboAcao(AcaoTipoOcorrencia.INFORMACAO_ADICIONAL);
    }

    public UnicoComboboxControler getSelectComboAcao(AcaoTipoOcorrencia acao) {
        // Each call gets a new select from getSelectTipos, so adding the action condition never
        // affects other combos.
        USelect select = getSelectTipos();
        // acao must not be null, because its id is read here.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, acao.getId()));
        return new UnicoComboboxControler(select);
    }

    /**
     * Shared base with two columns of the table, one ordering and no condition; getSelectCombo
     * uses it unchanged.
     */
    private USelect getSelectTipos() {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }
}
