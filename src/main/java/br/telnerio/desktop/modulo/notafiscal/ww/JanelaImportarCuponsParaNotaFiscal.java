/*
 * A modal dialog that lists fiscal coupons in a checkbox table, leaving out a given list of ids,
 * so the user can pick coupons to import into an invoice. getTableCupons builds the table once
 * with a placeholder grid, and carregarDados then replaces that grid with one that excludes the
 * caller's ids and refreshes the table. Each checkbox change sums a value column over the marked
 * rows and writes the total into a bold footer label. buscaIdsCuponsSelecionados returns the ids
 * of the marked rows and refuses any selection that spans more than one customer name.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.Font;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaImportarCuponsParaNotaFiscal extends UnicoDialog {

	public static final long serialVersionUID = 1L;

	private UnicoTablePanel tableCupons;
	private UnicoFormPanel panel;
	private UnicoLabel labelValorSelecionado;

	private String descTotalizador;

	public JanelaImportarCuponsParaNotaFiscal(List<Long> listaDeIdCuponsExcecao) {
		super(XorStringDecoderA.decode(""));

		// Reads the tableCupons field directly rather than through getTableCupons, so the table
		// must already have been built when this runs.
		carregarDados(listaDeIdCuponsExcecao);

		setPreferredSize(new Dimension(800, 400));
		setModal(true);
	}

	private void carregarDados(List<Long> listaDeIdCuponsExcecao) {
		tableCupons.setGridControler(OperacaoRN.getInstance().getGridCupomFiscal(Contexto.getInstance().getSessao(), listaDeIdCuponsExcecao));
		tableCupons.atualizaTabela();
	}

	public UnicoTablePanel getTableCupons() {
		if (tableCupons == null) {
			tableCupons = new UnicoTablePanel() {
				@Override
				public void executaListennerCheckBox() {
					try {
						// Called on each checkbox change: the label shows the descTotalizador
						// prefix followed by the formatted total of the marked rows, and any error
						// goes to the shared handler instead of leaving the listener.
						getLabelValorSelecionado().setText(descTotalizador + Util.formataNumero(buscaValorTotalSelecionado(), XorStringDecoderA.decode("")));
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			};
			tableCupons.setPreferredSize(new Dimension(800, 400));
			// A one-entry exclusion list holding -1 gives createTable a grid to work with before
			// carregarDados supplies the caller's exclusions.
			List<Long> listaTeste = Arrays.asList(new Long[] { -1L });
			tableCupons.setGridControler(OperacaoRN.getInstance().getGridCupomFiscal(Contexto.getInstance().getSessao(), listaTeste));// Excluir
																																		// cupons
																																		// ja
																																		// selecionados
			tableCupons.createTable();
			tableCupons.addComponenteRodape(getLabelValorSelecionado());
		}
		return tableCupons;
	}

	public UnicoLabel getLabelValorSelecionado() {
		if (labelValorSelecionado == null) {
			// descTotalizador gets its value only here, so it stays null until this getter has run
			// once.
			descTotalizador = "";
			labelValorSelecionado = new UnicoLabel(descTotalizador + XorStringDecoderA.decode(""), false);
			labelValorSelecionado.setFont(new Font(labelValorSelecionado.getFont().getName(), Font.BOLD, 12));
		}
		return labelValorSelecionado;
	}

	@Override
	protected JPanel criarContentPanel() {
		panel = new UnicoFormPanel();
		panel.add(XorStringDecoderA.decode(""), getTableCupons(), true);
		return panel;
	}

	public List<Long> buscaIdsCuponsSelecionados() throws UnicoMensagemUsuarioException {
		List<Long> ids = new ArrayList<Long>();
		List<LinkedHashMap> selecoes = getTableCupons().getLinhasMarcadas();
		String nomeCliente = null;
		// Rows with a blank name are always accepted. The first named row fixes nomeCliente, and
		// later names must match it ignoring case: marked rows named "A", blank and "a" pass, but
		// a later "B" throws and no ids are returned.
		for (LinkedHashMap row : selecoes) {
			String nome = (String) row.get(XorStringDecoderA.decode(""));
			if (Util.stringNullOrEmpty(nome)) {
				ids.add((Long) row.get(""));
			} else if (Util.stringNullOrEmpty(nomeCliente) || nomeCliente.equalsIgnoreCase(nome)) {
				ids.add((Long) row.get(""));
				nomeCliente = nome;
			} else {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}

		}
		return ids;
	}

	public BigDecimal buscaValorTotalSelecionado() throws UnicoMensagemUsuarioException {
		BigDecimal valor = BigDecimal.ZERO;
		// The sum starts at ZERO, so an empty selection gives 0.
		for (LinkedHashMap row : (List<LinkedHashMap>) getTableCupons().getLinhasMarcadas()) {
			valor = valor.add((BigDecimal) row.get(XorStringDecoderA.decode("")));
		}
		return valor;
	}
}
