/*
 * Computes the screen sizes and font sizes used by the gourmet self-checkout layout. The monitor
 * resolution code picks either fixed values or values scaled by a multiplier from the screen-size
 * mode in the configuration. Every value is fixed in the constructor, except the group width,
 * which the getters work out from the current screen width. Static helpers transform configuration
 * key text.
 */
package Sistema.Control.Selfcheckout.Gourmet;

import Sistema.Control.PdvControl;
import Sistema.Model.OperacaoParaRecuperar;
import Sistema.Remoto.Cargabase.ClientCargaBaseFactory;

import java.awt.Dimension;

public class MetricasGourmetSelfCheckout {

	// ----------------------------
	// Atributos de instancia
	// ----------------------------
	private PdvControl pc = PdvControl.getPdvControl();
	/**
	 * Field initializers run in order, so pc must come before this read of the screen size.
	 */
	private Dimension screenSize = pc.getPdv().getScreenSize();
	private final double percentualGrupos;
	private final int alturaGrupo;
	private final int tamanhoProduto;
	private final int tamanhoBotaoTabela;
	private final int tamanhoBotaoVenda;
	private final int tamanhoCesto;
	private final float tamanhoFonteH1;
	private final float tamanhoFonteH2;
	private final float tamanhoFonteH3;
	private final float tamanhoFonteGrid;
	private final float tamanhoFonteCabecalhoGrid;
	private final float tamanhoFonteProduto;
	private final float tamanhoFonteMenu;
	private final int numeroLinhasProduto;

	// ------------------------------
	// Construtores
	// ------------------------------
	public MetricasGourmetSelfCheckout() {
		// Number of product rows read from configuration, defaulting to 3.
		numeroLinhasProduto = pc.getConfiguracao().getInt(ClientCargaBaseFactory.decodeText(""), 3);
		// Resolution codes 1 and 2 use fixed sizes and 35% of the width for groups; any other code
		// scales with the multiplier and uses 25%.
		switch (pc.getPdv().getResolucaoMonitor()) {
			case 2:
			case 1:
				// tamanhos fixos para estas resolucoes de monitor
				percentualGrupos = 0.35;
				alturaGrupo = 150;
				tamanhoProduto = 160;
				tamanhoBotaoTabela = 75;
				tamanhoBotaoVenda = 50;
				tamanhoCesto = 150;
				tamanhoFonteH1 = 50f;
				tamanhoFonteH2 = 25f;
				tamanhoFonteH3 = 18f;
				tamanhoFonteCabecalhoGrid = 22;
				tamanhoFonteGrid = 18;
				tamanhoFonteProduto = 14;
				tamanhoFonteMenu = 18;
				break;
			default:
				// demais resolucoes: tamanhos ajustados pelo multiplicador de tela
				float multiplicadorTamanhoTela = getMultiplicadorTamanhoTela();
				percentualGrupos = 0.25;
				// With multiplier 1.4, group height is (int)(150*1.4)=210, product size 252 and
				// basket size 210, while the button, grid and menu sizes stay fixed.
				alturaGrupo = (int) (150 * multiplicadorTamanhoTela);
				tamanhoProduto = (int) (180 * multiplicadorTamanhoTela);
				tamanhoBotaoTabela = 75;
				tamanhoBotaoVenda = 50;
				tamanhoCesto = (int) (150 * multiplicadorTamanhoTela);
				tamanhoFonteH1 = 50f * multiplicadorTamanhoTela;
				tamanhoFonteH2 = 28f * multiplicadorTamanhoTela;
				tamanhoFonteH3 = 22f * multiplicadorTamanhoTela;
				tamanhoFonteGrid = 26;
				tamanhoFonteCabecalhoGrid = 28;
				tamanhoFonteProduto = 18f * multiplicadorTamanhoTela;
				tamanhoFonteMenu = 24;
				break;
		}
	}

	// multiplicador conforme o modo de tamanho de tela configurado
	private float getMultiplicadorTamanhoTela() {
		// Mode 1 gives 1.4, mode 2 gives 2.0, and any other value leaves the sizes unscaled at 1.
		float multiplicadorTamanhoTela = 1f;
		int modoTamanhoTela = pc.getConfiguracao().getInt(OperacaoParaRecuperar.xorDecode(""));
		if (modoTamanhoTela == 1) {
			multiplicadorTamanhoTela = 1.4f;
		} else if (modoTamanhoTela == 2) {
			multiplicadorTamanhoTela = 2.0f;
		}
		return multiplicadorTamanhoTela;
	}

	// ------------------------------
	// Métodos
	// ------------------------------
	public Dimension getGruposSize() {
		Dimension gruposSize = new Dimension();
		// Groups use the computed width and the full screen height.
		gruposSize.setSize(getLarguraGrupo(), screenSize.getHeight());
		return gruposSize;
	}

	public int getLarguraGrupo() {
		// For example, a width of 1920 gives 480 at 25% and 672 at 35%, with the fraction cut
		// toward zero.
		return (int) (screenSize.getWidth() * percentualGrupos);
	}

	public int getAlturaGrupo() {
		return alturaGrupo;
	}

	public int getTamanhoProduto() {
		return tamanhoProduto;
	}

	public float getTamanhoFonteH1() {
		return tamanhoFonteH1;
	}

	public float getTamanhoFonteH2() {
		return tamanhoFonteH2;
	}

	public float getTamanhoFonteH3() {
		return tamanhoFonteH3;
	}

	public int getTamanhoBotaoTabela() {
		return tamanhoBotaoTabela;
	}

	public float getTamanhoFonteGrid() {
		return tamanhoFonteGrid;
	}

	public float getTamanhoFonteProduto() {
		return tamanhoFonteProduto;
	}

	public int getTamanhoCesto() {
		return tamanhoCesto;
	}

	public float getTamanhoFonteCabecalhoGrid() {
		return tamanhoFonteCabecalhoGrid;
	}

	public int getTamanhoBotaoVenda() {
		return tamanhoBotaoVenda;
	}

	public float getTamanhoFonteMenu() {
		return tamanhoFonteMenu;
	}

	public int getNumeroLinhasProduto() {
		return numeroLinhasProduto;
	}

	// decifra o texto do fim para o inicio, aplicando XOR com duas chaves alternadas
	public static String xorDecodeText(String data) {
		char[] data2 = new char[data.length()];
		// Two characters are handled per pass; the inner break stops at index zero for odd
		// lengths. The output has the same length, and applying the method twice returns the
		// input.
		for (int i = (data2.length - 1), key2 = 2 << 3 ^ 5; i >= 0; i--) {
			data2[i] = (char) (data.charAt(i) ^ key2);
			if (--i < 0) {
				break;
			}

			data2[i] = (char) (data.charAt(i) ^ ((2 ^ 5) << 3 ^ 2));
		}

		return new String(data2);
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	/**
	 * Returns its argument unchanged, so the configuration read that uses it receives the key text
	 * as given.
	 */
	public static String decodeText(String s) {
		return s;
	}
}
