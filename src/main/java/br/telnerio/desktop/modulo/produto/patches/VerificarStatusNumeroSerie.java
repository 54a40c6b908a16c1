/*
 * Recomputes the stock status of each serial number of the chosen products, using the patch list
 * or, when that list is empty, the products from buscaProdutosNumeroSerie. Every movement of a
 * serial number is checked against its origin document. A movement whose note or fiscal coupon has
 * no non-cancelled match is saved as cancelled. The others are counted as entries or exits. The
 * balance then flips the status between BAIXADO and EM_ESTOQUE, and any other status is left
 * unchanged. Each helper runs one query and only checks whether a row exists.
 */
package br.telnerio.desktop.modulo.produto.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.MovimentoNumeroSerie;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.modulo.produto.regranegocio.MovimentoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.util.List;

import unnamed.XorStringDecoderA;

public class VerificarStatusNumeroSerie extends AbstractPatch {

	/**
	 * Shared object created lazily by getInstance.
	 */
	private static VerificarStatusNumeroSerie instance = null;

	public static VerificarStatusNumeroSerie getInstance() {
		if (instance == null) {
			instance = new VerificarStatusNumeroSerie();
		}
		return instance;
	}

	@Override
	public void aplicar(Sessao sessao) throws UnicoMensagemUsuarioException {

		List<Long> listaProduto = Util.carregaListaIdProdutosParaPatch();
		
		if(Util.listNullOrEmpty(listaProduto)){
			listaProduto = ProdutoRN.getInstance().buscaProdutosNumeroSerie();
		}
		
		for(Long idProduto : listaProduto){
			
			List<ProdutoNumeroSerie> listaProdutoNumeroSerie = 
					ProdutoNumeroSerieRN.getInstance().buscarListaPorProduto(idProduto);
			
			for(ProdutoNumeroSerie produtoNumeroSerie : listaProdutoNumeroSerie){
				
				// contadores para verificar se deve atualizar o status
				int contadorMovimentosEntrada = 0;
				int contadorMovimentosSaida = 0;
				
				List<MovimentoNumeroSerie> ListaMovimentoNumeroSerie =
						MovimentoNumeroSerieRN.getInstance().
													buscarPorIdProdutoNumeroSerie(idProduto, produtoNumeroSerie.getNumeroserie());
				
				for(MovimentoNumeroSerie movimentoNumeroSerie : ListaMovimentoNumeroSerie){					
					// Variavel status, se true o movimento e marcado como cancelado; se false entra nos contadores
					boolean status = false;
					
					// Origin type 2 is checked as a note and type 1 as a fiscal coupon. Any other
					// origin type leaves status false, so the movement is always counted.
					if( movimentoNumeroSerie.getTipoOrigem().intValue() == 2){
						// status verdadeiro quando nao existe nota nao cancelada ligada ao movimento
						status = !existeNotaNaoCancelada(movimentoNumeroSerie.getIdOrigem());
					}
					else if (movimentoNumeroSerie.getTipoOrigem().intValue() == 1){
						status = !existeCupomFiscalNaoCancelado(movimentoNumeroSerie.getIdOrigem()); 
						
					}
					
					// se o status for falso o movimento nao esta cancelado e e contado
					// se for verdadeiro, atualiza o movimento do numero de serie para cancelado
					if(status == false){
						
						// Every movement type other than ENTRADA is counted as an exit.
						if(movimentoNumeroSerie.getTipoMovimento() == TipoMovimento.ENTRADA){
							// conta quantas entradas
							contadorMovimentosEntrada+= 1;
						}
						else{
							// conta quantas saídas
							contadorMovimentosSaida+= 1;
						}
					}
					else{
						// A cancelled movement is saved but not counted, so it no longer affects
						// the balance below.
						movimentoNumeroSerie.setCancelado(true); 
						MovimentoNumeroSerieRN.getInstance().alterar(movimentoNumeroSerie, sessao);
					}
				}
				
				// se o numero e serie foi movimentado mais vezes como entrada, gravar em estoque.
				if(contadorMovimentosEntrada > contadorMovimentosSaida){
					// The status is saved only when it actually changes, so serial numbers already
					// in the right state cause no writes.
					if(produtoNumeroSerie.getStatus() == StatusProdutoNumeroSerie.BAIXADO){
						produtoNumeroSerie.setStatus(StatusProdutoNumeroSerie.EM_ESTOQUE);
						ProdutoNumeroSerieRN.getInstance().alterar(produtoNumeroSerie, sessao);
					}
				}
				else{
					if(produtoNumeroSerie.getStatus() == StatusProdutoNumeroSerie.EM_ESTOQUE){
						produtoNumeroSerie.setStatus(StatusProdutoNumeroSerie.BAIXADO);
						ProdutoNumeroSerieRN.getInstance().alterar(produtoNumeroSerie, sessao);
					}
				}
			}
		 }
	}
	
	
	/**
	 * Returns true when the note id matches at least one row whose status is not CANCELADA, and
	 * false when no such row exists.
	 */
	private boolean existeNotaNaoCancelada(Long idNota){
		
		USelect uSelect = null;
		Sql sql = null;
		boolean status = false;

		uSelect = new USelect(XorStringDecoderA.decryptWithFixedKey(""));
		uSelect.add(new ColunaSQL("", ""));
		
		// Joins the referenced tables so the status condition below can filter the note.
		uSelect.add(new Referencia("", ""));
		uSelect.add(new Referencia
				(XorStringDecoderA.decryptWithFixedKey(""), 
						XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey("")));
		
		// filtra pela nota informada, apenas se a nota nao estiver cancelada
		uSelect.add(new Condicao
				("", Operador.IGUAL, idNota));
		
		uSelect.add(new Condicao
				(XorStringDecoderA.decryptWithFixedKey(""), Operador.DIFERENTE, StatusNotaFiscal.CANCELADA.getId().intValue()));
		
		sql = new Sql(uSelect);

		sql.executaQuery();
		
		// Only the existence of a first row matters; the columns are never read.
		if(sql.next()){
			status = true;
		}
		
		sql.close();
		
		return status;
		
	}	
	
	
	/**
	 * Returns true when the coupon id matches at least one row in which the filtered column equals
	 * 0, and false otherwise.
	 */
	private boolean existeCupomFiscalNaoCancelado(Long idCupomFiscal){
		
		USelect uSelect = null;
		Sql sql = null;
		boolean status = false;

		uSelect = new USelect(XorStringDecoderA.decryptWithFixedKey(""));
		uSelect.add(new ColunaSQL(""));
		
		uSelect.add(new Referencia
				(XorStringDecoderA.decryptWithFixedKey(""), 
						XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey("")));
		
		// filtra pelo cupom fiscal informado, apenas se o cupom fiscal nao estiver cancelado
		uSelect.add(new Condicao
				("", Operador.IGUAL, idCupomFiscal));
		
		// Only rows with this column equal to 0 count, so a coupon without such a row makes the
		// caller mark its movement as cancelled.
		uSelect.add(new Condicao
				(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, 0));
		
		sql = new Sql(uSelect);

		sql.executaQuery();
		
		if(sql.next()){
			status = true;
		}
		
		sql.close();
		
		return status;
		
	}	

}
