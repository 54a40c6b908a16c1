/*
 * Shows a modal dialog that lists SAT or NFC-e sales in a checkable grid, shows the total of the
 * checked rows, and returns the ids of the checked rows. The title call in the constructor also
 * stores the NFC flag in a static field, which both grid loads read. The table is first built with
 * a placeholder id list and then reloaded with the real ids.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTablePanel;

import java.awt.Dimension;
import java.awt.Font;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaImportarSatNfcParaNotaFiscal extends UnicoDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so every instance shares it and it holds whatever the latest getTitulo call set.
	 */
	private static boolean isNfc;

	private String descTotalizador;

	private UnicoTablePanel<OperacaoRN> tableNfces;
	private UnicoLabel labelValorSelecionado;

	public JanelaImportarSatNfcParaNotaFiscal(List<MapResultSet> ids, boolean nfc) {
		super(getTitulo(nfc));
		List<Long> listLong = ids.stream().map(m -> (Long) m.get(XorStringDecoderA.decode(""))).collect(Collectors.toList());
		this.carregarDados(listLong);
		setModal(true);
	}

	public static String getTitulo(boolean nfc) {
		isNfc = nfc;
		return XorStringDecoderA.decode("") + (nfc ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")) + XorStringDecoderA.decode("");
	}

	private void carregarDados(List<Long> ids) {
		// Reads the field directly, so the table must already exist through getTableNfces; this
		// swaps the placeholder grid for one built from the real ids and refreshes the rows.
		tableNfces.setGridControler(OperacaoRN.getInstance().getGridNfce(Contexto.getInstance().getSessao(), ids, isNfc));
		tableNfces.atualizaTabela();
	}

	public UnicoTablePanel<?> getTableNfces() {
		if (tableNfces == null) {
			tableNfces = new UnicoTablePanel<OperacaoRN>() {

				@Override
				public void executaListennerCheckBox() {
					// Runs on each checkbox toggle and rebuilds the label from the prefix plus a
					// fresh sum, so the label tracks the current marks.
					getLabelValorSelecionado().setText(descTotalizador + Util.formataNumero(buscaValorTotalSelecionado(), XorStringDecoderA.decode("")));
				};

			};

			tableNfces.setPreferredSize(new Dimension(900, 400));
			// A single id of -1 gives the grid a query to build its columns from before the real
			// ids are known.
			tableNfces.setGridControler(OperacaoRN.getInstance().getGridNfce(Contexto.getInstance().getSessao(), Collections.singletonList(-1L), isNfc));
			tableNfces.createTable();

			tableNfces.addComponenteRodape(getLabelValorSelecionado());
		}
		return tableNfces;
	}

	public UnicoLabel getLabelValorSelecionado() {
		if (labelValorSelecionado == null) {
			descTotalizador = "";
			labelValorSelecionado = new UnicoLabel(descTotalizador + XorStringDecoderA.decode(""), false);
			labelValorSelecionado.setFont(new Font(labelValorSelecionado.getFont().getName(), Font.BOLD, 12));
		}
		return labelValorSelecionado;
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel painel = new UnicoFormPanel<>();
		painel.setPreferredSize(new Dimension(900, 400));
		painel.add(XorStringDecoderA.decode(""), this.getTableNfces(), true);

		return painel;
	}

	// ------------------------------------------------------------------------------------
	// Métodos auxiliares
	// ------------------------------------------------------------------------------------
	public List<Long> buscaIdsSelecionados() throws UnicoMensagemUsuarioException {
		List<Long> ids = new ArrayList<>();
		
		List<LinkedHashMap> linhas = (List) getTableNfces().getLinhasMarcadas();
		String terminalAtual = null;
		// Rows are checked in marked order, and the first row with a terminal fixes it; later rows
		// must match it ignoring case. E.g. terminals null, "A", "a", "B" add three ids, then
		// throw at "B", so nothing is returned.
		for (LinkedHashMap linha : linhas) {
			String terminal = (String) linha.get(XorStringDecoderA.decode(""));
			if(Util.stringNullOrEmpty(terminal)) { // linhas sem terminal sao sempre aceitas
				ids.add((Long) linha.get(""));
			} else if( Util.stringNullOrEmpty(terminalAtual) || terminalAtual.equalsIgnoreCase(terminal)) {
				ids.add((Long) linha.get(""));
				terminalAtual = terminal;
			} else {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		}
		return ids;
	}

	public BigDecimal buscaValorTotalSelecionado() {
		BigDecimal total = BigDecimal.ZERO;
		// With nothing marked the loop is skipped and zero is returned.
		for (LinkedHashMap linha : getTableNfces().getLinhasMarcadas()) {
			total = total.add((BigDecimal) linha.get(XorStringDecoderA.decode("")));
		}
		return total;
	}
}
