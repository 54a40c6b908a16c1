package br.telnerio.desktop.modulo.cockpit.core.app;

import br.telnerio.commons.domain.pojo.Widget;

/**
 * Listener de eventos da view para isolamento/abstração/desacople dos eventos entre a view e o controller.
 */
public interface CockpitViewEventListener {

	/**
	 * Adiciona uma widget.
	 * 
	 * @param widget
	 *            - Pojo de widget.
	 */
	public boolean adicionarWidget(Widget widget);

	/**
	 * Altera uma widget.
	 * 
	 * @param widgetModificado
	 */
	public boolean alterarWidget(Widget widgetModificado);

	/**
	 * Exclui uma widget.
	 * 
	 * @param widget
	 */
	public boolean excluirWidget(Widget widget);

	/**
	 * Altera a url de rss
	 * 
	 * @param feedUrl
	 */
	public void alterarFeedUrl(String feedUrl);

	/**
	 * Pausa a galeria.
	 */
	public void pausarGaleria();

	/**
	 * Avança um widget na galeria
	 */
	public void avancarGaleria();

	/**
	 * Retrocede a galeria
	 */
	public void retrocederGaleria();

}
