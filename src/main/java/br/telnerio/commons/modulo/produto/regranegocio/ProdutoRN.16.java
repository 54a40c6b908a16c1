package br.telnerio.commons.modulo.produto.regranegocio;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.GrupoProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.regranegocio.GrupoProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * These are product business rules built on the common product rules. Here they are used to copy
 * commissions from a product group down to its products.
 */
public class ProdutoRN extends ProdutoCommonRN
{
	/**
	 * Atualiza o produto com as pautas do grupo, se houver.
	 * @param grupo grupo de onde vem as comissoes
	 * @param produtoAlvo produto a ser atualizado
	 * @param zerar indica se se houve comissao 0 zerar o produto tambem
	 * @return true para atualizado, false para nao atualizado
	 */
	@SuppressWarnings("unchecked")
	private boolean atualizaPautas(HierarquiaGrupoProduto grupo, Produto produtoAlvo, boolean zerar)
	{
		boolean atualizado = false;
		// The license feature decides where commissions live: with it active they are per-pauta
		// rows in a map on the product, and without it they are the fixed fields for pautas 1 to
		// 4. The two branches never mix, so a product only gets the layout that matches the
		// current feature state.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO))
		{
			List<GrupoProdutoPautaPreco> gruposPauta = GrupoProdutoPautaPrecoRN.getInstance().buscarListaPorIdGrupoProduto(grupo.getId());
			// When the group has no pautas, nothing is touched. The method returns false and the
			// product's pautas map is left as it was.
			if(!Util.listNullOrEmpty(gruposPauta))
			{
				Map<Long, List<ProdutoPautaPreco>> pautasPreco = ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProduto(produtoAlvo.getId());
				if(!Util.mapNullOrEmpty(pautasPreco))
				{
					// Every entry of the product map gets the same set of group pautas. A group
					// pauta that is missing from an entry's list is created in that entry, so
					// after this loop each list holds at least one row per group pauta id.
					Iterator<Map.Entry<Long, List<ProdutoPautaPreco>>> it = pautasPreco.entrySet().iterator();
					while(it.hasNext())
					{
						Map.Entry<Long, List<ProdutoPautaPreco>> entry = it.next();
						List<ProdutoPautaPreco> pautaLista = entry.getValue();
						
						for(GrupoProdutoPautaPreco grupoPreco : gruposPauta)
						{
							ProdutoPautaPreco produtoPreco;
							// Only the first row with a matching pauta id is updated. Any later
							// rows with the same id keep their old commissions.
							Optional<ProdutoPautaPreco> result = pautaLista.stream().
					        		filter(pautaProduto -> pautaProduto.getIdPauta().equals(grupoPreco.getIdPauta())).findFirst();
							if(result.isPresent())
							{
								produtoPreco = result.get();
							}
							else
							{
								produtoPreco = new ProdutoPautaPreco();
								// The new row goes into the same list held by the map, so it is
								// stored when the map is set on the product at the end. The pauta
								// id is set right after, before the commission fields are filled
								// in.
								pautaLista.add(produtoPreco);
								produtoPreco.setIdPauta(grupoPreco.getIdPauta());
							}
							
							// Only a positive group value is copied. A zero or negative group
							// value leaves the product value as it is, unless zerar is set. In
							// that case the product is forced to zero and counted as updated even
							// if it was already zero. So with zerar, any non-positive group field
							// makes the method return true.
							if(grupoPreco.getComissao().compareTo(BigDecimal.ZERO) > 0)
							{
								// compareTo ignores scale, so 5.0 and 5.00 count as equal. A group
								// value that differs only in scale does not mark the product as
								// updated.
								if(grupoPreco.getComissao().compareTo(produtoPreco.getComissao()) != 0)
								{
									produtoPreco.setComissao(grupoPreco.getComissao());
									atualizado = true;
								}
							}
							else if(zerar)
							{
								produtoPreco.setComissao(BigDecimal.ZERO);
								atualizado = true;
							}
							
							if(grupoPreco.getComissaoAPrazo().compareTo(BigDecimal.ZERO) > 0)
							{
								if(grupoPreco.getComissaoAPrazo().compareTo(produtoPreco.getComissaoAPrazo())  != 0)
								{
									produtoPreco.setComissaoAPrazo(grupoPreco.getComissaoAPrazo());
									atualizado = true;
								}
							}
							else if(zerar) 
							{
								produtoPreco.setComissaoAPrazo(BigDecimal.ZERO);
								atualizado = true;
							}
							
							if(grupoPreco.getComissaoAVista().compareTo(BigDecimal.ZERO) > 0)
							{
								if(grupoPreco.getComissaoAVista().compareTo(produtoPreco.getComissaoAVista())  != 0)
								{
									produtoPreco.setComissaoAVista(grupoPreco.getComissaoAVista());
									atualizado = true;
									
								}
							}
							else if(zerar)
							{
								produtoPreco.setComissaoAVista(BigDecimal.ZERO);
								atualizado = true;
							}
							
							if(grupoPreco.getComissaoQuitacao().compareTo(BigDecimal.ZERO) > 0)
							{
								if(grupoPreco.getComissaoQuitacao().compareTo(produtoPreco.getComissaoQuitacao())  != 0)
								{
									produtoPreco.setComissaoQuitacao(grupoPreco.getComissaoQuitacao());
									atualizado = true;
								}
							}
							else if(zerar)
							{
								produtoPreco.setComissaoQuitacao(BigDecimal.ZERO);
								atualizado = true;
							}		
								
							
						}//fim da lista das pautas do grupo
						
					}//fim da lista entry do mapa a serem atualizadas
				}//fim do mapa
				// This is set whenever the group has pautas, even when the product map came back
				// null or empty. In that case the product ends up holding that null or empty map,
				// with no rows added.
				produtoAlvo.setPautasPreco(pautasPreco);

			} //fim da lista das pautas dos grupos
		}//fim da funcionalidade ativa
		else
		{	
			// This applies the same rule as the per-pauta loop to the fixed fields. For each of
			// the four pautas it covers base, a vista, a prazo and quitacao. Each field is checked
			// on its own, so a positive group value for one field does not affect the others.
			if( grupo.getComissaoPauta1().compareTo(BigDecimal.ZERO) > 0)
			{
					
				if(	grupo.getComissaoPauta1().compareTo(produtoAlvo.getComissaoPauta1()) != 0)
				{
					produtoAlvo.setComissaoPauta1(grupo.getComissaoPauta1());
					atualizado = true;
				}
			}	
			else if(zerar)
			{
				produtoAlvo.setComissaoPauta1(BigDecimal.ZERO);
				atualizado = true;
			}
			
				
				
			if(grupo.getComissaoAVistaPauta1().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoAVistaPauta1().compareTo(produtoAlvo.getComissaoAVistaPauta1()) != 0)
				{
					produtoAlvo.setComissaoAVistaPauta1(grupo.getComissaoAVistaPauta1());
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoAVistaPauta1(BigDecimal.ZERO);
				atualizado = true;
			}
				
				
			if(grupo.getComissaoAPrazoPauta1().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoAPrazoPauta1().compareTo(produtoAlvo.getComissaoAPrazoPauta1())  != 0)
				{
					produtoAlvo.setComissaoAPrazoPauta1(grupo.getComissaoAPrazoPauta1());
					atualizado = true;
				}
			}
			else if(zerar) 
			{
				produtoAlvo.setComissaoAPrazoPauta1(BigDecimal.ZERO);
				atualizado = true;
			}
				
			if(grupo.getComissaoQuitacaoPauta1().compareTo(BigDecimal.ZERO) > 0)
			{
				if(grupo.getComissaoQuitacaoPauta1().compareTo(produtoAlvo.getComissaoQuitacaoPauta1())  != 0)
				{
					produtoAlvo.setComissaoQuitacaoPauta1(grupo.getComissaoQuitacaoPauta1());
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoQuitacaoPauta1(BigDecimal.ZERO);
				atualizado = true;
			}
				
				
			if( grupo.getComissaoPauta2().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoPauta2().compareTo(produtoAlvo.getComissaoPauta2())  != 0)
				{
					produtoAlvo.setComissaoPauta2(grupo.getComissaoPauta2());
					atualizado = true;
				}	
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoPauta2(BigDecimal.ZERO);
				atualizado = true;
			}
				
				
			if(grupo.getComissaoAVistaPauta2().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoAVistaPauta2().compareTo(produtoAlvo.getComissaoAVistaPauta2())  != 0)
				{
					produtoAlvo.setComissaoAVistaPauta2(grupo.getComissaoAVistaPauta2());
					
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoAVistaPauta2(BigDecimal.ZERO);
				atualizado = true;
			}
				
				
			if(grupo.getComissaoAPrazoPauta2().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoAPrazoPauta2().compareTo(produtoAlvo.getComissaoAPrazoPauta2())  != 0)
				{
					produtoAlvo.setComissaoAPrazoPauta2(grupo.getComissaoAPrazoPauta2());
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoAPrazoPauta2(BigDecimal.ZERO);
				atualizado = true;
			}
				
				
			if(grupo.getComissaoQuitacaoPauta2().compareTo(BigDecimal.ZERO) > 0)
			{
				if(grupo.getComissaoQuitacaoPauta2().compareTo(produtoAlvo.getComissaoQuitacaoPauta2())  != 0)
				{
					produtoAlvo.setComissaoQuitacaoPauta2(grupo.getComissaoQuitacaoPauta2());
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoQuitacaoPauta2(BigDecimal.ZERO);
				atualizado = true;
			}
			
			if( grupo.getComissaoPauta3().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoPauta3().compareTo(produtoAlvo.getComissaoPauta3())  != 0)
				{
					produtoAlvo.setComissaoPauta3(grupo.getComissaoPauta3());
					atualizado = true;
				}	
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoPauta3(BigDecimal.ZERO);
				atualizado = true;
			}
				
				
			if(grupo.getComissaoAVistaPauta3().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoAVistaPauta3().compareTo(produtoAlvo.getComissaoAVistaPauta3())  != 0)
				{
					produtoAlvo.setComissaoAVistaPauta3(grupo.getComissaoAVistaPauta3());
					
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoAVistaPauta3(BigDecimal.ZERO);
				atualizado = true;
			}
				
				
			if(grupo.getComissaoAPrazoPauta3().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoAPrazoPauta3().compareTo(produtoAlvo.getComissaoAPrazoPauta3())  != 0)
				{
					produtoAlvo.setComissaoAPrazoPauta3(grupo.getComissaoAPrazoPauta3());
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoAPrazoPauta3(BigDecimal.ZERO);
				atualizado = true;
			}
				
				
			if(grupo.getComissaoQuitacaoPauta3().compareTo(BigDecimal.ZERO) > 0)
			{
				if(grupo.getComissaoQuitacaoPauta3().compareTo(produtoAlvo.getComissaoQuitacaoPauta3())  != 0)
				{
					produtoAlvo.setComissaoQuitacaoPauta3(grupo.getComissaoQuitacaoPauta3());
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoQuitacaoPauta3(BigDecimal.ZERO);
				atualizado = true;
			}
			
			if( grupo.getComissaoPauta4().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoPauta4().compareTo(produtoAlvo.getComissaoPauta4())  != 0)
				{
					produtoAlvo.setComissaoPauta4(grupo.getComissaoPauta4());
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoPauta4(BigDecimal.ZERO);
				atualizado = true;
			}
					
					
			if(grupo.getComissaoAVistaPauta4().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoAVistaPauta4().compareTo(produtoAlvo.getComissaoAVistaPauta4())  != 0)
				{
					produtoAlvo.setComissaoAVistaPauta4(grupo.getComissaoAVistaPauta4());
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoAVistaPauta4(BigDecimal.ZERO);
				atualizado = true;
			}
				
				
			if(grupo.getComissaoAPrazoPauta4().compareTo(BigDecimal.ZERO) > 0)
			{
				if(grupo.getComissaoAPrazoPauta4().compareTo(produtoAlvo.getComissaoAPrazoPauta4())  != 0)
				{
					produtoAlvo.setComissaoAPrazoPauta4(grupo.getComissaoAPrazoPauta4());
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoAPrazoPauta4(BigDecimal.ZERO);
				atualizado = true;
			}
				
			if(grupo.getComissaoQuitacaoPauta4().compareTo(BigDecimal.ZERO) > 0)
			{
				if(grupo.getComissaoQuitacaoPauta4().compareTo(produtoAlvo.getComissaoQuitacaoPauta4())  != 0)
				{
					
					produtoAlvo.setComissaoQuitacaoPauta4(grupo.getComissaoQuitacaoPauta4());
					atualizado = true;
					
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoQuitacaoPauta4(BigDecimal.ZERO);
				atualizado = true;
			}
		
		}
			
		
		// True if at least one commission field was set during this call, whether it was copied
		// from the group or zeroed by zerar. Nothing is saved here; only the in-memory product and
		// its map are changed.
		return atualizado;
	}

	
	
}
