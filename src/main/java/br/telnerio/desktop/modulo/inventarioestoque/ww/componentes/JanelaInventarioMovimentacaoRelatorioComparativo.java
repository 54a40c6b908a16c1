/*
 * Builds a dialog that produces a balance report for one inventory movement. The user picks the
 * print output through a shared output panel and picks a report type in a combo. When the dialog
 * saves, gravarObjeto passes the session, the output settings, the movement id and a detailed flag
 * to InventarioMovimentacaoSaldoRelatorio. It then stores the output preferences and opens the
 * returned delivery in the report viewer.
 */
package br.telnerio.desktop.modulo.inventarioestoque.ww.componentes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.modulo.inventarioestoque.relatorio.InventarioMovimentacaoSaldoRelatorio;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;

import java.awt.Dimension;

import javax.swing.JPanel;

public class JanelaInventarioMovimentacaoRelatorioComparativo extends UnicoDialog {

	/**
	 * Holds the movement id given to the constructor, which is sent unchanged to the report.
	 */
	private final Long id;

	private UnicoComboBox comboTipoImpressao;
	private SaidaImpressaoPanel saidaImpressao;

	public JanelaInventarioMovimentacaoRelatorioComparativo(Long idMovimentacao) {
		super(unnamed.StringDecoder.decode(""));
		this.id = idMovimentacao;
	}

	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		panel.setPreferredSize(new Dimension(630, 140));

		UnicoForm form = new UnicoForm(unnamed.StringDecoder.decode(""));
		form.addFormComponente(unnamed.StringDecoder.decode(""),
				unnamed.StringDecoder.decode(""), getComboTipoImpressao(), 40, true);

		panel.add(unnamed.StringDecoder.decode(""), getSaidaImpressao(), true);
		panel.add(unnamed.StringDecoder.decode(""), form, true);

		return panel;
	}

	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// The detailed flag depends on the order of items in the combo: index 0 is the first item
		// added in getComboTipoImpressao, and any other index gives a non-detailed report.
		boolean detalhado = getComboTipoImpressao().getSelectedIndex() == 0;
		// Output target, delimiter and landscape choice all come from the same lazily created
		// output panel.
		SaidaRelatorio saidaRelatorio = new SaidaRelatorio(getSaidaImpressao().getSaida(),
				getSaidaImpressao().getDelimitador(), getSaidaImpressao().isImprimirPaisagem());

		InventarioMovimentacaoSaldoRelatorio requisicaoProdutoCentroCustoRelatorio = new InventarioMovimentacaoSaldoRelatorio();
		Remessa remessa = requisicaoProdutoCentroCustoRelatorio
				.getRelatorio(Contexto.getInstance().getSessao(), saidaRelatorio, this.id, detalhado);

		// Preferences are saved only after getRelatorio returns, so if building the report throws,
		// the user's output choices are not stored.
		getSaidaImpressao().gravarPreferencias();

		JanelaRelatorio2.visualizar(remessa);
	}

	/**
	 * The combo is created once with two items and starts on the first, so the default report is
	 * the detailed one.
	 */
	protected UnicoComboBox getComboTipoImpressao() {
		if (this.comboTipoImpressao == null) {
			this.comboTipoImpressao = new UnicoComboBox("");
			this.comboTipoImpressao.addItem(unnamed.StringDecoder.decode(""));
			this.comboTipoImpressao.addItem(unnamed.StringDecoder.decode(""));
			this.comboTipoImpressao.setSelectedIndex(0);
		}

		return this.comboTipoImpressao;
	}

	public SaidaImpressaoPanel getSaidaImpressao() {
		if (this.saidaImpressao == null) {
			this.saidaImpressao = new SaidaImpressaoPanel(0);
		}

		return this.saidaImpressao;
	}
}
