/*
 * Front end for writing a report to one of five outputs. The constructor maps an output code to a
 * Visualizador implementation and pushes the title, column widths, separator, refactored flag and
 * landscape setting into it; nearly every other instance method forwards to that object. Callers
 * drive it through paired calls such as inicioRelatorio/fimRelatorio, inicioLinha/fimLinha,
 * inicioTitulo/fimTitulo and inicioRodape/fimRodape, and read the result through getStream or
 * getRemessa. A few methods add logic of their own: skipping several lines, default title
 * arguments, column positioning before footer writes, and PDF-only images.
 */
package br.telnerio.commons.core.uviewer;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoExtensaoPlanilha;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import unnamed.XorStringDecoderB;

public class UViewer {
	/**
	 * These logo settings are static, so every UViewer sees the same values; this class only
	 * stores them and returns them through the getters.
	 */
	private static String LOGO_TIPO;
	private static int ALTURA_LOGO;
	private static int LARGURA_LOGO;

	/**
	 * These are the output codes accepted by the main constructor's switch and stored in
	 * SaidaRelatorio; any other value makes construction throw.
	 */
	public static final int HTML = 0;
	public static final int PDF = 1;
	public static final int ARQUIVO_TEXTO_DELIMITADO = 2;
	public static final int ARQUIVO_TEXTO_FORMATADO = 3;
	public static final int EXCEL = 4;

	/**
	 * Set once in the constructor and never replaced; all forwarding methods act on this one
	 * renderer.
	 */
	private Visualizador visualizador;

	/**
	 * Unpacks a SaidaRelatorio and always marks the report as refactored (true). For example,
	 * SaidaRelatorio.EXCEL_XLSX arrives as saida 4, delimiter "", landscape false and extension
	 * XLSX.
	 */
	public UViewer(SaidaRelatorio saidaRelatorio, String titulo, int... headerWidths) {
		this(true, titulo, saidaRelatorio.getSaida(), saidaRelatorio.getDelimitador(), saidaRelatorio.isImprimirPaisagem(), saidaRelatorio.getExtensao(), headerWidths);
	}

	/**
	 * This shorter form fixes landscape to false and the spreadsheet extension to null.
	 */
	public UViewer(boolean tipoRelatorioRefatorado, String titulo, int saida, String delimitador, int... headerWidths) {
		this(tipoRelatorioRefatorado, titulo, saida, delimitador, false, null, headerWidths);
	}

	/**
	 * headerWidths is varargs, so omitting it yields an empty array rather than null; for HTML
	 * output, its length becomes the column count.
	 */
	public UViewer(boolean tipoRelatorioRefatorado, String titulo, int saida, String delimitador, boolean imprimirPaisagem, TipoExtensaoPlanilha extensaoPlanilha, int... headerWidths) {
		switch (saida) {
		case HTML:
			// Picks the web or desktop HTML variant from UnicoSistema.isWeb() and passes the
			// number of header widths; for example, three widths give a three-column HTML
			// renderer.
			this.visualizador = UnicoSistema.isWeb() ? new VisualizadorHTMLWeb(headerWidths.length) : new VisualizadorHTML(headerWidths.length);
			break;
		case PDF:
			this.visualizador = new VisualizadorPDF();
			break;
		case ARQUIVO_TEXTO_DELIMITADO:
			this.visualizador = new VisualizadorArquivoTextoDelimitado();
			break;
		case ARQUIVO_TEXTO_FORMATADO:
			this.visualizador = new VisualizadorArquivoTextoFormatado();
			break;
		case EXCEL:
			// The Excel implementation comes from the factory, keyed by extensaoPlanilha, which is
			// null unless the caller supplied one through the full constructor or a four-argument
			// SaidaRelatorio.
			this.visualizador = VisualizadorExcelFactory.getVisualizador(extensaoPlanilha);
			break;
		default:
			// Any code outside 0..4 stops construction here, so no UViewer is created with an
			// unset renderer.
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		// These settings are applied after the switch so that every implementation receives the
		// same values; the separator is passed even for outputs that are not delimited text.
		visualizador.setTitulo(titulo);
		visualizador.setHeaderwidths(headerWidths);
		visualizador.setSeparador(delimitador);
		visualizador.setRefatorado(tipoRelatorioRefatorado);
		visualizador.setPaisagem(imprimirPaisagem);
	}

	/**
	 * Declared to throw UnicoMensagemUsuarioException, as are fimRelatorio, setSenha and both
	 * image methods; the other calls declare no checked exception.
	 */
	public void inicioRelatorio() throws UnicoMensagemUsuarioException {
		visualizador.inicioRelatorio();
	}

	public void saltaLinha() {
		visualizador.saltaLinha();
	}

	/**
	 * Calls saltaLinha once per unit, so 3 gives three line breaks, and zero or a negative count
	 * does nothing.
	 */
	public void saltaLinhas(int quantidade) {
		for (int i = 0; i < quantidade; i++) {
			visualizador.saltaLinha();
		}
	}

	public void saltaPagina() {
		visualizador.saltaPagina();
	}

	public void escreveTexto(String texto) {
		this.visualizador.escreveTexto(texto);
	}

	public void escreveTextoSemFundo(String texto) {
		this.visualizador.escreveTextoSemFundo(texto);
	}

	public void inicioLinha() {
		visualizador.inicioLinha();
	}

	public void fimLinha() {
		visualizador.fimLinha();
	}

	public void escreveColuna(String conteudo) {
		visualizador.escreveColuna(conteudo);
	}

	public void escreveColuna(String conteudo, int alinhar) {
		visualizador.escreveColuna(conteudo, alinhar);
	}

	public void escreveColuna(String conteudo, boolean quebrarLinha) {
		visualizador.escreveColuna(conteudo, quebrarLinha);
	}

	public void escreveColuna(int conteudo) {
		visualizador.escreveColuna(conteudo);
	}

	public void escreveColuna(long conteudo) {
		visualizador.escreveColuna(conteudo);
	}

	public void escreveColuna(BigDecimal conteudo) {
		visualizador.escreveColuna(conteudo);
	}

	public void escreveColuna(BigDecimal conteudo, int precisao) {
		visualizador.escreveColuna(conteudo, precisao);
	}

	public void escreveColuna(BigDecimal conteudo, boolean formatarNumero) {
		visualizador.escreveColuna(conteudo, formatarNumero);
	}

	public void escreveColuna(BigDecimal conteudo, int precisao, boolean formatarNumero) {
		visualizador.escreveColuna(conteudo, precisao, formatarNumero);
	}

	public void escreveColuna(LocalDate data) {
		visualizador.escreveColuna(data);
	}

	public void escreveColuna(LocalDateTime datahora) {
		visualizador.escreveColuna(datahora);
	}

	/**
	 * colunas is varargs, so calling inicioNivel() with no arguments passes an empty array.
	 */
	public void inicioNivel(int... colunas) {
		visualizador.inicioNivel(colunas);
	}

	public void fimNivel() {
		visualizador.fimNivel();
	}

	public void fimRelatorio() throws UnicoMensagemUsuarioException {
		visualizador.fimRelatorio();
	}

	public void inicioTitulo() {
		visualizador.inicioTitulo();
	}

	public void inicioTitulo(boolean colorido) {
		visualizador.inicioTitulo(colorido);
	}

	/**
	 * Defaults span to 0.
	 */
	public void escreveTitulo(String conteudo, boolean incluir) {
		escreveTitulo(conteudo, incluir, 0);
	}

	/**
	 * Defaults incluir to false.
	 */
	public void escreveTitulo(String conteudo, int span) {
		escreveTitulo(conteudo, false, span);
	}

	public void escreveTitulo(String conteudo, boolean incluir, int span) {
		visualizador.escreveTitulo(conteudo, incluir, span);
	}

	public void escreveTituloSemFundo(String conteudo, boolean incluir) {
		visualizador.escreveTituloSemFundo(conteudo, incluir);
	}

	public void fimTitulo() {
		visualizador.fimTitulo();
	}

	public void escreveParametro(String nomeParametro, String valorTexto) {
		visualizador.escreveParametro(nomeParametro, valorTexto);
	}

	public void escreveParametro(String nomeParametro, LocalDate valorData) {
		visualizador.escreveParametro(nomeParametro, valorData);
	}

	public void setParametrosRelatorio(List<ColunaParametro> parametros, boolean quebra) {
		visualizador.setColunasParametros(parametros, quebra);
	}

	public void inicioRodape() {
		visualizador.inicioRodape();
	}

	/**
	 * Each footer write first moves the renderer to the target column and then passes the same
	 * index again with the content, so positioning always happens before writing. Every
	 * escreveRodape and escreveRodapeSemFundo overload follows this two-step order.
	 */
	public void escreveRodape(int coluna, String conteudo) {
		posicionaColuna(coluna);
		visualizador.escreveRodape(coluna, conteudo);
	}

	public void escreveRodape(int coluna, String conteudo, boolean aumentarFonte) {
		posicionaColuna(coluna);
		visualizador.escreveRodape(coluna, conteudo, aumentarFonte);
	}

	public void escreveRodape(int coluna, BigDecimal conteudo) {
		posicionaColuna(coluna);
		visualizador.escreveRodape(coluna, conteudo);
	}

	public void escreveRodape(int coluna, BigDecimal conteudo, int precisao) {
		posicionaColuna(coluna);
		visualizador.escreveRodape(coluna, conteudo, precisao);
	}

	public void escreveRodape(int coluna, LocalDate data) {
		posicionaColuna(coluna);
		visualizador.escreveRodape(coluna, data);
	}

	public void escreveRodape(int coluna, int conteudo) {
		posicionaColuna(coluna);
		visualizador.escreveRodape(coluna, conteudo);
	}

	/**
	 * The SemFundo footer types match escreveRodape except that there is no boolean aumentarFonte
	 * form.
	 */
	public void escreveRodapeSemFundo(int coluna, String conteudo) {
		posicionaColuna(coluna);
		visualizador.escreveRodapeSemFundo(coluna, conteudo);
	}

	public void escreveRodapeSemFundo(int coluna, BigDecimal conteudo) {
		posicionaColuna(coluna);
		visualizador.escreveRodapeSemFundo(coluna, conteudo);
	}

	public void escreveRodapeSemFundo(int coluna, BigDecimal conteudo, int precisao) {
		posicionaColuna(coluna);
		visualizador.escreveRodapeSemFundo(coluna, conteudo, precisao);
	}

	public void escreveRodapeSemFundo(int coluna, LocalDate data) {
		posicionaColuna(coluna);
		visualizador.escreveRodapeSemFundo(coluna, data);
	}

	public void escreveRodapeSemFundo(int coluna, int conteudo) {
		posicionaColuna(coluna);
		visualizador.escreveRodapeSemFundo(coluna, conteudo);
	}

	public void fimRodape() {
		visualizador.fimRodape();
	}

	/**
	 * Called only from the escreveRodape and escreveRodapeSemFundo overloads in this class.
	 */
	private void posicionaColuna(int indexColuna) {
		visualizador.posicionaColuna(indexColuna);
	}

	public void setFonte(Font fonte) {
		visualizador.setFonte(fonte);
	}

	public Font getFonte() {
		return visualizador.getFonte();
	}

	/**
	 * Forwards a new value over the landscape setting given at construction.
	 */
	public void setPaisagem(boolean paisagem) {
		visualizador.setPaisagem(paisagem);
	}

	public void setZebrado(boolean indZebrado) {
		visualizador.setZebrado(indZebrado);
	}

	public void setGrauCinza(float grauCinza) {
		visualizador.setGrauCinza(grauCinza);
	}

	public void setGrauCinzaTexto(float grauCinzaTexto) {
		visualizador.setGrauCinzaTexto(grauCinzaTexto);
	}

	public void setGrauCinzaTitulo(float grauCinzaTitulo) {
		visualizador.setGrauCinzaTitulo(grauCinzaTitulo);
	}

	public void setGrauCinzaRodape(float grauCinzaRodape) {
		visualizador.setGrauCinzaRodape(grauCinzaRodape);
	}

	public void setPercentual(int percentual) {
		visualizador.setPercentual(percentual);
	}

	public void setGeradoPor(String geradoPor) {
		visualizador.setGeradoPor(geradoPor);
	}

	public void setColunasArquivoTexto(int quantidadeColunas) {
		visualizador.setColunasArquivoTexto(quantidadeColunas);
	}

	public void setNomeArquivo(String nomeArquivo) {
		visualizador.setNomeArquivo(nomeArquivo);
	}

	public void setSeparador(String separador) {
		visualizador.setSeparador(separador);
	}

	/**
	 * Static, so a new value replaces the logo setting for all instances at once.
	 */
	public static void setLogoTipo(String logoTipo) {
		LOGO_TIPO = logoTipo;
	}

	public static String getLogoTipo() {
		return LOGO_TIPO;
	}

	public static int getAlturaLogo() {
		return ALTURA_LOGO;
	}

	public static void setAlturaLogo(int alturaLogo) {
		ALTURA_LOGO = alturaLogo;
	}

	public static int getLarguraLogo() {
		return LARGURA_LOGO;
	}

	public static void setLarguraLogo(int larguraLogo) {
		LARGURA_LOGO = larguraLogo;
	}

	public void setNumeroPaginaInicial(int numeroPaginaInicial) {
		visualizador.setNumeroPaginaInicial(numeroPaginaInicial);
	}

	public void setLogoVisible(boolean indLogoVisible) {
		visualizador.setLogoVisible(indLogoVisible);
	}

	public void setGeradoEmVisible(boolean indGeradoEmVisible) {
		visualizador.setGeradoEmVisible(indGeradoEmVisible);
	}

	public void setApenasNumeroPagina(boolean indApenasNumeroPagina) {
		visualizador.setApenasNumeroPagina(indApenasNumeroPagina);
	}

	public void setFilialVisible(boolean isFilialVisible) {
		visualizador.setFilialVisible(isFilialVisible);
	}

	public void setIdFilial(Long idFilial) {
		visualizador.setIdFilial(idFilial);
	}

	/**
	 * The ComFundo variants mirror the escreveColuna overloads one for one, except that there is
	 * no LocalDateTime form.
	 */
	public void escreveColunaComFundo(String conteudo) {
		visualizador.escreveColunaComFundo(conteudo);
	}

	public void escreveColunaComFundo(String conteudo, int alinhar) {
		visualizador.escreveColunaComFundo(conteudo, alinhar);
	}

	public void escreveColunaComFundo(String conteudo, boolean quebrarLinha) {
		visualizador.escreveColunaComFundo(conteudo, quebrarLinha);
	}

	public void escreveColunaComFundo(int conteudo) {
		visualizador.escreveColunaComFundo(conteudo);
	}

	public void escreveColunaComFundo(long conteudo) {
		visualizador.escreveColunaComFundo(conteudo);
	}

	public void escreveColunaComFundo(BigDecimal conteudo) {
		visualizador.escreveColunaComFundo(conteudo);
	}

	public void escreveColunaComFundo(BigDecimal conteudo, int precisao) {
		visualizador.escreveColunaComFundo(conteudo, precisao);
	}

	public void escreveColunaComFundo(BigDecimal conteudo, boolean formatarNumero) {
		visualizador.escreveColunaComFundo(conteudo, formatarNumero);
	}

	public void escreveColunaComFundo(BigDecimal conteudo, int precisao, boolean formatarNumero) {
		visualizador.escreveColunaComFundo(conteudo, precisao, formatarNumero);
	}

	public void escreveColunaComFundo(LocalDate data) {
		visualizador.escreveColunaComFundo(data);
	}

	public Remessa getRemessa() {
		return visualizador.getRemessa();
	}

	public byte[] getStream() {
		return visualizador.getStream();
	}

	public void setEscreveGeradoPor(boolean escreveGeradoPor) {
		visualizador.setEscreveGeradoPor(escreveGeradoPor);
	}

	public boolean isEscreveGeradoPor() {
		return visualizador.isEscreveGeradoPor();
	}

	public void separaBloco() {
		visualizador.separaBloco();
	}

	public void setSenha(String senha) throws UnicoMensagemUsuarioException {
		visualizador.setSenha(senha);
	}

	/**
	 * Chooses the path by comparing alinhar with the EXCEL output code (4). When alinhar is 4, the
	 * text goes to the renderer's unlocked Excel cell. Otherwise it is written as an ordinary
	 * column, with tipoExportacao passed as the boolean argument of escreveColuna(String,
	 * boolean).
	 */
	public void escreveColunaDesbloqueadaExcel(String conteudo, int alinhar, boolean tipoExportacao) {
		if (EXCEL == alinhar) {
			visualizador.escreveColunaDesbloqueadaExcel(conteudo);
		} else {
			visualizador.escreveColuna(conteudo, tipoExportacao);
		}
	}

	public float getGrauCinza() {
		return visualizador.getGrauCinza();
	}

	public float getGrauCinzaTitulo() {
		return visualizador.getGrauCinzaTitulo();
	}

	public float getGrauCinzaRodape() {
		return visualizador.getGrauCinzaRodape();
	}

	public float getGrauCinzaTexto() {
		return visualizador.getGrauCinzaTexto();
	}

	/**
	 * Images are added only when the renderer is the PDF one; for HTML, text or Excel output the
	 * call returns without doing anything.
	 */
	public void adicionaImagem(byte[] imagem) throws UnicoMensagemUsuarioException {
		if (visualizador instanceof VisualizadorPDF) {
			VisualizadorPDF visualizadorPDF = (VisualizadorPDF) visualizador;
			visualizadorPDF.adicionaImagem(imagem);
		}
	}

	/**
	 * Follows the same PDF-only rule as adicionaImagem; other outputs ignore the image.
	 */
	public void adicionaImagemFixaSuperiorDireito(byte[] imagem) throws UnicoMensagemUsuarioException {
		if (visualizador instanceof VisualizadorPDF) {
			VisualizadorPDF visualizadorPDF = (VisualizadorPDF) visualizador;
			visualizadorPDF.adicionaImagemFixaSuperiorDireito(imagem);
		}
	}

	/**
	 * Exposes the underlying renderer for features not forwarded here; footer writes made directly
	 * on it skip the column positioning this class performs.
	 */
	public Visualizador getVisualizador() {
		return visualizador;
	}
	
	public void escreveColunaComFundoCentro(String conteudo) {
		visualizador.escreveColunaComFundoCentro(conteudo);
	}

	public void escreveColunaCentro(String conteudo) {
		visualizador.escreveColunaCentro(conteudo);
	}
}
