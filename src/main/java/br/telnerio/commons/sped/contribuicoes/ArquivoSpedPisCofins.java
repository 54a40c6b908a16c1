/*
 * Writes a SPED file record by record into one temporary file and closes it with block 9 totals. A
 * subclass supplies escreveRegistros, which sends records through addRegistro. gerarArquivo runs
 * that first and then gerarLayoutBloco9, so the 9900 counts cover everything written before them.
 * The shared model collects validation exceptions and per-code counts, and getFileClosed ends the
 * output.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA010;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC010;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD010;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.bloco9.Registro9001;
import br.telnerio.commons.sped.fiscal.bloco9.Registro9900;
import br.telnerio.commons.sped.fiscal.bloco9.Registro9990;
import br.telnerio.commons.sped.fiscal.bloco9.Registro9999;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.XorStringDecoderB;

public abstract class ArquivoSpedPisCofins extends AbstractRemota {

	private final GeradorPisCofinsModel model;
	private FileOutputStream fs;
	private File file;
	/**
	 * Counts the lines written through addRegistroBloco9 during the current gerarLayoutBloco9
	 * call; it is reset to zero at the start of that call.
	 */
	private int linhasBloco9;

	public ArquivoSpedPisCofins(GeradorPisCofinsModel model) {
		this.model = model;
	}

	public abstract void escreveRegistros() throws UnicoMensagemUsuarioException;

	public void gerarArquivo() throws UnicoMensagemUsuarioException {
		escreveRegistros();
		gerarLayoutBloco9();
	}

	protected void gerarLayoutBloco9() throws UnicoMensagemUsuarioException {
		linhasBloco9 = 0;
		addRegistroBloco9(new Registro9001());
		// size() is read before the put, so the first code gets the number of codes already in the
		// map plus three; with 10 codes already counted it gets 13, and the next two get 1 each.
		getModel().getLinhasRegistros().put(XorStringDecoderB.decode(""), getModel().getLinhasRegistros().size() + 3);
		getModel().getLinhasRegistros().put(XorStringDecoderB.decode(""), 1);
		getModel().getLinhasRegistros().put(XorStringDecoderB.decode(""), 1);
		List<Registro9900> registros9900 = new ArrayList<>();
		for (String codigo : getModel().getLinhasRegistros().keySet()) {
			Registro9900 registro = new Registro9900();
			registro.setCodigoRegistro(codigo);
			registro.setNumeroLinhas(getModel().getLinhasRegistros().get(codigo));
			registros9900.add(registro);
		}
		for (Registro9900 registro : registros9900) {
			addRegistroBloco9(registro);
		}
		// linhasBloco9 covers the 9001 line and each 9900 line; with 13 codes it is 14, so
		// Registro9990 receives 16.
		addRegistroBloco9(new Registro9990(linhasBloco9 + 2));
		// This goes through addRegistro rather than addRegistroBloco9, so it is not added to
		// linhasBloco9; its total is the model's line count plus one.
		addRegistro(new Registro9999(getModel().getNumeroLinhasArquivo() + 1));
	}

	/**
	 * linhasBloco9 is incremented even when addRegistro skips the record because it is null or has
	 * an empty layout.
	 */
	private void addRegistroBloco9(RegistroSped registro) throws UnicoMensagemUsuarioException {
		addRegistro(registro);
		linhasBloco9++;
	}

	public GeradorPisCofinsModel getModel() {
		return model;
	}

	protected void addRegistro(Collection<? extends RegistroSped> registros) throws UnicoMensagemUsuarioException {
		if (registros != null) {
			for (RegistroSped registro : registros) {
				addRegistro(registro);
			}
		}
	}

	@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING")
	protected void addRegistro(RegistroSped registro) throws UnicoMensagemUsuarioException {
		if (registro == null) {
			return;
		}
		// Validation runs first, and its exceptions reach the model even when the record then
		// produces no layout.
		List excecoes = registro.validarRegistro();
		if (excecoes != null) {
			model.getExcecoesArquivo().addAll(excecoes);
		}
		String layout = registro.getLayout();
		if (Util.stringNullOrEmpty(layout)) {
			return;
		}
		// Counting happens before the write, so a record is already counted when the write fails
		// with UnicoMensagemUsuarioException.
		model.contarRegistros(registro);
		try {
			// getBytes uses the platform default charset, which the SuppressFBWarnings annotation
			// acknowledges. Each record is flushed as soon as it is written.
			getFs().write(layout.getBytes());
			getFs().flush();
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}
	}

	/**
	 * Opens the stream on first use and reuses it afterward; the temporary file is created at that
	 * same moment.
	 */
	private FileOutputStream getFs() throws UnicoMensagemUsuarioException {
		if (fs == null) {
			try {
				fs = new FileOutputStream(getFile());
			} catch (IOException e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
			}
		}
		return fs;
	}

	private File getFile() throws UnicoMensagemUsuarioException {
		if (file == null) {
			try {
				// The file is marked for deletion when the JVM exits, so callers who need it
				// longer must copy it.
				file = File.createTempFile(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				file.deleteOnExit();
			} catch (IOException e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
			}
		}
		return file;
	}

	/**
	 * Call this only after gerarArquivo, because fs is kept rather than reopened. If nothing was
	 * written, getFs creates an empty file before closing it.
	 */
	public File getFileClosed() throws UnicoMensagemUsuarioException {
		try {
			getFs().close();
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}
		return getFile();
	}

	protected boolean isBlocoAContemInformacoes() {
		// Block A counts as filled only when some RegistroA010 has at least one A100 child; an
		// empty map gives false.
		for (RegistroA010 registro : getModel().getRegistroA010().values()) {
			if (!registro.getRegistroA100().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	protected boolean isBlocoCContemInformacoes() {
		return !getModel().getRegistroC010().isEmpty();
	}

	protected boolean isBlocoDContemInformacoes() {
		// Of the shown block checks, only this one guards against a null map; the others call
		// isEmpty directly.
		if (getModel().getRegistroD010() == null) {
			return false;
		}
		for (RegistroD010 registro : getModel().getRegistroD010().values()) {
			if (!registro.getRegistroD100().isEmpty() || !registro.getRegistroD200().isEmpty() || !registro.getRegistroD500().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	protected boolean isBlocoFContemInformacoes() {
		return !getModel().getRegistroF010().isEmpty();
	}

	protected boolean isBlocoMContemInformacoes() {
		// The lists count as filled when non-empty, while M200, M350 and M600 are single objects
		// that count when not null.
		return !getModel().getRegistroM100().isEmpty() || getModel().getRegistroM200() != null || getModel().getRegistroM350() != null
				|| !getModel().getRegistroM400().isEmpty() || !getModel().getRegistroM500().isEmpty() || getModel().getRegistroM600() != null
				|| !getModel().getRegistroM800().isEmpty();
	}

	protected boolean isBlocoPContemInformacoes() {
		return !getModel().getRegistrosP010().isEmpty() || !getModel().getRegistrosP200().isEmpty();
	}

	protected boolean isBloco1ContemInformacoes() {
		return !getModel().getRegistros1010().isEmpty() || !getModel().getRegistro1050().isEmpty() || !getModel().getRegistro1100().isEmpty()
				|| !getModel().getRegistro1300().isEmpty() || !getModel().getRegistro1500().isEmpty() || !getModel().getRegistro1700().isEmpty()
				|| !getModel().getRegistros1900().isEmpty();
	}
}
