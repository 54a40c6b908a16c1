/*
 * Rule class for CRM status types: it picks the default status for new cases by asking the DAO for
 * types whose situation matches StatusCaso.ABERTO, and it defines the grid.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.crm.StatusCaso;

import java.util.List;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.domain.pojo.crm.TipoStatus;
import br.telnerio.commons.modulo.crm.dao.TipoStatusDAO;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;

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
		// Equality condition on the id of StatusCaso.ABERTO, with an ordering and the count 1; the
		// ordering decides which type wins when several have the open status.
		List<TipoStatus> tipos = getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), 1,
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusCaso.ABERTO.getId()));
		// When no type has the open status the result is null, not an exception, and callers
		// opening a case must handle it.
		return tipos.isEmpty() ? null : tipos.get(0);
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
}
