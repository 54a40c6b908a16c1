/*
 * Business rules for device sessions, each with a session type and a device code. All lookups and
 * the bulk delete by type go to SessaoUnimobileDAO, and the screens get their grid definition from
 * getGrid.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.SessaoUnimobileDAO;
import br.telnerio.commons.domain.pojo.SessaoUnimobile;
import br.telnerio.commons.domain.pojo.enuns.TipoSessaoUnimobile;

import java.util.List;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import unnamed.XorStringDecoderB;

public class SessaoUnimobileRN extends AbstractRegraNegocio<SessaoUnimobile, SessaoUnimobileDAO> {

	public SessaoUnimobileRN() {
		super(new SessaoUnimobileDAO());
	}

	public SessaoUnimobileRN(SessaoUnimobileDAO dao) {
		super(dao);
	}

	public static SessaoUnimobileRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SessaoUnimobileRN.class);
	}

	public void excluirTodosPorTipo(Sessao sessao, TipoSessaoUnimobile valor2) {
		// Deletes every session of the given type, in the caller's session.
		getDao().excluirTodosPorTipo(sessao, valor2);
	}

	/**
	 * Searches by device code alone, across all types; the overload below also matches the type.
	 */
	public SessaoUnimobile buscarPorCdDispositivo(String deviceID) {
		return getDao().buscarPorCdDispositivo(deviceID);
	}

	public SessaoUnimobile buscarPorCdDispositivo(TipoSessaoUnimobile tipoSessaoUnimobile, String cdDispositivo) {
		return getDao().buscarPorCdDispositivo(tipoSessaoUnimobile, cdDispositivo);
	}

	public List<SessaoUnimobile> buscarListaPorTipoSessao(TipoSessaoUnimobile valor1) {
		return getDao().buscarListaPorTipoSessao(valor1);
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// The three columns go in list order, and only the first passes an empty first argument
		// and false.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
