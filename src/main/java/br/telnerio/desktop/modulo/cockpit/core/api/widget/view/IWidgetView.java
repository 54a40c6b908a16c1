/*
 * Contract for widget views that receive their data as a two-dimensional Object array.
 */
package br.telnerio.desktop.modulo.cockpit.core.api.widget.view;

public interface IWidgetView {
	public void setDados(Object[][] dados);
}
