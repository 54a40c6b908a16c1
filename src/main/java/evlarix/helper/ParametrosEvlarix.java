/*
 * Holds the icon sizes used by the gourmet screens and on the receipt. get() lazily builds a
 * single cached instance from the configuration that PdvControl exposes. The constructor resolves
 * each size through valor, so every value is fixed once and never reread.
 */
package evlarix.helper;

import Sistema.Control.PdvControl;
import Sistema.Model.Configuracao;

import unnamed.XorStringDecoderB;

// Parâmetros visuais do gourmet no PDV: tamanho dos ícones dos produtos nos blocos e no cupom, lidos da configuração
public final class ParametrosEvlarix {

	private static final int LARGURA_ICONE_PADRAO = 64;
	private static final int ALTURA_ICONE_PADRAO = 64;
	private static final int LARGURA_ICONE_CUPOM_PADRAO = 24;

	/**
	 * This is created on the first call to get() and kept for the life of the class, so
	 * configuration changes made later are not picked up.
	 */
	private static ParametrosEvlarix instancia;

	private final int larguraIcone;
	private final int alturaIcone;
	private final int larguraIconeProdutoNoCupom;

	private ParametrosEvlarix(Configuracao configuracao) {
		larguraIcone = valor(configuracao, LARGURA_ICONE_PADRAO);
		alturaIcone = valor(configuracao, ALTURA_ICONE_PADRAO);
		larguraIconeProdutoNoCupom = valor(configuracao, LARGURA_ICONE_CUPOM_PADRAO);
	}

	private static int valor(Configuracao configuracao, int padrao) {
		if (configuracao == null) {
			return padrao;
		}
		int valor = configuracao.getInt(XorStringDecoderB.decode(""), padrao);
		// A missing configuration, or a configured value of zero or less, falls back to the
		// default. For example, a configured 0 still gives a width of 64.
		return valor > 0 ? valor : padrao;
	}

	/**
	 * This method is synchronized, so concurrent first calls build only one instance. When there
	 * is no PdvControl, the defaults 64, 64 and 24 are used.
	 */
	public static synchronized ParametrosEvlarix get() {
		if (instancia == null) {
			PdvControl pdvControl = PdvControl.getPdvControl();
			instancia = new ParametrosEvlarix(pdvControl == null ? null : pdvControl.getConfiguracao());
		}
		return instancia;
	}

	public int getLarguraIcone() {
		return larguraIcone;
	}

	public int getAlturaIcone() {
		return alturaIcone;
	}

	public int getLarguraIconeProdutoNoCupom() {
		return larguraIconeProdutoNoCupom;
	}
}
