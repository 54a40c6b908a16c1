/*
 * Builds an ImageIcon from image bytes and shrinks it to fit a maximum width and height while
 * keeping its aspect ratio. Images already within both limits are returned at their own size and
 * are never enlarged. The class also holds static helpers that take a string and return a string.
 */
package Sistema.Componentes;

import java.awt.Image;

import javax.swing.ImageIcon;

public class ByteToImageIcon {

	private byte[] imagem;

	private int larguraMaxima;

	private int alturaMaxima;

	public ByteToImageIcon(byte[] imagem, int larguraMaxima, int alturaMaxima) {
		super();
		this.imagem = imagem;
		this.larguraMaxima = larguraMaxima;
		this.alturaMaxima = alturaMaxima;
	}

	public ImageIcon getIcone() {

		ImageIcon icon = new ImageIcon(imagem);
		ImageIcon iconeRedimensionado = icon;

		double percRedimensionamentoLargura = getPercRedimensionamento(icon.getIconWidth(), larguraMaxima);
		double percRedimensionamentoAltura = getPercRedimensionamento(icon.getIconHeight(), alturaMaxima);
		double percRedimensionamento = 0;
		

		// Example: an 800x400 image with limits of 200x200 gives a width ratio of 0.25 and a
		// height ratio of 0.5. The smaller ratio, 0.25, fits both sides and gives 200x100. If only
		// one side exceeds its limit, that side's ratio is used.
		if (percRedimensionamentoAltura > 0 && percRedimensionamentoLargura > 0) {
			percRedimensionamento = Math.min(percRedimensionamentoLargura, percRedimensionamentoAltura);
		} else {
			percRedimensionamento = percRedimensionamentoAltura > 0 ? percRedimensionamentoAltura : percRedimensionamentoLargura;
		}

		if (percRedimensionamento > 0) {
			iconeRedimensionado = redimensionarImagem(iconeRedimensionado, percRedimensionamento);
		}

		return iconeRedimensionado;
	}

	private double getPercRedimensionamento(int valorAtual, int valorMaximo) {

		double perc = 0;

		if (valorAtual > valorMaximo) {
			// A result of 0 means this side already fits and needs no shrinking.
			perc = (double) valorMaximo / (double) valorAtual;
		}

		return perc;
	}

	private ImageIcon redimensionarImagem(ImageIcon icon, double perc) {

		// The int casts truncate, so scaled sizes round down.
		int newWidth = (int) (icon.getIconWidth() * perc);
		int newHeight = (int) (icon.getIconHeight() * perc);

		return new ImageIcon(icon.getImage().getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH));
	}

	/** Decodes a string by XOR-ing its characters, from the last one backwards, with two alternating keys. */
	public static String decodeXor(String hexString) {

		final int XOR1 = (0x02 << 3) ^ 5;
		final int XOR2 = (0x02 ^ 0x05) << 4 ^ (0x03 ^ 0x05) << 1;
		final int XOR3 = 0x05 << 4 ^ (0x03 ^ 0x05) << 1;

		int inputLength = hexString.length();

		char[] returnString = new char[inputLength];
		// Walks from the last character backward, so the last character always takes XOR3 and the
		// characters before it alternate with XOR2. For an odd length, the break stops after the
		// first character, and an empty input returns an empty string.
		for (int i = inputLength - 1; i >= 0;) {
			returnString[i] = (char) (hexString.charAt(i) ^ XOR3);
			i--;
			if (i < 0) {
				break;
			}
			returnString[i] = (char) (hexString.charAt(i) ^ XOR2);
			i--;
		}
		return new String(returnString);
	}

	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decodeString(String s) {
		return s;
	}
}
