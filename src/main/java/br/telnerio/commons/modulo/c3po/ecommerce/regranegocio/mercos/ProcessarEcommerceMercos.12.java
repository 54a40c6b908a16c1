package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.MotivoBloqueioCliente;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.vendas.HistoricoBloqueioCliente;
import br.telnerio.commons.domain.regranegocio.MotivoBloqueioClienteRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteContatosMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteEmailMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteTelefonesMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteUsuarioMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.EnviarClienteMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.HistoricoBloqueioClienteRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercos extends AbstractProcessarEcommerce {
	//Clientes
	ServicoEcommerce POST_CLIENTE = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ATUALIZAR_INFORMACOES_CLIENTE);

	ServicoEcommerce POST_USUARIO_CLIENTES = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_INFORMACOES_USUARIO);

	private void sincronizarCliente(Sessao sessao, ConfiguracaoEcommerce config, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado) {
		try {
			if(config.isForcaVendas()) {
				boolean possuiHistoricoCliente = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE);
				List<Long> idClientesAlterados = buscaIdEntidadesSincronizar(config);

				List<ClienteMercosEcommerce> clientesMercos = getClienteEcommerce(sessao, config, resultado);

				if(!Util.listNullOrEmpty(clientesMercos)) {
					List<ClienteUsuarioMercosEcommerce> associacaoClienteUsuario = getAssociacaoClientePorUsuario(config);
					for(ClienteMercosEcommerce clienteMercos : clientesMercos) {
						Entidade entidade;

						try {
							entidade = cadastrarAtualizarCliente(sessao, null, clienteMercos, true);
						} catch (UnicoMensagemUsuarioException e) {
							resultado.addErro(e.getMessage());
							continue;
						}

						if(entidade != null && !Util.longNullOuZero(entidade.getIdMercos())) {
							if(Util.longNullOuZero(entidade.getIdRepresentante())) {
								continue;
							} else {
								Map<String, Object> mapValores = EntidadeRN.getInstance().buscarValoresPorID(entidade.getIdRepresentante(), XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""));

								String idVendedor = (String) mapValores.get(XorStringDecoderB.decryptWithFixedKey(""));

								if(Util.mapNullOrEmpty(mapValores)) {
									continue;
								}

								if(Util.stringNullOrEmpty(idVendedor)) {
									continue;
								} else {
									Long idUsuarioMercos = Long.parseLong(idVendedor);

									boolean associacaoJaExisteNoMercos = associacaoClienteUsuario.stream().anyMatch(temp -> {
										if(temp.getIdCliente().compareTo(entidade.getIdMercos()) == 0 && temp.getIdUsuario().compareTo(idUsuarioMercos) == 0) {
											return true;
										}

										return false;
									});

									if(associacaoJaExisteNoMercos) {
										continue;
									}

									ClienteUsuarioMercosEcommerce clienteUsuario = new ClienteUsuarioMercosEcommerce();
									clienteUsuario.setIdCliente(entidade.getIdMercos());
									clienteUsuario.setIdUsuario(idUsuarioMercos);
									clienteUsuario.setLiberado(true);

									RespostaTransacaoEcommerce retorno = enviar(sessao, config.getId(), POST_USUARIO_CLIENTES, null, clienteUsuario);

									if(StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
										gravaAssociacaoClientePorUsuario(sessao, config, clienteUsuario.getIdCliente(), clienteUsuario.getIdUsuario());
									} else {
										String nomeVendedor = mapValores.get("") + "" + mapValores.get(XorStringDecoderB.decryptWithFixedKey(""));
										resultado.addErro(XorStringDecoderB.decryptWithFixedKey("") + entidade + XorStringDecoderB.decryptWithFixedKey("") + nomeVendedor + XorStringDecoderB.decryptWithFixedKey("") + getMensagemRejeicao(retorno));
										continue;
									}
								}
							}
						} else {
							continue;
						}
					}
				}

				List<Entidade> clientes = null;

				if(!Util.listNullOrEmpty(idClientesAlterados)) {
					clientes = EntidadeRN.getInstance().buscarListaPorIdsSqlUnico(idClientesAlterados);
				}

				if(!Util.listNullOrEmpty(clientes)) {
					if(listener != null) {
						listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey(""));
					}

					for(Entidade cliente : clientes) {
						if(listener != null) {
							listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + cliente.getNome() + XorStringDecoderB.decryptWithFixedKey(""));
						}

						EnviarClienteMercosEcommerce objCliente = new EnviarClienteMercosEcommerce();

						objCliente.setRazaoSocial(cliente.getRazaoSocial());
						objCliente.setNomeFatasia(cliente.getNome());
						if(TipoPessoa.FISICA.equals(cliente.getTipoPessoa())) {
							objCliente.setRazaoSocial(objCliente.getNomeFatasia());
						}

						objCliente.setTipoCliente(cliente.getTipoPessoa().getTipoString());
						objCliente.setCpfCnpj(Util.limpaMascara(cliente.getCnpjCpf(), XorStringDecoderB.decryptWithFixedKey("")));
						objCliente.setIncricaEstadual(cliente.getInscricaoEstadual());
						objCliente.setSuframa(cliente.getInscricaoSuframa());

						Endereco endereco = cliente.getEndereco();

						if(endereco != null) {
							objCliente.setRua(endereco.getEndereco());
							objCliente.setNumero(endereco.getNumero());
							objCliente.setComplemento(endereco.getComplemento());
							objCliente.setCep(endereco.getCep());
							objCliente.setBairro(endereco.getBairro());

							if (!Util.stringNullOrEmpty(endereco.getCidade())) {
								objCliente.setCidade(endereco.getCidade());
							} else {
								if (!Util.longNullOuZero(endereco.getIdCidade())) {
									Cidade cidade = CidadeRN.getInstance().buscarPorId(endereco.getIdCidade());

									if (cidade != null) {
										objCliente.setCidade(cidade.getNome());
									}
								}
							}

							if (!Util.stringNullOrEmpty(endereco.getEstado())) {
								objCliente.setEstado(endereco.getEstado());
							} else {
								if (!Util.longNullOuZero(endereco.getIdEstado())) {
									Estado estado = EstadoRN.getInstance().buscarPorId(endereco.getIdEstado());

									if (estado != null) {
										objCliente.setEstado(estado.getCodigo());
									}
								}
							}
						}

						objCliente.setListaEmail(getListaEmailClientes(cliente));

						objCliente.setListaTelefones(getListaTelefoneCliente(cliente));
						objCliente.setListaContados(getListaContatoCliente(cliente));

						//Endereço adicional
						List listaEnderecoAdicionais = new ArrayList<>();

						if (cliente.getEnderecoCobranca() != null && !Util.stringNullOrEmpty(cliente.getEnderecoCobranca().getCep())) {
							listaEnderecoAdicionais.add(getEnderecoAdicional(cliente.getEnderecoCobranca()));
						}

						if (cliente.getEnderecoEntrega() != null && !Util.stringNullOrEmpty(cliente.getEnderecoEntrega().getCep())) {
							listaEnderecoAdicionais.add(getEnderecoAdicional(cliente.getEnderecoEntrega()));
						}

						if (!Util.listNullOrEmpty(listaEnderecoAdicionais)) {
							objCliente.setListaEnderecosAdicionais(listaEnderecoAdicionais);
						}

						LimiteCreditoEntidade limiteCredito = buscarLimiteCreditoCliente(sessao, cliente.getId());

						if (limiteCredito != null) {
							if (limiteCredito.getLimiteCredito() != null && limiteCredito.getLimiteCredito().compareTo(BigDecimal.ZERO) >= 0) {
								objCliente.setLimiteCreditoTotal(limiteCredito.getLimiteCredito().setScale(2, RoundingMode.HALF_EVEN));
							}
							if (limiteCredito.getLimiteCreditoDisponivel() != null && limiteCredito.getLimiteCreditoDisponivel().compareTo(BigDecimal.ZERO) >= 0) {
								objCliente.setLimiteCreditoDisponivel(limiteCredito.getLimiteCreditoDisponivel().setScale(2, RoundingMode.HALF_EVEN));
							}
						}

						if (possuiHistoricoCliente) {
							objCliente.setBloqueado(!Util.intNullOuZero(cliente.getCreditoRestrito()));

							if (objCliente.isBloqueado()) {
								HistoricoBloqueioCliente ultimoHistoricoCliente = HistoricoBloqueioClienteRN.getInstance().buscarUltimoHistoricoParaEcommercePorIdCliente(cliente.getId());

								if (ultimoHistoricoCliente != null) {
									MotivoBloqueioCliente motivo = MotivoBloqueioClienteRN.getInstance().buscarPorId(ultimoHistoricoCliente.getIdMotivoBloqueio());

									if (motivo != null) {
										objCliente.setIdMotivoBloqueio(Long.parseLong(motivo.getCodigoMercos()));
									}
								}
							}
						}

						ServicoEcommerce servico = POST_CLIENTE;
						Map<String, String> mapaParam = null;

						if (!Util.longNullOuZero(cliente.getIdMercos())) {
							servico = PUT_CLIENTE;
							mapaParam = new HashMap<>();
							mapaParam.put(XorStringDecoderB.decryptWithFixedKey(""), cliente.getIdMercos().toString());
						}

						RespostaTransacaoEcommerce retorno = enviar(sessao, config.getId(), servico, mapaParam, objCliente);

						if (StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
							String result = trataRetornoHeaders(retorno.getMapHeaders(), XorStringDecoderB.decryptWithFixedKey(""));

							if (!Util.stringNullOrEmpty(result)) {
								Long idMercos = Long.parseLong(result);
								cliente.setIdMercos(idMercos);
								EntidadeRN.getInstance().alterar(cliente, sessao);
							}
						} else {
							resultado.addErro(XorStringDecoderB.decryptWithFixedKey("") + cliente + XorStringDecoderB.decryptWithFixedKey("") + getMensagemRejeicao(retorno));
						}
					}
				}
			} else {
				importarClientePendentesMercos(sessao, config, resultado);
			}
		} catch (UnicoMensagemUsuarioException e) {
			resultado.addErro(e.getMessage());
		}
	}

	private void importarClientePendentesMercos(Sessao sessao, ConfiguracaoEcommerce config, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		List<ClienteMercosEcommerce> clientesMercos = getClienteEcommerce(sessao, config, resultado);

		for (ClienteMercosEcommerce clienteMercos : clientesMercos) {
			if (clienteMercos.isExcluido()) {
				continue;
			}
			try {
				cadastrarAtualizarCliente(sessao, null, clienteMercos, true);
			} catch (UnicoMensagemUsuarioException e) {
				resultado.addAviso(e.getMensagemSemCodigo());
			}
		}
	}

	private List<ClienteEmailMercosEcommerce> getListaEmailClientes(Entidade cliente) {
		List<ClienteEmailMercosEcommerce> listaEmail = new ArrayList<>();

		if (cliente != null) {
			if (!Util.stringNullOrEmpty(cliente.getEmail())) {
				listaEmail.add(getEmailCliente(cliente.getEmail()));
			}

			if (cliente.getContatoCobranca() != null && !Util.stringNullOrEmpty(cliente.getContatoCobranca().getEmail())) {
				listaEmail.add(getEmailCliente(cliente.getContatoCobranca().getEmail()));
			}

			if (cliente.getContatoEntrega() != null && !Util.stringNullOrEmpty(cliente.getContatoEntrega().getEmail())) {
				listaEmail.add(getEmailCliente(cliente.getContatoEntrega().getEmail()));
			}
		}

		return listaEmail;
	}

	private ClienteEmailMercosEcommerce getEmailCliente(String email) {
		ClienteEmailMercosEcommerce objEmail = new ClienteEmailMercosEcommerce();

		email = Util.substringSePossivel(email, 74);
		objEmail.setEmail(email);

		return objEmail;
	}

	private List<ClienteTelefonesMercosEcommerce> getListaTelefoneCliente(Entidade cliente) {
		List<ClienteTelefonesMercosEcommerce> listaTelefone = new ArrayList<>();

		if (!Util.stringNullOrEmpty(cliente.getTelefone())) {
			listaTelefone.add(getTelefoneCliente(cliente.getTelefone()));
		}

		if (!Util.stringNullOrEmpty(cliente.getCelular())) {
			listaTelefone.add(getTelefoneCliente(cliente.getCelular()));
		}

		if (!Util.stringNullOrEmpty(cliente.getWhatsapp())) {
			listaTelefone.add(getTelefoneCliente(cliente.getWhatsapp()));
		}

		if (!Util.stringNullOrEmpty(cliente.getTelefoneTrabalho())) {
			listaTelefone.add(getTelefoneCliente(cliente.getTelefoneTrabalho()));
		}

		return listaTelefone;
	}

	private ClienteTelefonesMercosEcommerce getTelefoneCliente(String numero) {
		ClienteTelefonesMercosEcommerce objTelefone = new ClienteTelefonesMercosEcommerce();

		numero = numero.replace(XorStringDecoderB.decryptWithFixedKey(""), "");
		numero = Util.substringSePossivel(numero, 30);
		objTelefone.setNumero(numero);

		return objTelefone;
	}

	private List<ClienteContatosMercosEcommerce> getListaContatoCliente(Entidade cliente) {
		List<ClienteContatosMercosEcommerce> listaContato = new ArrayList<>();

		if (!Util.listNullOrEmpty(cliente.getContatos())) {
			for (EntidadeContato contatoCliente : cliente.getContatos()) {
				if (Util.stringNullOrEmpty(contatoCliente.getNome())) {
					continue;
				}

				ClienteContatosMercosEcommerce contato = new ClienteContatosMercosEcommerce();

				contato.setNome(Util.substringSePossivel(contatoCliente.getNome(), 50));

				if (!Util.stringNullOrEmpty(contatoCliente.getEmail())) {
					List<ClienteEmailMercosEcommerce> listaEmail = new ArrayList<>();
					listaEmail.add(getEmailCliente(contatoCliente.getEmail()));
					contato.setListaEmails(listaEmail);
				}

				List<ClienteTelefonesMercosEcommerce> listaTelefone = new ArrayList<>();

				if (!Util.stringNullOrEmpty(contatoCliente.getTelefone())) {
					listaTelefone.add(getTelefoneCliente(contatoCliente.getTelefone()));
				}

				if (!Util.stringNullOrEmpty(contatoCliente.getCelular())) {
					listaTelefone.add(getTelefoneCliente(contatoCliente.getCelular()));
				}

				if (!Util.listNullOrEmpty(listaTelefone)) {
					contato.setListaTelefone(listaTelefone);
				}

				listaContato.add(contato);
			}
		}

		return listaContato;
	}

}
