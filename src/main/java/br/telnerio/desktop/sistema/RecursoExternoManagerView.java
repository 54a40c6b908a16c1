/*
 * Checks for and applies updates of external resource files, either in the background or through a
 * progress runner. verificarRecursosExternos fetches the available resources from LogManager on a
 * SwingWorker thread. It then uses the Postgres check, the startup flag and property 760 to decide
 * whether to filter to startup-only types and whether to update, and calls aoTerminar when it
 * finishes. atualizar refuses to start while the control record marks an update in progress, runs
 * the update through ProcessoManager and clears that control flag afterwards.
 * forcarAtualizacaoRecursoExterno updates a single imported file, preferring a copy in the
 * application directory over the fetched list.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.logtracker.LogManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.importacao.TipoArquivoRecursoExterno;
import br.telnerio.commons.domain.pojo.importacao.ImportacaoArquivo;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.tools.recursos.ArquivoRecursoExterno;
import br.telnerio.commons.tools.recursos.RecursoExternoManager;
import br.telnerio.commons.tools.recursos.RecursoExternoRetorno;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.ProcessoManager;

import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingWorker;

import lombok.SneakyThrows;
import unnamed.XorStringDecoderA;

public class RecursoExternoManagerView {

	public static void verificarRecursosExternos(boolean naInicializacao, ActionListener aoTerminar) {
		new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
				// A null result skips every check, but doInBackground still returns true and done
				// still runs.
				RecursoExternoRetorno retorno = LogManager.getInstance().buscarRecursosExternos();
				if (retorno != null) {
					boolean existeInstalacaoPostgres = Util.isExisteInstalacaoPostgresOuCaminhoConfigurado();
					boolean propriedadeAtiva = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 760);
					// Example: at startup with Postgres found and property 760 false, only startup
					// types are kept and checked with true. In every other case an update runs
					// only when Postgres exists.
					if (existeInstalacaoPostgres && naInicializacao && !propriedadeAtiva) {
						retorno = getRecursosParaAtualizarNaInicializacao(retorno);
						if (RecursoExternoManager.getInstance().isAtualizarRecursosExternos(retorno, true)) {
							atualizar(retorno);
						}
					} else {
						if (RecursoExternoManager.getInstance().isAtualizarRecursosExternos(retorno, existeInstalacaoPostgres)) {
							if (existeInstalacaoPostgres) {
								atualizar(retorno);
							}
						} else {
							// Outside startup, a result needing no update shows an information
							// message; at startup it stays silent.
							if (!naInicializacao) {
								MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
							}
						}
					}
				}
				return true;
			}

			@Override
			protected void done() {
				if (aoTerminar != null) {
					aoTerminar.actionPerformed(null);
				}
			}
		}.execute();
	}
	
	/**
	 * Lets checked exceptions from ProcessoManager pass through without being declared.
	 */
	@SneakyThrows
	private static void atualizar(RecursoExternoRetorno retorno) {
		Controle controle = ControleRN.getInstance().getRegistroControle();
		// This return comes before the try, so the finally below does not clear the flag in this
		// case.
		if (controle != null && controle.isAtualizandoRecursosExternos()) {
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(Util.newLine()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
			return;
		}
		try {
			ProcessoManager<String> manager = new ProcessoManager<>(XorStringDecoderA.decryptWithFixedKey(""), true);
			// The work itself runs inside the manager, reporting progress to the manager's own
			// progress window.
			manager.setProcessarListener(() -> {
				RecursoExternoManager.getInstance().atualizarRecursosExternos(Contexto.getInstance().getSessao(), retorno, manager.getJanelaProgresso());
				return null;
			});
			manager.setProcessadoListener(resultado -> {
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			});
			manager.iniciar();
		} finally {
			try {
				ControleRN.getInstance().atualizandoRecursosExternos(Contexto.getInstance().getSessao(), false);
			} catch (Throwable e) {
				LogSistema.escreveErroFatal(e);
			}
		}
	}

	/**
	 * Keeps only files whose type id maps to an active type marked for startup update; ids that
	 * getPorId cannot resolve are dropped. The returned object carries only this filtered list,
	 * not other fields of retorno.
	 */
	private static RecursoExternoRetorno getRecursosParaAtualizarNaInicializacao(RecursoExternoRetorno retorno) {
		List<ArquivoRecursoExterno> arquivos = new ArrayList<>();
		for (ArquivoRecursoExterno arquivo : retorno.getArquivos()) {
			TipoArquivoRecursoExterno tipo = EnumUtils.getPorId(TipoArquivoRecursoExterno.class, arquivo.getTipo());
			if (tipo != null && tipo.isAtivo() && tipo.isAtualizarInicializacao()) {
				arquivos.add(arquivo);
			}
		}
		RecursoExternoRetorno retornoLimpo = new RecursoExternoRetorno();
		retornoLimpo.setArquivos(arquivos);
		return retornoLimpo;
	}

	public static void forcarAtualizacaoRecursoExterno(ImportacaoArquivo importacao, ActionListener aoConcluir) throws UnicoMensagemUsuarioException {
		// A null importacao does nothing, and aoConcluir is not called.
		if (importacao != null) {
			ArquivoRecursoExterno arquivo = null;
			// Local path is the application directory, a decoded fragment and the import's file
			// name.
			String pathArquivoLocal = new StringBuilder().append(Util.getDiretorioAplicacao()).append(XorStringDecoderA.decryptWithFixedKey("")).append(importacao.getArquivo().getNomeArquivo()).toString();
			if (Files.exists(Paths.get(pathArquivoLocal))) {
				arquivo = new ArquivoRecursoExterno();
				arquivo.setArquivoLocal(pathArquivoLocal);
				arquivo.setVersao(importacao.getArquivo().getId());
				arquivo.setVersao(100);
			} else {
				RecursoExternoRetorno retorno = LogManager.getInstance().buscarRecursosExternos();
				if (retorno != null) {
					// Takes the first fetched file whose type equals the import's file id; with no
					// match, arquivo stays null and nothing runs.
					arquivo = retorno.getArquivos().stream().filter(x -> x.getTipo().equals(importacao.getArquivo().getId())).findFirst().orElse(null);
				}
			}
			
			if (arquivo != null) {
				// Copied into an effectively final variable so the lambda below can capture it.
				var arquivoFinal = arquivo;
				ProcessoManager<String> manager = new ProcessoManager<>(XorStringDecoderA.decryptWithFixedKey(""), true);
				manager.setProcessarListener(() -> {
					RecursoExternoManager.getInstance().atualizarRecurso(Contexto.getInstance().getSessao(), arquivoFinal, importacao.getArquivo(), importacao, manager.getJanelaProgresso());
					return null;
				});
				// After processing, shows the file description with a decoded suffix, then calls
				// aoConcluir with a null event.
				manager.setProcessadoListener(resultado -> {
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), new StringBuilder().append(importacao.getArquivo().getDescricao()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
					if (aoConcluir != null) {
						aoConcluir.actionPerformed(null);
					}
				});
				manager.iniciar();
			}
		}
	}

}
