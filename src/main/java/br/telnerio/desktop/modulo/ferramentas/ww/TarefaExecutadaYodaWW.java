/*
 * Lists executed tasks with header filters for period, job type and status. consultar reads the
 * filters, asks TaskRN for a grid controller and refreshes the table. As the table's listener,
 * carregaLinha adds two formatted durations (execution time and queue time) to each qualifying
 * row, computed from three timestamps. Only the view, copy (also on F2) and print actions are
 * shown; the inherited include, alter, delete, audit and close controls are hidden.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.StringUtil;
import br.telnerio.commons.domain.pojo.batch.Task;
import br.telnerio.commons.domain.pojo.enuns.TipoJob;
import br.telnerio.commons.domain.pojo.enuns.batch.TaskStatus;
import br.telnerio.commons.domain.regranegocio.batch.TaskRN;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTableListener;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.KeyEvent;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class TarefaExecutadaYodaWW extends JanelaTrabalharCom<TaskRN> implements UnicoTableListener {

	private Sessao sessao = Contexto.getInstance().getSessao();

	private UnicoComboBox comboTipo;
	
	private UnicoComboBox comboStatus;

	private UnicoPeriodoComponente textPeriodo;

	private UnicoButton botaoConsultar;

	private UnicoButton botaoLimparFiltro;

	private UnicoButton botaoCopiar;

	/**
	 * configurarTable registers the renderers and the listener and then runs consultar. That call
	 * lazily creates the filter components, so getPanelCabecalho later reuses those instances,
	 * including the period preset to five minutes ago.
	 */
	public TarefaExecutadaYodaWW() {
		super(null, XorStringDecoderA.decode(""));

		desabilitarBotoes();
		configurarTable();
		
		montaJanela();
		
		getTablePanel().atualizaTabela();

		addComponenteCabecalho(getPanelCabecalho());

		// The inherited button bar is emptied first so only view, copy and print remain, in that
		// order.
		getPanelBotoes().removeTodosBotoes();
		addButtonAcao(getBtnVisualizar());
		addButtonAcao(getBotaoCopiar());
		addButtonAcao(getBtnImprimir());
	}

	private void desabilitarBotoes() {
		setBtnIncluirVisible(false);
		setBtnAlterarVisible(false);
		setBtnExcluirVisible(false);
		setBtnAuditoriaVisible(false);
		getBtnFechar().setVisible(false);

	}

	/**
	 * One LocalDateTimeCellRenderer instance is shared by three columns. The listener is attached
	 * before consultar, so even the first load passes each row through carregaLinha.
	 */
	private void configurarTable() {

		setColunaDescricao(XorStringDecoderA.decode(""));
		
		LocalDateTimeCellRenderer ldtCellrendererdor = new LocalDateTimeCellRenderer(XorStringDecoderA.decode(""));
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), ldtCellrendererdor);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), ldtCellrendererdor);
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), ldtCellrendererdor);

		getTablePanel().addUnicoTableListener(this);

		consultar();
	}
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new TarefaExecutadaTransacao(getId(), XorStringDecoderA.decode(""));
	}

	@Override
	public void inicioCarga() {

	}

	@Override
	public void carregaLinha(int linha, Map<String, Object> registro) {

		// The row is left unchanged when the first looked-up value is present or the second is
		// absent. Only rows passing both checks get durations.
		if (registro.get(XorStringDecoderA.decode("")) != null || registro.get(XorStringDecoderA.decode("")) == null) {
			return;
		}

		LocalDateTime inicio = toLocalDateTime((Timestamp) registro.get(XorStringDecoderA.decode("")));
		LocalDateTime inicioExecucao = toLocalDateTime((Timestamp) registro.get(XorStringDecoderA.decode("")));
		LocalDateTime fim = toLocalDateTime((Timestamp) registro.get(XorStringDecoderA.decode("")));

		// If any of the three timestamps is missing, the row keeps no duration values, and
		// ChronoUnit.between never receives a null.
		if (inicio == null || inicioExecucao == null || fim == null) {
			return;
		}

		// Example: a start of 10:00:00.000, an execution start of 10:00:02.500 and an end of
		// 10:00:07.500 give 2500 ms in queue and 5000 ms of execution. A reversed pair would yield
		// a negative value.
		long totalEmFila = ChronoUnit.MILLIS.between(inicio, inicioExecucao);
		long tempoExecucao = ChronoUnit.MILLIS.between(inicioExecucao, fim);
		// Both results are written back into the row map, execution time first and queue time
		// second, after StringUtil.embelezarTempo formats them.
		registro.put(XorStringDecoderA.decode(""), StringUtil.embelezarTempo(tempoExecucao));
		registro.put(XorStringDecoderA.decode(""), StringUtil.embelezarTempo(totalEmFila));
	}

	@Override
	public void finalCarga() {

	}

	private LocalDateTime toLocalDateTime(Timestamp timestamp) {
		if (timestamp == null) {
			return null;
		}

		// Converting through getTime keeps millisecond precision, so any sub-millisecond nanos in
		// the Timestamp are dropped.
		return DataHoraFactory.ofInstant(Instant.ofEpochMilli(timestamp.getTime()));
	}

	private UnicoComboBox getComboStatus() {
		if (comboStatus == null) {
			comboStatus = new UnicoComboBox("");
			// The leading null entry stands for "no status filter". consultar passes the
			// selection, null included, straight to TaskRN.
			comboStatus.addItem(null);

			// The combo is ordered by description, not by the order of getStatusCombo.
			Arrays.stream(getStatusCombo()).sorted(Comparator.comparing(TaskStatus::getDescricao))
					.forEach(comboStatus::addItem);
		}

		return comboStatus;
	}
	
	private TaskStatus[] getStatusCombo() {
		return new TaskStatus[] { TaskStatus.INACTIVE, TaskStatus.DELETED, TaskStatus.FAILED, TaskStatus.ENQUEUED, TaskStatus.PROCESSING, TaskStatus.PAUSED, TaskStatus.SUCCEDED };
	}

	private UnicoComboBox getComboTipo() {
		if (comboTipo == null) {
			comboTipo = new UnicoComboBox("");
			comboTipo.addItem(null);

			// Job types whose isWeb is true are left out. The remaining types are sorted by
			// description after the null entry.
			Arrays.stream(TipoJob.values()).filter(e -> !e.isWeb()).sorted(Comparator.comparing(TipoJob::getDescricao))
					.forEach(comboTipo::addItem);
		}

		return comboTipo;
	}

	private UnicoPeriodoComponente getTextPeriodo() {
		if (textPeriodo == null) {
			textPeriodo = new UnicoPeriodoComponente(true);
			// Only the start is preset, to five minutes before the current date-time; the end is
			// left as the component creates it.
			textPeriodo.setDataHoraInicial(DataHoraFactory.getDataHora().minusMinutes(5));
		}

		return textPeriodo;
	}

	private UnicoButton getBotaoConsultar() {
		if (botaoConsultar == null) {
			botaoConsultar = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.PESQUISAR);
			botaoConsultar.addActionListener(e -> consultar());
		}

		return botaoConsultar;
	}

	private UnicoButton getBotaoLimparFiltro() {
		if (botaoLimparFiltro == null) {
			botaoLimparFiltro = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.LIMPAR);
			botaoLimparFiltro.addActionListener(e -> limparFiltro());
		}

		return botaoLimparFiltro;
	}

	private UnicoButton getBotaoCopiar() {
		if (botaoCopiar == null) {
			botaoCopiar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DUPLICAR);
			botaoCopiar.addActionListener(e -> copiar());
			// F2 runs the same action as the button. It is registered once because it sits inside
			// the lazy-creation check.
			configuraTeclaAtalho(KeyEvent.VK_F2, botaoCopiar.getActionPerformed());
		}

		return botaoCopiar;
	}



	private JPanel getPanelCabecalho() {
		UnicoForm panelCabecalho = new UnicoForm();
		panelCabecalho.setMargem(2, 2, 2, 2);
		panelCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextPeriodo(), 15, false,
				false);
		panelCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipo(), 40,
				false, false);
		panelCabecalho.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboStatus(), 20,
				false, false);
		panelCabecalho.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoConsultar(), 13, false, false);
		panelCabecalho.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoLimparFiltro(), 17, false, false);
		panelCabecalho.pack();

		return panelCabecalho;
	}

	private void copiar() {
		Long id = getTablePanel().getValorFromLinhaSelecionadaLong("");

		// Nothing is copied when no id comes from the selected row.
		if (id == null) {
			return;
		}

		// The full task is reloaded by id. A null result would throw NullPointerException at the
		// first getter below.
		Task task = TaskRN.getInstance().buscarPorId(id);

		// The text has four labelled sections: metadata, parameters, return and stack trace.
		// StringBuilder appends a null field as the text "null".
		StringBuilder textoParaCopiarClipboard = new StringBuilder(512);
		textoParaCopiarClipboard.append(XorStringDecoderA.decode("")).append(task.getMetadata()).append(XorStringDecoderA.decode(""));
		textoParaCopiarClipboard.append(XorStringDecoderA.decode("")).append(task.getParameters()).append(XorStringDecoderA.decode(""));
		textoParaCopiarClipboard.append(XorStringDecoderA.decode("")).append(task.getRetorno()).append(XorStringDecoderA.decode(""));
		textoParaCopiarClipboard.append(XorStringDecoderA.decode("")).append(task.getPrintStack());

		UtilDesktop.setClipboard(textoParaCopiarClipboard.toString());
	}

	/**
	 * The casts hold because the combos contain only null, TipoJob or TaskStatus items.
	 */
	private void consultar() {
		TipoJob tipo = (TipoJob) getComboTipo().getSelectedItem();
		TaskStatus status = (TaskStatus) getComboStatus().getSelectedItem();

		// Each query installs a fresh grid controller built from the current filters before the
		// table is refreshed.
		getTablePanel().setGridControler(TaskRN.getInstance().getGridTarefasExecutadas(sessao, tipo, status,
				getTextPeriodo().getPeriodoDataHora()));

		getTablePanel().atualizaTabela();
	}

	private void limparFiltro() {
		// The period start is cleared too, so after clearing, the query runs without the
		// five-minute default.
		getTextPeriodo().setDataHoraInicial(null);
		getTextPeriodo().setDataHoraFinal(null);
		getComboStatus().setSelectedItem(null);
		getComboTipo().setSelectedItem(null);

		consultar();
	}
}
