/*
 * Business rules for Pos records. The base class is given either a new PosDAO or one passed in,
 * and the methods here read through it. getGrid hands the session, this instance and three column
 * definitions to a GridControler. getInstance returns the copy held by PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.Pos;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.PosDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

@SuppressWarnings({"unused", "rawtypes", "unchecked"})
public class PosRN extends AbstractRegraNegocio<Pos, PosDAO> {

    public PosRN() {
        super(new PosDAO());
    }

    public PosRN(final PosDAO dao) {
        super(dao);
    }

    @Override
    public GridControler getGrid(final Sessao session) {
        // Columns reach GridControler in this order; only the first is built with 0 and false, the
        // other two with 50 or 40 and true.
        final List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 40, true));
        return new GridControler<Pos>(session, this, colunas);
    }

    public static PosRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PosRN.class);
    }

    /**
     * Busca a lista de Pos ativos.
     *
     * @return List
     */
    public List<Pos> buscarListaAtivos() {
        // The DAO result is cast unchecked, so a non-Pos element fails only when the caller reads
        // it.
        return (List<Pos>) getDao().buscarListAtivos();
    }
}
