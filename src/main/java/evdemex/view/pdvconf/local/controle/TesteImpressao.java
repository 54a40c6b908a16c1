/*
 * Builds a non-fiscal printer from the printer tab's current fields and prints test pages with it.
 * configurarImpressora checks the model and the port or name, gets an implementation from the
 * factory and applies logo, spacing, accent and header settings before calling inicializa. One
 * paginaTeste overload prints the built-in test text, another prints caller text, and the third
 * prints on a printer the caller has already configured. The test text holds column rulers for
 * condensed, normal and expanded widths. The header comes from the six header fields or a default,
 * and is empty when the context has no branch.
 */
package evdemex.view.pdvconf.local.controle;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ColunaImpressora;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalFactory;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalPDF;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;

import java.io.File;

import evdemex.nfce.ImpressaoDanfe;
import evdemex.nfce.ImpressaoDanfePDF;
import evdemex.view.pdvconf.local.ImpressoraNaoFiscalAbaLocal;

import unnamed.XorStringDecoderA;

public class TesteImpressao {

	private ImpressoraNaoFiscalAbaLocal panel;

	public TesteImpressao(ImpressoraNaoFiscalAbaLocal panel) {
		this.panel = panel;
	}

	/**
	 * Each check throws UnicoMensagemUsuarioException before inicializa runs, so a failed check
	 * never opens the printer. Checks run in order: model, then port or name, then logo file.
	 */
	public ImpressoraNaoFiscal configurarImpressora() throws UnicoMensagemUsuarioException {
		ModeloImpressoraNaoFiscal modeloImpressora = (ModeloImpressoraNaoFiscal) panel.getCmbModelo().getSelectedItem();

		if (modeloImpressora == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		String portaOuNomeImpressora = panel.getTxtImpressora().getText();

		if (Util.stringNullOrEmpty(portaOuNomeImpressora)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		ImpressoraNaoFiscal impressora = ImpressoraNaoFiscalFactory.getImpressora(modeloImpressora);
		impressora.setImprimirLogoInicio(panel.getChkImprimirLogoInicio().isSelected());
		// The spinner value is cast to Double, so any other value type throws ClassCastException
		// here.
		impressora.setEspacamentoEntreLinhas((Double) panel.getTxtEspacamento().getValue());
		impressora.setRemoveAcentos(panel.getChkRemoverAcentos().isSelected());
		impressora.setCabecalho(getCabecalho(impressora));

		String caminhoLogoTipo = panel.getTxtLogo().getText();

		// The logo is optional, but a path to a file that does not exist stops configuration
		// rather than printing without a logo.
		if (!Util.stringNullOrEmpty(caminhoLogoTipo)) {
			File logoTipo = new File(caminhoLogoTipo);
			if (logoTipo.exists()) {
				impressora.setLogoTipo(logoTipo);
			} else {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("") + logoTipo + XorStringDecoderA.decode(""));
			}
		}

		impressora.inicializa(portaOuNomeImpressora, panel.getTxtAvancarLinhas().getValor().intValue(), (String) panel
				.getCmbCodigoPagina().getSelectedItem(), panel.getChkDesabilitaRestricaoTamanhoLogoTellevia().isSelected());

		return impressora;
	}

	public void paginaTeste() throws UnicoMensagemUsuarioException {
		ImpressoraNaoFiscal impressora = configurarImpressora();
		impressora.imprimir(getTextoTeste(impressora));
	}

	public void paginaTeste(String texto) throws UnicoMensagemUsuarioException {
		ImpressoraNaoFiscal impressora = configurarImpressora();
		impressora.imprimir(texto);
	}

	/**
	 * Skips validation and initialization and reuses a printer returned earlier by
	 * configurarImpressora.
	 */
	public void paginaTeste(ImpressoraNaoFiscal impressora, String texto) throws UnicoMensagemUsuarioException {
		impressora.imprimir(texto);
	}

	private String getTextoTeste(ImpressoraNaoFiscal impressora) {
		String textoAmostra = XorStringDecoderA.decode("");
		ColunaImpressora colunasImpressora = impressora.getColunasImpressora();

		StringBuilder textoTeste = new StringBuilder(512);

		textoTeste.append(XorStringDecoderA.decode(""));
		textoTeste.append(XorStringDecoderA.decode(""));
		imprimirRegua(XorStringDecoderA.decode(""), colunasImpressora.getCondensado(), textoAmostra, textoTeste);
		textoTeste.append(XorStringDecoderA.decode(""));
		imprimirRegua("", colunasImpressora.getNormal(), textoAmostra, textoTeste);
		textoTeste.append(XorStringDecoderA.decode(""));
		// A null sample text makes the expanded section print only its two ruler lines.
		imprimirRegua(XorStringDecoderA.decode(""), colunasImpressora.getExpandido(), null, textoTeste);
		textoTeste.append(XorStringDecoderA.decode(""));
		textoTeste.append(XorStringDecoderA.decode(""));
		textoTeste.append(XorStringDecoderA.decode(""));

		return textoTeste.toString();
	}

	/**
	 * Writes two ruler lines of colunas characters. The first shows the tens digit at each tenth
	 * column, and the second shows the units digit of each column. For example, 25 columns puts 1
	 * at column 10 and 2 at column 20 on the first line, and 1234567890123456789012345 on the
	 * second. The sample text is then wrapped to colunas and each line is prefixed. Zero columns
	 * gives empty rulers.
	 */
	private static void imprimirRegua(String prefixo, int colunas, String textoTeste, StringBuilder builder) {
		builder.append(prefixo);
		for (int i = 1; i <= colunas; i++) {
			if (i % 10 == 0) {
				builder.append(i / 10);
			} else {
				builder.append(XorStringDecoderA.decode(""));
			}
		}
		builder.append(XorStringDecoderA.decode(""));

		builder.append(prefixo);
		for (int i = 1; i <= colunas; i++) {
			builder.append(i % 10);
		}
		builder.append(XorStringDecoderA.decode(""));

		if (textoTeste != null) {
			for (String linha : Util.wrapStr(textoTeste, colunas)) {
				builder.append(prefixo).append(linha).append(XorStringDecoderA.decode(""));
			}
			builder.append(XorStringDecoderA.decode(""));
		}
	}

	/**
	 * A configured header takes priority. Otherwise ImpressoraNaoFiscalPDF gets the PDF default
	 * and other printers get the standard default.
	 */
	private String[] getCabecalho(ImpressoraNaoFiscal impressora) {
		Filial empresa = Contexto.getInstance().getFilial();

		if (empresa == null) {
			return new String[0];
		}

		StringBuilder cabecalho = getCabecalhoConfigurado();

		// One non-empty field among the six is enough to use the configured header instead of a
		// default.
		if (cabecalho.length() > 0) {
			return ImpressaoDanfe.getCabecalhoConfigurado(empresa, cabecalho);
		} else if (impressora instanceof ImpressoraNaoFiscalPDF) {
			return ImpressaoDanfePDF.getCabecalhoPadrao(empresa);
		} else {
			return ImpressaoDanfe.getCabecalhoPadrao(empresa);
		}
	}

	private StringBuilder getCabecalhoConfigurado() {
		StringBuilder cabecalho = new StringBuilder(256);
		addCabecalho(panel.getTxtCabecalho1().getText(), cabecalho);
		addCabecalho(panel.getTxtCabecalho2().getText(), cabecalho);
		addCabecalho(panel.getTxtCabecalho3().getText(), cabecalho);
		addCabecalho(panel.getTxtCabecalho4().getText(), cabecalho);
		addCabecalho(panel.getTxtCabecalho5().getText(), cabecalho);
		addCabecalho(panel.getTxtCabecalho6().getText(), cabecalho);
		return cabecalho;
	}

	private void addCabecalho(String linha, StringBuilder buffer) {
		// Null or empty fields are skipped, so blank fields leave no empty lines in the header.
		if (!Util.stringNullOrEmpty(linha)) {
			buffer.append(linha).append(XorStringDecoderA.decode(""));
		}
	}
}
