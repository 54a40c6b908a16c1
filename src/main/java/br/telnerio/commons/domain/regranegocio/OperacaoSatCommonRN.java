/*
 * Read-only rule for SAT fiscal operations: the three write methods are overridden to always
 * throw, so callers must write through OperacaoRN. The rest either builds a filterable selection
 * grid for one branch, period and environment, or passes the same filters to the DAO for a plain
 * list. The class is abstract and its constructor protected, so only subclasses supply the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.OperacaoSatCommonDAO;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Consulta dos cupons fiscais emitidos pelo SAT; a gravacao das operacoes fica com {@link OperacaoRN}.
 */
public abstract class OperacaoSatCommonRN extends AbstractRegraNegocio<Operacao, OperacaoSatCommonDAO> {

	protected OperacaoSatCommonRN(OperacaoSatCommonDAO dao) {
		super(dao);
	}

	@Override
	public Long incluir(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The message appends OperacaoRN.class, whose string form is the word class followed by
		// the full class name.
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + OperacaoRN.class);
	}

	@Override
	public void alterar(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + OperacaoRN.class);
	}

	@Override
	public void excluir(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + OperacaoRN.class);
	}

	/** Grade dos cupons SAT da filial no periodo e no ambiente informados, com selecao para a exclusao. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public GridControler<OperacaoSatCommonRN> getGrid(Sessao sessao, LocalDate iniData, LocalDate fimData, TipoAmbienteNfe tipoAmbiente) {
		// The list and the grid are raw types so they can be passed to GridControler untyped; the
		// resulting unchecked warnings are suppressed on the method.
		List colunas = new ArrayList<>();
		colunas.add(new ColunaSQL(""));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 75, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 290, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 110, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
		GridControler grid = new GridControler(sessao, this, colunas, XorStringDecoderB.decode(""), false);
		// Checkbox selection lets the user pick several coupons at once in the grid.
		grid.setUsarCheckbox(true);
		grid.addOrdem(new Ordem(XorStringDecoderB.decode(""), true));
		// The branch always comes from the session, so the grid never shows another branch's
		// operations.
		grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getCodigoFilial()));
		grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		// Each optional filter is added only when given; both date bounds are inclusive, so an
		// iniData equal to fimData selects a single day.
		if (iniData != null) {
			grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, iniData));
		}
		if (fimData != null) {
			grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, fimData));
		}
		if (tipoAmbiente != null) {
			// The environment is compared by the integer form of its id.
			grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoAmbiente.getId().intValue()));
		}
		return grid;
	}

	public List<Operacao> buscarListaPorPeriodo(Sessao sessao, LocalDate iniData, LocalDate fimData, TipoAmbienteNfe tipoAmbiente) {
		// Same filters as the grid, except that the DAO receives the enum and the dates as they
		// are, and it decides how nulls are handled.
		return getDao().buscarListaPorPeriodo(sessao.getCodigoFilial(), iniData, fimData, tipoAmbiente);
	}
}
