/*
 * Builds a report of loyalty-card point redemptions for a mandatory period. It covers either one
 * given client or every client returned by selecionarClientes. For each client it loads the
 * operations from ExtratoCartaoFidelidadeRN, keeps only those isResgate accepts, and prints one
 * line per redemption. A client footer follows, and a grand-total footer closes the report.
 */
package br.telnerio.commons.modulo.cadastros.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.UnicoPeriodoModel;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.ExtratoCartaoFidelidadeRN;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Resgates de pontos do cartao fidelidade no periodo, por cliente (de um cliente ou de todos os que tem cartao), com
 * os pontos resgatados em cada resgate e os totais.
 */
public class ResgateCartaoFidelidadeRelatorio extends AbstractRelatorio {

	/**
	 * The period and both of its dates are required. Missing any of them raises a user-facing
	 * exception before anything is queried or written.
	 */
	public Remessa getRelatorio(SaidaRelatorio saida, UnicoPeriodoModel periodo, Entidade cliente) throws UnicoMensagemUsuarioException {
		if (periodo == null || periodo.getDataInicial() == null || periodo.getDataFinal() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		// This map is filled before the viewer is created, so a failure in the client query
		// produces no partial report.
		Map<String, String> clientes = selecionarClientes(cliente);
		// A new ExtratoCartaoFidelidadeRN is created for each call rather than taken from the
		// pool.
		ExtratoCartaoFidelidadeRN rn = new ExtratoCartaoFidelidadeRN();

		UViewer u = new UViewer(saida, XorStringDecoderB.decode(""), new int[0]);
		u.inicioRelatorio();
		u.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(periodo.getDataInicial(), periodo.getDataFinal()));
		// The client parameter line is written only when a single client was requested. The period
		// line is always written.
		if (cliente != null) {
			u.escreveParametro(XorStringDecoderB.decode(""), cliente.getCodigo() + XorStringDecoderB.decode("") + cliente.getNome());
		}
		u.inicioTitulo();
		u.escreveTitulo(XorStringDecoderB.decode(""), false);
		u.escreveTitulo(XorStringDecoderB.decode(""), false);
		u.escreveTitulo(XorStringDecoderB.decode(""), false);
		u.escreveTitulo(XorStringDecoderB.decode(""), true);
		u.fimTitulo();

		// Running sum of all clients' totals. It is only ever increased by a client total after
		// that client's footer is written.
		BigDecimal totalGeral = BigDecimal.ZERO;
		for (Map.Entry<String, String> entry : clientes.entrySet()) {
			List<MapResultSet> resgates = new ArrayList<>();
			// carregarDados is called with the map key, which is the client code, once per client.
			for (MapResultSet dados : rn.carregarDados(entry.getKey(), periodo)) {
				if (isResgate(dados)) {
					resgates.add(dados);
				}
			}
			// Clients with no redemptions in the period produce no heading, no lines and no
			// footer.
			if (resgates.isEmpty()) {
				continue;
			}
			u.saltaLinha();
			u.escreveTexto(entry.getKey() + XorStringDecoderB.decode("") + entry.getValue());
			BigDecimal totalCliente = BigDecimal.ZERO;
			for (MapResultSet dados : resgates) {
				BigDecimal pontos = (BigDecimal) dados.get(XorStringDecoderB.decode(""));
				// Missing points count as zero, and negative values are made positive. For
				// example, -150 and 80 add up to a client total of 230, not -70.
				pontos = pontos == null ? BigDecimal.ZERO : pontos.abs();
				u.inicioLinha();
				u.escreveColuna(Util.formataDataHora((LocalDateTime) dados.get(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
				Object documento = dados.get(XorStringDecoderB.decode(""));
				u.escreveColuna(documento == null ? "" : documento.toString());
				Object pdv = dados.get(XorStringDecoderB.decode(""));
				u.escreveColuna(pdv == null ? "" : pdv.toString());
				u.escreveColuna(pontos, 2);
				u.fimLinha();
				totalCliente = totalCliente.add(pontos);
			}
			u.inicioRodape();
			u.escreveRodape(1, XorStringDecoderB.decode("") + entry.getValue());
			u.escreveRodape(4, totalCliente, 2);
			u.fimRodape();
			// The client's total is added to the grand total only after its footer is printed.
			totalGeral = totalGeral.add(totalCliente);
		}

		// The grand-total footer is always written. When no client had redemptions, it shows zero.
		u.saltaLinha();
		u.inicioRodape();
		u.escreveRodape(1, XorStringDecoderB.decode(""));
		u.escreveRodape(4, totalGeral, 2);
		u.fimRodape();
		u.fimRelatorio();
		return u.getRemessa();
	}

	private static boolean isResgate(MapResultSet dados) {
		// A row counts as a redemption when its flag field is Boolean.TRUE or a number with int
		// value 1.
		Object resgate = dados.get(XorStringDecoderB.decode(""));
		if (Boolean.TRUE.equals(resgate) || (resgate instanceof Number && ((Number) resgate).intValue() == 1)) {
			return true;
		}
		// Without the flag, the row still counts if its operation-type field equals
		// RESGATE_CARTAO_FIDELIDADE. A value of any other type never matches.
		return TipoOperacao.RESGATE_CARTAO_FIDELIDADE.equals(dados.get(XorStringDecoderB.decode("")));
	}

	/** Clientes com cartao fidelidade (codigo e nome), ou so o cliente informado. */
	private Map<String, String> selecionarClientes(Entidade cliente) {
		// A LinkedHashMap keeps clients in query row order, which becomes the report order.
		Map<String, String> clientes = new LinkedHashMap<>();
		if (cliente != null) {
			// When a client is given, the map holds only that client and no query runs.
			clientes.put(cliente.getCodigo(), cliente.getNome());
			return clientes;
		}
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		// The query keeps rows where one field equals 1 and another equals 0.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		Sql sql = new Sql(select);
		try {
			sql.executaQuery();
			while (sql.next()) {
				// If a code is returned twice, the later name overwrites the earlier one while the
				// code keeps its first position.
				clientes.put(sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")));
			}
		} finally {
			sql.close();
		}
		return clientes;
	}
}
