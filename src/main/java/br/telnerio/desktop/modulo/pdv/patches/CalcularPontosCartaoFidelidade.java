/*
 * Dialog that fills in missing loyalty-card points for coupons in a chosen period. calcular reads
 * query rows in pages of 25,000 and groups consecutive rows by the id in each row. For each row of
 * a loyalty client whose stored points are zero or less, it computes points from the row's
 * finalizador and writes them to that payment. Every counted row's points are summed into the
 * group's total, which is written to the operation when the group closes. gravarObjeto runs
 * calcular and then shows a confirmation.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

import evdemex.helper.SqlNativoPaginado;

import unnamed.XorStringDecoderA;

/**
 * Calcular pontos em cupons sem que já foram lançados
 */
public class CalcularPontosCartaoFidelidade extends UnicoDialog {

	/**
	 * Finalizador lookups by code, kept for the life of this dialog so a code already found is not
	 * fetched again.
	 */
	private Map<Integer, Finalizador> cacheFinalizadores = new HashMap<>();
	private UnicoPeriodoComponente textPeriodo;

	/**
	 * CalcularPontosCartaoFidelidade instantiates a new calcular pontos cartao fidelidade.
	 */
	public CalcularPontosCartaoFidelidade() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		setVisible(true);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel formPainel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm("");

		form.addFormComponente( //
			XorStringDecoderA.decryptWithFixedKey(""), //
			XorStringDecoderA.decryptWithFixedKey(""), //
			getTextPeriodo(), 20, 0, false, false //
		);

		formPainel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return formPainel;
	}

	/**
	 * Gets the text periodo.
	 *
	 * @return the text periodo
	 */
	public UnicoPeriodoComponente getTextPeriodo() {
		if (textPeriodo == null) {
			textPeriodo = new UnicoPeriodoComponente();
			textPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			textPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return textPeriodo;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		calcular();
		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	}

	/**
	 * Calcular.
	 *
	 * @throws UnicoMensagemUsuarioException the unico mensagem usuario exception
	 */
	private void calcular() throws UnicoMensagemUsuarioException {
		LocalDate dataIn = getTextPeriodo().getDataInicial();
		if (dataIn == null) {
			// Empty bounds become an open range: the first day of 1900 as the start and today plus
			// 1000 years as the end.
			dataIn = DataHoraFactory.of(1900, 1, 1);
		}
		LocalDate dataFi = getTextPeriodo().getDataFinal();
		if (dataFi == null) {
			dataFi = DataHoraFactory.getData().plusYears(1000);
		}

		// Per-group state: whether any payment in the current group got new points, the group's
		// client, its id and its running point total. idCupon starts at Long.MIN_VALUE so the
		// first row opens a new group.
		boolean jaFoiAtualizado = false;
		Entidade clienteAux = null;
		Long idCupon = Long.MIN_VALUE;
		BigDecimal valorOperacao = BigDecimal.ZERO;
		Sql sql;

		String sqlStr = XorStringDecoderA.decryptWithFixedKey("");
		sqlStr += Util.formataDataHora(dataIn, XorStringDecoderA.decryptWithFixedKey(""));
		sqlStr += XorStringDecoderA.decryptWithFixedKey("") + Util.formataDataHora(dataFi, XorStringDecoderA.decryptWithFixedKey(""));
		sqlStr += XorStringDecoderA.decryptWithFixedKey("");

		sql = new SqlNativoPaginado(sqlStr, 25_000, XorStringDecoderA.decryptWithFixedKey(""));
		sql.executaQuery();
		while (sql.next()) {
			Long idCaixaAux = sql.getLong(XorStringDecoderA.decryptWithFixedKey(""));

			// Rows of one id must arrive one after another. A change of id closes the previous
			// group, writing its total only if a payment in it was updated, then resets the total
			// and loads the client for the new group.
			if (!idCaixaAux.equals(idCupon)) {
				if (jaFoiAtualizado) {
					// Atualiza a OPERACAO.
					gravarOperacao(idCupon, valorOperacao);
					jaFoiAtualizado = false;
				}

				idCupon = idCaixaAux;
				valorOperacao = BigDecimal.ZERO;
				clienteAux = EntidadeRN.getInstance().buscarPorCodigo(sql.getString(XorStringDecoderA.decryptWithFixedKey("")));
			}

			// Rows with no client, or with a client without a loyalty card, add nothing to the
			// total.
			if (clienteAux == null) {
				continue;
			}
			if (!clienteAux.isCartaoFidelidade()) {
				continue;
			}

			// Ponto NÂO foi atualizado.
			BigDecimal pontos = sql.getBigDecimal(XorStringDecoderA.decryptWithFixedKey(""));
			if (pontos.compareTo(BigDecimal.ZERO) <= 0) {
				Finalizador finalizador = getFinalizador(sql.getInt(XorStringDecoderA.decryptWithFixedKey("")));
				// A finalizador with zero points, or with a value of zero or less, awards nothing;
				// the value check also keeps the division below from dividing by zero.
				if (finalizador.getCartaoFidelidadePontos() == 0) {
					continue;
				}
				if (finalizador.getCartaoFidelidadeValor().compareTo(BigDecimal.ZERO) <= 0) {
					continue;
				}
				BigDecimal valorItem = sql.getBigDecimal(XorStringDecoderA.decryptWithFixedKey(""));
				// Points are the item value divided by the finalizador's value, rounded half-even
				// to 2 decimals, times its points: 25.00 over 10.00 gives 2.50, and times 3 gives
				// 7.50.
				pontos = valorItem.divide(finalizador.getCartaoFidelidadeValor(), 2, BigDecimal.ROUND_HALF_EVEN);
				pontos = pontos.multiply(new BigDecimal(finalizador.getCartaoFidelidadePontos()));

				// Grava o pagamento.
				gravarPagamento(sql.getLong(""), pontos);
				jaFoiAtualizado = true;
			}

			// Rows that already had positive points are added to the total unchanged.
			valorOperacao = valorOperacao.add(pontos);
		}
		sql.close();
		// The last group is written without checking jaFoiAtualizado; with no rows at all the
		// total is zero, so gravarOperacao skips the write.
		gravarOperacao(idCupon, valorOperacao);
	}

	/**
	 * Gets the finalizador.
	 *
	 * @param id
	 *            the id
	 * @return the finalizador
	 */
	private Finalizador getFinalizador(Integer id) {
		Finalizador finalizador = cacheFinalizadores.get(id);
		if (finalizador == null) {
			finalizador = FinalizadorRN.getInstance().buscarPorCodigo(id);
			cacheFinalizadores.put(id, finalizador);
		}
		return finalizador;
	}

	/**
	 * GrAVA A OPERACAO.
	 *
	 * @param id the id
	 * @param valorAcumulo the valor acumulo
	 */
	private void gravarOperacao(Long id, BigDecimal valorAcumulo) {
		// Totals of zero or less are not written; the total binds to parameter 1 and the id to
		// parameter 2.
		if (valorAcumulo.compareTo(BigDecimal.ZERO) <= 0) {
			return;
		}
		SqlNativo sqlInterno = new SqlNativo(XorStringDecoderA.decryptWithFixedKey(""));
		sqlInterno.setBigDecimal(1, valorAcumulo);
		sqlInterno.setLong(2, id);
		sqlInterno.executaUpdate();
		sqlInterno.close();
	}

	/**
	 * Grava o pagamento.
	 *
	 * @param id the id
	 * @param valorAcumulo the valor acumulo
	 */
	private void gravarPagamento(Long id, BigDecimal valorAcumulo) {
		// Same rule as gravarOperacao: non-positive points are skipped, the points go to parameter
		// 1 and the id to parameter 2.
		if (valorAcumulo.compareTo(BigDecimal.ZERO) <= 0) {
			return;
		}
		SqlNativo sqlInterno = new SqlNativo(XorStringDecoderA.decryptWithFixedKey(""));
		sqlInterno.setBigDecimal(1, valorAcumulo);
		sqlInterno.setLong(2, id);
		sqlInterno.executaUpdate();
		sqlInterno.close();
	}
}
