/*
 * A Swing panel that shows task statistics for a chosen date-time period, with a header holding a
 * period field and consult, clear and refresh buttons above a scrolling table. Each component is
 * created on the first call to its getter and cached in a field, so later calls return the same
 * instance. Consulting builds a GeraEstatisticaTarefas from the period currently in the field,
 * loads what gerar() returns into the table and notifies the table. Clearing empties both period
 * bounds and then consults again.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.batch.EstatisticaTarefaYoda;
import br.telnerio.commons.modulo.ferramentas.regranegocio.GeraEstatisticaTarefas;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DuracaoCellRender;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

public class EstatisticaTarefaYodaPanel extends JPanel {

	private UnicoPeriodoComponente textPeriodo;
	private UnicoButton botaoConsultar;
	private UnicoButton botaoLimparFiltro;
	private UnicoButton botaoAtualizar;
	private UnicoTable<EstatisticaTarefaYoda> table;

	/**
	 * Builds the header and the table once; the table is wrapped in a JScrollPane so long result
	 * lists scroll instead of stretching the panel.
	 */
	public EstatisticaTarefaYodaPanel() {
		setLayout(new BorderLayout());
		add(getPanelCabecalho(), XorStringDecoderA.decode("")); //$NON-NLS-1$
		add(new JScrollPane(getTable()), XorStringDecoderA.decode("")); //$NON-NLS-1$
	}

	/**
	 * Created on first use and cached; single selection lets the user select at most one row at a
	 * time.
	 */
	private UnicoTable<EstatisticaTarefaYoda> getTable() {
		if (table == null) {
			table = new UnicoTable<>(getColunas(), true);
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return table;
	}

	/**
	 * Defines eight columns through the builder: the first is 400 wide, the second keeps the
	 * default renderer, the next five use the duration renderer, and the last uses a
	 * BigDecimalCellRenderer built with 3. Both renderer instances are shared by every column that
	 * uses them.
	 */
	private List<UnicoTableModelTwoColuna> getColunas() {
		final var rendererCurto = new BigDecimalCellRenderer(3);
		final var rendererDuracao = new DuracaoCellRender();
		return UnicoTableModelTwoColuna.builder().novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).tamanho(400).novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).render(rendererDuracao).novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).render(rendererDuracao).novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).render(rendererDuracao).novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).render(rendererDuracao).novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).render(rendererDuracao).novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).render(rendererCurto).getLista(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$
	}

	/**
	 * The refresh button goes in a right-aligned FlowLayout panel of its own, while the period
	 * field and the consult and clear buttons go into the form; pack is called only after all
	 * three form components are added.
	 */
	private JPanel getPanelCabecalho() {
		JPanel innerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		innerPanel.add(getBotaoAtualizar());
		UnicoForm form = new UnicoForm();
		form.setMargem(2, 2, 2, 2);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextPeriodo(), 15, false, false); //$NON-NLS-1$ //$NON-NLS-2$
		form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoConsultar(), 13, false, false); //$NON-NLS-1$
		form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoLimparFiltro(), 17, false, false); //$NON-NLS-1$
		form.pack();
		var panel = new JPanel(new BorderLayout());
		panel.add(form, XorStringDecoderA.decode("")); //$NON-NLS-1$
		panel.add(innerPanel, XorStringDecoderA.decode("")); //$NON-NLS-1$
		return panel;
	}

	/**
	 * The start is set to 24 hours before the current date-time from DataHoraFactory, so the first
	 * query covers the last day; the end bound is not set here.
	 */
	private UnicoPeriodoComponente getTextPeriodo() {
		if (textPeriodo == null) {
			textPeriodo = new UnicoPeriodoComponente(true);
			textPeriodo.setDataHoraInicial(DataHoraFactory.getDataHora().minusHours(24L));
		}
		return textPeriodo;
	}

	private UnicoButton getBotaoConsultar() {
		if (botaoConsultar == null) {
			botaoConsultar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PESQUISAR); //$NON-NLS-1$ //$NON-NLS-2$
			botaoConsultar.addActionListener(e -> consultar());
		}
		return botaoConsultar;
	}

	private UnicoButton getBotaoLimparFiltro() {
		if (botaoLimparFiltro == null) {
			botaoLimparFiltro = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR); //$NON-NLS-1$ //$NON-NLS-2$
			botaoLimparFiltro.addActionListener(e -> limparFiltro());
		}
		return botaoLimparFiltro;
	}

	private UnicoButton getBotaoAtualizar() {
		if (botaoAtualizar == null) {
			// The empty text makes this an icon-only button; it runs the same consultar as the
			// consult button.
			botaoAtualizar = new UnicoButton("", XorStringDecoderA.decode(""), IconesFactory.Botoes.REFRESH); //$NON-NLS-1$ //$NON-NLS-2$
			botaoAtualizar.addActionListener(e -> consultar());
		}
		return botaoAtualizar;
	}

	/**
	 * A new generator is built on every call from the period at that moment, so edits to the field
	 * take effect on the next click; fireTableDataChanged is needed for the table to redraw with
	 * the new rows.
	 */
	private void consultar() {
		var gerador = new GeraEstatisticaTarefas(getTextPeriodo().getPeriodoDataHora());
		getTable().setFonteDados(gerador.gerar());
		getTable().fireTableDataChanged();
	}

	/**
	 * Both bounds are cleared before consultar runs, so the reload uses an unset period rather
	 * than the previous one.
	 */
	private void limparFiltro() {
		getTextPeriodo().setDataHoraInicial(null);
		getTextPeriodo().setDataHoraFinal(null);
		consultar();
	}
}
