/*
 * Fixed catalogue of the key codes a programmable key may send. Each constant wraps a KeyEvent
 * virtual-key code, getById maps a stored code back to its constant, and getDescricao gives the
 * label shown for it. The stored value is the AWT code itself, not the constant's position, so
 * reordering constants leaves saved key maps readable.
 */
package evdemex.pdvconf;

import java.awt.event.KeyEvent;

/**
 * Teclas que uma tecla do teclado programável do PDV pode enviar: o código da tecla (o de {@link KeyEvent}) é o que
 * fica gravado no mapa de teclas (tecla pressionada e tecla enviada) e é o que o PDV recebe. A primeira constante
 * (nenhuma tecla) não é oferecida para programação.
 */
public enum MapaTeclasEnum {

	/**
	 * VK_UNDEFINED is 0, and this constant's description is empty rather than AWT's text for that
	 * code.
	 */
	NENHUM(KeyEvent.VK_UNDEFINED),
	TECLA_0(KeyEvent.VK_0),
	TECLA_1(KeyEvent.VK_1),
	TECLA_2(KeyEvent.VK_2),
	TECLA_3(KeyEvent.VK_3),
	TECLA_4(KeyEvent.VK_4),
	TECLA_5(KeyEvent.VK_5),
	TECLA_6(KeyEvent.VK_6),
	TECLA_7(KeyEvent.VK_7),
	TECLA_8(KeyEvent.VK_8),
	TECLA_9(KeyEvent.VK_9),
	TECLA_A(KeyEvent.VK_A),
	TECLA_B(KeyEvent.VK_B),
	TECLA_C(KeyEvent.VK_C),
	TECLA_D(KeyEvent.VK_D),
	TECLA_E(KeyEvent.VK_E),
	TECLA_F(KeyEvent.VK_F),
	TECLA_G(KeyEvent.VK_G),
	TECLA_H(KeyEvent.VK_H),
	TECLA_I(KeyEvent.VK_I),
	TECLA_J(KeyEvent.VK_J),
	TECLA_K(KeyEvent.VK_K),
	TECLA_L(KeyEvent.VK_L),
	TECLA_M(KeyEvent.VK_M),
	TECLA_N(KeyEvent.VK_N),
	TECLA_O(KeyEvent.VK_O),
	TECLA_P(KeyEvent.VK_P),
	TECLA_Q(KeyEvent.VK_Q),
	TECLA_R(KeyEvent.VK_R),
	TECLA_S(KeyEvent.VK_S),
	TECLA_T(KeyEvent.VK_T),
	TECLA_U(KeyEvent.VK_U),
	TECLA_V(KeyEvent.VK_V),
	TECLA_W(KeyEvent.VK_W),
	TECLA_X(KeyEvent.VK_X),
	TECLA_Y(KeyEvent.VK_Y),
	TECLA_Z(KeyEvent.VK_Z),
	F1(KeyEvent.VK_F1),
	F2(KeyEvent.VK_F2),
	F3(KeyEvent.VK_F3),
	F4(KeyEvent.VK_F4),
	F5(KeyEvent.VK_F5),
	F6(KeyEvent.VK_F6),
	F7(KeyEvent.VK_F7),
	F8(KeyEvent.VK_F8),
	F9(KeyEvent.VK_F9),
	F10(KeyEvent.VK_F10),
	F11(KeyEvent.VK_F11),
	F12(KeyEvent.VK_F12),
	ENTER(KeyEvent.VK_ENTER),
	ESC(KeyEvent.VK_ESCAPE),
	BACKSPACE(KeyEvent.VK_BACK_SPACE),
	DELETE(KeyEvent.VK_DELETE),
	INSERT(KeyEvent.VK_INSERT),
	TAB(KeyEvent.VK_TAB),
	ESPACO(KeyEvent.VK_SPACE),
	SETA_CIMA(KeyEvent.VK_UP),
	SETA_BAIXO(KeyEvent.VK_DOWN),
	SETA_ESQUERDA(KeyEvent.VK_LEFT),
	SETA_DIREITA(KeyEvent.VK_RIGHT),
	PAGE_UP(KeyEvent.VK_PAGE_UP),
	PAGE_DOWN(KeyEvent.VK_PAGE_DOWN),
	HOME(KeyEvent.VK_HOME),
	END(KeyEvent.VK_END),
	MULTIPLICAR(KeyEvent.VK_MULTIPLY),
	SOMAR(KeyEvent.VK_ADD),
	SUBTRAIR(KeyEvent.VK_SUBTRACT),
	DIVIDIR(KeyEvent.VK_DIVIDE),
	DECIMAL(KeyEvent.VK_DECIMAL),
	VIRGULA(KeyEvent.VK_COMMA),
	PONTO(KeyEvent.VK_PERIOD);

	/**
	 * This is the AWT virtual-key code, for example 65 for TECLA_A and 112 for F1.
	 */
	private final int id;

	MapaTeclasEnum(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getDescricao() {
		// getKeyText returns text from AWT that can depend on the locale, so the labels are not
		// fixed strings.
		return this == NENHUM ? "" : KeyEvent.getKeyText(id);
	}

	/** A tecla do código gravado; nula para um código que não está na lista. */
	public static MapaTeclasEnum getById(Integer id) {
		if (id == null) {
			return null;
		}
		for (MapaTeclasEnum tecla : values()) {
			// The Integer argument is unboxed for the comparison. getById(KeyEvent.VK_F1) returns
			// F1, getById(0) returns NENHUM, and a code not listed, such as that of F13, returns
			// null.
			if (tecla.id == id) {
				return tecla;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return getDescricao();
	}
}
