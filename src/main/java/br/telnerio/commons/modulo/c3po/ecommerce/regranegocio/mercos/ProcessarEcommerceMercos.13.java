package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteEnderecoAdicionaisMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteUsuarioMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.usuario.UsuarioVendedorMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercos extends AbstractProcessarEcommerce {

	DateTimeFormatter formatoData = DateTimeFormatter.ofPattern("");

	/**
	 * Retorna um objeto de Endereco Adicionais a partir de um {@link Endereco}
	 */
	private ClienteEnderecoAdicionaisMercosEcommerce getEnderecoAdicional(Endereco pEndereco) {
		ClienteEnderecoAdicionaisMercosEcommerce retorno = new ClienteEnderecoAdicionaisMercosEcommerce();
		retorno.setCep(pEndereco.getCep());
		if (!Util.longNullOuZero(pEndereco.getIdEstado())) {
			Estado estado = EstadoRN.getInstance().buscarPorId(pEndereco.getIdEstado());
			if (estado != null) {
				retorno.setEstado(estado.getCodigo());
			}
		}

		if (!Util.longNullOuZero(pEndereco.getIdCidade())) {
			retorno.setCidade(CidadeRN.getInstance().buscarPorId(pEndereco.getIdCidade()).getNome());
		}

		retorno.setEndereco(pEndereco.getEndereco());
		retorno.setNumero(pEndereco.getNumero());
		retorno.setComplemento(pEndereco.getComplemento());
		retorno.setBairro(pEndereco.getBairro());
		return retorno;
	}

	/**
	 * Buscar os cliente de listagem no e-commerce
	 */
	private List<ClienteMercosEcommerce> getClienteEcommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracaoEcommerce, ResultadoSincronizarProdutos pResultado)
	        throws UnicoMensagemUsuarioException {
		List<ClienteMercosEcommerce> retorno = new ArrayList<>();
		Map<String, String> parametros = new HashMap<>();
		LocalDateTime dataFim = pConfiguracaoEcommerce.getUltimaSincronizacao();
		if (dataFim == null) {
			dataFim = LocalDateTime.parse(XorStringDecoderB.decryptWithFixedKey(""), formatoData);
		}

		// clientes indexados por CPF/CNPJ
		Map<String, ClienteMercosEcommerce> clientes = new TreeMap<>();
		while (true) {
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), proximaDataBusca(dataFim));
			RespostaTransacaoEcommerce resposta = enviar(pSessao, pConfiguracaoEcommerce.getId(), GET_CLIENTES, parametros, null);
			if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				break;
			}
			List<ClienteMercosEcommerce> listaClienteEcommerce = JSONUtil.getObjectCollection(resposta.getArrayRetorno(), ClienteMercosEcommerce.class);
			if (Util.listNullOrEmpty(listaClienteEcommerce)) {
				break;
			}
			for (ClienteMercosEcommerce clienteEcommerce : listaClienteEcommerce) {
				if (!Util.stringNullOrEmpty(clienteEcommerce.getCpfCnpj())) {
					clientes.put(clienteEcommerce.getCpfCnpj(), clienteEcommerce);
				} else {
					String nome = (!Util.stringNullOrEmpty(clienteEcommerce.getRazaoSocial()) ? clienteEcommerce.getRazaoSocial() : clienteEcommerce.getNomeFatasia());
					pResultado.addAviso(XorStringDecoderB.decryptWithFixedKey("") + nome + XorStringDecoderB.decryptWithFixedKey(""));
				}
				LocalDateTime dataModificadoEcommerce = LocalDateTime.parse(clienteEcommerce.getUltimaAlteracao(), formatoData);
				if (dataModificadoEcommerce.isAfter(dataFim)) {
					dataFim = dataModificadoEcommerce.plusSeconds(1);
				}
			}
		}
		if (!Util.mapNullOrEmpty(clientes)) {
			retorno.addAll(clientes.values());
		}
		return retorno;
	}

	/**
	 * Buscar a lista de associacao de clientes e seus respectivos vendedores
	 */
	private List<ClienteUsuarioMercosEcommerce> getAssociacaoClientePorUsuario(ConfiguracaoEcommerce pConfiguracaoEcommerce) {
		List<ClienteUsuarioMercosEcommerce> retorno = new ArrayList<>();
		List<AssociacaoEcommerce> associacoes = AssociacaoEcommerceRN.getInstance().buscaListaPorTipoAssociacao(TipoAssociacaoEcommerce.CLIENTE_POR_USUARIO,
		        pConfiguracaoEcommerce.getId());

		if (Util.listNullOrEmpty(associacoes)) {
			return retorno;
		}
		for (AssociacaoEcommerce associacaoEcommerce : associacoes) {
			if (Util.stringNullOrEmpty(associacaoEcommerce.getChaveDe())) {
				continue;
			}
			String[] chavesDe = associacaoEcommerce.getChaveDe().split("");
			if (chavesDe.length < 2) {
				continue;
			}
			ClienteUsuarioMercosEcommerce clienteUsuario = new ClienteUsuarioMercosEcommerce();
			for (String chave : chavesDe) {
				String[] chaveItem = chave.split(XorStringDecoderB.decryptWithFixedKey(""));
				if (chaveItem[0].compareToIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")) == 0) {
					clienteUsuario.setIdCliente(Long.parseLong(chaveItem[1]));
				} else if (chaveItem[0].compareToIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")) == 0) {
					clienteUsuario.setIdUsuario(Long.parseLong(chaveItem[1]));
				}
			}
			if (Util.longNullOuZero(clienteUsuario.getIdCliente()) || Util.longNullOuZero(clienteUsuario.getIdUsuario())) {
				continue;
			}
			retorno.add(clienteUsuario);
		}
		return retorno;
	}

	/**
	 * Grava os dados da associacao do cliente e seu respectivo vendedor
	 */
	private void gravaAssociacaoClientePorUsuario(Sessao pSessao, ConfiguracaoEcommerce pConfiguracaoEcommerceMercos, Long pIdCliente, Long pIdUsuario)
	        throws UnicoMensagemUsuarioException {
		StringBuilder chaveDe = new StringBuilder();
		chaveDe.append(XorStringDecoderB.decryptWithFixedKey(""));
		chaveDe.append(pIdCliente.toString());
		chaveDe.append(XorStringDecoderB.decryptWithFixedKey(""));
		chaveDe.append(pIdUsuario.toString());
		AssociacaoEcommerce associacaoEcommerce = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(chaveDe.toString(),
		        TipoAssociacaoEcommerce.CLIENTE_POR_USUARIO, pConfiguracaoEcommerceMercos.getId());
		if (associacaoEcommerce == null) {
			associacaoEcommerce = new AssociacaoEcommerce();
			associacaoEcommerce.setChaveDe(chaveDe.toString());
			associacaoEcommerce.setIdConfiguracaoEcommerce(pConfiguracaoEcommerceMercos.getId());
			associacaoEcommerce.setTipoAssociacao(TipoAssociacaoEcommerce.CLIENTE_POR_USUARIO);
			AssociacaoEcommerceRN.getInstance().incluir(associacaoEcommerce, pSessao);
		}
	}

	/**
	 * realiza a sincronizacao dos vendedores com a Mercos
	 */
	private void sincronizarVendedores(Sessao pSessao, ConfiguracaoEcommerce pConfiguracaoEcommerce, ListenerAtualizarProgresso pListenerAtualizarProgresso,
	        ResultadoSincronizarProdutos pResultado) {
		if (!pConfiguracaoEcommerce.isForcaVendas()) {
			return;
		}
		List<UsuarioVendedorMercosEcommerce> vendedores = new ArrayList<>();
		Map<String, String> parametros = new HashMap<>();
		LocalDateTime dataFim = pConfiguracaoEcommerce.getUltimaSincronizacao();
		if (dataFim == null) {
			dataFim = LocalDateTime.parse(XorStringDecoderB.decryptWithFixedKey(""), formatoData);
		}
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), proximaDataBusca(dataFim));
		try {
			RespostaTransacaoEcommerce resposta = enviar(pSessao, pConfiguracaoEcommerce.getId(), GET_USUARIOS, parametros, null);
			if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				List<UsuarioVendedorMercosEcommerce> listaUsuarios = JSONUtil.getObjectCollection(resposta.getArrayRetorno(), UsuarioVendedorMercosEcommerce.class);
				if (!Util.listNullOrEmpty(listaUsuarios)) {
					vendedores.addAll(listaUsuarios);
				}
			}
		} catch (UnicoMensagemUsuarioException ex) {
			pResultado.addErro(ex.getMessage());
		}
		if (!Util.listNullOrEmpty(vendedores)) {
			for (UsuarioVendedorMercosEcommerce vendedorEcommerce : vendedores) {
				if (vendedorEcommerce.isExcluido()) {
					continue;
				}
				if (pListenerAtualizarProgresso != null) {
					pListenerAtualizarProgresso.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + vendedorEcommerce.getNome() + XorStringDecoderB.decryptWithFixedKey(""));
				}
				this.getVendedor(pSessao, vendedorEcommerce, pResultado);
			}
		}
	}

	/**
	 * Metodo para buscar um vendedor por email ou ID mercos e, caso nao exista, criar o mesmo no sistema conforme a propriedade da filial
	 *
	 */
	private Long getVendedor(Sessao pSessao, UsuarioVendedorMercosEcommerce pUsuarioVendedorEcommerce, ResultadoSincronizarProdutos pResultado) {
		Long idEntidade = 0L;
		try {
			boolean incluindo = false;
			String complemento = XorStringDecoderB.decryptWithFixedKey("");
			Entidade entidade = EntidadeRN.getInstance().buscarPorCodigoVendedorMercos(pUsuarioVendedorEcommerce.getId().toString());
			if (entidade == null) {
				entidade = EntidadeRN.getInstance().buscarPorEmail(pUsuarioVendedorEcommerce.getEmail(), TipoEntidade.REPRESENTANTE);
			}
			if (entidade == null) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(pSessao.getFilial(), 262)) {
					pResultado.addAviso(XorStringDecoderB.decryptWithFixedKey("") + pUsuarioVendedorEcommerce.getNome() + XorStringDecoderB.decryptWithFixedKey("")
					        + pUsuarioVendedorEcommerce.getEmail() + XorStringDecoderB.decryptWithFixedKey("") + pUsuarioVendedorEcommerce.getTelefone()
					        + XorStringDecoderB.decryptWithFixedKey(""));
				} else {
					incluindo = true;
					complemento = XorStringDecoderB.decryptWithFixedKey("");
					entidade = new Entidade();
					entidade.setCodigo(EntidadeRN.getInstance().getCodigoUnico(pSessao));
					entidade.setEndereco(getEndereco(pSessao));
				}
			}
			if (entidade != null) {
				if (!Util.stringNullOrEmpty(pUsuarioVendedorEcommerce.getTelefone())) {
					String telefone;
					if (!(telefone = pUsuarioVendedorEcommerce.getTelefone().replace(XorStringDecoderB.decryptWithFixedKey(""), "")
					        .replace(XorStringDecoderB.decryptWithFixedKey(""), "").replace("", "").replace(XorStringDecoderB.decryptWithFixedKey(""), "")
					        .replace(XorStringDecoderB.decryptWithFixedKey(""), "").trim()).startsWith("")) {
						telefone = "" + telefone;
					}
					if (telefone.length() > 11) {
						entidade.setCelular(Util.formatarString(Util.zeroEsquerda(telefone, 12), TipoMascara.TELEFONE_9_DIGITOS.getId()));
					} else {
						entidade.setTelefone(Util.formatarString(Util.zeroEsquerda(telefone, 11), TipoMascara.TELEFONE.getId()));
					}
				}
				// atribui o ID do vendedor na Mercos ao cadastro
				entidade.setCodigoVendedorMercos(pUsuarioVendedorEcommerce.getId().toString());
				entidade.setNome(pUsuarioVendedorEcommerce.getNome());
				entidade.setEmail(pUsuarioVendedorEcommerce.getEmail());
				entidade.setRepresentante(EnumSimNao.SIM.getId());
				if (pResultado != null) {
					pResultado.addAviso(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(pUsuarioVendedorEcommerce.getNome())
					        .append(complemento).toString());

				}
				if (incluindo) {
					idEntidade = EntidadeRN.getInstance().incluir(entidade, pSessao);
				} else {
					EntidadeRN.getInstance().alterar(entidade, pSessao);
					idEntidade = entidade.getId();
				}
			}
		} catch (UnicoMensagemUsuarioException ex) {
			if (pResultado != null) {
				pResultado.addErro(ex.getMessage());
			}
		}

		return idEntidade;
	}

	/**
	 * Metodo para pegar o endereco do representante
	 *
	 */
	private Endereco getEndereco(Sessao pSessao) {
		Filial filial = pSessao.getFilial();
		Endereco endereco = new Endereco();
		endereco.setCep(filial.getCep());
		endereco.setIdPais(31L);
		endereco.setIdEstado(filial.getIdEstado());
		endereco.setIdCidade(filial.getIdCidade());
		endereco.setEndereco(filial.getEndereco());
		endereco.setNumero(filial.getNumero());
		endereco.setBairro(filial.getBairro());
		return endereco;
	}

}
