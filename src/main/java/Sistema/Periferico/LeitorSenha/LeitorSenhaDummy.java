/*
 * Fallback reader that never collects input and always returns null.
 */
package Sistema.Periferico.LeitorSenha;

public class LeitorSenhaDummy implements LeitorSenha {
	
	@Override
	public String obtemSenha(String textoMenu, String tefData) {
		return null;
	}

	@Override
	public void cancelarLeitura() {
	}

	@Override
	public boolean isLeituraCancelada() {
		return false;
	}

}
