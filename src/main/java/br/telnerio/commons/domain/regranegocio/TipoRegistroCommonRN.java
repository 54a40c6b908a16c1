/*
 * Rule class for CRM record types: it seeds an empty table with a fixed set of default types and
 * defines the grid and combo that screens use.
 */
package br.telnerio.commons.domain.regranegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.TipoRegistroCommonDAO;
import br.telnerio.commons.domain.pojo.crm.TipoRegistro;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Ordem;

public class TipoRegistroCommonRN extends AbstractRegraNegocio<TipoRegistro, TipoRegistroCommonDAO> {

	public TipoRegistroCommonRN() {
		super(new TipoRegistroCommonDAO());
	}

	public TipoRegistroCommonRN(TipoRegistroCommonDAO dao) {
		super(dao);
	}

	public static TipoRegistroCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TipoRegistroCommonRN.class);
	}

	/** Tipos de registro do CRM com que uma base nova comeca. */
	private static final String[] TIPOS_PADRAO = {XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
			XorStringDecoderB.decode("")};

	public void populaTableTipoRegistroPadrao(Sessao sessao) {
		// Seeding is all or nothing: if any row exists, no default is added, not even the ones
		// that are missing.
		if (possuiRegistros()) {
			return;
		}
		for (int i = 0; i < TIPOS_PADRAO.length; i++) {
			// Ids are the array position plus one, so the first default gets id 1 and the fourth
			// gets id 4; reordering TIPOS_PADRAO changes which name each id receives.
			getDao().inserir(Long.valueOf(i + 1), TIPOS_PADRAO[i]);
		}
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		// Three fixed columns: size 0 with flag false, then 50 and 200 with flag true.
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}

	/**
	 * The combo's select reads this rule's table, takes two columns and one ordering, and is
	 * wrapped in a new controller on each call.
	 */
	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return new UnicoComboboxControler(select);
	}
}
