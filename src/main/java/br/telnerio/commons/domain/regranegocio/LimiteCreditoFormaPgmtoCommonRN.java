/*
 * Computes and maintains each client's credit limit per payment method, writing a history row
 * through LimiteCreditoHistoricoCommonRN after every insert or update done here.
 * buscaLimiteCreditoPorFormaPgmto reads the client's record, or else the record of the client's
 * parent from EntidadeDependenteCommonRN. It returns the normal limit, or the special limit when
 * today falls inside the special release window. atualizaLimites syncs a submitted list with the
 * stored one by splitting it into new, changed and leftover records.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.LimiteCreditoFormaPgmtoCommonDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoFormaPgmto;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoHistorico;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class LimiteCreditoFormaPgmtoCommonRN extends
		AbstractRegraNegocio<LimiteCreditoFormaPgmto, LimiteCreditoFormaPgmtoCommonDAO> {

	public LimiteCreditoFormaPgmtoCommonRN()
	{
		super(new LimiteCreditoFormaPgmtoCommonDAO());
	}
	
	public LimiteCreditoFormaPgmtoCommonRN(LimiteCreditoFormaPgmtoCommonDAO dao) {
		super(dao);
	}

	@Override
	public Long incluir(LimiteCreditoFormaPgmto limiteCreditoFormaPgmto, Sessao sessao) throws UnicoMensagemUsuarioException {
		
		Long id = super.incluir(limiteCreditoFormaPgmto, sessao);
				
		incluiHistoricoLimite (sessao, limiteCreditoFormaPgmto);
		
				
		return id;
	}
	
	@Override
	public void alterar(LimiteCreditoFormaPgmto limiteCreditoFormaPgmto, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Each update, even one that changes nothing, adds one history row.
		super.alterar(limiteCreditoFormaPgmto, sessao);
		incluiHistoricoLimite (sessao, limiteCreditoFormaPgmto);
	}
	
	public List<LimiteCreditoFormaPgmto> buscaPorCliente(Long idCliente) {
		return ((LimiteCreditoFormaPgmtoCommonDAO)getDao()).buscaPorCliente(idCliente);
	}
	
	public BigDecimal buscaLimiteCreditoPorFormaPgmto(Long idCliente, Long idFormaPgmto) {
		
		// limite é zero caso ainda não exista uma entrada na tabela
		BigDecimal limite = BigDecimal.ZERO;
		
		// Today's date is read once, so every window check below uses the same day.
		LocalDate dataHoje = DataHoraFactory.getData();
				
		LimiteCreditoFormaPgmto limiteCreditoFormaPgmto = buscaPorCliente (idCliente, idFormaPgmto);
		
		// The parent's record is used only when the client has none of its own for this payment
		// method.
		if (limiteCreditoFormaPgmto == null) {
			
			Entidade cliente = EntidadeDependenteCommonRN.getInstance().getPaiDoDependente(idCliente);
			
			// se for dependente pesquisa limite de credito em relação do responsavel de dependencias.
			if (cliente != null) {
				limiteCreditoFormaPgmto = buscaPorCliente (cliente.getId(), idFormaPgmto);
			}
			
			
		}
		
		if (limiteCreditoFormaPgmto != null) {
			
			limite = limiteCreditoFormaPgmto.getValorLimiteCredito();
			
		
			// verifica se tem limite de crédito especial
			if (!Util.bigDecimalNullOrZero(limiteCreditoFormaPgmto.getValorLimiteCreditoEspecial())) {
							
				// verifica as datas de inicio e fim para validar a liberacao especial
				if (limiteCreditoFormaPgmto.getDataLiberacaoEspecialInicial() != null 
					&& limiteCreditoFormaPgmto.getDataLiberacaoEspecialFinal() != null) {
					
					// Both bounds are inclusive: with normal 500, special 800 and a window from
					// day A to day B, the result is 800 on A and on B, and 500 the day after B.
					if (dataHoje.compareTo(limiteCreditoFormaPgmto.getDataLiberacaoEspecialInicial()) >= 0
						&& dataHoje.compareTo(limiteCreditoFormaPgmto.getDataLiberacaoEspecialFinal()) <= 0) {
						limite = limiteCreditoFormaPgmto.getValorLimiteCreditoEspecial();
					}
				}else if (limiteCreditoFormaPgmto.getDataLiberacaoEspecialInicial() != null) {
					if (dataHoje.compareTo(limiteCreditoFormaPgmto.getDataLiberacaoEspecialInicial()) >= 0) {
						limite = limiteCreditoFormaPgmto.getValorLimiteCreditoEspecial();
					}
				} else if (limiteCreditoFormaPgmto.getDataLiberacaoEspecialFinal() != null) {
					if (dataHoje.compareTo(limiteCreditoFormaPgmto.getDataLiberacaoEspecialFinal()) <= 0) {
						limite = limiteCreditoFormaPgmto.getValorLimiteCreditoEspecial();
					}
				}
			}
		}
		
		return limite;
	}
	
	public void atualizaLimites(Sessao sessao, Long idCliente, List<LimiteCreditoFormaPgmto> limites) throws UnicoMensagemUsuarioException {
		// A null or empty list deletes every stored record of the client instead of syncing.
		if (!Util.listNullOrEmpty(limites)) {
			
			for(LimiteCreditoFormaPgmto limiteCreditoFormaPgmto : limites) {
				// Only records without an id, null or zero, are tied to this client. Existing ones
				// keep their stored client.
				if(Util.longNullOuZero(limiteCreditoFormaPgmto.getId())) {
					limiteCreditoFormaPgmto.setIdCliente(idCliente);
				}
			}
			
			List<LimiteCreditoFormaPgmto> atuais = buscaPorCliente(idCliente);
			compararGravarLista(atuais, limites, sessao);
		} else {
			
			excluiPorIdCliente(sessao, idCliente);
		}
	}
	
	@Override
	public void compararGravarLista(List<LimiteCreditoFormaPgmto> atuais, List<LimiteCreditoFormaPgmto> novos, Sessao sessao) throws UnicoMensagemUsuarioException {
		
		/* Filtra os elementos novos que ainda não possuem id (inclusões)
		 * e retorna uma lista dos elementos filtrados.
		 * */
		List<LimiteCreditoFormaPgmto> inclusoes = novos.stream().filter(limite -> {
		    if(limite.getId() == null) return true;
		    return false;
		}).collect(Collectors.toList());
		
		
		/* Percorre toda lista e filtra todos os elementos que atendam à expressão condicional
		 * e retorna uma lista dos elementos filtrados.
		 * */
		final List<LimiteCreditoFormaPgmto> atuaisFinal = atuais;
        
		List<LimiteCreditoFormaPgmto> elementosAtualizados = novos.stream().filter(novo -> {
			  return atuaisFinal.stream().filter(atual -> {
			    // A submitted record counts as changed only when a stored one has the same id but
			    // is not equal to it.
			    if(novo.getId() != null && atual.getId().equals(novo.getId()) && !atual.equals(novo)) return true;
			    return false;
			  }).findFirst().isPresent();
		}).collect(Collectors.toList());
		
		
		/* Percorre toda lista e filtra todos os elementos que atendam à expressão condicional
		 * e retorna uma lista dos elementos filtrados.
		 * */
		final List<LimiteCreditoFormaPgmto> novosFinal = novos;
		atuais = atuais.stream().filter(atual -> {
		    // contains uses equals, so a stored record whose submitted copy changed still passes
		    // here, and it is dropped by id below.
		    if(!novosFinal.contains(atual) && !elementosAtualizados.contains(atual)) return true;
		    return false;
		}).collect(Collectors.toList());
		
		
		// novos is reused to collect the stored records whose id matches a changed record.
		novos = new ArrayList<LimiteCreditoFormaPgmto>();
		
		if (!Util.listNullOrEmpty(elementosAtualizados)) {
            for (LimiteCreditoFormaPgmto limiteCreditoFormaPgmtoAlt : elementosAtualizados) {
                if (!Util.listNullOrEmpty(atuais)) {
                    for (LimiteCreditoFormaPgmto limiteCreditoFormaPgmto : atuais) {
                        if (limiteCreditoFormaPgmtoAlt.getId().compareTo(limiteCreditoFormaPgmto.getId()) == 0) {
                            novos.add(limiteCreditoFormaPgmto);
                        }
                    }
                }
            }
        }
        if (!Util.listNullOrEmpty(novos)) atuais.removeAll(novos);
		
		
		// The three lists go to gravarLista in a fixed order: new, changed, then stored records
		// with no counterpart.
		gravarLista(0, inclusoes, sessao);
        gravarLista(1, elementosAtualizados, sessao);
        gravarLista(2, atuais, sessao);
        
	}

	public LimiteCreditoFormaPgmto buscaPorCliente(Long idCliente, Long idFormaPgmto)  {
		return getDao().buscaPorCliente(idCliente, idFormaPgmto);
	}
	
	public void excluiPorIdCliente(Sessao sessao, Long idCliente) {
		getDao().excluiPorIdCliente(sessao, idCliente);
	}
	
	
	private void incluiHistoricoLimite (Sessao sessao, LimiteCreditoFormaPgmto limiteCreditoFormaPgmto) throws UnicoMensagemUsuarioException {
		LimiteCreditoHistorico historico = new LimiteCreditoHistorico();
		historico.setDataInclusao(limiteCreditoFormaPgmto.getDataInclusao());
		historico.setValorLimiteCreditoEspecial(limiteCreditoFormaPgmto.getValorLimiteCreditoEspecial());
		historico.setValorLimiteCredito(limiteCreditoFormaPgmto.getValorLimiteCredito());
		historico.setLiberacaoEspecial(limiteCreditoFormaPgmto.isLiberacaoEspecial());
		historico.setDataLiberacaoEspecialInicial(limiteCreditoFormaPgmto.getDataLiberacaoEspecialInicial());
		historico.setDataLiberacaoEspecialFinal(limiteCreditoFormaPgmto.getDataLiberacaoEspecialFinal());
		historico.setIdUsuarioResponsavel(limiteCreditoFormaPgmto.getIdUsuarioResponsavel());
		historico.setIdCliente(limiteCreditoFormaPgmto.getIdCliente());
		historico.setIdFormaPgmto(limiteCreditoFormaPgmto.getIdFormaPgmto());
		
		// idFormaPgmtoEspecial is filled only when the special flag is set or a nonzero special
		// value exists. Otherwise it stays unset.
		if (limiteCreditoFormaPgmto.isLiberacaoEspecial()
			|| !Util.bigDecimalNullOrZero(limiteCreditoFormaPgmto.getValorLimiteCreditoEspecial())) {
			
			historico.setIdFormaPgmtoEspecial(limiteCreditoFormaPgmto.getIdFormaPgmto());
		}
		
		LimiteCreditoHistoricoCommonRN.getInstance().incluir(historico, sessao);
	}
	
	/**
	 * Returns the instance held by PoolRegraNegocio for this class, cast to its type.
	 */
	public static LimiteCreditoFormaPgmtoCommonRN getInstance() {
		return (LimiteCreditoFormaPgmtoCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(LimiteCreditoFormaPgmtoCommonRN.class); 
	}
}
