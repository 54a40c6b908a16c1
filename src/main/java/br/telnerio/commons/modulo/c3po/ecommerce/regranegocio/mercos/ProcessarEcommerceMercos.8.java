package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.regranegocio.CepCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteEmailMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteTelefonesMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoEnderecoEntregaMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercos extends AbstractProcessarEcommerce {
	
	/***************************************************************
	 *                         Cliente
	 ***************************************************************/
	public Entidade cadastrarAtualizarCliente(Sessao sessao, PedidoMercosEcommerce pedido, ClienteMercosEcommerce cliente, boolean excluirRecriar)
			throws UnicoMensagemUsuarioException {
		if (cliente == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		
		if (Util.stringNullOrEmpty(cliente.getEstado())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + cliente.getIdClienteCommerce() + 
					XorStringDecoderB.decode("") + cliente.getNomeFatasia());
		}
		
		if (Util.stringNullOrEmpty(cliente.getCpfCnpj())) {
			String nomeOuRazao = !Util.stringNullOrEmpty(cliente.getRazaoSocial()) ? cliente.getRazaoSocial() : cliente.getNomeFatasia();
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + nomeOuRazao + XorStringDecoderB.decode(""));
		}
		
		Entidade entidade = buscarClienteSistema(sessao, pedido, cliente);
		if (!excluirRecriar && entidade != null) {
			return entidade;
		}
		
		if (entidade == null) {
			entidade = new Entidade();
			entidade.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
			entidade.setIdMercos(cliente.getIdClienteCommerce());
		}
		
		String texto = !Util.stringNullOrEmpty(cliente.getNomeFatasia()) ? cliente.getNomeFatasia() : cliente.getRazaoSocial();
		entidade.setNome(Util.substringInversoSePossivel(texto, 60));
		entidade.setInativo(false);
		entidade.setCliente(EnumSimNao.SIM.getId());
		entidade.setCnpjCpf(Util.formataCpfCnpj(cliente.getCpfCnpj()));
		entidade.setInscricaoEstadual(cliente.getIncricaEstadual());
		setTipoPessoaCliente(entidade);
		
		// Telefone/celular
		List<ClienteTelefonesMercosEcommerce> listaTelefones = cliente.getListaTelefones();
		if (!Util.listNullOrEmpty(listaTelefones)) {
			String telefone = listaTelefones.get(0).getNumero().replace(
					XorStringDecoderB.decode(""), "").replace(XorStringDecoderB.decode(""), 
					"").replace("", "").replace(XorStringDecoderB.decode(""), 
							"").replace(XorStringDecoderB.decode(""), "").trim();
			
			if (!telefone.startsWith("")) {
				telefone = "".concat(telefone);
			}
			
			if (telefone.length() > 11) {
				telefone = Util.zeroEsquerda(telefone, 12);
				entidade.setCelular(Util.formatarString(telefone, TipoMascara.TELEFONE_9_DIGITOS.getId()));
			} else {
				telefone = Util.zeroEsquerda(telefone, 11);
				entidade.setTelefone(Util.formatarString(telefone, TipoMascara.TELEFONE.getId()));
			}
		}
		
		// Endereco
		Endereco endereco = new Endereco();
		endereco.setComplemento(Util.substringInversoSePossivel(cliente.getComplemento(), 50));
		endereco.setEndereco(Util.substringInversoSePossivel(cliente.getRua(), 50));
		endereco.setNumero(Util.substringInversoSePossivel(cliente.getNumero(), 6));
		endereco.setBairro(Util.substringInversoSePossivel(cliente.getBairro(), 50));
		endereco.setCep(cliente.getCep());
		endereco.setCidade(cliente.getCidade());
		
		Estado estado = EstadoRN.getInstance().buscarPorCodigo(cliente.getEstado());
		if (estado != null) {
			if (!Util.stringNullOrEmpty(endereco.getCidade()) && !Util.stringNullOrEmpty(endereco.getCep())) {
				Cidade cidade = buscarCadastrarCidade(sessao, endereco.getCidade(), estado.getId(), endereco.getCep());
				if (cidade != null) {
					endereco.setIdCidade(cidade.getId());
					endereco.setIdEstado(cidade.getIdEstado());
				}
			}
			
			endereco.setIdPais(estado.getIdPais());
		} else if (!Util.stringNullOrEmpty(endereco.getCep())) {
			String cep = endereco.getCep().replace("", "");
			
			Cep cep2 = CepCommonRN.getInstance().buscarPorCep(sessao, cep, true);
			if (cep2 != null) {
				endereco.setIdCidade(cep2.getIdCidade());
				endereco.setIdEstado(cep2.getIdEstado());

				Estado estado2 = EstadoRN.getInstance().buscarPorId(cep2.getIdEstado());
				if (estado2 != null) {
					endereco.setIdPais(estado2.getIdPais());
				}
			}
		}
		
		// E-mail
		List<ClienteEmailMercosEcommerce> listaEmail = cliente.getListaEmail();
		if (!Util.listNullOrEmpty(listaEmail)) {
			entidade.setEmail(listaEmail.get(0).getEmail());
		}
		
		entidade.setEndereco(endereco);
		
		if (pedido != null && !Util.listNullOrEmpty(pedido.getListaEnderecoEntrega())) {
			PedidoEnderecoEntregaMercosEcommerce enderecoEntregaMercos = pedido.getListaEnderecoEntrega().get(0);
			Endereco enderecoEntrega = new Endereco();

			enderecoEntrega.setEndereco(Util.substringInversoSePossivel(enderecoEntregaMercos.getEnderecoEntrega(), 50));
			enderecoEntrega.setNumero(Util.substringInversoSePossivel(enderecoEntregaMercos.getNumeroEntrega(), 6));
			enderecoEntrega.setCep(enderecoEntregaMercos.getCepEntrega());
			enderecoEntrega.setCidade(enderecoEntregaMercos.getCidadeEntrega());
			enderecoEntrega.setComplemento(Util.substringInversoSePossivel(enderecoEntregaMercos.getComplementoEntrega(), 50));
			
			if (!Util.stringNullOrEmpty(enderecoEntregaMercos.getEstadoEntrega())) {
				Estado estadoEntrega = EstadoRN.getInstance().buscarPorCodigo(enderecoEntregaMercos.getEstadoEntrega());
				if (estadoEntrega != null) {
					if (!Util.stringNullOrEmpty(enderecoEntrega.getCidade()) && !Util.stringNullOrEmpty(enderecoEntrega.getCep())) {
						Cidade cidade = buscarCadastrarCidade(sessao, enderecoEntrega.getCidade(), estadoEntrega.getId(),
								enderecoEntrega.getCep());
						
						if (cidade != null) {
							enderecoEntrega.setIdCidade(cidade.getId());
							enderecoEntrega.setIdEstado(estadoEntrega.getId());
						}
					}
					
					enderecoEntrega.setIdPais(estadoEntrega.getIdPais());
				}
				
				entidade.setEnderecoEntrega(enderecoEntrega);
			}
		}
		
		// Se por algum motivo o estado nao foi encontrado - esse campo eh obrigatorio
		if (Util.longNullOuZero(endereco.getIdEstado())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
		
		gravarEntidade(sessao, entidade);
		return entidade;
	}
	
	@Override
	public ResultadoConsultaPedidos getSincronizarPedidos(Sessao sessao, ConfiguracaoEcommerce configuracao, List<Long> listaPedidos) throws UnicoMensagemUsuarioException {
		List<String> erros = new ArrayList<String>();
		ResultadoConsultaPedidos resultado = new ResultadoConsultaPedidos();
		resultado.setTipoDocumentoDAV(configuracao.getTipoDocumentoDav());
		
		List<AbstractDav> listaDavAtualizar = buscaListaPedidoDavAtualizarEcommerce(configuracao, listaPedidos);
		if (!Util.listNullOrEmpty(listaDavAtualizar)) {
			resultado.setQuantidadePedidosConsultados(listaDavAtualizar.size());
			
			for (AbstractDav dav : listaDavAtualizar) {
				try {
					enviarDadosPedidoEcommerce(sessao, dav, configuracao, resultado);
				} catch (UnicoMensagemUsuarioException e) {
					resultado.addErros(XorStringDecoderB.decode("") + dav.getCodigo() + XorStringDecoderB.decode("") + e.getMessage());
				}
			}
		}

		// Carrega os novos pedidos do e-Commerce
		getNovosPedido(sessao, configuracao, resultado, erros);
		resultado.setDescricaoConfiguracao(configuracao.getTipoIntegracao().getDescricao() + XorStringDecoderB.decode("") + configuracao.getNome());
		resultado.addErros(erros.stream().collect(Collectors.joining(Util.newLine())));

		return resultado;
	}
	
	@Override
	protected void preProcessarDadosPedido(Sessao sessao, PedidoEcommerce pedido, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
		PedidoMercosEcommerce pedidoMercos;
		pedidoMercos = (PedidoMercosEcommerce) pedido;
		
		pedidoMercos.setIdVendedor(carregaVendedorPedido(sessao, configuracao, pedidoMercos));
	}
}
