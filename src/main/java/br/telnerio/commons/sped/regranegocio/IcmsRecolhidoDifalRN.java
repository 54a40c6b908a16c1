/*
 * Business rule for DIFAL and FCP payments. Inserts are stamped with the session's filial.
 * buscaPagamentosPorPeriodo later reads one filial's payments for a calendar month and groups them
 * by the UF code of each payment's state.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;

import br.telnerio.commons.domain.pojo.fiscal.IcmsRecolhidoDifal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.IcmsRecolhidoDifalDAO;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.ArrayList;
import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

public class IcmsRecolhidoDifalRN extends AbstractRegraNegocio<IcmsRecolhidoDifal, IcmsRecolhidoDifalDAO> {

	private static IcmsRecolhidoDifalRN instance;

	public IcmsRecolhidoDifalRN() {
		super(new IcmsRecolhidoDifalDAO());
	}

	public static IcmsRecolhidoDifalRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(IcmsRecolhidoDifalRN.class);
		}
		return instance;
	}

	/** O recolhimento fica com a filial da sessao, pela qual o SPED Fiscal busca os do mes. */
	@Override
	public Long incluir(IcmsRecolhidoDifal objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Requires a session with a filial; any filial already on the object is overwritten.
		objeto.setIdFilial(sessao.getFilial().getId());
		return super.incluir(objeto, sessao);
	}

	/** Recolhimentos de DIFAL/FCP do mes, agrupados pela UF de destino. */
	public Map<String, List<IcmsRecolhidoDifal>> buscaPagamentosPorPeriodo(LocalDate mesAnoReferencia, Long idFilial) {
		// Any day of the month works: it is moved to day 1, and the end is one month later minus a
		// day. So a day in a 30-day month gives day 1 to day 30, both inclusive. A null reference
		// throws.
		LocalDate inicio = mesAnoReferencia.withDayOfMonth(1);
		LocalDate fim = inicio.plusMonths(1).minusDays(1);
		Map<String, List<IcmsRecolhidoDifal>> pagamentos = new HashMap<>();
		for (IcmsRecolhidoDifal recolhido : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial),
				new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, inicio), new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, fim))) {
			// One state lookup per payment; payments whose state is not found are left out of the
			// map.
			Estado estado = EstadoCommonRN.getInstance().buscarPorId(recolhido.getIdEstado());
			if (estado != null) {
				// The list for a UF is created on its first payment. The map is empty when no rows
				// match and keeps no key order.
				pagamentos.computeIfAbsent(estado.getCodigo(), uf -> new ArrayList<>()).add(recolhido);
			}
		}
		return pagamentos;
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// Three columns in fixed order: width 0 with flag false, then 50 and 200 with flag true.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
