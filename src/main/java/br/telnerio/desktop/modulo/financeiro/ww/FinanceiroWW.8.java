package br.telnerio.desktop.modulo.financeiro.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.NegociacaoFinanceiroOrigemRN;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.XorStringDecoderA;

public class FinanceiroWW extends JanelaTrabalharCom<FinanceiroDadoRN> {
	private static int ABERTOS = 1;
	private static int QUITADOS = 2;
	private static int SUBSTITUIDOS = 3;
	private static int BAIXADOS = 4;

	private UnicoTablePanel<FinanceiroDadoRN> tablePanel;

	private TipoFinanceiro tipoFinanceiro;

	private UnicoMenuItem btnNegociar;
	private UnicoMenuItem btnReabrir;

	private UnicoDateField dataReabertura;

	private void atualizaTotalSelecionado() {

		BigDecimal totalAux = BigDecimal.ZERO;
		BigDecimal totalValorDocumento = BigDecimal.ZERO;
		BigDecimal jurosTotalAux = BigDecimal.ZERO;
		BigDecimal multaTotalAux = BigDecimal.ZERO;
		BigDecimal liquidoTotalAux = BigDecimal.ZERO;

		for (Iterator iterator = getTablePanel().getLinhasMarcadas().iterator(); iterator.hasNext();) {
			LinkedHashMap linhaAtual = (LinkedHashMap) iterator.next();
			BigDecimal saldo = linhaAtual.get(XorStringDecoderA.decode("")) != null
					? (BigDecimal) linhaAtual.get(XorStringDecoderA.decode(""))
					: (BigDecimal) linhaAtual.get(XorStringDecoderA.decode(""));
			BigDecimal valorDocumento = (BigDecimal) linhaAtual.get(XorStringDecoderA.decode(""));
			BigDecimal jurosAtual = BigDecimal.ZERO;
			BigDecimal multaAtual = BigDecimal.ZERO;
			if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {
				if (linhaAtual.get(XorStringDecoderA.decode("")) instanceof BigDecimal) {
					jurosAtual = (BigDecimal) linhaAtual.get(XorStringDecoderA.decode(""));
				}
				if (linhaAtual.get(XorStringDecoderA.decode("")) instanceof BigDecimal) {
					multaAtual = (BigDecimal) linhaAtual.get(XorStringDecoderA.decode(""));
				}
			}

			BigDecimal encargo = BigDecimal.ZERO;
			if (saldo == null || valorDocumento == null) {
				FinanceiroDado financeiro = FinanceiroDadoRN.getInstance().buscarPorId((Long) linhaAtual.get(""));
				if (financeiro != null) {
					if (saldo == null) {
						saldo = financeiro.getSaldo();
					}
					if (valorDocumento == null) {
						valorDocumento = financeiro.getValor();
					}
				}
			}

			if (saldo != null) {
				totalAux = totalAux.add(saldo);
			}

			if (valorDocumento != null) {
				totalValorDocumento = totalValorDocumento.add(valorDocumento);
			}

			jurosTotalAux = jurosTotalAux.add(jurosAtual);
			multaTotalAux = multaTotalAux.add(multaAtual);
			liquidoTotalAux = liquidoTotalAux
					.add(saldo != null ? saldo.subtract(jurosAtual).subtract(multaAtual) : BigDecimal.ZERO);
		}

		if (totalAux.compareTo(BigDecimal.ZERO) > 0) {
			getLabelValorSelecionado()
					.setText(Util.bigDecimal2String(totalAux, XorStringDecoderA.decode("")));
		} else {
			getLabelValorSelecionado()
					.setText(Util.bigDecimal2String(totalValorDocumento, XorStringDecoderA.decode("")));
		}
		getLabelValorJurosSelecionado().setText(Util.bigDecimal2String(jurosTotalAux, XorStringDecoderA.decode("")));
		getLabelValorMultaSelecionado().setText(Util.bigDecimal2String(multaTotalAux, XorStringDecoderA.decode("")));
		getLabelValorLiquidoSelecionado().setText(Util.bigDecimal2String(liquidoTotalAux, XorStringDecoderA.decode("")));
	}

	@Override
	public UnicoTablePanel getTablePanel() {
		if (tablePanel == null) {
			tablePanel = new UnicoTablePanel<FinanceiroDadoRN>() {
				public static final long serialVersionUID = 5810368330908659851L;

				@Override
				public void atualizaTabela() {
					FinanceiroWW.this.limparParametrosCalculoEncargos();
					super.atualizaTabela();
					FinanceiroWW.this.atualizaTotalSelecionado();
				}
			};

		}
		return tablePanel;
	}

	private UnicoMenuItem getBtnNegociar() {
		if (btnNegociar == null) {
			btnNegociar = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnNegociar.setNomeAcao(XorStringDecoderA.decode(""));

			btnNegociar.addActionListener(evento -> {
				try {
					negociar();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnNegociar;
	}

	private void negociar() throws UnicoMensagemUsuarioException {
		List<FinanceiroDado> listaDocumentosSelecionados = getListaDocumentosSelecionados();

		if (!Util.listNullOrEmpty(listaDocumentosSelecionados)) {
			NegociacaoFinanceiroOrigemRN.getInstance().validaFinanceiroJaNegociado(listaDocumentosSelecionados);
			TrabalharComFrame.addDocument(new NegociacaoFinanceiroTransacao(this.getId(), listaDocumentosSelecionados));
		}
	}

	private UnicoMenuItem getBtnReabrir() {
		if (btnReabrir == null) {
			btnReabrir = new UnicoMenuItem(XorStringDecoderA.decode(""));
			btnReabrir.setNomeAcao(XorStringDecoderA.decode(""));

			btnReabrir.addActionListener(evento -> {
				try {
					reabrirCheque();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnReabrir;
	}

	/**
	 * Carrega o Grid de Contas a Pagar / Receber com os parâmetros do filtro
	 * selecionado.
	 * 
	 * @param filtro
	 *            O filtro selecionado.
	 */
	private void carregaFiltro(TipoFiltro filtro) {
		LocalDate dataAtual = DataHoraFactory.getData();
		LocalDate dataAtual2 = DataHoraFactory.getData();

		List<Condicao> condicoes = new ArrayList<>();

		if (filtro == TipoFiltro.ABERTOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
		} else if (filtro == TipoFiltro.QUITADOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.QUITADO.getId()));
		} else if (filtro == TipoFiltro.SUBSTITUIDOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.SUBSTITUIDO.getId()));
		} else if (filtro == TipoFiltro.BAIXADOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.BAIXADO.getId()));
		} else if (filtro == TipoFiltro.CANCELADO) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.CANCELADO.getId()));
		} else if (filtro == TipoFiltro.VENCENDO_HOJE) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, SGBDManager.getInstance().buscarDataServidor()));
		} else if (filtro == TipoFiltro.VENCENDO_AMANHA) {
			LocalDate dataUm = dataAtual2.plusDays(1);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, dataUm));
		} else if (filtro == TipoFiltro.VENCENDO_PROXIMOS_30_DIAS) {
			LocalDate dataUm = dataAtual2.plusDays(30);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataAtual));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataUm));
		} else if (filtro == TipoFiltro.VENCENDO_PROXIMOS_60_DIAS) {
			LocalDate dataUm = dataAtual2.plusDays(60);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataAtual));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataUm));
		} else if (filtro == TipoFiltro.VENCENDO_PROXIMOS_90_DIAS) {
			LocalDate dataUm = dataAtual2.plusDays(90);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataAtual));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataUm));
		} else if (filtro == TipoFiltro.VENCIDOS) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_QUE, SGBDManager.getInstance().buscarDataServidor()));
		} else if (filtro == TipoFiltro.QUITADOS_HOJE) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.QUITADO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, SGBDManager.getInstance().buscarDataServidor()));
		} else if (filtro == TipoFiltro.QUITADOS_ONTEM) {
			LocalDate dataUm = dataAtual.minusDays(1);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.QUITADO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, dataUm));
		} else if (filtro == TipoFiltro.QUITADOS_ULTIMOS_30_DIAS) {
			LocalDate dataUm = dataAtual.minusDays(30);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.QUITADO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataUm));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataAtual2));
		} else if (filtro == TipoFiltro.QUITADOS_ULTIMOS_60_DIAS) {
			LocalDate dataUm = dataAtual.minusDays(60);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.QUITADO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataUm));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataAtual2));
		} else if (filtro == TipoFiltro.QUITADOS_ULTIMOS_90_DIAS) {
			LocalDate dataUm = dataAtual.minusDays(90);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.QUITADO.getId()));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataUm));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataAtual2));
		} else if (filtro == TipoFiltro.EMITIDOS_HOJE) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, dataAtual2));
		} else if (filtro == TipoFiltro.EMITIDOS_ONTEM) {
			LocalDate dataUm = dataAtual.minusDays(1);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, dataUm));
		} else if (filtro == TipoFiltro.EMITIDOS_ULTIMOS_30_DIAS) {
			LocalDate dataUm = dataAtual.minusDays(30);
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, dataUm));
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, dataAtual2));
		}

		if (isFiltrarContasPorFilialCorrente()) {
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, Contexto.getInstance().getFilial().getId()));
		}

		Ordem ordem = new Ordem(XorStringDecoderA.decode(""), false);
		getTablePanel().getGridControler().setCondicoes(condicoes);
		getTablePanel().getGridControler().setOrdemDefault(ordem);

		limparParametrosCalculoEncargos();
		getTablePanel().atualizaTabela();
	}

	private UnicoDateField getDataReabertura() {
		if (dataReabertura == null) {
			dataReabertura = new UnicoDateField(XorStringDecoderA.decode(""));
			dataReabertura.setObrigatorio(true);
		}
		return dataReabertura;
	}
}
