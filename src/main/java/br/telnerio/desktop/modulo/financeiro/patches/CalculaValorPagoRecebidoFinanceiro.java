/*
 * Patch that recomputes a paid amount for every financial record. It fetches all record ids and
 * splits them into three consecutive slices, running one ExecutavelRun thread per slice. Each
 * thread sums values with a query and writes the result back to its record. aplicar returns only
 * after all three threads finish.
 */
package br.telnerio.desktop.modulo.financeiro.patches;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderA;

public class CalculaValorPagoRecebidoFinanceiro extends AbstractPatch
{
	@Override
	public void aplicar(Sessao sessao) throws UnicoMensagemUsuarioException
	{
    	List<Long> listId = FinanceiroDadoRN.getInstance().buscarListaId();
    	
    	if(listId.size() > 0)
    	{
	    	// With 10 ids, partes is 3, so the slices are 0–3, 3–7 and 7–10, and the middle slice
	    	// takes the remainder plus one. With 1 or 2 ids, partes is 0 and the first slice is
	    	// empty, but the other two still cover every id.
	    	int partes = listId.size() / 3;
	    	
	    	Thread threadHead = new ExecutavelRun(listId.subList(0, partes));
	    	Thread threadBody = new ExecutavelRun(listId.subList(partes, (2*partes) + 1));
	    	Thread threadTail = new ExecutavelRun(listId.subList(((2*partes) + 1), listId.size()));
	    	
	    	threadHead.start();
	    	threadBody.start();
	    	threadTail.start();
	    	
	    	try
	    	{
				// Joining makes aplicar wait for every update before it returns.
				threadHead.join();
	    		threadBody.join();
	    		threadTail.join();
	    	}
	    	catch (InterruptedException e)
	    	{
	    		// An interruption while waiting is rethrown as UnicoException; threads already
	    		// started keep running.
	    		throw new UnicoException(XorStringDecoderA.decode(""), e.getMessage());
	    	}
    	}
	}
	
	private static class ExecutavelRun extends Thread
	{
		private List<Long> idsDocumentos;
		
		public ExecutavelRun(List<Long> idsDocumentos)
		{
			this.idsDocumentos = idsDocumentos;
		}
		
		@Override
    	public void run()
    	{
			// Each id gets its own select and its own update, each on a separate Sql that is
			// closed after use.
			for (Long idDocumento : idsDocumentos)
			{
				// Stays zero when the query returns no row, so such records are written with zero.
				BigDecimal valorPago = BigDecimal.ZERO;
				Sql sql;
				USelect select = new USelect(XorStringDecoderA.decode(""));
				select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
				select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
				select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
				select.add(new Referencia(XorStringDecoderA.decode("")));
				select.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, idDocumento));
				
				sql = new Sql(select);
				
				sql.executaQuery();
				
				if (sql.next())
				{
					// The value to store is read from the single result row by column name.
					valorPago = sql.getBigDecimal(XorStringDecoderA.decode(""));
				}
				
				sql.close();
				
				UUpdate uUpdate = new UUpdate(XorStringDecoderA.decode(""),
						FinanceiroDado.class,
						idDocumento,
						new ColunaUPD(XorStringDecoderA.decode(""), valorPago));
				
				sql = new Sql(uUpdate);
				sql.executaUpdate();
				sql.close();
			}
    	}
	}

}
