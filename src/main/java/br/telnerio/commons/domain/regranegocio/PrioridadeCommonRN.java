/*
 * Business rules for priorities, exposing a grid and a combo box, with an overload that passes an
 * incluirVazio flag to the DAO's combo select.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.dao.PrioridadeCommonDAO;
import br.telnerio.commons.domain.pojo.Prioridade;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PrioridadeCommonRN extends AbstractRegraNegocio<Prioridade, PrioridadeCommonDAO> {
	public PrioridadeCommonRN() {
		super(new PrioridadeCommonDAO());
	}
	public PrioridadeCommonRN(PrioridadeCommonDAO dao) {
		super(dao);
	}

	@Override
	public GridControler getGrid(Sessao sessao) {
		// Four columns: the first has width 0 and its flag off, and the rest have widths 50, 100
		// and 50 with the flag on.
		List<ColunaSQL> campos = new ArrayList<>();
		campos.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		campos.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		campos.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
		campos.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		return new GridControler<>(sessao, this, campos);
	}
	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		// The session is ignored and incluirVazio is fixed to false; call getCombo(boolean)
		// directly to pass true.
		return getCombo(false);
	}
	public UnicoComboboxControler getCombo(boolean incluirVazio) {
		return new UnicoComboboxControler(getDao().getSelectCombo(incluirVazio));
	}

	public static PrioridadeCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PrioridadeCommonRN.class);
	}
}
