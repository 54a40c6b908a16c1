/*
 * Audits Z reductions in a date range against the cash operations recorded for them, and returns a
 * zip holding the report and related operation logs. analisar starts the report in rel and lists
 * every branch and the period. It then loads each reduction in the range and compares its
 * totalizers with those built from the operations, and writes a row for each mismatch. For
 * mismatched totals it lists the sale operations and writes each operation's log to a file
 * registered in arquivosZip. The flags diferencaRateio and rzIconsistentes are set during the loop
 * and read afterwards to add closing notes. compactarArquivos then writes the report to a file,
 * zips every registered file and deletes the loose files.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.LogOperacao;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.blocox.AbstractAnaliseMovimentoEcf;
import br.telnerio.commons.modulo.pdv.regranegocio.LogOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.XorStringDecoderA;

/**
 * The suppressed warning concerns the platform default charset, which the FileWriter in
 * gravarLogOperacao uses.
 */
@SuppressFBWarnings(justification = "Melhor não corrigir este bug para evitar problemas posteriores", value = "DM_DEFAULT_ENCODING")
public class AnaliseMovimentoEcf extends AbstractAnaliseMovimentoEcf {

	/**
	 * Kept so compactarArquivos can build the output file names from its year and month.
	 */
	private LocalDate dataInicio;

	/**
	 * Log files are added during the analysis loop and the report file is appended last in
	 * compactarArquivos, so the zip lists the logs before the report.
	 */
	private List<File> arquivosZip = new ArrayList<>();

	/**
	 * Created at the start of analisar; every escreve helper writes into it, so none may run
	 * before analisar sets it.
	 */
	private UViewer rel;

	/**
	 * Set only when a reduction matches in total but differs per totalizer; read after the loop to
	 * add one closing note.
	 */
	private boolean diferencaRateio;

	/**
	 * Set by escreveReducaoz when ReducaoZRN reports the reduction's values as inconsistent.
	 */
	private boolean rzIconsistentes;

	static {
		// Runs once at class load, so the directory is in place before any file is written.
		Util.criarDiretorio(XorStringDecoderA.decryptWithFixedKey(""));
	}

	/**
	 * Builds the whole report, then delegates to compactarArquivos and returns the zip it
	 * produces.
	 */
	public File analisar(LocalDate dataInicio, LocalDate dataFim) throws UnicoMensagemUsuarioException {
		this.dataInicio = dataInicio;
		this.rel = new UViewer(new SaidaRelatorio(3, ""), XorStringDecoderA.decryptWithFixedKey(""), new int[] {});
		rel.inicioRelatorio();
		// Ten column titles, matching the ten columns escreveReducaoz writes per row.
		rel.inicioTitulo();
		rel.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), false);
		rel.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), true);
		rel.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), true);
		rel.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), false);
		rel.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), false);
		rel.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), false);
		rel.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), true);
		rel.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), true);
		rel.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), true);
		rel.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), false);
		rel.fimTitulo();
		// Fetched once and used twice: as report parameters here and for the missing-reduction
		// listing after the loop.
		List<Filial> filiais = FilialRN.getInstance().buscarLista();
		filiais.forEach(filial -> rel.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), filial.toString()));
		rel.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), dataInicio);
		rel.escreveParametro(XorStringDecoderA.decryptWithFixedKey(""), dataFim);
		rel.saltaLinha();

		// Selects one id column from a table joined through two references, bounded inclusively by
		// dataInicio and dataFim, with two sort keys.
		USelect select = new USelect(XorStringDecoderA.decryptWithFixedKey(""));
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		select.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));
		select.add(new Ordem(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new Ordem(XorStringDecoderA.decryptWithFixedKey("")));

		Sql sql = new Sql(select);
		sql.executaQuery();

		// The three branches are exclusive and checked in order. RZ {A:10,B:5} against caixa
		// {A:10} differs in size, so the first branch runs. RZ {A:10} against caixa {A:9} has
		// equal sizes but unequal totals, so the second runs. RZ {A:10,B:5} against caixa
		// {A:12,B:3} sums to 15 on both sides, so only the per-key check catches it.
		while (sql.next()) {
			// Each id from the query is reloaded as a full ReducaoZ, so the totalizer helpers see
			// the complete record.
			ReducaoZ rz = ReducaoZRN.getInstance().buscarPorId(sql.getLong(""));
			Map<String, BigDecimal> reducaozTotalizadores = getTotalizadoresReducaoZ(rz);
			Map<String, BigDecimal> caixaTotalizadores = getTotalizadoresOperacao(rz);
			BigDecimal totalReduCaoZ = sum(reducaozTotalizadores);
			BigDecimal totalCaixa = sum(caixaTotalizadores);
			// A size difference means some totalizer exists on only one side, so values are listed
			// per side instead of compared per key.
			if (reducaozTotalizadores.size() != caixaTotalizadores.size()) {
				escreveReducaoz(rz, totalCaixa, totalReduCaoZ, XorStringDecoderA.decryptWithFixedKey(""), true);
				escreveTotalizadoresDiferentes(reducaozTotalizadores, caixaTotalizadores);
				rel.saltaLinha();
				// Operation details, and with them the log files in the zip, come only from the
				// two branches with unequal totalizers.
				escreverOperacoesInconsistentes(rz);
			} else if (totalCaixa.compareTo(totalReduCaoZ) != 0) {
				escreveReducaoz(rz, totalCaixa, totalReduCaoZ, XorStringDecoderA.decryptWithFixedKey(""), true);
				escreverTotalizadores(reducaozTotalizadores, caixaTotalizadores);
				rel.saltaLinha();
				escreverOperacoesInconsistentes(rz);
			} else if (isDiferencaRateio(reducaozTotalizadores, caixaTotalizadores)) {
				diferencaRateio = true;
				// false keeps the missing-operation note, and its extra query, out of rows whose
				// totals already agree.
				escreveReducaoz(rz, totalCaixa, totalReduCaoZ, XorStringDecoderA.decryptWithFixedKey(""), false);
				escreverTotalizadores(reducaozTotalizadores, caixaTotalizadores);
				rel.saltaLinha();
			}
		}
		sql.close();

		// The closing notes are written at most once each, however many rows raised their flag.
		rel.saltaLinha();
		if (diferencaRateio) {
			rel.escreveTexto(XorStringDecoderA.decryptWithFixedKey(""));
			rel.saltaLinha();
		}
		if (rzIconsistentes) {
			rel.escreveTexto(XorStringDecoderA.decryptWithFixedKey(""));
			rel.saltaLinha();
		}

		for (Filial filial : filiais) {
			// This text is written for every branch, even when no reduction is missing for it.
			rel.escreveTexto(XorStringDecoderA.decryptWithFixedKey(""));
			rel.saltaLinha();
			// Each result row is a map read by three keys. The casts require String, LocalDate and
			// Integer values, otherwise a ClassCastException follows.
			List<Map<String, Object>> reducoesZFaltantesAD = ReducaoZRN.getInstance().buscarReducoesZFaltantesAD(dataInicio, dataFim, filial.getCodigo());
			if (!Util.collectionNullOrEmpty(reducoesZFaltantesAD)) {
				rel.escreveTexto(XorStringDecoderA.decryptWithFixedKey("") + filial.getCodigo());
				for (Map<String, Object> reducoesZFaltantesADFilial : reducoesZFaltantesAD) {
					String local = (String) reducoesZFaltantesADFilial.get(XorStringDecoderA.decryptWithFixedKey(""));
					LocalDate dataMovimento = (LocalDate) reducoesZFaltantesADFilial.get(XorStringDecoderA.decryptWithFixedKey(""));
					Integer pdv = (Integer) reducoesZFaltantesADFilial.get(XorStringDecoderA.decryptWithFixedKey(""));
					rel.escreveTexto(new StringBuilder().insert(0, local).append(XorStringDecoderA.decryptWithFixedKey("")).append(pdv).append(XorStringDecoderA.decryptWithFixedKey("")).append(Util.formataDataHora(dataMovimento, "")).toString());
				}
			}
		}

		// The report is finished before compactarArquivos reads its bytes through getStream.
		rel.fimRelatorio();
		return compactarArquivos();
	}

	/**
	 * Names both outputs from a common base: a prefix, the year of dataInicio and its month padded
	 * to two digits, so month 3 becomes "03". The report bytes go to one file, and every file in
	 * arquivosZip then goes into the zip.
	 */
	private File compactarArquivos() {
		final String nomeArquivo = new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(dataInicio.getYear()).append(Util.zeroEsquerda(dataInicio.getMonthValue(), 2)).toString();
		File arquivoZip = new File(new StringBuilder().insert(0, nomeArquivo).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
		arquivosZip.add(arquivoZip);
		try (BufferedOutputStream buffer = new BufferedOutputStream(new FileOutputStream(arquivoZip))) {
			buffer.write(rel.getStream());
		} catch (IOException e1) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e1);
		}

		// Copy buffer: each read fills up to 1024 bytes and returns -1 at end of file, which ends
		// the loop.
		byte[] data = new byte[1024];
		int count;
		BufferedInputStream fileInputStream;
		BufferedInputStream input = null;

		// The zip sits beside the report file, with the same base name and a different suffix.
		File arquivoCompactado = new File(new StringBuilder().insert(0, nomeArquivo).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
		try {
			try (ZipOutputStream output = new ZipOutputStream(new FileOutputStream(arquivoCompactado))) {
				for (File file : arquivosZip) {
					// Entries use only the file name. ZipOutputStream rejects a duplicate entry
					// name with a ZipException, which is an IOException and is rethrown below.
					output.putNextEntry(new ZipEntry(file.getName()));
					fileInputStream = new BufferedInputStream(new FileInputStream(file));
					input = fileInputStream;
					while ((count = fileInputStream.read(data)) > -1) {
						output.write(data, 0, count);
					}
					output.closeEntry();
					// input keeps the last opened stream, so the finally block can still close a
					// stream left open when a copy fails; closing one already closed does nothing.
					input.close();
				}
			}
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
		} finally {
			// The loose files are deleted only when at least one file was opened for zipping,
			// leaving just the zip on disk.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
				}
				arquivosZip.forEach(arquivo -> Util.excluirArquivo(arquivo));
			}
		}

		return arquivoCompactado;
	}

	/**
	 * Builds the observation column from up to three notes. The capture note starts the text, and
	 * the inconsistency and missing-operation notes are appended. The difference column is cash
	 * minus reduction, so 95 against 100 shows -5.
	 */
	private void escreveReducaoz(ReducaoZ reducaoz, BigDecimal totalCaixa, BigDecimal totalReduCaoZ, String mensagem, boolean escreverMensagem) {
		String obsInconsistencias = "";
		if (!isReducaozCapturadaPelaEcf(reducaoz)) {
			obsInconsistencias = XorStringDecoderA.decryptWithFixedKey("");
		}
		if (!ReducaoZRN.getInstance().isValorConsistente(reducaoz)) {
			rzIconsistentes = true;
			obsInconsistencias = new StringBuilder().insert(0, obsInconsistencias).append(XorStringDecoderA.decryptWithFixedKey("")).toString();
		}
		// Short-circuit evaluation means isFaltandoOperacoes runs its query only when
		// escreverMensagem is true.
		if (escreverMensagem && isFaltandoOperacoes(reducaoz)) {
			obsInconsistencias = new StringBuilder().insert(0, obsInconsistencias).append(XorStringDecoderA.decryptWithFixedKey("")).toString();
		}

		rel.inicioLinha();
		rel.escreveColuna(reducaoz.getNumeroSerie());
		rel.escreveColuna(reducaoz.getCrz());
		rel.escreveColuna(reducaoz.getPdv());
		rel.escreveColuna(reducaoz.getFilial());
		rel.escreveColuna(reducaoz.getData());
		rel.escreveColuna(mensagem);
		rel.escreveColuna(totalCaixa);
		rel.escreveColuna(totalReduCaoZ);
		rel.escreveColuna(totalCaixa.subtract(totalReduCaoZ));
		rel.escreveColuna(obsInconsistencias);
		rel.fimLinha();
	}

	/**
	 * Adds a line only for keys whose cash value differs from the reduction value; the difference
	 * is cash minus reduction, so 12 against 10 prints 2.
	 */
	private void escreverTotalizadores(Map<String, BigDecimal> reducaozTotalizadores, Map<String, BigDecimal> caixaTotalizadores) {
		for (Map.Entry<String, BigDecimal> rzt : reducaozTotalizadores.entrySet()) {
			BigDecimal totalVrMov = caixaTotalizadores.get(rzt.getKey());
			BigDecimal dif = totalVrMov.subtract(rzt.getValue());
			if (dif.compareTo(BigDecimal.ZERO) != 0) {
				rel.inicioLinha();
				rel.escreveColuna(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(rzt.getKey()).append(XorStringDecoderA.decryptWithFixedKey("")).append(totalVrMov).append(XorStringDecoderA.decryptWithFixedKey("")).append(rzt.getValue()).append(XorStringDecoderA.decryptWithFixedKey("")).append(dif).toString());
				rel.fimLinha();
			}
		}
	}

	/**
	 * Walks the map with more entries so every key on that side gets a line. The labels swap when
	 * caixa is larger. A key absent on the other side prints an empty value. With equal sizes the
	 * reduction map is used as the larger.
	 */
	private void escreveTotalizadoresDiferentes(Map<String, BigDecimal> reducaozTotalizadores, Map<String, BigDecimal> caixaTotalizadores) {
		BigDecimal valOposto;
		String pre = XorStringDecoderA.decryptWithFixedKey("");
		String pos = XorStringDecoderA.decryptWithFixedKey("");
		Map<String, BigDecimal> totalizadoresMaior = reducaozTotalizadores;
		Map<String, BigDecimal> totalizadoresMenor = caixaTotalizadores;
		if (caixaTotalizadores.size() > reducaozTotalizadores.size()) {
			pre = XorStringDecoderA.decryptWithFixedKey("");
			pos = XorStringDecoderA.decryptWithFixedKey("");
			totalizadoresMenor = reducaozTotalizadores;
			totalizadoresMaior = caixaTotalizadores;
		}

		for (Map.Entry<String, BigDecimal> rztPrinc : totalizadoresMaior.entrySet()) {
			valOposto = totalizadoresMenor.get(rztPrinc.getKey());
			rel.inicioLinha();
			rel.escreveColuna(new StringBuilder().insert(0, pre).append(rztPrinc.getKey()).append(XorStringDecoderA.decryptWithFixedKey("")).append(rztPrinc.getValue()).append(pos).append(valOposto != null ? valOposto : "").toString());
			rel.fimLinha();
		}
	}

	/**
	 * Lists sale operations for the reduction's series and date under a nested level of five equal
	 * columns. Each operation gets a data line and a line with its inconsistencies, and its log is
	 * saved as a file for the zip. It does nothing when the list is null or empty.
	 */
	private void escreverOperacoesInconsistentes(ReducaoZ reducao) {
		List<LogOperacao> listaLogOperacao = LogOperacaoRN.getInstance().buscarListaOperacoesVendas(reducao.getNumeroSerie(), reducao.getData());
		if (Util.collectionNullOrEmpty(listaLogOperacao)) {
			return;
		}

		rel.inicioNivel(new int[] { 10, 10, 10, 10, 10 });
		rel.inicioLinha();
		rel.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), false);
		rel.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), true);
		rel.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), true);
		rel.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), true);
		rel.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), false);
		rel.fimLinha();

		for (LogOperacao logOperacao : listaLogOperacao) {
			rel.inicioLinha();
			rel.escreveColuna(logOperacao.getUsuario());
			rel.escreveColuna(logOperacao.getCoo().intValue());
			rel.escreveColuna(logOperacao.getCcf().intValue());
			rel.escreveColuna(logOperacao.getCrz().intValue());
			rel.escreveColuna(logOperacao.getVersao());
			rel.fimLinha();
			rel.inicioLinha();
			rel.escreveTexto(logOperacao.getIncosistencias());
			rel.fimLinha();
			gravarLogOperacao(logOperacao);
		}
		rel.fimNivel();
	}

	/**
	 * The file name joins the ECF series, COO and operation UUID between fixed parts. The file is
	 * registered in arquivosZip before writing, and a write failure is rethrown as UnicoException.
	 */
	private void gravarLogOperacao(LogOperacao logOperacao) {

		File arquivoLogOperacao = new File(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(logOperacao.getEcfserie()).append(XorStringDecoderA.decryptWithFixedKey("")).append(logOperacao.getCoo()).append(XorStringDecoderA.decryptWithFixedKey("")).append(logOperacao.getUuidOperacao()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
		arquivosZip.add(arquivoLogOperacao);

		try (BufferedWriter writer = new BufferedWriter(new FileWriter(arquivoLogOperacao))) {
			writer.write(logOperacao.getLogOperacao());
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * Returns true at the first key whose cash value differs. compareTo ignores scale, so 10.0 and
	 * 10.00 count as equal.
	 */
	private boolean isDiferencaRateio(Map<String, BigDecimal> reducaozTotalizadores, Map<String, BigDecimal> caixaTotalizadores) {
		for (Map.Entry<String, BigDecimal> rzt : reducaozTotalizadores.entrySet()) {
			BigDecimal totalVrMov = caixaTotalizadores.get(rzt.getKey());
			BigDecimal dif = totalVrMov.subtract(rzt.getValue());
			if (dif.compareTo(BigDecimal.ZERO) != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts as captured only when a current ECF system version is recorded and the record was not
	 * imported.
	 */
	private boolean isReducaozCapturadaPelaEcf(ReducaoZ reducaoZ) {
		return !Util.stringNullOrEmpty(reducaoZ.getVersaoAtualSistemaEcf()) && !reducaoZ.isRegistroImportado();
	}

	// A gap in the numbering (max - min + 1 differing from the count) means operations are missing
	private boolean isFaltandoOperacoes(ReducaoZ reducaoz) {
		// Aggregates the sale operations of the reduction's date and series. Numbers 5 to 9 with a
		// count of 4 give 9 - 5 + 1 = 5, which differs from 4 and so reports operations as
		// missing.
		USelect select = new USelect(XorStringDecoderA.decryptWithFixedKey(""));
		select.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new ColunaSQL(Funcao.MIN, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, reducaoz.getData()));
		select.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, reducaoz.getNumeroSerie()));
		select.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, TipoOperacao.VENDA.getId().intValue()));

		Sql sql = new Sql(select);
		sql.executaQuery();
		// The aggregate query yields a single row, so the result of next is not checked.
		sql.next();
		int contagem = sql.getInt(XorStringDecoderA.decryptWithFixedKey(""));
		int min = sql.getInt(XorStringDecoderA.decryptWithFixedKey(""));
		int max = sql.getInt(XorStringDecoderA.decryptWithFixedKey(""));
		sql.close();
		return max - min + 1 != contagem;
	}

}
