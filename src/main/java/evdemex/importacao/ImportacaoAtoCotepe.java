/*
 * Provides the base for readers of Ato COTEPE/ICMS 17/04 files. It opens the file carried in a
 * Malote, decodes it with the configured encoding and hands each line to the subclass with its
 * three-character record id and line number. Subclasses implement leArquivo and tratarRegistro,
 * and can use getPrimeiraLinha and validaRegistroE01 to check the E01 header before leituraArquivo
 * walks the whole file. Every helper reads the Malote again from the start. Results go into the
 * shared ImportacaoAtoCotepeModel, whose progress listener is guaranteed non-null once the model
 * is given.
 */
package evdemex.importacao;

import Requisitos.Utils.ImpressoraFiscalControle;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Base das leituras do arquivo do Ato COTEPE/ICMS 17/04. O malote traz um único arquivo: o caminho do
 * arquivo (texto, bytes do texto ou o próprio {@link File}) ou, sem {@link #setFile(boolean) arquivo}, o
 * conteúdo já lido. Cada linha é entregue a {@link #tratarRegistro(String, String, int)} com o seu
 * identificador (as três primeiras colunas) e o número da linha.
 */
public abstract class ImportacaoAtoCotepe {

	/**
	 * Shared with the write step; identification fields and parsed records accumulate here across
	 * files, which is why validaRegistroE01 compares the serial with what is already stored.
	 */
	private final ImportacaoAtoCotepeModel model;
	/**
	 * May be null or unsupported; getEncoding then falls back.
	 */
	private final String encoding;
	private final ExtrairAtoCotepe1704 extrairAtoCotepe1704 = new ExtrairAtoCotepe1704();
	/**
	 * True by default: the Malote carries where the file is, not its bytes.
	 */
	private boolean file = true;

	protected ImportacaoAtoCotepe(ImportacaoAtoCotepeModel model) {
		this(model, null);
	}

	protected ImportacaoAtoCotepe(ImportacaoAtoCotepeModel model, String encoding) {
		this.model = model;
		this.encoding = encoding;
		// A silent listener is installed when the model has none, so leituraArquivo and the write
		// step can report progress without null checks.
		if (model != null && model.getProgresso() == null) {
			model.setProgresso(new ProgressoSemJanela());
		}
	}

	protected abstract void tratarRegistro(String identificador, String registro, int linha);

	public abstract void leArquivo(Malote malote, String arquivo) throws UnicoMensagemUsuarioException;

	public ImportacaoAtoCotepeModel getModel() {
		return model;
	}

	public ExtrairAtoCotepe1704 getExtrairAtoCotepe1704() {
		return extrairAtoCotepe1704;
	}

	/** Se o malote traz o caminho do arquivo (verdadeiro, o padrão) ou o próprio conteúdo. */
	public void setFile(boolean file) {
		this.file = file;
	}

	public boolean isFile() {
		return file;
	}

	/** A codificação do arquivo: a informada na criação, senão a do modelo, senão ISO-8859-1. */
	public String getEncoding() {
		// Example: "UTF-8" given here is used as is; an unsupported name falls through to the
		// model's encoding, and then to ISO-8859-1.
		if (!Util.stringNullOrEmpty(encoding) && Charset.isSupported(encoding)) {
			return encoding;
		}
		if (model != null && !Util.stringNullOrEmpty(model.getEncoding()) && Charset.isSupported(model.getEncoding())) {
			return model.getEncoding();
		}
		return StandardCharsets.ISO_8859_1.name();
	}

	/** A primeira linha do arquivo (o registro E01), ou vazio quando o arquivo está vazio. */
	protected String getPrimeiraLinha(Malote malote) throws UnicoMensagemUsuarioException {
		// Opens a reader of its own and closes it at once, so later reads start again at the first
		// line.
		try (BufferedReader leitor = abreLeitor(malote)) {
			String linha = leitor.readLine();
			// An empty file yields empty text rather than null, which validation then treats as a
			// missing E01.
			return linha == null ? "" : linha;
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e.getMessage());
		}
	}

	/** Lê o arquivo linha a linha, entregando cada registro a {@link #tratarRegistro(String, String, int)}. */
	protected void leituraArquivo(Malote malote) throws UnicoMensagemUsuarioException {
		ListenerProgresso progresso = model.getProgresso();
		progresso.setProgressoIndeterminado(true);
		try (BufferedReader leitor = abreLeitor(malote)) {
			// Lines are counted before the length check, so skipped short lines still advance the
			// count and reported line numbers match the file.
			int numeroLinha = 0;
			String linha;
			while ((linha = leitor.readLine()) != null) {
				numeroLinha++;
				// A line with fewer than three characters cannot hold a record id and would make
				// substring fail.
				if (linha.length() < 3) {
					continue;
				}
				if (numeroLinha % 500 == 0) {
					progresso.atualizaLabelAcao(XorStringDecoderB.decode("") + numeroLinha);
				}
				// The id is the first three characters, for example E14 for a line starting with
				// E14.
				tratarRegistro(linha.substring(0, 3), linha, numeroLinha);
			}
		} catch (IOException e) {
			// Read failures reach the user as a message exception carrying the I/O error text; the
			// reader is closed by try-with-resources in every case.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e.getMessage());
		}
	}

	/**
	 * Confere o registro E01 e guarda no modelo a identificação do ECF (série, marca, modelo, tipo, software
	 * básico, usuário). Um arquivo sem E01, ou de outro ECF que o já lido, é recusado.
	 */
	protected void validaRegistroE01(ImportaAtoCotepe1704_E01 e01, String arquivo) throws UnicoMensagemUsuarioException {
		if (e01 == null || Util.stringNullOrEmpty(e01.getNumeroSerie())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + arquivo);
		}
		// The first file read fixes the serial in the model, and every later file must carry the
		// same one.
		if (!Util.stringNullOrEmpty(model.getNumeroSerie()) && !model.getNumeroSerie().equals(e01.getNumeroSerie())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + model.getNumeroSerie()
					+ XorStringDecoderB.decode("") + e01.getNumeroSerie());
		}
		model.setNumeroSerie(e01.getNumeroSerie());
		// The encrypted serial is derived from the serial now stored, keeping the two in step.
		model.setNumeroSerieCriptografado(ImpressoraFiscalControle.encriptaNumeroSerie(e01.getNumeroSerie()));
		model.setMarca(e01.getMarca());
		model.setModelo(e01.getModelo());
		model.setTipoEcf(e01.getTipoEcf());
		model.setVersaoSB(e01.getVersaoSB());
		model.setLetraIndicativa(e01.getLetraIndicativa());
		model.setDataInstalacaoSB(e01.getDataInstalacaoSB());
		model.setHoraInstalacaoSB(e01.getHoraInstalacaoSB());
		model.setCnpjUsuario(e01.getCnpjUsuario());
		// A positive PDV already in the model is kept, and the one from the file is used only to
		// fill a missing value.
		if (model.getPdv() <= 0) {
			model.setPdv(e01.getPdv());
		}
	}

	/** Alíquota (percentual) de um totalizador tributado, como 01T1800 = 18,00; zero para os demais. */
	protected BigDecimal getAliquotaTotalizador(String totalizador) {
		// Only totalizers that the model flags as taxed and that have at least four characters
		// carry a rate; all others give zero.
		if (Util.stringNullOrEmpty(totalizador) || !model.isTotalizadorTributado(totalizador) || totalizador.length() < 4) {
			return BigDecimal.ZERO;
		}
		String percentual = totalizador.substring(totalizador.length() - 4);
		try {
			// The last four digits hold the rate in hundredths: "1800" becomes 1800 and then 18.00
			// after the point moves two places left. Non-numeric text gives zero instead of
			// failing.
			return new BigDecimal(percentual).movePointLeft(2);
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	private BufferedReader abreLeitor(Malote malote) throws UnicoMensagemUsuarioException {
		InputStream entrada = abreEntrada(malote);
		// getEncoding only returns supported names, so Charset.forName does not fail here.
		return new BufferedReader(new InputStreamReader(entrada, Charset.forName(getEncoding())));
	}

	private InputStream abreEntrada(Malote malote) throws UnicoMensagemUsuarioException {
		if (malote == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		// Looks the file up under a fixed entry name first; when that entry is absent, the first
		// entry of the Malote is used.
		String nome = XorStringDecoderB.decode("");
		if (!malote.contem(nome)) {
			List<String> conteudo = malote.getConteudo();
			if (conteudo.isEmpty()) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			nome = conteudo.get(0);
		}
		Object objeto = malote.get(nome);
		// In content mode the entry holds the file itself: a byte array is used directly,
		// otherwise the Malote extracts it, and null becomes an empty stream, so reading finds no
		// lines.
		if (!file) {
			byte[] bytes = objeto instanceof byte[] ? (byte[]) objeto : malote.extrai(nome);
			return new ByteArrayInputStream(bytes == null ? new byte[0] : bytes);
		}
		File arquivo;
		if (objeto instanceof File) {
			arquivo = (File) objeto;
		} else if (objeto instanceof byte[]) {
			// The bytes are taken as a UTF-8 path with surrounding spaces removed; a null entry
			// reaches the next branch as the text "null" and then fails the isFile check.
			arquivo = new File(new String((byte[]) objeto, StandardCharsets.UTF_8).trim());
		} else {
			arquivo = new File(String.valueOf(objeto).trim());
		}
		// Missing paths and directories are both refused before any stream is opened.
		if (!arquivo.isFile()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + arquivo.getAbsolutePath());
		}
		try {
			return new FileInputStream(arquivo);
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + arquivo.getAbsolutePath());
		}
	}

	/** Progresso de uma leitura sem janela (no PDV e no servidor): nada é mostrado, só o título é guardado. */
	private static final class ProgressoSemJanela implements ListenerProgresso {

		/**
		 * The only state kept; everything else this listener receives is dropped.
		 */
		private String titulo = "";

		@Override
		public void setProgressoMaximo(int maximo) {
		}

		@Override
		public void setProgresso(int valor) {
		}

		@Override
		public void setProgressoIndeterminado(boolean indeterminado) {
		}

		@Override
		public void atualizaTitulo(String titulo) {
			// Null is stored as empty text, so getTitulo never returns null.
			this.titulo = titulo == null ? "" : titulo;
		}

		@Override
		public void atualizaLabelAcao(String acao) {
		}

		@Override
		public String getTitulo() {
			return titulo;
		}

		@Override
		public void esperarFicarVisivel() {
		}

		@Override
		public void fechar() {
		}
	}
}
