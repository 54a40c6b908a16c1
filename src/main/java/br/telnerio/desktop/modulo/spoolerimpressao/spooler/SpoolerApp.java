/*
 * Starts a desktop print spooler: it sets up the database connection and this station's branch,
 * reads the listening port from a per-branch property, and starts a print server whose spool
 * reports job events back to a window. Spool events go through one single-thread executor, so
 * table changes happen in the order the events arrive. The constructor runs its steps in a fixed
 * order: configuration, view, listener, server start, button actions, then a background preload.
 * The preload queues request files found on disk and loads the print points that the test action
 * needs.
 */
package br.telnerio.desktop.modulo.spoolerimpressao.spooler;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PontoImpressao;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.spoolerimpressao.spooler.PrintJob;
import br.telnerio.commons.modulo.spoolerimpressao.spooler.PrintJobListener;
import br.telnerio.commons.modulo.spoolerimpressao.spooler.PrintRequest;
import br.telnerio.commons.modulo.spoolerimpressao.spooler.PrintRequestIO;
import br.telnerio.commons.modulo.spoolerimpressao.spooler.PrintServer;
import br.telnerio.commons.modulo.spoolerimpressao.spooler.SpoolerLogger;
import br.telnerio.commons.modulo.evlarix.regranegocio.PontoImpressaoFolhaRN;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.util.AtualizadorBuild;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

import unnamed.StringDecoder;

public class SpoolerApp {
	/**
	 * Created in startPreload and closed in done, so it exists only for the duration of the
	 * preload.
	 */
	private ProgressMonitor progressMonitor;
	private SpoolerView view;
	private PrintJobListener printJobListener;
	private PrintServer printServer;
	/**
	 * Set by carregarConfiguracoes, which must run before the PrintServer is built from it.
	 */
	private int porta;

	public SpoolerApp() throws UnicoMensagemUsuarioException {
		carregarConfiguracoes();
		view = new SpoolerView();

		printJobListener = new PrintJobListener() {
			// A single thread keeps view updates in event order, for example so a job's removal
			// can never run before its insertion.
			private final Executor executor = Executors.newSingleThreadExecutor();

			@Override
			public void queued(final PrintJob printJob) {
				executor.execute(() -> view.addPrintJobToTable(printJob));
			}

			@Override
			public void printing(final PrintJob printJob) {
				executor.execute(() -> view.updatePrintJobTable());
			}

			@Override
			public void finalized(final PrintJob printJob) {
				// A finished job moves from the current table to the past table, which is the list
				// the reprint action reads.
				executor.execute(() -> {
					view.removePrintJobFromTable(printJob);
					view.addPrintJobToPastTable(printJob);
				});
			}

			@Override
			public void failed(final PrintJob printJob) {
				// A failed job is only removed and is not added to the past table, so it cannot be
				// picked for reprint.
				executor.execute(() -> view.removePrintJobFromTable(printJob));
			}
		};
		// Inicializa servidor de impressao
		printServer = new PrintServer(porta);
		// The listener is registered before start so that events from the first jobs are not lost.
		printServer.getSpool().addPrintJobListener(printJobListener);
		printServer.start();

		// Cancelar tarefa de impressao
		view.setCancelJobAction((event) -> {
			// A job leaves the table only when cancelJob reports success; otherwise its row stays.
			for (PrintJob printJob : view.getSelectedPrintJobList())
				if (printServer.getSpool().cancelJob(printJob))
					view.removePrintJobFromTable(printJob);
		});

		// Reimprimir tarefa de impressao
		view.setReprintJobAction((event) -> {
			for (PrintJob printJob : view.getSelectedPastPrintJobList()) {
				// Builds a fresh job from a finished one so that the original stays in the past
				// table.
				PrintJob newPrintJob = new PrintJob(printJob);
				// Clears the selected flag copied from the past job so the new copy starts
				// unselected.
				newPrintJob.setSelected(false);
				printServer.getSpool().queueJob(newPrintJob);
			}
		});

		// action bandeja testar impressao com o ponto de impressao selecionado
		view.setTestarImpressaoAction((actionEvent) -> {
			PontoImpressao pontoImpressao = view.getPontoImpressaoSelecionado();
			// With no print point chosen, the action logs an error and queues nothing.
			if (pontoImpressao == null) {
				SpoolerLogger.erro(StringDecoder.decryptWithFixedKey(""));
				return;
			}

			// The same timestamp is used for the printed text and for the request's date and time.
			LocalDateTime agora = DataHoraFactory.getDataHora();

			StringBuilder textoInfo = new StringBuilder();
			textoInfo.append(StringDecoder.decryptWithFixedKey(""));
			textoInfo.append(StringDecoder.decryptWithFixedKey(""));
			textoInfo.append(StringDecoder.decryptWithFixedKey("")
					+ Util.formataDataHora(agora, StringDecoder.decryptWithFixedKey("")));
			textoInfo.append(StringDecoder.decryptWithFixedKey(""));
			textoInfo.append(StringDecoder.decryptWithFixedKey(""));
			textoInfo.append(StringDecoder.decryptWithFixedKey(""));
			textoInfo.append(StringDecoder.decryptWithFixedKey(""));
			textoInfo.append(StringDecoder.decryptWithFixedKey(""));
			textoInfo.append(StringDecoder.decryptWithFixedKey(""));

			PrintRequest printRequest = new PrintRequest();
			// Null data is passed on if getUtf8Bytes cannot encode the text.
			printRequest.setData(getUtf8Bytes(textoInfo.toString()));
			printRequest.setDescription(StringDecoder.decryptWithFixedKey(""));
			printRequest.setOp(0);
			printRequest.setCodigoPontoImpressao(pontoImpressao.getCodigo());
			printRequest.setDataHora(agora);

			PrintJob printJob = new PrintJob();
			printJob.setRequest(printRequest);

			printServer.getSpool().queueJob(printJob);
		});

		// Inicio precarregamento em outro thread
		startPreload();

		SpoolerLogger.info(StringDecoder.decryptWithFixedKey(""));
	}
	
	private static byte[] getUtf8Bytes(String texto) {
        try {
            // Returns null instead of throwing when the named charset is not supported.
            return texto.getBytes(StringDecoder.decryptWithFixedKey(""));
        } catch (UnsupportedEncodingException e) {
            return null; 
        }
    }

	public static void main(String[] args) {
		// The system type and theme are set before construction, because the constructor builds
		// the view.
		UnicoSistema.determinaTipoSistema(args);
		AbstractTema.setInstance(TemaFactory.getTema());

		try {
			new SpoolerApp();
		} catch (UnicoMensagemUsuarioException e) {
			SpoolerLogger.erro(StringDecoder.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * The monitor runs from 0 to 100; the worker sets it to a percentage of the directory entries.
	 */
	private void startPreload() {
		progressMonitor = new ProgressMonitor(view.getFrame(), StringDecoder.decryptWithFixedKey(""),
				StringDecoder.decryptWithFixedKey(""), 0, 100);
		progressMonitor.setProgress(0);

		new SwingWorker<Integer, Void>() {
			@Override
			protected Integer doInBackground() throws UnicoMensagemUsuarioException {
				// current counts only the valid requests that were queued, while total counts
				// every entry, directories included.
				int current = 0, total;

				// Procura e enfileira as impressoes
				File[] directoryListing = new File(Util.getDiretorioAplicacao() + StringDecoder.decryptWithFixedKey(""))
						.listFiles();

				// listFiles returns null when the path is missing or is not a directory.
				if (directoryListing != null) {
					total = directoryListing.length;
					for (File file : directoryListing)
						if (file.exists() && !file.isDirectory()) {
							PrintRequest printRequest;
							if ((printRequest = PrintRequestIO.readFromDiskIfValid(file)) != null) {
								PrintJob printJob = new PrintJob();
								printJob.setPrintRequestFile(file);
								printJob.setRequest(printRequest);
								printServer.getSpool().queueJob(printJob);
								// Progress is computed before the increment; with total 4 and four
								// valid files it reads 0, 25, 50 and 75, and the monitor is closed
								// in done.
								progressMonitor.setProgress(current++ * 100 / total);
							}
						} else {
							// Reached for entries that are directories or that no longer exist;
							// files that fail validation are skipped without a log entry.
							SpoolerLogger.erro(StringDecoder.decryptWithFixedKey("") + file + StringDecoder.decryptWithFixedKey(""));
						}
				} else {
					SpoolerLogger.info(StringDecoder.decryptWithFixedKey(""));
				}

				// Runs on the worker thread after queuing, so the test action has no print point
				// until this call finishes.
				List<PontoImpressao> pontoImpressaoList = PontoImpressaoFolhaRN.getInstance().buscarLista();
				view.setPontosImpressao(pontoImpressaoList);

				return current;
			}

			@Override
			protected void done() {
				int count;
				try {
					// Caso exista alguma impressao a ser processada,
					// mostramos no systray
					if ((count = get()) > 0) {
						String msg = String.format(StringDecoder.decryptWithFixedKey(""), count);
						view.showSystrayInfo(msg);
					}

					view.updatePrintJobTable();
				} catch (InterruptedException | ExecutionException e) {
					SpoolerLogger.erro(e);
				} finally {
					// The monitor is closed whether or not the preload failed.
					progressMonitor.close();
				}
			}
		}.execute();
	}

	/**
	 * The order matters: the branch lookup needs the connection, and the port property is read for
	 * the chosen branch.
	 */
	private void carregarConfiguracoes() throws UnicoMensagemUsuarioException {
		// Configura a conexão com banco de dados SQL
		ConnectionSql.setConfiguraConexao(new NovoParametroConexao().getUniplusTask(""));
		// Without a connection the constructor throws, so no view or server is created.
		if (ConnectionSql.getConnectionSql() == null) {
			throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
		}

		// Obtém a filial desta estação
		Filial filial = null;
		String codigoFilial = new UnicoProperties().getProperty(StringDecoder.decryptWithFixedKey(""));
		// A missing or empty branch code falls back to the first branch in the list.
		if (!Util.stringNullOrEmpty(codigoFilial)) {
			filial = FilialRN.getInstance().buscarPorCodigo(codigoFilial);
		}

		// Não achou, pega a primeira filial
		if (filial == null) {
			List<Filial> filialList = FilialRN.getInstance().buscarLista();
			// If no branch is registered, get(0) throws IndexOutOfBoundsException.
			filial = filialList.get(0);
		}

		// Filial no contexto do sistema
		Contexto.getInstance().setFilial(filial);

		// Carrega as Licencas
		LicencaManager.getInstance().carregarLicencas();

		// Configuracao de proxy
		Util.configuraProxy();

		// Valores iniciais
		porta = PropriedadeRN.getInstance().getPropriedadeInt(filial, 560);

		// Atualiza os arquivos do build
		try {
			// A failed build update is handled by tratarErro and does not stop startup.
			new AtualizadorBuild().atualizar(TipoEstacao.SPOOLER);
		} catch (UnicoMensagemUsuarioException msgExc) {
			UnicoTratamentoExcecao.tratarErro(msgExc);
		}
	}
}
