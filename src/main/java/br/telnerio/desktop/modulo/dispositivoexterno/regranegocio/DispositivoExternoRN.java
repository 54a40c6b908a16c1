/*
 * Business rule that moves data between the desktop system and an external device through an
 * ApogeusMobile handler. importar hands a received Remessa to it and returns its results. exportar
 * fills open date bounds and passes the chosen table flags on to build a Remessa. One shared
 * instance is reached through getInstance.
 */
package br.telnerio.desktop.modulo.dispositivoexterno.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoDispositivoExterno;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.dispositivoexterno.regranegocio.DispositivoExterno;

import java.time.LocalDate;
import java.util.HashMap;

public class DispositivoExternoRN extends AbstractRegraNegocioSimplificada {
	
	private static DispositivoExternoRN dispositivoExternoRN;

	/**
	 * Creates the shared instance on the first call and returns that same one afterwards.
	 */
	public static DispositivoExternoRN getInstance() {
		if (dispositivoExternoRN == null){ 
			dispositivoExternoRN = new DispositivoExternoRN();
		}
		return dispositivoExternoRN;
	}

	/**
	 * The result is keyed by Long, each value a map of String to Object, as returned by
	 * importaTabelas.
	 */
	public HashMap<Long, HashMap<String, Object>> importar(Sessao sessao, TipoDispositivoExterno tipoDispositivoExterno, Remessa remessa) throws UnicoMensagemUsuarioException { 

		DispositivoExterno dispositivoExterno;
		
		dispositivoExterno = new ApogeusMobile();
		
		return dispositivoExterno.importaTabelas(sessao, remessa); 
	} 
	

	public Remessa exportar(Sessao sessao, TipoDispositivoExterno tipoDispositivoExterno,
			LocalDate dataInicial, LocalDate dataFinal,
			boolean clientes, boolean pessoa, boolean unidades, boolean titulos, boolean parcelas, 
			boolean chequeRecebida, boolean faturaPaga, boolean renegociacaoFatura, 
			boolean empresaOperadoraCartao, boolean operadoraCartaoCredito, boolean faturaCartaoPago, 
			boolean faturaCartaoRecebidoCheque, boolean faturaCartaoRecebido) throws UnicoMensagemUsuarioException {
		
		DispositivoExterno dispositivoExterno;
		
		dispositivoExterno = new ApogeusMobile();
		
		// A missing start or end date is replaced by a far bound (1900-01-01 or 2200-11-30), so a
		// null leaves that side of the range open.
		if (dataInicial == null)
			dataInicial = DataHoraFactory.of(1900, 1, 1);
		
		if (dataFinal == null)
			dataFinal = DataHoraFactory.of(2200, 11, 30);
		
		return dispositivoExterno.exportar(sessao, dataInicial, dataFinal, clientes, pessoa, unidades, titulos, parcelas, chequeRecebida , faturaPaga,
			renegociacaoFatura, empresaOperadoraCartao, operadoraCartaoCredito, faturaCartaoPago,
			faturaCartaoRecebidoCheque, faturaCartaoRecebido);
	}
}
