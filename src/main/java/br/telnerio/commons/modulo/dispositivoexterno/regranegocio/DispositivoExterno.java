/*
 * Contract for an external device. iniciar prepares it, and importaTabelas turns a received
 * Remessa into maps of named values keyed by Long. exportar builds a Remessa for a date range
 * under thirteen generically named boolean switches. Both importaTabelas and exportar can raise
 * UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.modulo.dispositivoexterno.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;

import java.time.LocalDate;
import java.util.HashMap;

public interface DispositivoExterno {

	void iniciar();

	HashMap<Long, HashMap<String, Object>> importaTabelas(Sessao sessao, Remessa remessa) throws UnicoMensagemUsuarioException;

	Remessa exportar(Sessao sessao, LocalDate dataInicio, LocalDate dataFim, boolean opcao1, boolean opcao2, boolean opcao3,
			boolean opcao4, boolean opcao5, boolean opcao6, boolean opcao7, boolean opcao8, boolean opcao9, boolean opcao10,
			boolean opcao11, boolean opcao12, boolean opcao13) throws UnicoMensagemUsuarioException;
}
