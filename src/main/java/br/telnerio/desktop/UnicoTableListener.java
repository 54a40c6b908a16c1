package br.telnerio.desktop;

import java.util.Map;

/**
 * Mantém o fluxo de carregamento das rows
 *
 *
 */
public interface UnicoTableListener {
	
	/**
	 * Evento de inicio da carga
	 */
	void inicioCarga();
	
	/**
	 * Evento por cada linha
	 * @param row linha
	 * @param dados dados da linha
	 */
	void carregaLinha(int row, Map<String, Object> dados);
	
	/**
	 * Evento de final da carga
	 */
	void finalCarga();
	
	
}
