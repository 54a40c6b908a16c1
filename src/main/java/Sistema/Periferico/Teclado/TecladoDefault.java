package Sistema.Periferico.Teclado;

import Sistema.evlarix.selfservice.controller.SelfServiceController;

public class TecladoDefault implements Teclado {

	private MapaTeclado mapaTeclado;

	public TecladoDefault() {
		mapaTeclado = new MapaTeclado(SelfServiceController.decryptText(""));
	}

	@Override
	public void inicializa() {
		//@formatter:off
		/* 
		 * Não há funcionalidade
		 * a ser implementada 
		 */
		//@formatter:on
	}

	@Override
	public void finaliza() {
		//@formatter:off
		/* 
		 * Não há funcionalidade
		 * a ser implementada 
		 */
		//@formatter:on
	}

	@Override
	public void escreve(int linha, String mensagem) {
		//@formatter:off
		/* 
		 * Não há funcionalidade
		 * a ser implementada 
		 */
		//@formatter:on
	}

	@Override
	public void limpa() {
		//@formatter:off
		/* 
		 * Não há funcionalidade
		 * a ser implementada 
		 */
		//@formatter:on
	}

	@Override
	public void escreve(char caractere) {
		//@formatter:off
		/* 
		 * Não há funcionalidade
		 * a ser implementada 
		 */
		//@formatter:on
	}

	@Override
	public void salva() {
		//@formatter:off
		/* 
		 * Não há funcionalidade
		 * a ser implementada 
		 */
		//@formatter:on
	}

	@Override
	public void restaura() {
		//@formatter:off
		/* 
		 * Não há funcionalidade
		 * a ser implementada 
		 */
		//@formatter:on
	}

	@Override
	public int converte(int tecl) {
		return mapaTeclado.getConversao(tecl);
	}

	@Override
	public boolean converteNumPad() {
		return false;
	}

	@Override
	public void beep() {
		//@formatter:off
		/* 
		 * Não há funcionalidade
		 * a ser implementada 
		 */
		//@formatter:on
	}

	@Override
	public void setMapaTeclas(String parametro) {
		mapaTeclado.setTeclas(parametro);
	}

}
