/*
 * Business rules for the CFOP entries of a special regime, obtained through a pooled instance.
 * gravarLista brings the stored entries of one regime in line with a sent list: entries without an
 * id are inserted under that regime, the rest are updated, and stored entries not sent are
 * deleted. buscarPorIdRegime can return the entries with their ids cleared.
 */
package br.telnerio.commons.domain.regranegocio.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.fiscal.RegimeEspecialCfopDAO;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecialCfop;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

public class RegimeEspecialCfopRN extends AbstractRegraNegocio<RegimeEspecialCfop, RegimeEspecialCfopDAO> {

	public RegimeEspecialCfopRN() {
		super(new RegimeEspecialCfopDAO());
	}

	public RegimeEspecialCfopRN(RegimeEspecialCfopDAO dao) {
		super(dao);
	}

	public static RegimeEspecialCfopRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(RegimeEspecialCfopRN.class);
	}

	public void gravarLista(Sessao sessao, Long idRegime, List<RegimeEspecialCfop> listaCfop)
			throws UnicoMensagemUsuarioException {
		List<RegimeEspecialCfop> listaPersistida = ((RegimeEspecialCfopDAO) getDao()).buscarPorIdRegime(idRegime);

		for (RegimeEspecialCfop cfop : listaCfop) {
			if (Util.longNullOuZero(cfop.getId())) {
				cfop.setIdRegimeEspecial(idRegime);
				incluir(cfop, sessao);
			} else {
				alterar(cfop, sessao);
				listaPersistida.remove(cfop);
			}
		}

		// what remains persisted but was not sent is removed
		for (RegimeEspecialCfop cfop : listaPersistida) {
			excluir(cfop, sessao);
		}

	}

	public void excluirPorIdRegime(Sessao sessao, Long idRegime) {
		getDao().excluirPorIdRegime(sessao, idRegime);
	}

	public List<RegimeEspecialCfop> buscarPorIdRegime(Long idRegime) {
		return buscarPorIdRegime(idRegime, false);
	}

	/**
	 * With limparId true every returned entry has a null id. If such a list is passed to
	 * gravarLista, every entry is inserted as a new row under the given regime, e.g. three loaded
	 * entries yield three inserts.
	 */
	public List<RegimeEspecialCfop> buscarPorIdRegime(Long idRegime, boolean limparId) {
		List<RegimeEspecialCfop> listaCfop = ((RegimeEspecialCfopDAO) getDao()).buscarPorIdRegime(idRegime);
		if (limparId) {
			listaCfop.forEach(c -> c.setId(null));
		}
		return listaCfop;
	}

}
