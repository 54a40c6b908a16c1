/*
 * Finds and cancels the fiscal balance write-offs tied to the items of an outgoing note.
 * cancelaBaixaSaldoFiscal loads the note's items and looks up each item's write-off through the
 * DAO. It then saves that write-off as CANCELADA with the inherited alterar. getDao narrows the
 * inherited DAO so the item query can be reached.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.SaldoFiscalBaixa;
import br.telnerio.commons.domain.pojo.StatusSaldoFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.SaldoFiscalBaixaCommonRN;
import br.telnerio.commons.modulo.notafiscal.dao.SaldoFiscalBaixaDAO;

import java.util.List;

public class SaldoFiscalBaixaRN extends SaldoFiscalBaixaCommonRN {

	public SaldoFiscalBaixaRN() {
		super(new SaldoFiscalBaixaDAO());
	}

	public static SaldoFiscalBaixaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoFiscalBaixaRN.class);
	}

	public SaldoFiscalBaixa buscaBaixaPorItemNotaFiscalSaida(NotaFiscalItem itemNotaFiscal) {
		return getDao().buscaBaixaPorItemNotaFiscalSaida(itemNotaFiscal);
	}

	public void cancelaBaixaSaldoFiscal(NotaFiscal notaFiscal, Sessao sessao) throws UnicoMensagemUsuarioException {
	    List<NotaFiscalItem> listaItens = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId());
	    
        // A null item list changes nothing, and items with no write-off are skipped, so only
        // existing write-offs are altered.
        if(listaItens != null) {
            for(NotaFiscalItem ni : listaItens) {
                SaldoFiscalBaixa sb = buscaBaixaPorItemNotaFiscalSaida(ni);
                
                if(sb != null) {
                    sb.setStatus(StatusSaldoFiscal.CANCELADA);
                    
                    alterar(sb, sessao);
                }
            }
        }
	}

	@Override
	protected SaldoFiscalBaixaDAO getDao() {
		// The cast assumes the DAO given to the superclass is the SaldoFiscalBaixaDAO passed by
		// the constructor.
		return (SaldoFiscalBaixaDAO) super.getDao();
	}
}
