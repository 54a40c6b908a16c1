package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.KitCommonDAO;
import br.telnerio.commons.domain.pojo.Kit;

import java.util.List;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

public class KitCommonRN extends AbstractRegraNegocio<Kit, KitCommonDAO> {

	public KitCommonRN() {
		super(new KitCommonDAO());
	}

	public KitCommonRN(KitCommonDAO dao) {
		super(dao);
	}

	public static KitCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(KitCommonRN.class);
	}

	public Kit getDescricaoKitsPorIdComponente(Long valor1) {
		return getDao().getDescricaoKitsPorIdComponente(valor1);
	}

	public List<Kit> buscarListaPorIdProdutoKit(Sessao sessao, Long idKitPai) {
		return getDao().buscarListaPorIdProdutoKit(sessao, idKitPai);
	}

	public List<Kit> buscarListaPorIdProdutoComponente(Long idProdutoComponente) {
		return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoComponente));
	}
}
