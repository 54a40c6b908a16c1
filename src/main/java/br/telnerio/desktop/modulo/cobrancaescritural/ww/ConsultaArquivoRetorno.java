/*
 * Window for looking up retorno files by period and checking account, and for printing the report
 * of one of them. The constructor builds a ConsultaArquivoRetornoView, which holds all the inputs
 * and tables, and adds a print button to the action bar. The view calls back into
 * buscarArquivosRetorno when the user filters and into buscarOcorrenciasCobranca when a row is
 * selected. Printing reads the selected row from the same retorno table of the view.
 */
package br.telnerio.desktop.modulo.cobrancaescritural.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRetorno;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.OcorrenciaCobranca;
import br.telnerio.commons.modulo.cobrancaescritural.regranegocio.ArquivoRetornoRN;
import br.telnerio.commons.modulo.cobrancaescritural.regranegocio.OcorrenciaCobrancaRN;
import br.telnerio.commons.modulo.cobrancaescritural.relatorio.FrancesinhaRelatorio;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ConsultaArquivoRetorno extends Janela {

	public static final long serialVersionUID = 4675787890389926609L;

	private final ConsultaArquivoRetornoView view;

	/**
	 * The view is created before addPainelTrabalho and receives this window, so its filter and
	 * selection handlers can call the query methods below.
	 */
	public ConsultaArquivoRetorno() {
		super(null, XorStringDecoderA.decode(""));
		view = new ConsultaArquivoRetornoView(this);

		addPainelTrabalho(view);

		UnicoButton botaoImprimir = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
		botaoImprimir.setText(XorStringDecoderA.decode(""));
		// A UnicoMensagemUsuarioException raised while printing is passed to
		// UnicoTratamentoExcecao instead of leaving the Swing listener; other exception types are
		// not caught here.
		botaoImprimir.addActionListener(evento -> {
			try {
				imprimirFrancesinha();
			} catch (UnicoMensagemUsuarioException execao) {
				UnicoTratamentoExcecao.tratarErro(execao);
			}
		});
		addButtonAcao(botaoImprimir);
	}

	public List<OcorrenciaCobranca> buscarOcorrenciasCobranca(Long idArquivoRetorno) {
		return OcorrenciaCobrancaRN.getInstance().buscarListaPorArquivoRetorno(idArquivoRetorno);
	}

	/**
	 * Does nothing when no row is selected, because getSelectedRow returns -1. Otherwise it reads
	 * the id from the selected row, loads the ArquivoRetorno again by that id and shows the
	 * FrancesinhaRelatorio output in a JanelaRelatorio2 viewer.
	 */
	private void imprimirFrancesinha() throws UnicoMensagemUsuarioException {
		int linhaselecionada = view.getTableRetorno().getSelectedRow();
		if (linhaselecionada > -1) {
			Long idArquivoRetorno = (Long) view.getTableRetorno().getModelo().getValor(linhaselecionada, XorStringDecoderA.decode(""));
			ArquivoRetorno obj = ArquivoRetornoRN.getInstance().buscarPorId(idArquivoRetorno, true);
			JanelaRelatorio2.visualizar(FrancesinhaRelatorio.getInstance().imprimir(obj));
		}
	}

	/**
	 * Reads the date range and account directly from the view's fields, so the query uses whatever
	 * is in the form when the filter button is pressed. The cast needs the combo value to be a
	 * Long or null.
	 */
	public List<MapResultSet> buscarArquivosRetorno() {
		LocalDate dataInicio = view.getCbxPeriodoInicial().getLocalDate();
		LocalDate dataFim = view.getCbxPeriodoFinal().getLocalDate();
		Long idContaCorrente = (Long) view.getCbxContaCorrente().getValor();
		return ArquivoRetornoRN.getInstance().buscarArquivosRetorno(dataInicio, dataFim, idContaCorrente);
	}

}
