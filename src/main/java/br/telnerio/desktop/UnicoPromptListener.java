package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;

/**
 * Interface para ser utilizada nos prompts.
 */
@FunctionalInterface
public interface UnicoPromptListener<E extends AbstractPojo> {
	
	/**
     * Carrega os dados a partir do objeto informado.
	 * @throws UnicoMensagemUsuarioException 
     */
	public void carregarDados(E entidadePojo) throws UnicoMensagemUsuarioException;
}
