package br.telnerio.commons.domain.regranegocio.b2c;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.b2c.GrupoShopDAO;
import br.telnerio.commons.domain.pojo.GrupoShop;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

public class GrupoShopRN extends AbstractRegraNegocio<GrupoShop, GrupoShopDAO> {

	public GrupoShopRN() {
		super(new GrupoShopDAO());
	}

	public GrupoShopRN(GrupoShopDAO dao) {
		super(dao);
	}

	public static GrupoShopRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoShopRN.class);
	}

	public GrupoShop getTreeComboBoxController(Sessao sessao) {
		return getDao().getTreeComboBoxController(sessao);
	}

	public List<GrupoShop> buscaHierarquiasPais(String codigo) {
		return getDao().buscaHierarquiasPais(codigo);
	}

	public GrupoShop buscarGrupoShopComPai(Long idGrupoShop) {
		return getDao().buscarGrupoShopComPai(idGrupoShop);
	}
}
