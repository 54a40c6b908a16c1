/*
 * Imports a semicolon-separated text file line by line into layout records. lerArquivo opens the
 * file as UTF-8, clears the shared model and hands each line, with its 1-based number, to
 * quebrarLinha. That method splits the line, uses field 0 to pick a LayoutTabela class and a
 * cached ProcessamentoLayout from tabelasImportacao, and calls processarLayout. There a new record
 * is filled by atribuirCampos, whose formatar methods convert each field by its declared type
 * through BeanUtil, before the processor gets it. Per-line errors are collected in the model,
 * while an unknown identifier or an I/O failure stops the read.
 */
package br.telnerio.commons.modulo.importacao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.importacao.ImportacaoDadoModel;
import br.telnerio.commons.core.importacao.ImportacaoListner;
import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayout;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.MalformedInputException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unico.importacao.LayoutCampo;
import unico.importacao.LayoutTabela;
import unico.importacao.TabelasImportacao;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(
   value = {"DM_DEFAULT_ENCODING"},
   justification = "Mantido por compatibilidade"
)
public class ImportacaoLeituraArquivo extends ImportacaoBase {

	// Registry of layouts per line identifier; it also caches the processor built for each
	// identifier, so one processor instance serves every line of that type.
	public final TabelasImportacao tabelasImportacao;
	// Path shown in listener and error messages. Only the String overload of lerArquivo replaces
	// it, so reading through the File overload reports the previous or default path.
	private String arquivo;

	public ImportacaoLeituraArquivo() {
		this.tabelasImportacao = new TabelasImportacao();
		// Default path, resolved under the application directory.
		this.arquivo = Util.getArquivo(Util.getDiretorioAplicacao(), XorStringDecoderB.decryptWithFixedKey(""));
	}

	public void lerArquivo(Sessao sessao, String arquivo) throws UnicoImportacaoException {
		this.lerArquivo(sessao, arquivo, false);
	}

	public void lerArquivo(Sessao sessao, String arquivo, boolean sobrescreverRegistros) throws UnicoImportacaoException {
		this.arquivo = arquivo;
		this.lerArquivo(sessao, new File(this.arquivo), sobrescreverRegistros);
	}

	// The flag and the cleared model persist on this instance, so each call starts from an empty
	// error list.
	public void lerArquivo(Sessao sessao, File file, boolean sobrescreverRegistros) throws UnicoImportacaoException {
		this.sobrescreverRegistros = sobrescreverRegistros;
		this.model.clear(sessao);
		this.disparaListener(XorStringDecoderB.decryptWithFixedKey("") + this.arquivo + XorStringDecoderB.decryptWithFixedKey(""));

		try (BufferedReader bufferedReader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			if (!file.exists()) {
				throw new UnicoImportacaoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + this.arquivo + XorStringDecoderB.decryptWithFixedKey(""));
			}

			// Numbering starts at 1 so errors point at the line as a user counts it.
			int numeroLinha = 1;
			String linha;
			// Every iteration reads from the same reader; the loop ends when readLine returns null
			// at end of file.
			for (BufferedReader bufferedReader1 = bufferedReader; (linha = bufferedReader1.readLine()) != null; bufferedReader1 = bufferedReader) {
				// Any UnicoImportacaoException or UnicoException thrown here is not caught below,
				// so it ends the whole read and skips the final listener message.
				this.quebrarLinha(sessao, numeroLinha, linha);
				++numeroLinha;
			}

			this.disparaListener(XorStringDecoderB.decryptWithFixedKey(""));
		} catch (IOException e) {
			// MalformedInputException means the bytes are not valid UTF-8; that case appends an
			// extra text to the message.
			throw new UnicoImportacaoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + this.arquivo + (e instanceof MalformedInputException ? XorStringDecoderB.decryptWithFixedKey("") : ""));
		}
	}

	private void quebrarLinha(Sessao sessao, int numeroLinha, String linha) throws UnicoImportacaoException {
		// replaceAll takes a regular expression, so the removed text is matched as a pattern, not
		// literally.
		linha = linha.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
		if (linha.length() > 2 && Util.substringSePossivel(linha, 0, 2).equals(XorStringDecoderB.decryptWithFixedKey(""))) {
			linha = linha.replace("", "").trim();
		}

		Map<Integer, String> linhaMap = this.split(linha);
		// split always returns at least one entry, even for an empty line, so in practice this
		// check always passes.
		if (!Util.mapNullOrEmpty(linhaMap)) {
			String identificador = (String)linhaMap.get(0);
			// Lines whose identifier equals this specific value are skipped without any
			// processing.
			if (!identificador.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
				Class<? extends LayoutTabela> layoutTabelaClass = this.tabelasImportacao.getClazzLayout(identificador);
				if (layoutTabelaClass == null) {
					// For an unknown identifier the message lists each registered table as
					// identification plus description, one per line, then the offending
					// identifier, and the exception carries the line number.
					StringBuilder mensaguem = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey(""));
					Iterator iterator = this.tabelasImportacao.getListTabelas().iterator();

					while(iterator.hasNext()) {
						LayoutTabela item = (LayoutTabela)iterator.next();
						mensaguem.append(item.getIdentificacao()).append(XorStringDecoderB.decryptWithFixedKey("")).append(item.getDescricaoLayout()).append("\n");
					}

					mensaguem.append(XorStringDecoderB.decryptWithFixedKey("")).append(identificador).append(XorStringDecoderB.decryptWithFixedKey(""));
					throw new UnicoImportacaoException(XorStringDecoderB.decryptWithFixedKey(""), numeroLinha, mensaguem.toString());
				}

				// The processor is created once per identifier on first use, linked back to this
				// reader and stored, so later lines with the same identifier reuse it and any
				// state it keeps.
				ProcessamentoLayout processadorLayout = this.tabelasImportacao.getProcessadorLayout(identificador);
				if (processadorLayout == null) {
					Class<? extends ProcessamentoLayout> clazzProcessadorLayout = this.tabelasImportacao.getClazzProcessadorLayout(identificador);
					if (clazzProcessadorLayout == null) {
						throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + layoutTabelaClass.getName());
					}

					try {
						processadorLayout = (ProcessamentoLayout)clazzProcessadorLayout.newInstance();
						processadorLayout.setLeitorArquivo(this);
						this.tabelasImportacao.setProcessadorLayout(identificador, processadorLayout);
					} catch (InstantiationException | IllegalAccessException e) {
						throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
					}
				}

				this.processarLayout(sessao, layoutTabelaClass, processadorLayout, linhaMap, numeroLinha);
			}
		}

	}

	// Divide a linha pelos ';' em um mapa indexado pela posição do campo
	private Map<Integer, String> split(String s) {
		// Traced for "A;B;": the first search starts at index 0 and finds ';' at 1, giving field 0
		// "A"; the next gives field 1 "B"; no ';' follows index 3, so field 2 is the empty
		// remainder. Trailing empty fields are kept and keys run from 0 without gaps.
		Map<Integer, String> map = new HashMap(50);
		// Starting at -2 makes the first search begin at -1, which indexOf treats as 0.
		int li = -2;
		int fi = -1;
		int gp = 0;

		while(true) {
			++li;
			li = s.indexOf(59, li);
			if (li == -1) {
				map.put(gp, s.substring(fi + 1));
				return map;
			}

			map.put(gp, s.substring(fi + 1, li));
			++gp;
			fi = li;
		}
	}

	public void processarLayout(Sessao sessao, Class<? extends LayoutTabela> clazzLayout, ProcessamentoLayout processadorLayout, Map<Integer, String> valores, int numeroLinha) {
		LayoutTabela registroLayout;
		try {
			// A fresh record per line, so values from one line never leak into the next.
			registroLayout = (LayoutTabela)clazzLayout.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + clazzLayout);
		}

		// Conversion errors and processing errors share this catch, so the line is recorded in the
		// model and reading goes on with the next line.
		try {
			this.atribuirCampos(numeroLinha, registroLayout, valores);
			// Lines read from the file always go to the processor with erroFatal false.
			processadorLayout.processarLayout(sessao, registroLayout, numeroLinha, false);
		} catch (UnicoImportacaoException e) {
			this.getModel().addErro(e);
		}

	}

	@Override
	public void processarLayout(Sessao sessao, LayoutTabela registroLayout, ProcessamentoLayout processadorLayout, int numeroLinha, boolean erroFatal) {
		try {
			processadorLayout.processarLayout(sessao, registroLayout, numeroLinha, erroFatal);
		} catch (UnicoImportacaoException e) {
			this.getModel().addErro(e);
		}

	}

	private void atribuirCampos(int numeroLinha, LayoutTabela registro, Map<Integer, String> valores) throws UnicoImportacaoException {
		Iterator iterator = registro.getCampos().keySet().iterator();

		// The decimal separator choice is field 0, the same value used as the layout identifier; a
		// line with a single field gets an empty string.
		String separadorDecimais = valores.size() > 1 ? (String)valores.get(0) : "";

		while(iterator.hasNext()) {
			Integer numeroCampo = (Integer)iterator.next();
			LayoutCampo layoutCampo = (LayoutCampo)registro.getCampos().get(numeroCampo);
			Class<?> tipo = layoutCampo.getTipo();

			// Layout fields missing from the line, such as positions beyond the last ';', are
			// treated as empty text.
			String valor = (String)valores.get(numeroCampo);
			if (valor == null) {
				valor = "";
			}

			try {
				if (tipo == String.class) {
					this.formatarString(registro, layoutCampo, valor);
				} else if (tipo == BigDecimal.class) {
					this.formatarBigDecimal(registro, layoutCampo, valor, separadorDecimais);
				} else if (tipo == LocalDate.class) {
					this.formatarData(registro, layoutCampo, valor);
				} else if (tipo == Integer.class) {
					this.formatarInteiro(registro, layoutCampo, valor);
				} else if (tipo == Long.class) {
					this.formatarLongo(registro, layoutCampo, valor);
				}
			} catch (UnicoImportacaoException e) {
				// The per-type message is rethrown with line number, field number and layout field
				// attached; types other than the five handled are skipped.
				throw new UnicoImportacaoException(XorStringDecoderB.decryptWithFixedKey(""), numeroLinha, numeroCampo, layoutCampo, e.getMessage());
			}
		}

	}

	private void formatarString(LayoutTabela registro, LayoutCampo layoutCampo, String sValor) {
		sValor = sValor.trim();
		String valorAtual = (String) BeanUtil.get(registro, layoutCampo.getAtributo());
		// Blank text leaves an existing value in place; only a null attribute is set to the empty
		// string.
		if (!sValor.isEmpty() || valorAtual != null) {
			if (!sValor.isEmpty()) {
				// Converte o marcador de quebra de linha do arquivo no separador de linha do sistema
				if (sValor.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
					sValor = sValor.replace(XorStringDecoderB.decryptWithFixedKey(""), Util.lineSeparator);
				}
				// A size of zero or less means no limit; with size 5, "abcdefg" is cut to "abcde".
				if (layoutCampo.getTamanho() > 0 && sValor.length() > layoutCampo.getTamanho()) {
					sValor = sValor.substring(0, layoutCampo.getTamanho());
				}

				BeanUtil.set(registro, layoutCampo.getAtributo(), sValor);
			}
		} else {
			BeanUtil.set(registro, layoutCampo.getAtributo(), sValor);
		}
	}

	private void formatarBigDecimal(LayoutTabela registro, LayoutCampo layoutCampo, String sValor, String separadorDecimal) throws UnicoImportacaoException {
		sValor = sValor.trim();
		BigDecimal valor = null;
		if (!sValor.isEmpty()) {
			try {
				// Only when field 0 equals this specific value is one text in the number replaced
				// by another before parsing.
				if (separadorDecimal.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
					sValor = sValor.contains(XorStringDecoderB.decryptWithFixedKey("")) ? sValor.replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).trim() : sValor;
				}
				valor = new BigDecimal(sValor);
			} catch (NumberFormatException e) {
				throw new UnicoImportacaoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + sValor + XorStringDecoderB.decryptWithFixedKey(""));
			}
		}

		BigDecimal valorAtual = (BigDecimal) BeanUtil.get(registro, layoutCampo.getAtributo());
		// Blank input sets ZERO only if the attribute is still null, otherwise the existing value
		// stays.
		if (valor == null && valorAtual == null) {
			BeanUtil.set(registro, layoutCampo.getAtributo(), BigDecimal.ZERO);
		} else if (valor != null) {
			// Precision counts all significant digits: with size 5, "1234.56" has precision 6 and
			// is rejected.
			if (valor.precision() > layoutCampo.getTamanho()) {
				throw new UnicoImportacaoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + layoutCampo.getDescricao() + XorStringDecoderB.decryptWithFixedKey("") + registro.getDescricaoLayout() + XorStringDecoderB.decryptWithFixedKey("") + layoutCampo.getPrecisao());
			}

			// 3 is the legacy BigDecimal.ROUND_FLOOR constant, so extra decimals round toward
			// negative infinity: at 2 decimals, 1.239 becomes 1.23 and -1.231 becomes -1.24.
			valor = valor.setScale(layoutCampo.getDecimais(), 3);
			BeanUtil.set(registro, layoutCampo.getAtributo(), valor);
		}

	}

	private void formatarData(LayoutTabela registro, LayoutCampo layoutCampo, String sValor) throws UnicoImportacaoException {
		sValor = sValor.trim();
		LocalDate valor = null;
		// Anything past 10 characters, such as a time part, is dropped before the layout is
		// detected.
		if (sValor.length() > 10) {
			sValor = sValor.substring(0, 10);
		}

		String ano;
		String mes;
		String dia;
		// Eight characters are read as year in positions 0-3, month in 4-5 and day in 6-7, with no
		// separators.
		if (sValor.length() == 8) {
			ano = sValor.substring(0, 4);
			mes = sValor.substring(4, 6);
			dia = sValor.substring(6, 8);
			valor = this.getData(ano, mes, dia);
		} else if (sValor.length() == 10) {
			// A separator at index 4 means year first (year-month-day); one at index 2 means day
			// first (day/month/year); any other 10-character text is rejected.
			if (sValor.charAt(4) != '/' && sValor.charAt(4) != '-') {
				if (sValor.charAt(2) != '/' && sValor.charAt(2) != '-') {
					throw new UnicoImportacaoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + sValor + XorStringDecoderB.decryptWithFixedKey(""));
				}

				dia = sValor.substring(0, 2);
				mes = sValor.substring(3, 5);
				ano = sValor.substring(6, 10);
				valor = this.getData(ano, mes, dia);
			} else {
				ano = sValor.substring(0, 4);
				mes = sValor.substring(5, 7);
				dia = sValor.substring(8, 10);
				valor = this.getData(ano, mes, dia);
			}
		} else if (sValor.length() != 0 && !(dia = sValor.replace("", "").trim()).isEmpty()) {
			throw new UnicoImportacaoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + sValor + XorStringDecoderB.decryptWithFixedKey(""));
		}

		if (valor == null) {
			return;
		}

		BeanUtil.set(registro, layoutCampo.getAtributo(), valor);
	}

	private LocalDate getData(String ano, String mes, String dia) throws UnicoImportacaoException {
		int nAno = Integer.parseInt(ano);
		int nMes = Integer.parseInt(mes);
		int nDia = Integer.parseInt(dia);
		// Years below 1000 are refused, so a two-digit year in an 8-character value like "0099..."
		// fails here.
		if (nAno < 1000) {
			throw new UnicoImportacaoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + nAno + XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			LocalDate valor = DataHoraFactory.of(nAno, nMes, nDia);
			return valor;
		}
	}

	private void formatarInteiro(LayoutTabela registro, LayoutCampo layoutCampo, String sValor) throws UnicoImportacaoException {
		sValor = sValor.trim();
		Integer valor = null;
		// Blank text parses to nothing; text outside the int range, such as "2147483648", fails
		// valueOf and becomes a field error.
		if (!sValor.isEmpty()) {
			try {
				valor = Integer.valueOf(sValor);
			} catch (NumberFormatException e) {
				throw new UnicoImportacaoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + sValor + XorStringDecoderB.decryptWithFixedKey(""));
			}
		}

		Integer valorAtual = (Integer) BeanUtil.get(registro, layoutCampo.getAtributo());
		// Same rule as the decimal case: blank input sets 0 only when the attribute is null.
		if (valor == null && valorAtual == null) {
			BeanUtil.set(registro, layoutCampo.getAtributo(), 0);
		} else if (valor != null) {
			BeanUtil.set(registro, layoutCampo.getAtributo(), valor);
		}

	}

	private void formatarLongo(LayoutTabela registro, LayoutCampo layoutCampo, String sValor) throws UnicoImportacaoException {
		sValor = sValor.trim();
		Long valor = null;
		if (!sValor.isEmpty()) {
			try {
				valor = Long.valueOf(sValor);
			} catch (NumberFormatException e) {
				throw new UnicoImportacaoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + sValor + XorStringDecoderB.decryptWithFixedKey(""));
			}
		}

		Long valorAtual = (Long) BeanUtil.get(registro, layoutCampo.getAtributo());
		// Blank input sets 0L only when the attribute is null; a non-null value is kept.
		if (valor == null && valorAtual == null) {
			BeanUtil.set(registro, layoutCampo.getAtributo(), 0L);
		} else if (valor != null) {
			BeanUtil.set(registro, layoutCampo.getAtributo(), valor);
		}

	}

	private List<ImportacaoListner> getListeners() {
		return listeners;
	}

	@Override
	public void addListener(ImportacaoListner importacaoListner) {
		// The list allows duplicates, so a listener added twice is notified twice.
		this.getListeners().add(importacaoListner);
	}

	@Override
	public void disparaListener(String msg) {
		// Listeners are called in insertion order on the calling thread; an exception from one
		// stops the rest.
		Iterator iterator = this.getListeners().iterator();

		while(iterator.hasNext()) {
			ImportacaoListner importacaoListner = (ImportacaoListner)iterator.next();
			importacaoListner.log(msg);
		}

	}

	@Override
	public boolean isSobrescreverRegistros() {
		return this.sobrescreverRegistros;
	}

	@Override
	public void setSobrescreverRegistros(boolean sobrescreverRegistros) {
		this.sobrescreverRegistros = sobrescreverRegistros;
	}

	@Override
	public ImportacaoDadoModel getModel() {
		return this.model;
	}
}
