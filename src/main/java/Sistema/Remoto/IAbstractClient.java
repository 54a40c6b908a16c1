/*
 * Declares the client calls made to the remote server, each addressed by a path and carrying a
 * StatelessRequest. Results come back as raw text, a typed object, a list, a map or a BigDecimal.
 * Methods ending in Ex declare UnicoMensagemUsuarioException; their counterparts declare no
 * checked exception. It also exposes the PdvControl and the SSLContext an implementation uses.
 */
package Sistema.Remoto;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.StatelessRequest;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public interface IAbstractClient {
	
	public PdvControl getPC();

	public SSLContext getSSLContext();
	
	public String consumirEx(String path, StatelessRequest req) throws UnicoMensagemUsuarioException;

	/**
	 * The Class argument gives the element type to build, which generics alone cannot carry at run
	 * time.
	 */
	public <E> List<E> getListEx(String path, StatelessRequest req, Class<E> classe) throws UnicoMensagemUsuarioException;

	public <E> E getObjetoEx(String path, StatelessRequest req, Class<E> classe) throws UnicoMensagemUsuarioException;
	
	public <E> List<E> getList(String path, StatelessRequest req, Class<E> clazz);
	
	public String consumir(String path, StatelessRequest req);
	
	public <E> E getObjeto(String path, StatelessRequest req, Class<E> classe);
	
	public BigDecimal getBigDecimal(String path, StatelessRequest req);

	public <C, V> Map<C, V> getMap(String path, StatelessRequest req, Class<C> classeKey, Class<V> calssValue);
	
	public <C, V> Map<C, V> getMapEx(String path, StatelessRequest req, Class<C> classeKey, Class<V> calssValue) throws UnicoMensagemUsuarioException;
		
}
