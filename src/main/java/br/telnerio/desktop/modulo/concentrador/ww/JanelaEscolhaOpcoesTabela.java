/*
 * Dialog for choosing the options of one concentrador table. The constructor loads the options the
 * configuration offers for that table into a check box list and ticks those found in the current
 * option string. getOpcoesEscolhidas joins the ticked options back together. Splitting and joining
 * both take the separator from getSeparador, so the string written back has the same form it was
 * read in.
 */
package br.telnerio.desktop.modulo.concentrador.ww;

import br.telnerio.commons.domain.pojo.concentrador.ConcentradorConfiguracaoOpcoesTabelas;
import br.telnerio.desktop.UnicoCheckBoxList;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.iIIiIiiiiIiIi;

/**
 * Escolha das opções com que uma tabela do concentrador é replicada (as opções que
 * {@link ConcentradorConfiguracaoOpcoesTabelas#buscaOpcoes(String)} dá para a tabela).
 * As opções escolhidas são guardadas juntas, separadas pelo separador da configuração.
 */
public class JanelaEscolhaOpcoesTabela extends UnicoDialog {

	public static final long serialVersionUID = 1L;

	private UnicoCheckBoxList<String> listaOpcoes;

	public JanelaEscolhaOpcoesTabela(String nomeTabela, String opcoesAtuais) {
		super(iIIiIiiiiIiIi.iIIIIiiiiIiii("") + nomeTabela);
		List<String> opcoes = ConcentradorConfiguracaoOpcoesTabelas.getInstance().buscaOpcoes(nomeTabela);
		getListaOpcoes().setDados(opcoes);
		if (opcoesAtuais != null && !opcoesAtuais.trim().isEmpty()) {
			// split reads the separator as a regular expression; marks that are not among the
			// offered options are dropped, so current marks A, B and X with offered options A and
			// B tick only A and B.
			List<String> marcadas = new ArrayList<>(Arrays.asList(opcoesAtuais.split(getSeparador())));
			// When no options are offered (null), the current marks are ticked without filtering.
			if (opcoes != null) {
				marcadas.retainAll(opcoes);
			}
			getListaOpcoes().setSelectedObjects(marcadas.toArray());
		}
	}

	private static String getSeparador() {
		return iIIiIiiiiIiIi.iIIIIiiiiIiii("");
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel<?> panel = new UnicoFormPanel<>();
		JScrollPane scroll = new JScrollPane(getListaOpcoes());
		scroll.setPreferredSize(new Dimension(350, 250));
		panel.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), scroll, true);
		return panel;
	}

	public UnicoCheckBoxList<String> getListaOpcoes() {
		if (listaOpcoes == null) {
			listaOpcoes = new UnicoCheckBoxList<>(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		}
		return listaOpcoes;
	}

	/** Opções marcadas, juntas pelo separador; vazio quando nenhuma foi marcada. */
	public String getOpcoesEscolhidas() {
		return String.join(getSeparador(), getListaOpcoes().getDadosSelecionados());
	}
}
