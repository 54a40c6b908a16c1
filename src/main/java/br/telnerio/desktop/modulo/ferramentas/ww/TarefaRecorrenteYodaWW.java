/*
 * Lists recurring batch tasks in a grid and lets the user change a task's cron expression, start
 * it or pause it through ClientBatchYoda. Rows come from TaskRN's recurring-task grid, and
 * carregaLinha rewrites each loaded row to show either a computed next run or a paused state. Each
 * action reads the selected row's id, sends a TaskRequest inside consumirService, and then has the
 * table reloaded with the same row index reselected. The standard include, alter, delete, view,
 * audit and close buttons are hidden and replaced by the three action buttons plus print.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.client.batch.ClientBatchYoda;
import br.telnerio.commons.core.client.batch.TaskRequest;
import br.telnerio.commons.core.execoes.InvalidCronExpressionException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoConsumerInterface;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.cron.CronExpression;
import br.telnerio.commons.domain.pojo.batch.Task;
import br.telnerio.commons.domain.pojo.enuns.batch.TaskStatus;
import br.telnerio.commons.domain.regranegocio.batch.TaskRN;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableListener;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Map;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class TarefaRecorrenteYodaWW extends JanelaTrabalharCom<TaskRN> implements UnicoTableListener {

	/**
	 * Session read once at construction; configurarTable passes it to TaskRN to build the grid
	 * controller.
	 */
	private Sessao sessao;
	/**
	 * Batch client used for every alter, start and pause request.
	 */
	private ClientBatchYoda client;

	private UnicoButton botaoAlterarCron;
	private UnicoButton botaoIniciar;
	private UnicoButton botaoPausar;

	public TarefaRecorrenteYodaWW() {
		super(null, XorStringDecoderA
				.decryptWithFixedKey(""));
		// Order matters: the session must be set before configurarTable uses it, the listener must
		// be registered before the first atualizaTabela so carregaLinha sees every row, and the
		// button panel is cleared before the four action buttons are added so that only they
		// remain.
		this.sessao = Contexto.getInstance().getSessao();
		this.client = new ClientBatchYoda();
		desabilitarBotoes();
		configurarTable();
		montaJanela();
		getTablePanel().atualizaTabela();
		getPanelBotoes().removeTodosBotoes();
		addButtonAcao(getBotaoAlterarCron());
		addButtonAcao(getBotaoIniciar());
		addButtonAcao(getBotaoPausar());

		addButtonAcao(getBtnImprimir());

	}

	/**
	 * One date-time renderer instance is shared by two columns. This window subscribes to row-load
	 * callbacks here, before the grid controller is attached.
	 */
	private void configurarTable() {

		LocalDateTimeCellRenderer dateTimeCellRenderer = new LocalDateTimeCellRenderer(XorStringDecoderA
				.decryptWithFixedKey(""));

		getTablePanel().getMapRenderer().put(XorStringDecoderA
				.decryptWithFixedKey(""), dateTimeCellRenderer);
		getTablePanel().getMapRenderer().put(XorStringDecoderA
				.decryptWithFixedKey(""), dateTimeCellRenderer);

		setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
		getTablePanel().addUnicoTableListener(this);
		getTablePanel().setGridControler(TaskRN.getInstance().getGridTarefasRecorrentes(sessao));
	}

	/**
	 * The superclass's create, edit, delete, view, audit and close buttons are hidden because this
	 * window opens no child transaction.
	 */
	private void desabilitarBotoes() {
		setBtnIncluirVisible(false);
		setBtnAlterarVisible(false);
		setBtnExcluirVisible(false);
		setBtnVisualizarVisible(false);
		setBtnAuditoriaVisible(false);
		getBtnFechar().setVisible(false);
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return null;
	}

	@Override
	public void inicioCarga() {

	}

	@Override
	public void carregaLinha(int linha, Map<String, Object> registro) {
		// Called for each loaded row. A row whose first checked column already holds a value is
		// left as loaded. Otherwise the last-run timestamp is converted to LocalDateTime and the
		// next run is computed from the row's cron string; it is null if the expression does not
		// parse.
		if(registro.get(XorStringDecoderA
				.decryptWithFixedKey(""))!=null) {
			return;
		}

		LocalDateTime ultimaExecucao = DataHoraFactory
				.ofInstant(Instant.ofEpochMilli(((Timestamp) registro
						.get(XorStringDecoderA
								.decryptWithFixedKey(""))).getTime()));
		LocalDateTime proximaExecucao = getProximaExecucao((String) registro
				.get(XorStringDecoderA.decryptWithFixedKey("")),
				ultimaExecucao);

		// A paused task gets a fixed status text and a blank next-run cell, and the computed value
		// is discarded.
		if (((String) registro.get(XorStringDecoderA
				.decryptWithFixedKey(""))).equals(TaskStatus.PAUSED.getDescricao())) {
			
			registro.put(XorStringDecoderA
					.decryptWithFixedKey(""), XorStringDecoderA
					.decryptWithFixedKey(""));
			registro.put(XorStringDecoderA
					.decryptWithFixedKey(""), "");
			return;
		} 
		// Active tasks get their own status text and the computed next run, which may be null for
		// an invalid cron.
		registro.put(XorStringDecoderA
				.decryptWithFixedKey(""), XorStringDecoderA
				.decryptWithFixedKey(""));
		registro.put(XorStringDecoderA
				.decryptWithFixedKey(""), proximaExecucao);
	}

	@Override
	public void finalCarga() {
	}

	/**
	 * Built on first call and cached, so its listener and the F2 shortcut are registered only
	 * once.
	 */
	private UnicoButton getBotaoAlterarCron() {
		if (botaoAlterarCron == null) {
			botaoAlterarCron = new UnicoButton(XorStringDecoderA
					.decryptWithFixedKey(""), XorStringDecoderA
					.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarCron.addActionListener(evento -> alterarCronExpression());
			botaoAlterarCron.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			configuraTeclaAtalho(KeyEvent.VK_F2, botaoAlterarCron.getActionPerformed());
		}

		return botaoAlterarCron;
	}

	/**
	 * Built lazily like the cron button; F3 triggers iniciarTarefa.
	 */
	private UnicoButton getBotaoIniciar() {
		if (botaoIniciar == null) {
			botaoIniciar = new UnicoButton(XorStringDecoderA
					.decryptWithFixedKey(""), XorStringDecoderA
					.decryptWithFixedKey(""), IconesFactory.Botoes.EXECUTAR_TAREFA);
			botaoIniciar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoIniciar.addActionListener(evento -> iniciarTarefa());
			configuraTeclaAtalho(KeyEvent.VK_F3, botaoIniciar.getActionPerformed());
		}

		return botaoIniciar;
	}

	/**
	 * Built lazily like the cron button; F4 triggers pausarTarefa.
	 */
	private UnicoButton getBotaoPausar() {
		if (botaoPausar == null) {
			botaoPausar = new UnicoButton(XorStringDecoderA
					.decryptWithFixedKey(""), XorStringDecoderA
					.decryptWithFixedKey(""), IconesFactory.Botoes.PAUSAR);
			botaoPausar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoPausar.addActionListener(evento -> pausarTarefa());
			configuraTeclaAtalho(KeyEvent.VK_F4, botaoPausar.getActionPerformed());
		}

		return botaoPausar;

	}
	
	private void alterarCronExpression() {
		Long valorFromLinhaSelecionadaLong;
		// Returns silently when no row id is available.
		if((valorFromLinhaSelecionadaLong = getValorFromLinhaSelecionadaLong(""))==null) {
			return;
		}
		Task task = TaskRN.getInstance().buscarPorId(valorFromLinhaSelecionadaLong);
		// A task whose cron is set on a dedicated screen cannot be edited here, so the user is
		// warned and nothing is sent.
		if(task.isCronConfiguradoTelaEspecifica()) {
			MensagemSistema.showMensagemAtencao(
					XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA
					.decryptWithFixedKey(""));
			return;
		}
		String novoCron;
		// A null result means the dialog was cancelled.
		if((novoCron = dialogCronExpression(task))==null) {
			return;
		}
		LocalDateTime proximaExecucao;
		// Validates the new expression by computing its next run from now. An unparsable
		// expression gives null, so the user sees a warning and no request is sent.
		if((proximaExecucao = getProximaExecucao(novoCron, DataHoraFactory.getDataHora()))==null) {
			MensagemSistema.showMensagemAtencao(
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA
					.decryptWithFixedKey(""));
			return;
		}
		// The confirmation message includes the formatted next run, and only the first option
		// (index 0) sends the change.
		if (MensagemSistema.showMensagemEscolha(
				XorStringDecoderA.decryptWithFixedKey(""), new StringBuilder()
				.insert(0, XorStringDecoderA
						.decryptWithFixedKey(""))
				.append(Util.formataDataHora(proximaExecucao,
						XorStringDecoderA.decryptWithFixedKey(""))).append(XorStringDecoderA.decryptWithFixedKey(""))
				.toString(), new String[] {
						XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA
								.decryptWithFixedKey("") }) == 0) {
			TaskRequest taskRequest = new TaskRequest();
			taskRequest.setId(valorFromLinhaSelecionadaLong);
			taskRequest.setCronExpression(novoCron);
			// consumirService reloads the grid afterwards so the new next run appears.
			consumirService(() -> client.alterarCron(taskRequest));
		}
	}

	/**
	 * Prefills the field with the current cron and returns the edited text on OK or null
	 * otherwise. Reading isOk right after setVisible relies on the dialog blocking until it is
	 * closed.
	 */
	private String dialogCronExpression(Task task) {
		UnicoTextField textCron = new UnicoTextField(256,
				XorStringDecoderA.decryptWithFixedKey(""));
		textCron.setText(task.getCronExpression());
		UnicoDialog dialog = new UnicoDialog(
				XorStringDecoderA.decryptWithFixedKey(""), false) {

			@Override
			protected JPanel criarContentPanel() {
				UnicoForm form = new UnicoForm("");
				form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), textCron, 50, false, true);
				UnicoFormPanel formPanel = new UnicoFormPanel();
				formPanel.add(
						XorStringDecoderA.decryptWithFixedKey(""), form, true);
				formPanel.packAllForms();
				return formPanel;
			}

		};
		dialog.setVisible(true);
		if (!dialog.isOk()) {
			return null;
		} else {
			return textCron.getText();
		}
	}

	private void iniciarTarefa() {
		Long valorFromLinhaSelecionadaLong;
		if((valorFromLinhaSelecionadaLong = getValorFromLinhaSelecionadaLong(""))==null) {
			return;
		}
		// The request carries only the selected task id.
		TaskRequest taskRequest = new TaskRequest();
		taskRequest.setId(valorFromLinhaSelecionadaLong);
		consumirService(() -> client.iniciarTarefa(taskRequest));
	}

	private void pausarTarefa() {
		Long valorFromLinhaSelecionadaLong;
		if((valorFromLinhaSelecionadaLong = getValorFromLinhaSelecionadaLong(""))==null) {
			return;
		}
		TaskRequest taskRequest = new TaskRequest();
		taskRequest.setId(valorFromLinhaSelecionadaLong);
		
		// Read once per click from property 1066 of the current filial, before the request runs.
		// True calls pausarTarefa, and false calls pausarScheduler with the same request.
		boolean control = PropriedadeRN.getInstance()
				.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 1066);
		
		consumirService(()-> {
				if(control) {
					client.pausarTarefa(taskRequest);
				}else {
					client.pausarScheduler(taskRequest);
				}
		});
	}

	private void consumirService(UnicoConsumerInterface consumer) {
		// The selected index is captured before the call so it can be restored after the reload.
		int linha = getTable().getSelectedRow();
		try {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			consumer.consumir();
		} catch (UnicoMensagemUsuarioException e) {
			// Only UnicoMensagemUsuarioException is shown to the user. Other exceptions propagate,
			// but the finally block still runs.
			UnicoTratamentoExcecao.tratarErro(e);
		} finally {
			getTablePanel().atualizaTabela();
			setCursor(Cursor.getDefaultCursor());
			// The same index is reselected, not necessarily the same task. Example: if row 4 was
			// selected and the reloaded table has 4 rows, 4 > 4 fails and nothing is selected;
			// with 5 rows, row 4 is selected again.
			if (getTable().getRowCount() > linha) {
				getTable().setRowSelectionInterval(linha, linha);
			}
		}
	}

	/**
	 * Treats the LocalDateTime as UTC both going in and coming out, so the wall-clock value passes
	 * through without a zone shift. An invalid expression yields null, which alterarCronExpression
	 * reports as a warning and carregaLinha stores as is.
	 */
	private LocalDateTime getProximaExecucao(String expression, LocalDateTime ultimaExecucao) {
		try {
			CronExpression c = CronExpression.create(expression);
			return DataHoraFactory.ofInstantUTC(c.next(ultimaExecucao.toInstant(ZoneOffset.UTC), ZoneOffset.UTC));
		} catch (InvalidCronExpressionException e) {
			return null;
		}
	}

}
