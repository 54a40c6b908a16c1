/*
 * Callbacks to sell a product by id and code and to toggle the sell and cancel buttons.
 */
package Sistema.View.CategoriaConsulta;

public interface ListenerPainelCategoriaConsulta {
	
	public void vender(Long idProduto, String codigo);
	
	public void habilitarBotoes(boolean isBtnVender, boolean isBtnCancelar);
}
