/*
 * Mutable set of button, display and font sizes plus the current input, read by TecladoNumerico
 * while it builds buttons, the display and the label. A new instance has every size at zero until
 * set. getDefault supplies working sizes but leaves input null.
 */
package Sistema.View.Tecladonumerico;

public class TecladoNumericoParam {
	/**
	 * Height in pixels shared by digit and function buttons.
	 */
	private int alturaBotao;
	/**
	 * Preferred width of each digit button; function buttons use larguraBotaoFuncao.
	 */
	private int larguraBotao;
	private int larguraBotaoFuncao;
	/**
	 * Size passed to FontePdv.derivar for digit buttons; function buttons get a fixed bold font
	 * instead.
	 */
	private int fonteBotao;
	/**
	 * Height and width of the display field, applied as both its preferred and its maximum size.
	 */
	private int alturaInput;
	private int larguraInput;
	/**
	 * Size passed to FontePdv.derivar for the description label.
	 */
	private int fonteDescricaoInput;
	private int fonteInput;
	/**
	 * Current input; TecladoNumerico's second constructor reads it, and its setInput updates it.
	 */
	private TecladoNumericoInput input;

	public int getAlturaBotao() {
		return this.alturaBotao;
	}

	public void setAlturaBotao(int alturaBotao) {
		this.alturaBotao = alturaBotao;
	}

	public int getLarguraBotao() {
		return this.larguraBotao;
	}

	public void setLarguraBotao(int larguraBotao) {
		this.larguraBotao = larguraBotao;
	}

	public int getLarguraBotaoFuncao() {
		return this.larguraBotaoFuncao;
	}

	public void setLarguraBotaoFuncao(int larguraBotaoFuncao) {
		this.larguraBotaoFuncao = larguraBotaoFuncao;
	}

	public int getFonteBotao() {
		return this.fonteBotao;
	}

	public void setFonteBotao(int fonteBotao) {
		this.fonteBotao = fonteBotao;
	}

	public int getAlturaInput() {
		return this.alturaInput;
	}

	public void setAlturaInput(int alturaInput) {
		this.alturaInput = alturaInput;
	}

	public int getLarguraInput() {
		return this.larguraInput;
	}

	public void setLarguraInput(int larguraInput) {
		this.larguraInput = larguraInput;
	}

	public int getFonteInput() {
		return this.fonteInput;
	}

	public void setFonteInput(int fonteInput) {
		this.fonteInput = fonteInput;
	}

	public int getFonteDescricaoInput() {
		return this.fonteDescricaoInput;
	}

	public void setFonteDescricaoInput(int fonteDescricaoInput) {
		this.fonteDescricaoInput = fonteDescricaoInput;
	}

	public TecladoNumericoInput getInput() {
		return this.input;
	}

	public void setInput(TecladoNumericoInput input) {
		this.input = input;
	}

	public static TecladoNumericoParam getDefault() {
		// Buttons 80 pixels high, 100 wide for digits and 130 for functions, a 500 by 70 display,
		// and font sizes 54, 46 and 28 for buttons, display and description.
		TecladoNumericoParam d = new TecladoNumericoParam();
		d.setAlturaBotao(80);
		d.setLarguraBotao(100);
		d.setLarguraBotaoFuncao(130);
		d.setFonteBotao(54);
		d.setAlturaInput(70);
		d.setLarguraInput(500);
		d.setFonteInput(46);
		d.setFonteDescricaoInput(28);
		return d;
	}
}
