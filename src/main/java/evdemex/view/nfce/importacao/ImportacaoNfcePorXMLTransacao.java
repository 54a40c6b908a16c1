/*
 * Imports NFC-e XML files from a folder chosen on the form. grava collects the matching files and
 * returns right away. processar then validates the authorized files on a SwingWorker. If any
 * critiques come up, it shows CriticasImportacaoNfceDialog until the user's actions are saved, or
 * stops if the user cancels. A second worker then imports the authorized, cancelled and inutilized
 * files in that order, and each failure is added to one ImportacaoNfceRelatorio shown at the end.
 * While this runs, importacaoEmAndamento and the disabled save button block closing the window and
 * starting again.
 */
package evdemex.view.nfce.importacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.SwingWorker;

import evdemex.nfce.importacao.ImportacaoNfceRelatorio;
import evdemex.nfce.importacao.ImportadorXmlNfce;
import evdemex.nfce.importacao.ImportadorXmlNfceCommon;
import evdemex.nfce.importacao.ValidadorItensXmlNfce;

import unnamed.XorStringDecoderA;

public class ImportacaoNfcePorXMLTransacao extends JanelaTransacao<ImportacaoNfcePorXMLView> {
	/**
	 * Set when processar starts and cleared when the import finishes or the critique dialog is
	 * cancelled; eventoAntesDeFecharJanela reads it to refuse closing.
	 */
	boolean importacaoEmAndamento;
	public ImportacaoNfcePorXMLTransacao() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		
		setFormPanel(new ImportacaoNfcePorXMLView());
		// The window stays open after saving, and grava runs outside a wrapping transaction
		// because each file is persisted in its own call.
		setFecharAoGravar(false);
		setUsarTransacaoAoGravar(false);
		
		getBtnGravar().setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
		getBtnGravar().setText(XorStringDecoderA.decryptWithFixedKey(""));
	}

	@Override
	protected void eventoAntesDeFecharJanela()
	throws UnicoMensagemUsuarioException {
		super.eventoAntesDeFecharJanela();
		// Checked after the base handler, so the base checks still run first.
		if (importacaoEmAndamento) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""));
		}
	}

	@Override
	protected void grava(Sessao sessao)
	throws UnicoMensagemUsuarioException {
		final File pasta = getFormPanel().getPastaSelecionada();
		if (pasta == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""));
		}
		final List<String> arquivosXml = new ArrayList<String>();
		final boolean incluirSubpastas = getFormPanel().incluirSubpastas();
		
		//Travessia não recursiva.
		final Stack<File> pilha = new Stack<File>();
		pilha.push(pasta);
		
		while(pilha.isEmpty() != true){
			final File[] arquivos = pilha.pop().listFiles();
			// listFiles returns null when a path cannot be listed, and such paths are skipped.
			if (arquivos == null) {
				continue;
			}
		    for(File file : arquivos){
				if (file.isDirectory()) { //Segue para a próxima subpasta
					if(incluirSubpastas){
						pilha.push(file);
					}
				} else {
					// The name is lowercased before the suffix test, so the match ignores case.
					if(file.getName().toLowerCase().endsWith(XorStringDecoderA.decryptWithFixedKey(""))){
						arquivosXml.add(file.getAbsolutePath());
					}
			   }
		    }
		}

		if ((arquivosXml == null) || (arquivosXml.size() == 0)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""));
		}
		final ImportacaoNfceRelatorio relatorio = new ImportacaoNfceRelatorio();
		// Returns once the worker is queued; the import continues in the background.
		processar(arquivosXml, relatorio, sessao);	
	}
	
	private void processar(final List<String> arquivosXml, final ImportacaoNfceRelatorio relatorio, final Sessao sessao) {
		// Set before the worker starts, so closing is refused during validation as well.
		importacaoEmAndamento = true;
		getBtnGravar().setEnabled(false);
		// One validator is shared by validation, the critique dialog and all three import passes.
		final ValidadorItensXmlNfce validadorItensXml = new ValidadorItensXmlNfce();
		
		final SwingWorker<Void, Void> workerValidacao = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
			    validar(arquivosXml, validadorItensXml, relatorio, sessao);
				return null;
			}
			
			@Override
			protected void done() {
				// done runs on the event thread; the bar stays indeterminate while the dialog and
				// saving are in progress.
				getFormPanel().setBarraProgressoInfinita(true);
				
				if (!validadorItensXml.getCriticas().isEmpty()
				    || ! validadorItensXml.getCriticasCfop().isEmpty()) {
					getFormPanel().setTextoStatus(XorStringDecoderA.decryptWithFixedKey(""));
				
                    final CriticasImportacaoNfceDialog dialog = new CriticasImportacaoNfceDialog(validadorItensXml);
                    
                    // Shows the dialog again each time the critique actions fail to save;
                    // cancelling restores the flag, button and progress and returns without
                    // importing.
                    do {
                        dialog.setVisible(true);

                        if (!dialog.isOk()) {
                            MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""),
                                XorStringDecoderA.decryptWithFixedKey(""));
                            importacaoEmAndamento = false;
                            getBtnGravar().setEnabled(true);
                            resetProgresso();
                            return;
                        }
                    } while (!gravarAcoesDasCriticas(validadorItensXml, sessao));
				}

                getFormPanel().setBarraProgressoInfinita(false);
                
				// Started only when there were no critiques or their actions were saved.
				final SwingWorker<Void, Void> workerImportacao = new SwingWorker<Void, Void>() {
					@Override
					protected Void doInBackground() throws Exception {
						// Each pass goes over the whole list and handles only files of its own
						// type, so cancellations and inutilizations are applied after all
						// authorizations.
						importar(ImportadorXmlNfceCommon.TipoXML.AUTORIZADO, arquivosXml, validadorItensXml, relatorio, sessao);
						importar(ImportadorXmlNfceCommon.TipoXML.CANCELADO, arquivosXml, validadorItensXml, relatorio, sessao);
						importar(ImportadorXmlNfceCommon.TipoXML.INUTILIZADO, arquivosXml, validadorItensXml, relatorio, sessao);
						return null;
					}
				
					@Override
					protected void done() {
						if (relatorio.temErroParaExibir()) {
			                MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""),
			                    XorStringDecoderA.decryptWithFixedKey(""));
			                try {
								JanelaRelatorio.visualizar(relatorio.imprimir());
							} catch (final UnicoMensagemUsuarioException e) {
								UnicoTratamentoExcecao.tratarErro(e);
							}
						} else {
							MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
						}
						
						// Progress is reset, the flag cleared and the button enabled again whether
						// or not errors were reported.
						resetProgresso();
						importacaoEmAndamento = false;
						getBtnGravar().setEnabled(true);
					}
				};
				
				workerImportacao.execute();
			}
		};
		workerValidacao.execute();
	}
	
	final void resetProgresso() {
		getFormPanel().setValorBarraProgresso(0);
		getFormPanel().setBarraProgressoInfinita(false);
		getFormPanel().setTextoStatus("");
	}
	
	private void validar(final List<String> arquivosXml, final ValidadorItensXmlNfce validador,
		final ImportacaoNfceRelatorio relatorio, Sessao sessao) {
		resetProgresso();

		final int totalArquivos = arquivosXml.size();
		
		int i = 0;
		for (final String caminhoArquivo : arquivosXml) {
			final File file = new File(caminhoArquivo);
			final String nomeArquivo = file.getName();
			
			// Only authorized files are validated; other files only advance the progress bar.
			if (ImportadorXmlNfceCommon.determinaTipoDeXmlRapidamente(file).equals(ImportadorXmlNfceCommon.TipoXML.AUTORIZADO)) {
				getFormPanel().setTextoStatus(XorStringDecoderA.decryptWithFixedKey("") + nomeArquivo);
				try {
					validador.validar(Util.file2String(file), sessao);
				} catch (final UnicoMensagemUsuarioException e) {
					relatorio.registrarErro(XorStringDecoderA.decryptWithFixedKey("") + nomeArquivo + XorStringDecoderA.decryptWithFixedKey("")
						+ e.getMessage() + XorStringDecoderA.decryptWithFixedKey(""));
					LogSistema.escreveStackTrace(XorStringDecoderA.decryptWithFixedKey(""), e);
					// pular pro próximo arquivo.
				}
			}
			// The count is taken before the increment, so with 4 files the bar shows 0, 25, 50 and
			// 75.
			getFormPanel().setValorBarraProgresso((int) ((i++ * 100) / totalArquivos));
		}
	}
	
	private boolean gravarAcoesDasCriticas(final ValidadorItensXmlNfce validador, Sessao sessao) {
		boolean salvou = false;
		
		try {
			// When persisting throws, the error is shown and false is returned, which makes the
			// caller show the dialog again.
			UnicoTransacao.persistir(() -> {
				ImportadorXmlNfce.gravarAcoesDasCriticas(sessao, validador);
			});
			
			salvou = true;
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
		
		return salvou;
	}
	
	final void importar(final ImportadorXmlNfceCommon.TipoXML tipoXml, 
		final List<String> arquivosXml, final ValidadorItensXmlNfce validador,
		final ImportacaoNfceRelatorio relatorio, Sessao sessao) {
		resetProgresso();

		final int totalArquivos = arquivosXml.size();
		
		int i = 0;
		for (final String caminhoArquivo : arquivosXml) {
			final File arquivo = new File(caminhoArquivo);
			final String nomeArquivo = arquivo.getName();
			// The type is worked out again on each of the three passes.
			final ImportadorXmlNfceCommon.TipoXML tipoXmlAtual = ImportadorXmlNfceCommon.determinaTipoDeXmlRapidamente(arquivo);
			if (tipoXmlAtual == tipoXml) {
				getFormPanel().setTextoStatus(XorStringDecoderA.decryptWithFixedKey("") + nomeArquivo);
				
				try {
					final String xml = Util.file2String(arquivo);
					
					// Each file gets its own persistir call, so an exception for one file is
					// recorded and the next file is still imported.
					UnicoTransacao.persistir(() -> {
						ImportadorXmlNfce.importar(tipoXmlAtual, xml, validador, sessao);
					});
				} catch (final UnicoMensagemUsuarioException e) {
					relatorio.registrarErro(XorStringDecoderA.decryptWithFixedKey("") + nomeArquivo + XorStringDecoderA.decryptWithFixedKey("")
						+ e.getMessage() + XorStringDecoderA.decryptWithFixedKey(""));
					LogSistema.escreveStackTrace(XorStringDecoderA.decryptWithFixedKey(""), e);
					// pular pro próximo arquivo
				}
			} else if(tipoXmlAtual == ImportadorXmlNfceCommon.TipoXML.DESCONHECIDO){
				relatorio.registrarErro(XorStringDecoderA.decryptWithFixedKey("") + nomeArquivo);
			}
			getFormPanel().setValorBarraProgresso((int) ((i++ * 100) / totalArquivos));
		}
	}
}
