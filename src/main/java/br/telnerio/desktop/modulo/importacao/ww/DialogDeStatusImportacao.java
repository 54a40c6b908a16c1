/*
 * Dialog that runs a data import in the background and writes its progress to a read-only text
 * area. One constructor gives file-generation mode, which has layouts and a source connection. The
 * other gives file-import mode, which has only a path. acaoOk picks the destination file when
 * needed and starts a SwingWorker. The worker calls gerarArquivo or importarArquivo, and its
 * done() re-enables the button and reports failures.
 */
package br.telnerio.desktop.modulo.importacao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.importacao.ImportacaoLeituraArquivo;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.utils.SwingWorker;

import java.awt.Dimension;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import unico.importacao.LayoutCampo;
import unico.importacao.LayoutImportacao;

import unnamed.XorStringDecoderA;

/**
 * Andamento de uma importação de dados, em duas formas:
 * <ul>
 * <li>gerar o arquivo de importação: executa o SQL de cada layout marcado no banco de origem e escreve
 * uma linha por registro (identificador do layout e os campos na ordem do layout, separados por ';');</li>
 * <li>importar um arquivo: lê o arquivo com o {@link ImportacaoLeituraArquivo} e grava os registros.</li>
 * </ul>
 * O processo começa no botão de confirmação e escreve o andamento na área de texto.
 */
public class DialogDeStatusImportacao extends UnicoDialog {

	public static final long serialVersionUID = 1L;

	private static final char SEPARADOR = ';';

	/**
	 * Null in import mode; used only by gerarArquivo.
	 */
	private final List<LayoutImportacao> layouts;
	private final Connection conexao;
	/**
	 * Not final because acaoOk fills it from the save dialog when generation was started without a
	 * destination.
	 */
	private String arquivo;
	private final boolean gerarArquivo;

	private UnicoTextArea txtLog;
	/**
	 * Set before the worker starts and cleared in done(), both on the event thread, so a second
	 * click while running does nothing.
	 */
	private boolean processando;

	/** Gera o arquivo de importação a partir do banco de origem; sem arquivo de destino, pergunta onde gravar. */
	public DialogDeStatusImportacao(List<LayoutImportacao> layouts, Connection conexao, String arquivoDestino) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		this.layouts = layouts;
		this.conexao = conexao;
		this.arquivo = arquivoDestino;
		this.gerarArquivo = true;
		configurar();
	}

	/** Importa o arquivo informado. */
	public DialogDeStatusImportacao(String arquivoImportacao) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		this.layouts = null;
		this.conexao = null;
		this.arquivo = arquivoImportacao;
		this.gerarArquivo = false;
		configurar();
	}

	private void configurar() {
		getBotaoOk().setText(XorStringDecoderA.decryptWithFixedKey(""));
		setResizable(true);
		pack();
		setLocationRelativeTo(getFramePai());
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel<?> panel = new UnicoFormPanel<>();
		JScrollPane scroll = new JScrollPane(getTxtLog());
		scroll.setPreferredSize(new Dimension(640, 360));
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), scroll, true);
		return panel;
	}

	/**
	 * Created on first use, so criarContentPanel and log share the same area whichever runs first.
	 */
	private UnicoTextArea getTxtLog() {
		if (txtLog == null) {
			txtLog = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
			txtLog.setEditable(false);
		}
		return txtLog;
	}

	/**
	 * Appends on the event thread so the worker thread can report progress; moving the caret to
	 * the end keeps the newest line in view.
	 */
	private void log(final String mensagem) {
		SwingUtilities.invokeLater(() -> {
			getTxtLog().append(mensagem + System.lineSeparator());
			getTxtLog().setCaretPosition(getTxtLog().getDocument().getLength());
		});
	}

	/** O botão de confirmação inicia o processo; a janela fica aberta para mostrar o resultado. */
	@Override
	protected void acaoOk() throws UnicoMensagemUsuarioException {
		if (processando) {
			return;
		}
		if (gerarArquivo && arquivo == null) {
			File destino = UtilDesktop.chamarDialogoSalvarArquivo(null, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			// Cancelling the save dialog returns before anything starts, leaving the dialog open
			// and idle.
			if (destino == null) {
				return;
			}
			arquivo = destino.getAbsolutePath();
		}
		processando = true;
		getBotaoOk().setEnabled(false);
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				if (gerarArquivo) {
					gerarArquivo();
				} else {
					importarArquivo();
				}
				return null;
			}

			@Override
			protected void done() {
				processando = false;
				getBotaoOk().setEnabled(true);
				try {
					get();
				} catch (Exception e) {
					// get() wraps worker failures in an ExecutionException, so the cause is
					// unwrapped for the message. User messages are shown through tratarErro;
					// anything else is only logged.
					Throwable causa = e.getCause() != null ? e.getCause() : e;
					log(causa.getMessage());
					if (causa instanceof UnicoMensagemUsuarioException) {
						UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) causa);
					} else {
						UnicoTratamentoExcecao.logar(causa);
					}
				}
			}
		}.execute();
	}

	private void importarArquivo() throws UnicoMensagemUsuarioException {
		ImportacaoLeituraArquivo leitura = new ImportacaoLeituraArquivo();
		// Messages from the reader go straight to the text area through log.
		leitura.addListener(this::log);
		try {
			leitura.lerArquivo(Contexto.getInstance().getSessao(), arquivo);
		} catch (UnicoImportacaoException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), e.getMessage(), e);
		}
		List<UnicoImportacaoException> erros = leitura.getModel().getErros();
		// When any line failed, each error is logged with its line number and a report is opened;
		// the return skips leitura.importar, so nothing is written.
		if (erros != null && !erros.isEmpty()) {
			for (UnicoImportacaoException erro : erros) {
				log(XorStringDecoderA.decryptWithFixedKey("") + erro.getNumeroLinha() + XorStringDecoderA.decryptWithFixedKey("") + erro.getMessage());
			}
			log(XorStringDecoderA.decryptWithFixedKey(""));
			new RelatorioAdvertenciaDeImportacao(erros);
			return;
		}
		leitura.importar(Contexto.getInstance().getSessao());
		log(XorStringDecoderA.decryptWithFixedKey(""));
	}

	private void gerarArquivo() throws IOException, SQLException {
		int total = 0;
		// Files.newBufferedWriter with no options creates the file or truncates an existing one,
		// writing UTF-8.
		try (BufferedWriter saida = Files.newBufferedWriter(new File(arquivo).toPath(), StandardCharsets.UTF_8)) {
			for (LayoutImportacao layout : layouts) {
				// A null selection counts as not selected here, because only Boolean.TRUE passes.
				if (!Boolean.TRUE.equals(layout.isSelecionado())) {
					continue;
				}
				log(XorStringDecoderA.decryptWithFixedKey("") + layout.getDescricao());
				int registros = 0;
				// Statement and ResultSet are closed after each layout; the writer stays open
				// across all layouts.
				try (Statement stm = conexao.createStatement(); ResultSet rs = stm.executeQuery(layout.getSql())) {
					while (rs.next()) {
						saida.write(montarLinha(layout, rs));
						saida.newLine();
						registros++;
					}
				}
				log(XorStringDecoderA.decryptWithFixedKey("") + registros);
				total += registros;
			}
		}
		log(XorStringDecoderA.decryptWithFixedKey("") + total + XorStringDecoderA.decryptWithFixedKey("") + arquivo);
	}

	/** Identificador do layout e os campos na ordem do layout, cada um lido da coluna de origem relacionada a ele. */
	private static String montarLinha(LayoutImportacao layout, ResultSet rs) throws SQLException {
		// Every field of the layout's table gets a separator even when it has no mapped source
		// column, so positions stay fixed. With identification X and fields a, b, c, where b is
		// unmapped, the line is X;va;;vc.
		StringBuilder linha = new StringBuilder(layout.getTabela().getIdentificacao());
		Map<String, String> relacionamento = layout.getCampos();
		for (LayoutCampo campo : layout.getTabela().getCampos().values()) {
			linha.append(SEPARADOR);
			// The mapping is keyed by the field's descricao and gives the source column name read
			// from the ResultSet.
			String colunaOrigem = relacionamento != null ? relacionamento.get(campo.getDescricao()) : null;
			if (colunaOrigem != null && !colunaOrigem.isEmpty()) {
				linha.append(formatarValor(rs.getObject(colunaOrigem)));
			}
		}
		return linha.toString();
	}

	private static String formatarValor(Object valor) {
		if (valor == null) {
			return "";
		}
		// toPlainString avoids exponent notation; for example, 1E+3 is written as 1000.
		if (valor instanceof BigDecimal) {
			return ((BigDecimal) valor).toPlainString();
		}
		// Only the date part is kept, in yyyy-MM-dd form; the time of day is dropped.
		if (valor instanceof Timestamp) {
			return ((Timestamp) valor).toLocalDateTime().toLocalDate().toString();
		}
		if (valor instanceof Date) {
			return ((Date) valor).toLocalDate().toString();
		}
		// o separador e as quebras de linha não podem aparecer dentro de um campo
		return valor.toString().replace(SEPARADOR, ',').replace('\r', ' ').replace('\n', ' ');
	}
}
