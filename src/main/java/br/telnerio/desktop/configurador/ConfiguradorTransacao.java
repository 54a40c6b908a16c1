/*
 * Configurator window transaction whose constructor opens only after a successful password dialog.
 * verificaGravar may disconnect every other user and then delegates to super. grava first collects
 * feature toggles and keys for any additional licenses. In one transaction it then records the
 * licenses, writes the module list and properties, runs feature activation tasks and a backup
 * record, and commits. depoisGravar informs the user and shuts the application down.
 */
package br.telnerio.desktop.configurador;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.logtracker.LogManager;
import br.telnerio.commons.core.logtracker.retorno.RetornoIsItOk;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.ControleConexoes;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.configurador.ConfiguradorFuncionalidade;
import br.telnerio.commons.domain.regranegocio.ConfiguradorFuncionalidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguradorModuloCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguradorModuloFuncionalidadeBackupRNSimplificada;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.LicencaCommonRN;
import br.telnerio.commons.domain.regranegocio.SemaforoCommonRN;
import br.telnerio.desktop.licenca.InserirChave;
import br.telnerio.desktop.licenca.LicencaView;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.SairSistema;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.SenhaMagicaDialog;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import unico.pojo.Licenca;

import unnamed.XorStringDecoderA;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

public class ConfiguradorTransacao extends JanelaTransacao<ConfiguradorView> {

	public ConfiguradorTransacao() throws UnicoMensagemUsuarioException {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));

		// A refused password throws a user-facing exception, so no view or business rule is ever
		// attached.
		if (!SenhaMagicaDialog.isSenhaOK()) {
			throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
		}

		setFormPanel(new ConfiguradorView());
		setRegraNegocio(ConfiguradorModuloCommonRN.getInstance());
		// grava opens and commits its own transaction through ConnectionSql.
		setUsarTransacaoAoGravar(false);
	}

	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {

		// With more than one active user, saving continues only if the user picks the option at
		// index 1, and every other user is then disconnected. Any other choice returns without
		// calling super.verificaGravar.
		int conexoesAtivas = ControleConexoes.getInstance().getNumeroTodosUsuariosAtivos(ConnectionSql.getConnection());
		if (conexoesAtivas > 1) {
			if (MensagemSistema.showMensagemEscolha(decryptWithFixedKey(""), decryptWithFixedKey(""), 0,
					new String[] { decryptWithFixedKey(""), decryptWithFixedKey("") }) != 1) {
				return;
			}
			ControleConexoes.getInstance().derrubarTodosUsuariosMenosAtual(ConnectionSql.getConnection());
		}
		super.verificaGravar();
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		Map<Funcionalidade, Boolean> mapFuncionalidadesAlteradas = ((ConfiguradorView) getFormPanel()).getMapFuncionalidadesAlteradas();
		List<Funcionalidade> funcionalidadesAtivar = new ArrayList<>();
		List<Funcionalidade> funcionalidadesDesativar = new ArrayList<>();

		// Features are resolved only when at least one altered feature needs a check after
		// activation. Otherwise both lists stay empty and no activation tasks run. Each entry is
		// compared with the stored configuration. For example, a feature stored as active and
		// mapped to false goes to the deactivation list. One mapped back to its stored state adds
		// nothing, and a feature with no stored record is skipped.
		if (!Util.mapNullOrEmpty(mapFuncionalidadesAlteradas) && mapFuncionalidadesAlteradas.keySet().stream().anyMatch(Funcionalidade::isVerificacaoAposAtivacao)) {
			for (Map.Entry<Funcionalidade, Boolean> entry : mapFuncionalidadesAlteradas.entrySet()) {
				ConfiguradorFuncionalidade confFuncionalidade = ConfiguradorFuncionalidadeCommonRN.getInstance().buscarPorFuncionalidade(entry.getKey());
				if (confFuncionalidade != null) {
					if (confFuncionalidade.isAtivo() != entry.getValue()) {
						if (entry.getValue()) {
							funcionalidadesAtivar.add(entry.getKey());
						} else {
							funcionalidadesDesativar.add(entry.getKey());
						}
					}
				}
			}
		}

		List<Licenca> licencasNovas = new ArrayList<>();

		List<ProdutoLicenca> licencasAtivar = ((ConfiguradorView) getFormPanel()).getLicencasAdicionais();

		if (!Util.listNullOrEmpty(licencasAtivar)) {

			// Each additional product gets its own key dialog restricted to that single product,
			// with license recording turned off so the key is only collected here. isOk is read
			// once setVisible returns. A single cancel throws before the transaction starts, so
			// nothing from this save is written.
			for (ProdutoLicenca produto : licencasAtivar) {

				InserirChave ic = new InserirChave(true, false);
				ic.setGravarLicenca(false);

				ic.getComboProduto().removeAllItems();
				ic.getComboProduto().addItem(produto);
				ic.gerarChaveInstalacao();
				ic.getTxtChaveAtivacao().requestFocus();

				ic.setVisible(true);

				if (ic.isOk()) {
					Licenca licenca = new Licenca();
					licenca.setRazaSocial(ic.getTxtLicenciadoPara().getText());
					licenca.setCnpj(ic.getTxtCNPJ().getText());
					licenca.setChaveInstalacao(ic.getTxtChaveInstalacao().getText());
					licenca.setChaveAtivacao(ic.getTxtChaveAtivacao().getText());

					licencasNovas.add(licenca);

				} else {
					throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
				}
			}

		}
		// Every write from here to the commit runs in this one transaction.
		ConnectionSql.inicioTransacao();
		for (Licenca licenca : licencasNovas) {
			LocalDate dataAtivacao = null;
			ProdutoLicenca produto = licenca.getProdutoLicenca();
			// For a base product whose first family entry activates through the web service, the
			// date comes from an earlier activation with the same key, or today if there is none.
			// A date returned by the server when the activation is reported then replaces it.
			// Other products keep a null date.
			if (produto.isBase() && produto.getFamilia().get(0).isUtilizarWSParaAtivarLicenca()) {
				dataAtivacao = LicencaCommonRN.getInstance().getDataAtivacaoPorChaveReinstalacao(licenca.getChaveAtivacao());
				if (dataAtivacao == null)
					dataAtivacao = DataHoraFactory.getData();

				RetornoIsItOk comunicarAtivacao = LogManager.getInstance().comunicarAtivacao(licenca.getChaveAtivacao(), licenca.getRazaSocial(), licenca.getCnpj(), dataAtivacao, produto.getFamilia().get(0).getDiasValidadeLicenca());
				if (comunicarAtivacao.getDataHoraServidor() != null) {
					dataAtivacao = comunicarAtivacao.getDataHoraServidor().toLocalDate();
				}

				// After each such activation, the admin is marked as not having seen the PLUS
				// contract.
				ControleRN.getInstance().setUsuarioAdminViuContratoPLUS(Contexto.getInstance().getSessao(), false);
			}
			LicencaView.getInstance().gravaLicenca(licenca.getRazaSocial(), licenca.getCnpj(), licenca.getChaveInstalacao(), licenca.getChaveAtivacao(),
					dataAtivacao, licenca.getVariacaoCPF(), false, null, null);
		}
		// The module table is locked for this session before the module list is written.
		SemaforoCommonRN.getInstance().travarTabela(sessao, ConfiguradorModuloCommonRN.getInstance().getTabela());
		ConfiguradorModuloCommonRN.getInstance().gravarLista(0, ((ConfiguradorView) getFormPanel()).getModulos(), sessao);
		PropriedadeRN.getInstance().gravarTodasPropriedades(Contexto.getInstance().getSessao());
		// Feature tasks are started before the backup record and the commit.
		executarOperacoesAtivacaoFuncionalidade(funcionalidadesAtivar, funcionalidadesDesativar);

		ConfiguradorModuloFuncionalidadeBackupRNSimplificada.getInstance().gravouConfiguradorSistema(Contexto.getInstance().getSessao());
		ConnectionSql.commit();
	}

	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		MensagemSistema.showMensagemInformacao(decryptWithFixedKey(""), decryptWithFixedKey(""));
		// A successful save always ends with the application shutting down.
		SairSistema.getInstance().shutDown(false);
	}

	private void executarOperacoesAtivacaoFuncionalidade(final List<Funcionalidade> funcionalidadesAtivar, final List<Funcionalidade> funcionalidadesDesativar)
			throws UnicoMensagemUsuarioException {
		// When both lists are empty, this does nothing. Otherwise it runs all activation tasks and
		// then all deactivation tasks off the event thread while a progress window is shown.
		if (!Util.listNullOrEmpty(funcionalidadesAtivar) || !Util.listNullOrEmpty(funcionalidadesDesativar)) {

			final JanelaProgresso janelaProgresso = new JanelaProgresso(false, false);

			janelaProgresso.setTitle(decryptWithFixedKey(""));

			new SwingWorker<Boolean, Void>() {

				@Override
				protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
					for (Funcionalidade funcionalidade : funcionalidadesAtivar) {
						funcionalidade.getInterfaceFuncionalidade().executarTarefasAposAtivacao(Contexto.getInstance().getSessao());
					}
					for (Funcionalidade funcionalidade : funcionalidadesDesativar) {
						funcionalidade.getInterfaceFuncionalidade().executarTarefasAposDesativacao(Contexto.getInstance().getSessao());
					}
					return true;
				}

				@Override
				protected void done() {
					try {
						get();
					} catch (InterruptedException | ExecutionException e) {
						// A user-facing exception from a task goes to the common handler. Any
						// other failure, including interruption, is rethrown on the event thread
						// wrapped in the unchecked UnicoException. The finally block disposes the
						// progress window in every case.
						if (e.getCause() instanceof UnicoMensagemUsuarioException) {
							UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
						} else {
							throw new UnicoException(decryptWithFixedKey(""), e);
						}
					} finally {
						janelaProgresso.dispose();
					}
				}
			}.execute();

			// The window is shown only after execute has started the worker, and done() disposes
			// it once the tasks finish.
			janelaProgresso.setVisible(true);

		}
	}
}
