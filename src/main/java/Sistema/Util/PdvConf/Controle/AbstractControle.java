package Sistema.Util.PdvConf.Controle;

import Sistema.Util.PdvConf.Aba.Aba;

public abstract class AbstractControle<T extends Aba> {

	private final T aba;

	public AbstractControle(T aba) {
		this.aba = aba;
	}

	public T getAba() {
		return aba;
	}

	public void inicializa() {
		inicializaPropriedades();
		inicializaComponentes();
	}

	protected ValidacaoControle validar() {
		return null;
	}

	/**
	 * Método executado na montagem dos componentes da aba.
	 */
	protected void inicializaComponentes() {

	}

	/**
	 * Método executado na montagem dos componentes da aba.
	 */
	protected void inicializaPropriedades() {

	}

	public void gravaPropriedades() {

	}

}
