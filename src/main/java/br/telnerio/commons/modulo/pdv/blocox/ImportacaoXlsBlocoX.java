/*
 * Reads a Bloco X receipts spreadsheet with Apache POI and hands each data row to a
 * ConsumirLinhaXml. consumirXls walks the first sheet, and ler turns a row into a LinhaXls using
 * texto and data for the cells. getFilial resolves the CNPJ column to a branch through a
 * per-instance cache, so one instance reused across files keeps its earlier lookups.
 */
package br.telnerio.commons.modulo.pdv.blocox;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import unnamed.XorStringDecoderB;

/**
 * Lê a planilha de recibos do Bloco X baixada do portal do fisco: cada linha (depois do cabeçalho) vira um
 * {@link LinhaXls} entregue ao consumidor. As colunas, na ordem da planilha: situação, número de série do ECF,
 * data de referência, recibo, CNPJ do estabelecimento e data de recepção. As linhas sem número de série são de
 * arquivos de estoque.
 */
public class ImportacaoXlsBlocoX {

	private static final int COLUNA_SITUACAO = 0;
	private static final int COLUNA_NUMERO_SERIE = 1;
	private static final int COLUNA_DATA = 2;
	private static final int COLUNA_RECIBO = 3;
	private static final int COLUNA_CNPJ = 4;
	private static final int COLUNA_RECEPCAO = 5;

	/**
	 * Renders each cell as the text the spreadsheet displays, whatever the cell type.
	 */
	private final DataFormatter formatador = new DataFormatter();
	/**
	 * Cache of branch lookups by digits-only CNPJ, kept for the life of the instance. Lookups that
	 * find no branch are not stored, because computeIfAbsent records no null result, so they are
	 * repeated for every row with that CNPJ.
	 */
	private final Map<String, Filial> filiaisPorCnpj = new HashMap<>();

	public void consumirXls(InputStream stream, ConsumirLinhaXml consumidor, ListenerProgresso progresso) throws UnicoMensagemUsuarioException {
		// try-with-resources closes the workbook whether the loop ends normally or a consumer
		// throws.
		try (Workbook planilha = WorkbookFactory.create(stream)) {
			Sheet folha = planilha.getSheetAt(0);
			int ultima = folha.getLastRowNum();
			if (progresso != null) {
				progresso.setProgressoIndeterminado(false);
				// The maximum is the last row index and progress is set to the row index, so for
				// rows 0 to 50 progress runs from 1 to 50.
				progresso.setProgressoMaximo(ultima);
			}
			// Starts one past the first row to skip the header.
			for (int i = folha.getFirstRowNum() + 1; i <= ultima; i++) {
				Row linha = folha.getRow(i);
				if (progresso != null) {
					progresso.setProgresso(i);
				}
				LinhaXls linhaXls = ler(linha);
				if (linhaXls != null) {
					// A UnicoMensagemUsuarioException from the consumer leaves the loop and
					// propagates unchanged; only IOException is wrapped below.
					consumidor.consumir(linhaXls);
				}
			}
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}
	}

	private LinhaXls ler(Row linha) {
		if (linha == null) {
			return null;
		}
		String recibo = texto(linha, COLUNA_RECIBO);
		// Rows without a receipt are skipped, including blank rows the sheet still reports.
		if (Util.stringNullOrEmpty(recibo)) {
			return null;
		}
		LinhaXls linhaXls = new LinhaXls();
		linhaXls.setSituacao(texto(linha, COLUNA_SITUACAO));
		linhaXls.setNumeroSerie(texto(linha, COLUNA_NUMERO_SERIE));
		linhaXls.setData(data(linha, COLUNA_DATA));
		linhaXls.setRecibo(recibo);
		// A null or empty serial number marks the row as a stock file.
		linhaXls.setEstoque(Util.stringNullOrEmpty(linhaXls.getNumeroSerie()));
		// The CNPJ is reduced to digits before the lookup, so formatted and unformatted values
		// share one cache entry.
		linhaXls.setFilial(getFilial(Util.apenasNumeros(texto(linha, COLUNA_CNPJ))));
		linhaXls.setRecepcao(data(linha, COLUNA_RECEPCAO));
		return linhaXls;
	}

	private Filial getFilial(String cnpj) {
		if (Util.stringNullOrEmpty(cnpj)) {
			return null;
		}
		return filiaisPorCnpj.computeIfAbsent(cnpj, c -> FilialCommonRN.getInstance().buscarQualquerFilialPorCnpj(c, null));
	}

	private String texto(Row linha, int coluna) {
		Cell celula = linha.getCell(coluna);
		// Returns null only for a missing cell; an empty cell gives an empty string.
		return celula == null ? null : formatador.formatCellValue(celula).trim();
	}

	private LocalDate data(Row linha, int coluna) {
		Cell celula = linha.getCell(coluna);
		if (celula == null) {
			return null;
		}
		if (celula.getCellType() == CellType.NUMERIC && DateUtil.isCellDateFormatted(celula)) {
			// A date-formatted numeric cell is converted through the system default time zone. Any
			// other cell is read as text and parsed by Util.string2LocalDate, and blank text gives
			// null.
			return celula.getDateCellValue().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		}
		String texto = formatador.formatCellValue(celula).trim();
		return Util.stringNullOrEmpty(texto) ? null : Util.string2LocalDate(texto);
	}
}
