package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.crm.StatusCaso;

import java.util.List;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.domain.pojo.crm.TipoStatus;
import br.telnerio.commons.modulo.crm.dao.TipoStatusDAO;

public class TipoStatusCommonRN extends AbstractRegraNegocio<TipoStatus, TipoStatusDAO> {

	public TipoStatusCommonRN() {
		super(new TipoStatusDAO());
	}

	public TipoStatusCommonRN(TipoStatusDAO dao) {
		super(dao);
	}

	public static TipoStatusCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TipoStatusCommonRN.class);
	}

	/** Tipo de status com que um caso novo e aberto: o primeiro tipo cuja situacao e ABERTO. */
	public TipoStatus buscaTipoStatusPadrao() {
		List<TipoStatus> tipos = getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), 1,
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusCaso.ABERTO.getId()));
		return tipos.isEmpty() ? null : tipos.get(0);
	}
}
