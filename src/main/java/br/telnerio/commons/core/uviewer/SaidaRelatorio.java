/*
 * Describes one report output: the numeric output code from UViewer, a delimiter, a landscape flag
 * and an optional spreadsheet extension. UViewer's SaidaRelatorio constructor unpacks these to
 * pick and configure a renderer. The static constants cover the common outputs, and a caller that
 * needs a delimiter or landscape printing builds its own instance. There are no setters, so the
 * values are fixed once constructed.
 */
package br.telnerio.commons.core.uviewer;

import br.telnerio.commons.domain.pojo.enuns.TipoExtensaoPlanilha;

public class SaidaRelatorio {
	/**
	 * The no-argument constructor gives PDF with an empty delimiter, landscape false and no
	 * extension.
	 */
	public static final SaidaRelatorio PDF = new SaidaRelatorio();
	public static final SaidaRelatorio HTML = new SaidaRelatorio(UViewer.HTML, "");
	public static final SaidaRelatorio EXCEL = new SaidaRelatorio(UViewer.EXCEL, "");
	/**
	 * This is the only preset that sets an extension; EXCEL leaves it null, and UViewer hands that
	 * value straight to VisualizadorExcelFactory.
	 */
	public static final SaidaRelatorio EXCEL_XLSX = new SaidaRelatorio(UViewer.EXCEL, "", false, TipoExtensaoPlanilha.XLSX);
	public static final SaidaRelatorio TEXTO_FORMATADO = new SaidaRelatorio(UViewer.ARQUIVO_TEXTO_FORMATADO, "");

	private final int saida;
	private final String delimitador;
	/**
	 * These two fields are not final, but only the three- and four-argument constructors assign
	 * them; the other constructors leave them false and null.
	 */
	private boolean imprimirPaisagem;
	private TipoExtensaoPlanilha extensao;

	public SaidaRelatorio() {
		this.saida = UViewer.PDF;
		this.delimitador = "";
	}

	public SaidaRelatorio(int saida, String delimitador) {
		this.saida = saida;
		this.delimitador = delimitador;

	}

	public SaidaRelatorio(int saida, String delimitador, boolean imprimirPaisagem) {
		this.saida = saida;
		this.delimitador = delimitador;
		this.imprimirPaisagem = imprimirPaisagem;

	}

	public SaidaRelatorio(int saida, String delimitador, boolean imprimirPaisagem, TipoExtensaoPlanilha extensao) {
		this(saida, delimitador, imprimirPaisagem);
		this.extensao = extensao;

	}

	public int getSaida() {
		return saida;
	}

	public String getDelimitador() {
		return delimitador;
	}

	public boolean isImprimirPaisagem() {
		return imprimirPaisagem;
	}

	public TipoExtensaoPlanilha getExtensao() {
		return extensao;
	}
}
