/*
 * Provides the base window for Bloco X submissions: the save action recreates and transmits
 * pending records, and buttons query awaiting records, refresh statuses, reprocess failures and
 * import receipts. Each action filters the rows of the form panel's envio table with a predicate
 * and hands them one by one to a processing step through consumirLista. All of this runs inside
 * executaSwingWorder, which uses the one shared progress window and, when the work ends, reports
 * success or error and reloads the search. Subclasses supply validation, file recreation,
 * transmission and receipt import, and they share the session, the progress window and the local
 * storage.
 */
package br.telnerio.desktop.modulo.pdv.ww.blocox;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoConsumerInterface;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusEnvioBlocoX;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoArquivoBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.modulo.pdv.blocox.ConsumirLinhaXml;
import br.telnerio.commons.modulo.pdv.blocox.ImportacaoXlsBlocoX;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioBlocoXRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import lombok.SneakyThrows;

import evdemex.geracaoarquivo.CertificadoAssinatura;
import evdemex.geracaoarquivo.blocox.AbstractGeraBlocoX;
import evdemex.geracaoarquivo.blocox.GravacaoArquivoBlocoX;
import evdemex.geracaoarquivo.blocox.GravacaoArquivoBlocoXLocal;
import evdemex.geracaoarquivo.blocox.transmissao.InfoCertificadoBlocoX;
import evdemex.geracaoarquivo.blocox.transmissao.TransmissorBlocoX;
import evdemex.view.geracaoarquivo.blocox.RelatorioBlocox;

import unnamed.XorStringDecoderA;

/**
 * Contém os métodos base para gerar arquivos blocoX
 */
public abstract class BlocoXTransacao<V extends BlocoXView> extends JanelaTransacao<V> {

	/**
	 * Read once from the context when the window is built; every transmitter and EnvioBlocoXRN
	 * call below uses this session.
	 */
	protected Sessao sessao = Contexto.getInstance().getSessao();
	/**
	 * One progress window serves every action: consumirLista sets its title, maximum and progress,
	 * and executaSwingWorder shows it and hides it again in done().
	 */
	protected final JanelaProgresso janelaProgresso = new JanelaProgresso(true);
	/**
	 * Local storage handed to every TransmissorBlocoX and to the cleanup calls in
	 * eventoAoAbrirJanela.
	 */
	protected final GravacaoArquivoBlocoX gravacaoArquivoBlocoX = new GravacaoArquivoBlocoXLocal();

	/**
	 * The buttons are created on first request by their getters and cached here, so each listener
	 * is attached only once.
	 */
	private UnicoButton botaoConsultar;
	private UnicoButton botaoAtualizarStatus;
	private UnicoButton botaoReprocessar;
	/**
	 * Taken from the view in the constructor; getCertificadoBlocoX reads the certificate from it
	 * on every call.
	 */
	private final InfoCertificadoBlocoX infoCertificadoBlocoX;
	private UnicoButton botaoImportarRecibos;

	/**
	 * grava calls validacaAntesTransmitir, then recriarArquivos, then transmitir, all on the
	 * worker thread and with the same predicate.
	 */
	public abstract void transmitir(Predicate<EnvioBlocoX> predicate) throws UnicoMensagemUsuarioException;
	public abstract void recriarArquivos(Predicate<EnvioBlocoX> predicate) throws UnicoMensagemUsuarioException;
	
	public abstract void validacaAntesTransmitir() throws UnicoMensagemUsuarioException;
	public abstract void importarRecibo();

	/**
	 * The parent is null, and the window stays open after saving without a transaction, because
	 * grava only starts background work and returns at once. formPanel must be non-null, since its
	 * certificate info is read here.
	 */
	public BlocoXTransacao(String titulo, V formPanel) {
		super(null, titulo);
		this.setFormPanel(formPanel);
		this.getBtnGravar().setText(XorStringDecoderA.decryptWithFixedKey(""));
		this.getBtnGravar().setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
		this.setFecharAoGravar(false);
		this.setUsarTransacaoAoGravar(false);
		this.infoCertificadoBlocoX = formPanel.getInfoCertificadoBlocoX();
	}

	public InfoCertificadoBlocoX getInfoCertificadoBlocoX() {
		return infoCertificadoBlocoX;
	}

	/**
	 * Each transmitter built below calls this, so it gets whatever certificate the info object
	 * holds at that moment.
	 */
	public CertificadoAssinatura getCertificadoBlocoX(){
		return getInfoCertificadoBlocoX().getCertificado();
	}
	
	@Override
	protected void eventoAoAbrirJanela() throws UnicoMensagemUsuarioException {
		
		// The cleanup runs in a fixed order each time the window opens: envios without an object
		// first, then duplicates, then stock envios that are no longer required. For duplicates,
		// one log line is written per map key, and the boolean value picks which text follows the
		// key.
		EnvioBlocoXRN.getInstance().removerEnviosSemObjeto(sessao);
		
		//exclui envios duplicados e registra o resultado no log
		EnvioBlocoXRN.getInstance().removerObjectosDuplicado(sessao, gravacaoArquivoBlocoX)
			.forEach((chave, valor) -> LogSistema.escreve(Log.INFO, new StringBuilder()
				.append(XorStringDecoderA.decryptWithFixedKey(""))
				.append(chave).append(XorStringDecoderA.decryptWithFixedKey(""))
				.append(valor.booleanValue() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey("")).toString()));
			
		//exclui envios de estoque desobrigados
		EnvioBlocoXRN.getInstance().excluirEnviosEstoqueDesobrigados(sessao, gravacaoArquivoBlocoX);
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {

		// A REDUCAOZ record is always selected, whatever its status; other types are selected only
		// when their status is ENVIAR or ERRO. For example, REDUCAOZ with SUCESSO gives true, and
		// ESTOQUE with AGUARDANDO gives false.
		Predicate<EnvioBlocoX> predicate = (EnvioBlocoX envioBlocoX) ->{
			if(TipoArquivoBlocoX.REDUCAOZ.equals(envioBlocoX.getTipoArquivo()) //redução sempre é reenviada
					|| envioBlocoX.getStatus() == StatusEnvioBlocoX.ENVIAR 
					|| envioBlocoX.getStatus() == StatusEnvioBlocoX.ERRO){ // arquivo com erro no envio.
				return true;
			}else {
				return false;
			}
		};
		
		// The three steps run in one worker in this order. An exception from validation skips
		// recreation and transmission, and the table is reloaded afterwards in either case.
		executaSwingWorder(()->{
			this.validacaAntesTransmitir();
			this.recriarArquivos(predicate);
			this.transmitir(predicate);
		}, true);
	}

	public void consultarAguardando(){
		
		// The transmitter is built on the calling thread before the worker starts, using the
		// certificate current at the click.
		TransmissorBlocoX transmissor = new TransmissorBlocoX(sessao, getCertificadoBlocoX(), gravacaoArquivoBlocoX);
		
		// Only AGUARDANDO records are queried; each one goes to consultarProcessamento.
		Predicate<EnvioBlocoX> predicate = (EnvioBlocoX envioBlocoX) ->{
			if(envioBlocoX.getStatus() == StatusEnvioBlocoX.AGUARDANDO){
				return true;
			}else {
				return false;
			}
		};

		executaSwingWorder(()->{
			this.consumirLista(transmissor::consultarProcessamento, predicate
					, XorStringDecoderA.decryptWithFixedKey(""));
		}, true);
	}

	private void atualizarStatus() {
		
		// Only an answer of 0 continues; any other answer code returns without building a
		// transmitter.
		if(MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey("")
				, XorStringDecoderA.decryptWithFixedKey("")) != 0) {
			return; //só executa se o usuário confirmar
		}
		
		TransmissorBlocoX transmissor = new TransmissorBlocoX(sessao, getCertificadoBlocoX(), gravacaoArquivoBlocoX);
		
		// Covers every status that has already been through a submission; ENVIAR is left out, so
		// records never sent are not queried.
		Predicate<EnvioBlocoX> predicate = (EnvioBlocoX envioBlocoX) ->{
			if(
				    envioBlocoX.getStatus() == StatusEnvioBlocoX.SUCESSO
				|| envioBlocoX.getStatus() == StatusEnvioBlocoX.ECF_INATIVA
				|| envioBlocoX.getStatus() == StatusEnvioBlocoX.ERRO
				|| envioBlocoX.getStatus() == StatusEnvioBlocoX.CANCELADO
				|| envioBlocoX.getStatus() == StatusEnvioBlocoX.AGUARDANDO
					){
				return true;
			}else {
				return false;
			}
		};
		
		executaSwingWorder(()->{
			this.consumirLista(transmissor::consultarProcessamento, predicate
					, XorStringDecoderA.decryptWithFixedKey(""));
		}, true);
		
	}

	private void reprocessar() {

		TransmissorBlocoX transmissor = new TransmissorBlocoX(sessao, getCertificadoBlocoX(), gravacaoArquivoBlocoX);
		
		// The same predicate drives recreation and reprocessing. consumirLista reads the table
		// again for the second step, so it sees each record as recreation left it.
		Predicate<EnvioBlocoX> predicate = (EnvioBlocoX envioBlocoX) ->{
			if(    envioBlocoX.getStatus() == StatusEnvioBlocoX.ERRO
				|| envioBlocoX.getStatus() == StatusEnvioBlocoX.CANCELADO
				|| envioBlocoX.getStatus() == StatusEnvioBlocoX.ECF_INATIVA){
				return true;
			}else {
				return false;
			}
		};
		
		executaSwingWorder(()->{
			this.recriarArquivos(predicate);
			this.consumirLista(transmissor::reprocessar, predicate
					, XorStringDecoderA.decryptWithFixedKey(""));
		}, true);
	}

	// botões
	
	protected UnicoButton getBotaoAtualizarStatus() {

		// The button is built and its listener attached on the first call only; later calls return
		// the cached button.
		if(botaoAtualizarStatus == null){
			
			botaoAtualizarStatus  = new UnicoButton(XorStringDecoderA.decryptWithFixedKey("")
					, XorStringDecoderA.decryptWithFixedKey("")
					, IconesFactory.Botoes.PESQUISAR_F11);
			
			botaoAtualizarStatus.addActionListener(evento -> this.atualizarStatus() );
		}
		
		return this.botaoAtualizarStatus;
	}

	protected UnicoButton getBotaoConsultar() {

		if(botaoConsultar == null){
			
			botaoConsultar  = new UnicoButton(XorStringDecoderA.decryptWithFixedKey("")
					, XorStringDecoderA.decryptWithFixedKey("")
					, IconesFactory.Botoes.PESQUISAR);
			
			botaoConsultar.addActionListener(evento -> this.consultarAguardando() );
		}
		
		return this.botaoConsultar;
	}

	protected UnicoButton getBotaoReprocessar() {

		if(botaoReprocessar == null){
			
			botaoReprocessar  = new UnicoButton(XorStringDecoderA.decryptWithFixedKey("")
					, XorStringDecoderA.decryptWithFixedKey("")
					, IconesFactory.Botoes.PROCESSAR);
			
			botaoReprocessar.addActionListener(evento -> this.reprocessar() );
		}
		
		return this.botaoReprocessar;
	}

	protected UnicoButton getBotaoImportarRecibos() {

		if(this.botaoImportarRecibos == null){
			
			this.botaoImportarRecibos  = new UnicoButton(XorStringDecoderA.decryptWithFixedKey("")
					, XorStringDecoderA.decryptWithFixedKey("")
					, IconesFactory.Botoes.IMPORTAR);
			
			this.botaoImportarRecibos.addActionListener(evento -> this.importarRecibo() );
		}
		
		return this.botaoImportarRecibos;
	}
	
	// métodos de auxliares

	@SneakyThrows
	protected void dialogoXls(ConsumirLinhaXml consumidor) {
		
		File file;
		
		// If the dialog returns null, the method returns without opening a file or starting a
		// worker.
		if( (file = UtilDesktop.chamarDialogoAbrirArquivo(Util.getDiretorioAplicacao(), XorStringDecoderA.decryptWithFixedKey("")
				, XorStringDecoderA.decryptWithFixedKey(""))) == null) {
			return;
		}
		
		try (FileInputStream stream = new FileInputStream(file)) {
			
			// The progress window is set to indeterminate here because the XLS import gets the
			// window itself rather than a row count from consumirLista.
			executaSwingWorder(() -> {
				janelaProgresso.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
				janelaProgresso.setProgressoIndeterminado(true);
				
				new ImportacaoXlsBlocoX().consumirXls(stream, consumidor, janelaProgresso);
			}, true);
			
		} catch (IOException e) {
			// An IOException from opening or closing the stream is wrapped in UnicoException
			// together with the original cause.
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
					, e);
		}
		
	}
	
	/**
	 * A single-method interface that allows checked UnicoMensagemUsuarioException, so method
	 * references such as transmissor::reprocessar can be passed to consumirLista.
	 */
	public interface ProcessaEnvio{
		void processar(EnvioBlocoX envioBlocoX) throws UnicoMensagemUsuarioException;
	}
	
	/**
	 * Works in two passes: first it collects the matching rows of the table, then it processes
	 * them. If no row matches, the progress window is left unchanged and nothing is processed. The
	 * window's close button is disabled so the run cannot be dismissed halfway.
	 */
	protected void consumirLista(ProcessaEnvio processaEnvio, Predicate<EnvioBlocoX> predicate, String atividade) throws UnicoMensagemUsuarioException {
		
		int indice = 0;
		int total = 0;
		
		janelaProgresso.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		List<EnvioBlocoX> lista = new ArrayList<>();
		for(EnvioBlocoX envio : this.getFormPanel().getTableEnvios().getFonteDados()){

			if(predicate.test(envio)) {
				total++;
				lista.add(envio);
			}
		}
		
		if(total > 0) {
			
			total = lista.size();
			
			janelaProgresso.setTitle(atividade);
			janelaProgresso.setProgressoMaximo(total);
			
			// indice counts every listed record, including skipped ones. The title shows a
			// whole-number percentage, for example indice 3 of total 8 gives (3*100)/8 = 37.
			for(EnvioBlocoX envio : lista) {

				indice++;
				
				//arquivos de estoque sem conteúdo não são processados
				if(envio.getTipoArquivo() == TipoArquivoBlocoX.ESTOQUE
						&& Util.stringNullOrEmpty(envio.getArquivo())){
					// A skipped stock record updates neither the title nor the progress bar, so
					// the bar can jump over it.
					continue;
				}
				
				janelaProgresso.setTitle(new StringBuilder().append(atividade)
						.append(XorStringDecoderA.decryptWithFixedKey("")).append(indice)
						.append(XorStringDecoderA.decryptWithFixedKey("")).append(total)
						.append(XorStringDecoderA.decryptWithFixedKey("")).append((indice*100)/total)
						.append(XorStringDecoderA.decryptWithFixedKey("")).toString());
				
				this.atualizaProgresso(XorStringDecoderA.decryptWithFixedKey("")+envio.getArquivo(), indice);
				
				// An exception here stops the loop and leaves the remaining records unprocessed;
				// it reaches done() through the worker.
				processaEnvio.processar(envio);
			}
			
		}
		
	}

	private void atualizaProgresso(String atividade, int indice) {
		janelaProgresso.atualizaLabelAcao(atividade);
		janelaProgresso.setProgresso(indice);
	}

	/**
	 * doInBackground runs the action off the event thread. done() runs on the event thread, where
	 * get() rethrows any failure of the action so that tratarErroSwingWorker handles it. The
	 * success message is shown only when get() returns normally.
	 */
	protected void executaSwingWorder(UnicoConsumerInterface acao, boolean recarregarPesquisa) {

		new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
				
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				acao.consumir();
				
				return true;
			}
			
			@Override
			protected void done() {
				
				try {
					janelaProgresso.setVisible(false);
					
					//chama o 'get' como uma forma de verificar excessões lançada pela thread
					//esse evento get() é chamado no método 'done()', dessa forma da thread atual
					get();
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					
				} catch (Throwable e) {
					UnicoTratamentoExcecao.tratarErroSwingWorker(e);
				} finally {
					
					// The reload and the cursor reset sit in finally, so they happen after success
					// and after failure alike.
					if(recarregarPesquisa){
						getFormPanel().pesquisar();
					}
					setCursor(Cursor.getDefaultCursor());
				}
			}
		}.execute();
		
		// The progress window is shown after the worker is started, and done() hides it again.
		janelaProgresso.setVisible(true);
	}
	
	/**
	 * Gera o arquivo e imprime o relatorio de advertencias ou estoque negativo.
	 */
	protected EnvioBlocoX gerarArquivo(AbstractGeraBlocoX abstractGeraBlocoX) throws UnicoMensagemUsuarioException {
		
		// If the generator reports warnings, the report is printed and an exception is thrown, so
		// the record is never returned. If it reports only negative stock, the report is printed
		// and the user is asked; an answer code of 1 aborts with an exception, and any other
		// answer returns the record.
		EnvioBlocoX envio = abstractGeraBlocoX.gerar();
		
		List<String> advertencias = this.organizaAdvertencias(abstractGeraBlocoX, envio);
		
		// The check reads the generator's own list; the report prints the organized list built
		// above, which also includes negative-stock lines.
		if(!Util.collectionNullOrEmpty( abstractGeraBlocoX.getAdvertencias())){

			//imprime advertencias
			RelatorioBlocox.imprimirAdvertencias(advertencias, envio.getTipoArquivo());
			
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey("")
					, XorStringDecoderA.decryptWithFixedKey(""));
		}else {

			if(!Util.collectionNullOrEmpty( abstractGeraBlocoX.getMsgEstoquesNegativos())){
				
				//imprime
				RelatorioBlocox.imprimirAdvertencias(advertencias, envio.getTipoArquivo());
				
				int opcao = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), new StringBuilder()
						.append(XorStringDecoderA.decryptWithFixedKey(""))
						.append(Util.formataDataHora(envio.getDataReferencia(), "")).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
				
				if(opcao==1) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey("")
							, XorStringDecoderA.decryptWithFixedKey(""));
				}
			}
		}
		
		return envio;
	}
	
	public static void excluirAnteriores(Sessao sessao) throws UnicoMensagemUsuarioException {
		// Static, so it builds its own local storage instead of using the instance field. Each map
		// key is logged, and then all results are shown in a report.
		Map<String, Boolean> map = EnvioBlocoXRN.getInstance().removerEnviosAntesInicioObrigacao(sessao, new GravacaoArquivoBlocoXLocal());
		map.forEach((chave, valor) -> LogSistema.escreve(Log.INFO, new StringBuilder().append(chave)
				.append(valor.booleanValue() ? XorStringDecoderA.decryptWithFixedKey("") 
						: XorStringDecoderA.decryptWithFixedKey("")).toString()));
		imprimirExclusoes(map);
	}
	
	/**
	 * Imprime o relatório de exclusões dos arquivos
	 * @param exclusoes Lista de exclusões
	 * @throws UnicoMensagemUsuarioException 
	 */
	public static void imprimirExclusoes(Map<String, Boolean> exclusoes) throws UnicoMensagemUsuarioException{
		
		// Writes one line per map entry, in the map's iteration order, with the key followed by a
		// text picked by the boolean. An empty map yields a report with only a blank line, which
		// is then shown through JanelaRelatorio2.
		UViewer relatorio = new UViewer(SaidaRelatorio.TEXTO_FORMATADO, XorStringDecoderA.decryptWithFixedKey(""), 100);
		
		relatorio.inicioRelatorio();
		relatorio.saltaLinha();
		for(Map.Entry<String, Boolean> entry : exclusoes.entrySet()) {
			relatorio.inicioLinha();
			relatorio.escreveColuna(entry.getKey() + XorStringDecoderA.decryptWithFixedKey("")
					+ (entry.getValue().booleanValue() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey("")));
			relatorio.fimLinha();
		}
		
		relatorio.fimRelatorio();
		JanelaRelatorio2.visualizar(relatorio.getRemessa());
	}
	
	/**
	 * Ordena as advertencias geradas
	 * @param abstractGeraBlocoX
	 * @return advertencias ordenadas
	 */
	private List<String> organizaAdvertencias(AbstractGeraBlocoX abstractGeraBlocoX, EnvioBlocoX envio){
		
		// Builds the report lines: the warnings come first, sorted, with a title line only for
		// stock files; then negative-stock messages, sorted, always under their own title. For
		// example, warnings ["b","a"] on a stock file give [title, "a", "b"].
		List<String> advertencias = new ArrayList<>();
		
		if(!Util.collectionNullOrEmpty( abstractGeraBlocoX.getAdvertencias())){
			
			List<String> advertenciasGeradas = abstractGeraBlocoX.getAdvertencias();
			// Sorts the generator's own list in place, so the generator is left holding the sorted
			// order.
			advertenciasGeradas.sort(String::compareTo);
			
			if(envio.getTipoArquivo() == TipoArquivoBlocoX.ESTOQUE) {
				//adiciona o titulo 
				advertencias.add(XorStringDecoderA.decryptWithFixedKey("") + Util.formataDataHora(envio.getDataReferencia(), XorStringDecoderA.decryptWithFixedKey(""))
					+ XorStringDecoderA.decryptWithFixedKey(""));
			}
			
			advertencias.addAll(advertenciasGeradas);
		}
		
		if(!Util.collectionNullOrEmpty( abstractGeraBlocoX.getMsgEstoquesNegativos())){
			
			List<String> msgEstoquesNegativos = abstractGeraBlocoX.getMsgEstoquesNegativos();
			// Sorts the generator's negative-stock list in place, as with the warnings.
			msgEstoquesNegativos.sort(String::compareTo);

			//adiciona o titulo e as mensagens de estoque negativo
			advertencias.add(new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(Util.formataDataHora(
							envio.getDataReferencia(), XorStringDecoderA.decryptWithFixedKey(""))).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
			
			advertencias.addAll(msgEstoquesNegativos);
		}
		
		
		// Returns an empty list when the generator has neither warnings nor negative-stock
		// messages.
		return advertencias;
	}

}
