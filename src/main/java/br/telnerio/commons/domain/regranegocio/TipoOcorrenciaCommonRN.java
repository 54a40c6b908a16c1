/*
 * Rule class for CRM occurrence types: besides the grid definition, it finds the type registered
 * for a given action by asking the DAO for an ordered, filtered list and taking its head.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.crm.AcaoTipoOcorrencia;

import java.util.List;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.domain.pojo.crm.TipoOcorrencia;
import br.telnerio.commons.modulo.crm.dao.TipoOcorrenciaDAO;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;

public class TipoOcorrenciaCommonRN extends AbstractRegraNegocio<TipoOcorrencia, TipoOcorrenciaDAO> {

	public TipoOcorrenciaCommonRN() {
		super(new TipoOcorrenciaDAO());
	}

	public TipoOcorrenciaCommonRN(TipoOcorrenciaDAO dao) {
		super(dao);
	}

	public static TipoOcorrenciaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TipoOcorrenciaCommonRN.class);
	}

	/** Primeiro tipo de ocorrencia cadastrado para a acao (abertura, encerramento, transferencia...). */
	public TipoOcorrencia buscaOcorrenciaPorAcao(AcaoTipoOcorrencia acao) {
		// Filters on the action's id with an equality condition and passes an ordering and the
		// count 1; acao must not be null, since its id is read before the query.
		List<TipoOcorrencia> tipos = getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), 1,
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, acao.getId()));
		// An empty result gives null rather than an exception, so callers must handle an action
		// with no type registered.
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
