/*
 * Maps tools-module menu codes either to a window or to a Swing AbstractAction that opens a dialog
 * or runs a task when triggered, and passes both to getChamadaMenu, a default method of
 * InterfaceModuloDesktop. Each listed code sets at most one of the two, the other stays null, and
 * unlisted codes leave both null. Dialogs inside actions are created only when the action fires,
 * not when getPrograma runs. carregarPatchs appends maintenance patches to the caller's list, and
 * some of them are limited to particular license products through a ProdutoLicenca array.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.documentosfiscais.util.GeradorCadeiaCertificado;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.ferramentas.agendamento.util.Agendador;
import br.telnerio.desktop.bdtuning.JanelaBDTuning;
import br.telnerio.desktop.configurador.ConfiguradorTransacao;
import br.telnerio.desktop.domain.ww.ConfiguracaoImpressoraWW;
import br.telnerio.desktop.importacao.JanelaImportaDataBase;
import br.telnerio.desktop.licenca.GerenciadorLicenca;
import br.telnerio.desktop.licenca.JanelaUsuariosAtivos;
import br.telnerio.desktop.modulo.cadastros.ww.ArquivoRecursoExternoWW;
import br.telnerio.desktop.modulo.exportacao.contador.ww.ExportacaoXMLNovaTransacao;
import br.telnerio.desktop.modulo.exportacao.contador.ww.ExportacaoXMLView;
import br.telnerio.desktop.modulo.ferramentas.patches.ActionAtualizacaoInternetTransacao;
import br.telnerio.desktop.modulo.ferramentas.patches.ActionCadastrarTempoLogarQuery;
import br.telnerio.desktop.modulo.ferramentas.patches.ActionVerificadorPK;
import br.telnerio.desktop.modulo.ferramentas.patches.AnularChavesEstrangeirasZeradas;
import br.telnerio.desktop.modulo.ferramentas.patches.ImplantacaoChaveEstrangeira;
import br.telnerio.desktop.modulo.ferramentas.patches.PatchVerificadorFK;
import br.telnerio.desktop.modulo.ferramentas.patches.ZerarVisoes;
import br.telnerio.desktop.modulo.ferramentas.relatorio.AuditoriaRelatorioView;
import br.telnerio.desktop.modulo.ferramentas.ww.BackupAgendadoTransacao;
import br.telnerio.desktop.modulo.ferramentas.ww.CaixaEmailWW;
import br.telnerio.desktop.modulo.ferramentas.ww.EventoSistemaView;
import br.telnerio.desktop.modulo.ferramentas.ww.GerenciadorTarefasYodaWW;
import br.telnerio.desktop.modulo.produto.ww.ExportacaoImagemTransacao;
import br.telnerio.desktop.modulo.r2d2rest.roteirovenda.SessaoUnimobileWW;
import br.telnerio.desktop.modulo.r2d2rest.roteirovenda.StatusServicoPdvYodaWW;
import br.telnerio.desktop.sistema.AlterarSenha;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.ConfiguraConexao;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.PendenciaSistemaTransacao;
import br.telnerio.desktop.sistema.PreferenciasTransacao;
import br.telnerio.desktop.sistema.SairSistema;
import br.telnerio.desktop.sistema.SobreView;
import br.telnerio.desktop.sql.JanelaUsuarioSenhaBancoDados;
import br.telnerio.desktop.tools.EditorSQLWW;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.AtualizacaoInternetTransacao;
import br.telnerio.desktop.util.BackupTransacao;
import br.telnerio.desktop.util.ConfiguracaoBalancaTransacao;
import br.telnerio.desktop.util.ConfiguradorFontes;
import br.telnerio.desktop.util.JanelaBuscarPrograma;
import br.telnerio.desktop.util.JanelaNovidades;
import br.telnerio.desktop.util.JanelaTrocarLocalTrabalho;
import br.telnerio.desktop.util.ProcessoManager;
import br.telnerio.desktop.util.RestaurarBaseTransacao;
import br.telnerio.desktop.util.SenhaMagicaDialog;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.wiki.ProgramaArtigoWiki;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import unnamed.StringDecoder;

public class ModuloFerramentasDesktop implements InterfaceModuloDesktop {

	@Override
	public ChamadaMenu getPrograma(int menu) throws UnicoMensagemUsuarioException {
		
		// Used by codes that open a Janela directly; it stays null for action-based codes.
		Janela janelaSelecionada = null;
		// Holds deferred behaviour for codes that open dialogs or run tasks; nothing inside these
		// anonymous classes runs until actionPerformed is invoked.
		AbstractAction acao = null;
		
		switch (menu) {
			case 507:
				acao = new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The user id is read from Contexto when the action fires, not when the
						// menu entry is built, so it belongs to whoever is logged in at that
						// moment.
						new AlterarSenha(Contexto.getInstance().getUsuario().getId()).setVisible(true);
					}
				};
				break;
			case 503:
				// The scheduler is queried on every call, so the window chosen follows the
				// scheduler state at the time the menu entry is requested.
				boolean isAgendamento = Agendador.isAgendamentoAtivo();
				
				// Because && short-circuits, tarefaJaAgendada is only asked when scheduling is
				// active. If scheduling is active and ID_TAREFA_BACKUP is already scheduled,
				// BackupTransacao opens. If scheduling is inactive, or active without that task,
				// BackupAgendadoTransacao opens.
				if(isAgendamento && Agendador.tarefaJaAgendada(Agendador.ID_TAREFA_BACKUP)){
					janelaSelecionada = new BackupTransacao();
				}else{
					janelaSelecionada = new BackupAgendadoTransacao();
				}
				break;
			case 512:
				janelaSelecionada = new EditorSQLWW();
				break;
			case 527:
				acao = new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The connection dialog opens only when SenhaMagicaDialog.isSenhaOK
						// returns true; otherwise the action ends with nothing shown.
						if (SenhaMagicaDialog.isSenhaOK()) {
							final ConfiguraConexao configuraConexao = new ConfiguraConexao();
							// setSairSistema(false) is applied before setVisible, so the flag is
							// already in place when the dialog is shown.
							configuraConexao.setSairSistema(false);
							configuraConexao.setVisible(true);
						}
					}
				};
				break;
			case 508:
				acao = new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						new GerenciadorLicenca().setVisible(true);
					}
				};
				break;
			case 514:
				acao = new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						new JanelaTrocarLocalTrabalho().setVisible(true);
					}
				};
				break;
			case 509:
				janelaSelecionada = new RestaurarBaseTransacao();
				break;
			case 502:
				janelaSelecionada = new PreferenciasTransacao();
				break;
			case 144:
				janelaSelecionada = new ConfiguradorTransacao();
				break;
			case 46:
				janelaSelecionada = new AuditoriaRelatorioView();
				break;
			case 516:
				janelaSelecionada = new EventoSistemaView();
				break;
			case 1381:
				acao = new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						new JanelaBuscarPrograma().setVisible(true);
					}
				};
				break;
			case 539:
				janelaSelecionada = new SessaoUnimobileWW();
				break;
			case 1373:
				janelaSelecionada = new ExportacaoXMLView();
				break;
			case 517:
				janelaSelecionada = new CaixaEmailWW();
				break;
			case 528:
				acao = new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						new ConfiguradorFontes().setVisible(true);
					}
				};
				break;
			case 142:
				janelaSelecionada = new ConfiguracaoImpressoraWW();
				break;
			case 522:
				janelaSelecionada = new ConfiguracaoBalancaTransacao();
				break;
			case 541:
				acao = new AbstractAction() {

					@Override
					public void actionPerformed(ActionEvent e) {
						new JanelaUsuariosAtivos().setVisible(true);
					}
				};
				break;
			case 1000049:
				janelaSelecionada = new PendenciaSistemaTransacao();
				break;
			case 1510:
				janelaSelecionada = new GerenciadorTarefasYodaWW();
				break;
			case 504:
				janelaSelecionada = new AtualizacaoInternetTransacao();
				break;
			case 1458:
				janelaSelecionada = new ArquivoRecursoExternoWW();
				break;
			case 1457:
				acao = new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						new JanelaBDTuning().setVisible(true);
					}
				};
				break;
			case 1478:
				acao = new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// gera a cadeia de certificados em segundo plano e avisa ao terminar
						ProcessoManager processo = new ProcessoManager<>(StringDecoder.decode(""), false);
						// The processing step returns null; the completion listener ignores the
						// value it receives and only shows the information message.
						processo.setProcessarListener(() -> {
							GeradorCadeiaCertificado.gerar();
							return null;
						});
						processo.setProcessadoListener((ProcessoManager.ProcessadoListener<String>) resultado -> MensagemSistema.showMensagemInformacao(StringDecoder.decode(""),
								StringDecoder.decode("")));
						// iniciar is called last, after both listeners are set, so neither is
						// missing when processing begins.
						processo.iniciar();
					}
				};
				break;
			case 1000056:
				janelaSelecionada = new ExportacaoImagemTransacao();
				break;
			case 5002:
				acao = new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						new SobreView().setVisible(true);
					}
				};
				break;
			case 5007:
				janelaSelecionada = new JanelaNovidades();
				break;
			case 1508:
				// Codes 1508 and 1509 open the same ExportacaoXMLNovaTransacao window and differ
				// only in the boolean passed: false for 1508 and true for 1509.
				janelaSelecionada = new ExportacaoXMLNovaTransacao(false);
				break;
			case 1509:
				janelaSelecionada = new ExportacaoXMLNovaTransacao(true);
				break;
			case 6006:
				janelaSelecionada = new StatusServicoPdvYodaWW();
				break;
			case 5006:
				acao = new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						ProgramaArtigoWiki.abrirAjuda();
					}
				};
				break;
			case 19:
				acao = new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// shutDown is called with true. UnicoMensagemUsuarioException is
							// checked and actionPerformed cannot declare it, so it is caught and
							// handed to UnicoTratamentoExcecao.tratarErro.
							SairSistema.getInstance().shutDown(true);
						} catch (UnicoMensagemUsuarioException e1) {
							UnicoTratamentoExcecao.tratarErro(e1);
						}
					}
				};
				break;
			default:
				// acao is still null from its initialisation, so unlisted codes reach
				// getChamadaMenu with both arguments null.
				janelaSelecionada = null;
				break;
		}
		
		
		return getChamadaMenu(menu, janelaSelecionada, acao);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchs) {
		// The first two patches wrap aplicar(null) in a lambda because aplicar throws the checked
		// UnicoMensagemUsuarioException; a failure is reported through tratarErro instead of
		// leaving the lambda. Both are limited to three ProdutoLicenca values.
		patchs.add(new PatchModel(StringDecoder.decode(""), patch -> {
			try {
				new ImplantacaoChaveEstrangeira().aplicar(null);	
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		}, new ProdutoLicenca[] { ProdutoLicenca.UNIPLUS, ProdutoLicenca.MANAGER, ProdutoLicenca.GNIO }));
		
		
		patchs.add(new PatchModel(StringDecoder.decode(""), patch -> {
			try {
				new AnularChavesEstrangeirasZeradas().aplicar(null);	
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		}, new ProdutoLicenca[] { ProdutoLicenca.UNIPLUS, ProdutoLicenca.MANAGER, ProdutoLicenca.GNIO }));
		
		// These five entries take an action object, or a class literal in the case of ZerarVisoes,
		// instead of a lambda, and pass no ProdutoLicenca array.
		patchs.add(new PatchModel(StringDecoder.decode(""), new ActionAtualizacaoInternetTransacao()));
		
		patchs.add(new PatchModel(StringDecoder.decode(""), new ActionVerificadorPK()));
		
		patchs.add(new PatchModel(StringDecoder.decode(""), new PatchVerificadorFK()));
		
		patchs.add(new PatchModel(StringDecoder.decode(""), ZerarVisoes.class));
		
		patchs.add(new PatchModel(StringDecoder.decode(""), new ActionCadastrarTempoLogarQuery()));
		
		// The last two entries only open a window when applied, and each is limited to a single
		// ProdutoLicenca value.
		patchs.add(new PatchModel(StringDecoder.decode(""), patch -> new JanelaUsuarioSenhaBancoDados().setVisible(true)
				, new ProdutoLicenca[] { ProdutoLicenca.GNIO }));
		
		patchs.add(new PatchModel(StringDecoder.decode(""), patch -> new JanelaImportaDataBase().setVisible(true)
				, new ProdutoLicenca[] { ProdutoLicenca.GNIO }));
	
	}

	@Override
	public Modulo getModulo() {
		return Modulo.FERRAMENTAS;
	}
	
}
