package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.MotivoBloqueioCliente;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.MotivoBloqueioClienteRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteMotivoBloqueioMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.variacao.ProdutoVariacaoItemMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.variacao.ProdutoVariacaoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.financeiro.enums.TipoMotivo;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeValorRN;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Connection;

import unnamed.StringCrypt;

public class ProcessarEcommerceMercos extends AbstractProcessarEcommerce {
	ServicoEcommerce POST_VARIACAO = new ServicoEcommerce(StringCrypt.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_VARIACAO);
	ServicoEcommerce PUT_VARIACAO = new ServicoEcommerce(StringCrypt.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_VARIACAO);
	
	private List<MotivoBloqueioCliente> atualizaMotivoBloqueioClienteNoSistema(Sessao sessao,  List<ClienteMotivoBloqueioMercosEcommerce> clientesEcommerce, ListenerAtualizarProgresso progresso, ResultadoSincronizarProdutos resultado) {
		List<MotivoBloqueioCliente> motivos = new ArrayList<MotivoBloqueioCliente>();
		
		if (Util.listNullOrEmpty(clientesEcommerce)) {
			return motivos;
		}
		
		List<MotivoBloqueioCliente> motivosSistema = MotivoBloqueioClienteRN.getInstance().buscarLista();
		for (ClienteMotivoBloqueioMercosEcommerce clienteEcommerce : clientesEcommerce) {
			try {
				if (Util.stringNullOrEmpty(clienteEcommerce.getMotivo())) {
					continue;
				}
			
				MotivoBloqueioCliente motivo = motivosSistema.stream().filter(m -> {
					if(Util.stringNullOrEmpty(m.getCodigoMercos())
							|| !m.getCodigoMercos().equalsIgnoreCase(clienteEcommerce.getId().toString())) {
						return false;
					}
					return true;
				}).findFirst().orElse(null);
				
				if(motivo == null) {
					motivo = motivosSistema.stream().filter(m -> Util.removerAcentos(m.getDescricao().trim()).equalsIgnoreCase(clienteEcommerce.getMotivo().trim())).findFirst().orElse(null);
				}
										
				if (motivo != null) {
					if (progresso != null) {
						progresso.setLabelAcao(StringCrypt.decode(""));
					}
					if (clienteEcommerce.isExcluido()) {
						if(!Util.stringNullOrEmpty(motivo.getCodigoMercos())
								&& motivo.getCodigoMercos().equalsIgnoreCase(clienteEcommerce.getId().toString())) {
							motivo.setCodigoMercos("");
						}
						
					} else {				
						motivo.setCodigoMercos(clienteEcommerce.getId().toString());
						motivos.add(motivo);
					}				
					MotivoBloqueioClienteRN.getInstance().alterar(motivo, sessao);
				} else {
					MotivoBloqueioCliente novoMotivo = new MotivoBloqueioCliente();
					novoMotivo.setTipo(TipoMotivo.BLOQUEIO);
					novoMotivo.setCodigoMercos(clienteEcommerce.getId().toString());
					novoMotivo.setDescricao(clienteEcommerce.getMotivo());
					MotivoBloqueioClienteRN.getInstance().incluir(novoMotivo, sessao);
				}
				
			} catch (UnicoMensagemUsuarioException e) {
				resultado.addErro(e.getMessage());
			}
		}
		return motivos;
	}
	

	private void enviarMotivoBloqueioClienteMercos(Sessao sessao, ConfiguracaoEcommerce config, LocalDateTime dataUltimaSincronizacao, List<MotivoBloqueioCliente> jaEnviados,  ListenerAtualizarProgresso progresso, ResultadoSincronizarProdutos resultado) {
		if(dataUltimaSincronizacao == null) {
			dataUltimaSincronizacao = (config.getUltimaSincronizacao() != null ? config.getUltimaSincronizacao() : DataHoraFactory.getDataHora().withNano(0));
		}
		Long dataInicial = DataHoraFactory.localDateTime2Millis(dataUltimaSincronizacao);
		List<MotivoBloqueioCliente> motivos = MotivoBloqueioClienteRN.getInstance().buscarMotivoBloqueioClienteSincronizarEcommerce(dataInicial);
		// remove os ids já enviados
		motivos.removeIf(m -> jaEnviados.stream().anyMatch(j -> j.getId().equals(m.getId())) );	
		
		if (Util.listNullOrEmpty(motivos)) {
			return;
		}
		for (MotivoBloqueioCliente motivo:motivos) {
			try {
				Map<String, String> idsPost = null;

				ServicoEcommerce servico = POST_MOTIVO_BLOQUEIO_CLIENTE;
				if (!Util.stringNullOrEmpty(motivo.getCodigoMercos())) {
					servico = PUT_MOTIVO_BLOQUEIO_CLIENTE;
					idsPost = new HashMap<String, String>();
					idsPost.put(StringCrypt.decode(""), motivo.getCodigoMercos());
				} else if (motivo.isInativo()) {
					continue;
				}

				if (Util.stringNullOrEmpty(motivo.getDescricao())) {
					continue;
				}
								
				if (progresso != null) {
					progresso.setLabelAcao(StringCrypt.decode("") + motivo.getDescricao() + StringCrypt.decode(""));
				}

				ClienteMotivoBloqueioMercosEcommerce clienteMercos = new ClienteMotivoBloqueioMercosEcommerce();
				clienteMercos.setMotivo(Util.substringSePossivel(motivo.getDescricao(), 50));
				if (motivo.isInativo()) {
					clienteMercos.setExcluido(motivo.isInativo());
				}					
				RespostaTransacaoEcommerce resposta = enviar(sessao, config.getId(), servico, idsPost, clienteMercos);
					
				if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
					if (servico.equals(POST_MOTIVO_BLOQUEIO_CLIENTE)) {
						motivo.setCodigoMercos(trataRetornoHeaders(resposta.getMapHeaders(), StringCrypt.decode("")));
						
						MotivoBloqueioClienteRN.getInstance().alterar(motivo, sessao);
						resultado.addAviso(new StringBuilder().insert(0, StringCrypt.decode("")).append(motivo.getDescricao()).append(StringCrypt.decode("")).toString());
					} 
				} else {					
					String mensagem = resposta.getRetorno() != null ? resposta.getRetorno().toString():"";
					resultado.addErro(
							new StringBuilder()
							.insert(0, StringCrypt.decode("")).append(motivo.getDescricao())
							.append(StringCrypt.decode("")).append(mensagem).toString());
				}
									
			} catch (UnicoMensagemUsuarioException e) {
				resultado.addErro(e.getMessage());
			}
		}
	}
	
	private void enviaVariacaoMercos(Sessao sessao, ConfiguracaoEcommerce config, ResultadoSincronizarProdutos resultado) {
		if(!config.isGradeNovaEcommerce()) {
			return;
		}
		LocalDateTime dataUltimaSincronizacao = (config.getUltimaSincronizacao() != null ? config.getUltimaSincronizacao() : DataHoraFactory.getDataHora().withNano(0));
		List<Grade> grades = GradeRN.getInstance().buscarListaEcommerce(DataHoraFactory.localDateTime2Millis(dataUltimaSincronizacao));
		if (Util.listNullOrEmpty(grades)) {
			return;
		}
		
		for(Grade grade : grades) {
			try {
				String chaveMap = getChaveMap(grade.getDescricao());
				AssociacaoEcommerce associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(chaveMap, TipoAssociacaoEcommerce.VARIACAO, config.getId());
				
				ProdutoVariacaoMercosEcommerce variacaoMercos = new ProdutoVariacaoMercosEcommerce();
				Map<String, String> idsPost = null;
				ServicoEcommerce servico = POST_VARIACAO;
				if(associacao != null) {
					servico = PUT_VARIACAO;
					variacaoMercos.setIdVariacao(Long.parseLong(associacao.getIdPara()));
					idsPost = new HashMap<String, String>();
					idsPost.put(StringCrypt.decode(""), associacao.getIdPara());
				} else {
					variacaoMercos.setNomeVariacao(grade.getDescricao());
				}
				variacaoMercos.setOrdem(grade.getCodigo());
				
				List<ProdutoVariacaoItemMercosEcommerce> listaItemVariacao = new ArrayList<ProdutoVariacaoItemMercosEcommerce>();  
				List<GradeValor> gradeValores = GradeValorRN.getInstance().buscaPorIdGrade(grade.getId());
				for(GradeValor valor : gradeValores) {
					String chaveItem = chaveMap.concat(StringCrypt.decode("")).concat(getChaveMap(valor.getValor()));
					AssociacaoEcommerce associacaoItem = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(chaveItem, TipoAssociacaoEcommerce.VARIACAO, config.getId());
					ProdutoVariacaoItemMercosEcommerce itemVariacao = new ProdutoVariacaoItemMercosEcommerce();
					if(associacaoItem != null) {
						itemVariacao.setIdItem(Long.parseLong(associacaoItem.getIdPara()));
					}
					itemVariacao.setNome(valor.getValor());
					listaItemVariacao.add(itemVariacao);
				}
				
				variacaoMercos.setListaItemVariacao(listaItemVariacao);
									
				RespostaTransacaoEcommerce resposta = enviar(sessao, config.getId(), servico, idsPost, variacaoMercos);
				ProdutoVariacaoMercosEcommerce retorno;
				
				if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
					if((retorno = JSONUtil.getObject(resposta.getRetorno(), ProdutoVariacaoMercosEcommerce.class)) != null) {
						int atualiza = 1;
						if(associacao == null) {
							atualiza = 0;
							associacao = new AssociacaoEcommerce();
							associacao.setTipoAssociacao(TipoAssociacaoEcommerce.VARIACAO);
							associacao.setIdConfiguracaoEcommerce(config.getId());
						}
						associacao.setIdPara(retorno.getIdVariacao().toString());
						associacao.setChaveDe(chaveMap);
						AssociacaoEcommerceRN.getInstance().gravar(atualiza, associacao, sessao);
						
						// associa os itens retornados aos valores da grade pela posição
						int index = 0;
						for(ProdutoVariacaoItemMercosEcommerce itemVariacaoRetorno : retorno.getListaItemVariacao()) {
							if(index <= gradeValores.size() - 1) {
								GradeValor valor = gradeValores.get(index);
								String chaveItem = chaveMap.concat(StringCrypt.decode("")).concat(getChaveMap(valor.getValor()));
								associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(chaveItem, TipoAssociacaoEcommerce.VARIACAO, config.getId());
								atualiza = 1;
								if(associacao == null) {
									atualiza = 0;
									associacao = new AssociacaoEcommerce();
									associacao.setTipoAssociacao(TipoAssociacaoEcommerce.VARIACAO);
									associacao.setChaveDe(chaveItem);
								}
								associacao.setIdPara(itemVariacaoRetorno.getIdItem().toString());
								AssociacaoEcommerceRN.getInstance().gravar(atualiza, associacao, sessao);
							}
							index++;
						}
					}
				} 
			} catch (UnicoMensagemUsuarioException e) {
				resultado.addErro(e.getMessage());
			}
		}
		try {
			atualizarAssociacoesVariacoes(sessao, config, config.getUltimaSincronizacao());
		} catch (UnicoMensagemUsuarioException e) {
			resultado.addErro(e.getMessage());
		}
	}
	
	private void inconsistenciaEmbalagemMercos(Produto produto, ConfiguracaoEcommerce config) throws UnicoMensagemUsuarioException {
		if(ConfiguracaoEcommerceCommonRN.getInstance().isSincronizaEmbalagem(config.getTipoIntegracao())) {
			StringBuilder mensagem = new StringBuilder();
			if(Util.listNullOrEmpty(EmbalagemRN.getInstance().buscarListaEmbalagemEcommerce(produto.getId()))) {
				return;
			}
			
			if(!Util.stringNullOrEmpty(produto.getDescricaoLinhaGrade()) && produto.getDescricaoLinhaGrade().length() > 20) {
				mensagem.append(StringCrypt.decode(""));
			}
			if(!Util.stringNullOrEmpty(produto.getDescricaoColunaGrade()) && produto.getDescricaoColunaGrade().length() > 20) {
				mensagem.append(StringCrypt.decode(""));
			}
			
			if(mensagem.length() > 0) {
				throw new UnicoMensagemUsuarioException(StringCrypt.decode(""), new StringBuilder().insert(0, StringCrypt.decode("")).append(produto.getCodigo()).append(StringCrypt.decode("")).append(mensagem).toString());
			}
		}
	}

	@Override
	public void excluirAssociacao(Sessao sessao, Long idAssociacao) throws UnicoMensagemUsuarioException {
		AssociacaoEcommerceRN.getInstance().excluirAssociacaoEcommerceMercos(sessao, idAssociacao);
		
	}

}
