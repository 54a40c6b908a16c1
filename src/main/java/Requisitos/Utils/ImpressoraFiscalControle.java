/*
 * Keeps the PAF-ECF control values in memory and persists them as a Properties file in the
 * application directory. carrega reads the file into the fields, and numeric keys default to zero
 * when missing. grava writes every field back, rewriting the whole file. Setters change the fields
 * between those calls, so a caller loads, changes and then saves; unsaved changes are lost on the
 * next reload.
 */
package Requisitos.Utils;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Properties;

import evdemex.EcfNumeroSerie;

import unnamed.XorStringDecoderA;

/**
 * Arquivo de controle do PAF-ECF: grande total, ECF autorizado, LMF mensal, contador do TEF discado,
 * MD5 dos executáveis e versão do PAF. O número de série só é guardado cifrado (hash2).
 */
public class ImpressoraFiscalControle {

	/**
	 * Starts at zero and is never null, because setGtAtual maps null to zero.
	 */
	private BigDecimal gtAtual = BigDecimal.ZERO;
	private String numeroSerie;
	private String modelo;
	private String senha;
	private String md5;
	private String versaoPaf;
	private int anoLmf;
	private int mesLmf;
	private int contadorTefDiscado;
	/**
	 * Set only after a successful read; it lets carrega(false) skip rereading.
	 */
	private boolean carregado;

	private static File getArquivo() {
		// The file name is fixed and resolved against Util.getAppDir on each call.
		return new File(Util.getAppDir(), XorStringDecoderA.decode(""));
	}

	// hash2: o número de série cifrado como o gravam a implantação do hash e o buscam os registros do PAF (EcfNumeroSerie)
	public static String encriptaNumeroSerie(String numeroSerie) {
		// Null stays null; any other value goes through EcfNumeroSerie.encrypt.
		return numeroSerie == null ? null : EcfNumeroSerie.encrypt(numeroSerie);
	}

	public void carrega() {
		// This form always rereads, replacing values changed in memory but not yet saved.
		carrega(true);
	}

	/**
	 * Lê o arquivo de controle; sem recarregar, mantém os dados já lidos.
	 */
	public void carrega(boolean recarregar) {
		if (carregado && !recarregar) {
			return;
		}
		File arquivo = getArquivo();
		// Without a file, the fields keep their current values and carregado is left as it was, so
		// a later carrega(false) tries again.
		if (!arquivo.exists()) {
			return;
		}
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(arquivo)) {
			p.load(in);
		} catch (IOException e) {
			// A read failure is wrapped in UnicoException. The fields stay unchanged, since they
			// are assigned only after load succeeds.
			throw new UnicoException(XorStringDecoderA.decode(""), e);
		}
		// A malformed grand total throws NumberFormatException from BigDecimal. The int keys go
		// through Util.string2int with "0" as their default.
		gtAtual = new BigDecimal(p.getProperty(XorStringDecoderA.decode(""), "0"));
		// String keys absent from the file become null, overwriting what was in memory.
		numeroSerie = p.getProperty(XorStringDecoderA.decode(""));
		modelo = p.getProperty(XorStringDecoderA.decode(""));
		senha = p.getProperty(XorStringDecoderA.decode(""));
		md5 = p.getProperty(XorStringDecoderA.decode(""));
		versaoPaf = p.getProperty(XorStringDecoderA.decode(""));
		anoLmf = Util.string2int(p.getProperty(XorStringDecoderA.decode(""), "0"));
		mesLmf = Util.string2int(p.getProperty(XorStringDecoderA.decode(""), "0"));
		contadorTefDiscado = Util.string2int(p.getProperty(XorStringDecoderA.decode(""), "0"));
		carregado = true;
	}

	/**
	 * synchronized keeps two saves from writing the file at once; carrega and the setters are not
	 * synchronized.
	 */
	public synchronized void grava() {
		Properties p = new Properties();
		p.setProperty(XorStringDecoderA.decode(""), gtAtual.toPlainString());
		// Null strings are left out rather than written, so reading them back gives null again.
		setSeNaoNulo(p, XorStringDecoderA.decode(""), numeroSerie);
		setSeNaoNulo(p, XorStringDecoderA.decode(""), modelo);
		setSeNaoNulo(p, XorStringDecoderA.decode(""), senha);
		setSeNaoNulo(p, XorStringDecoderA.decode(""), md5);
		setSeNaoNulo(p, XorStringDecoderA.decode(""), versaoPaf);
		p.setProperty(XorStringDecoderA.decode(""), String.valueOf(anoLmf));
		p.setProperty(XorStringDecoderA.decode(""), String.valueOf(mesLmf));
		p.setProperty(XorStringDecoderA.decode(""), String.valueOf(contadorTefDiscado));
		// FileOutputStream truncates the file, so the stored set replaces the previous content
		// completely.
		try (OutputStream out = new FileOutputStream(getArquivo())) {
			p.store(out, null);
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderA.decode(""), e);
		}
	}

	private static void setSeNaoNulo(Properties p, String chave, String valor) {
		if (valor != null) {
			p.setProperty(chave, valor);
		}
	}

	public BigDecimal getGtAtual() {
		return gtAtual;
	}

	public void setGtAtual(BigDecimal gtAtual) {
		// Null is stored as zero so that grava can always call toPlainString.
		this.gtAtual = gtAtual == null ? BigDecimal.ZERO : gtAtual;
	}

	public String getNumeroSerie() {
		return numeroSerie;
	}

	public void setNumeroSerie(String numeroSerie) {
		this.numeroSerie = numeroSerie;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getVersaoPaf() {
		return versaoPaf;
	}

	public void setVersaoPaf(String versaoPaf) {
		this.versaoPaf = versaoPaf;
	}

	public int getAnoLmf() {
		return anoLmf;
	}

	public void setAnoLmf(int anoLmf) {
		this.anoLmf = anoLmf;
	}

	public int getMesLmf() {
		return mesLmf;
	}

	public void setMesLmf(int mesLmf) {
		this.mesLmf = mesLmf;
	}

	public void setContadorTefDiscado(int contadorTefDiscado) {
		this.contadorTefDiscado = contadorTefDiscado;
	}
}
