package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magazord;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.SituacaoPedidoEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.TipoContatoPessoaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.AlteraPedidoEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidoCompletoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidoHistoricoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidoNotaFiscalEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidoTipoPessoaMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import com.google.api.client.util.ArrayMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagazord extends AbstractProcessarEcommerce {

	// Situation of the most recent history entry, or the order's own situation when there is no history.
	private Integer getSituacaoPedidoMagazord(PedidoCompletoMagazordEcommerce pedido) {
		Integer situacao = pedido.getSituacaoPedido();
		if (!Util.listNullOrEmpty(pedido.getListaHistorico())) {
			pedido.getListaHistorico().sort(Comparator.comparing(PedidoHistoricoMagazordEcommerce::getId));
			PedidoHistoricoMagazordEcommerce historico;
			if ((historico = pedido.getListaHistorico().get(pedido.getListaHistorico().size() - 1)) != null) {
				situacao = historico.getPedidoSituacao();
			}
		}
		return situacao;
	}
	private boolean isStatusCanceladoEcommerce(Integer situacaoPedidoEcommerce) {
		return SituacaoPedidoEcommerceMagazord.CANCELADO_PAGAMENTO.getId().equals(situacaoPedidoEcommerce)
			|| SituacaoPedidoEcommerceMagazord.CANCELADO_PAGAMENTO_ANALISE.getId().equals(situacaoPedidoEcommerce)
			|| SituacaoPedidoEcommerceMagazord.EM_CANCELAMENTO.getId().equals(situacaoPedidoEcommerce)
			|| SituacaoPedidoEcommerceMagazord.NOTA_FISCAL_CANCELADA.getId().equals(situacaoPedidoEcommerce);
	}
	public Entidade buscarClienteEcommerce(Sessao sessao, PedidoCompletoMagazordEcommerce pedido) throws UnicoMensagemUsuarioException {
		Entidade entidade;
		String cnpjCpf = pedido.getCnpjCpfCliente();
		if ((entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(cnpjCpf)) == null) {
			entidade = cadastrarClienteEcommerce(sessao, pedido);
		}
		return entidade;
	}
	private Entidade cadastrarClienteEcommerce(Sessao sessao, PedidoCompletoMagazordEcommerce pedido) throws UnicoMensagemUsuarioException {
		Entidade entidade = new Entidade();
		entidade.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
		entidade.setNome(Util.substringInversoSePossivel(pedido.getNomeCliente(), 60));
		entidade.setInativo(Boolean.FALSE);
		entidade.setCliente(EnumSimNao.SIM.getId());
		String cnpjCpf = Util.formataCpfCnpj(pedido.getCnpjCpfCliente());
		if (Util.stringNullOrEmpty(cnpjCpf)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
					XorStringDecoderB.decode(""));
		} else {
			entidade.setCnpjCpf(cnpjCpf);
		}
		setTipoPessoaCliente(entidade);
		entidade.setEmail(pedido.getEmailCliente());
		if (!Util.listNullOrEmpty(pedido.getContatoPessoa())) {
			for (PedidoTipoPessoaMagazordEcommerce contato : pedido.getContatoPessoa()) {
				if (TipoContatoPessoaEcommerceMagazord.PRINCIPAL.getId().equals(contato.getTipo())
				|| TipoContatoPessoaEcommerceMagazord.CELULAR.getId().equals(contato.getTipo())) {
					String telefone = tratarTelefone(contato.getContato());
					// formatted numbers of 17 or more characters are treated as mobile numbers
					if (telefone.length() >= 17) {
						entidade.setCelular(telefone);
					} else {
						entidade.setTelefone(telefone);
					}
				}
			}
		}
		Endereco endereco = new Endereco();
		endereco.setBairro(Util.substringInversoSePossivel(pedido.getBairro(), 50));
		endereco.setEndereco(Util.substringInversoSePossivel(pedido.getLogradouro(), 60));
		endereco.setNumero(Util.substringInversoSePossivel(pedido.getNumero(), 6));
		endereco.setComplemento(Util.substringInversoSePossivel(pedido.getComplemento(), 50));
		endereco.setCep(pedido.getCep());
		Estado estado;
		if ((estado = EstadoRN.getInstance().buscarPorCodigo(pedido.getSiglaEstado())) != null) {
			Cidade cidade;
			if ((cidade = buscarCadastrarCidade(sessao, pedido.getCidade(), estado.getId(), endereco.getCep())) != null) {
				endereco.setIdCidade(cidade.getId());
				endereco.setIdEstado(cidade.getIdEstado());
			}
			endereco.setIdPais(estado.getIdPais());
		}
		entidade.setEndereco(endereco);
		if (Util.longNullOuZero(endereco.getIdEstado())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
					XorStringDecoderB.decode(""));
		}
		gravarEntidade(sessao, entidade);
		return entidade;
	}
	private String tratarTelefone(String telefone) {
		String resultado = "";
		if (!Util.stringNullOrEmpty(telefone)) {
			String telTemp = Util.apenasNumeros(telefone);
			if (!telTemp.startsWith("")) {
				telTemp = "".concat(telTemp);
			}
			if (telTemp.length() > 11) {
				resultado = Util.formatarString(telTemp, TipoMascara.TELEFONE_9_DIGITOS.getId());
			} else {
				resultado = Util.formatarString(telTemp, TipoMascara.TELEFONE.getId());
			}
		}
		return resultado;
	}
	private void enviaDadosPedidoNotaFiscalEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AlteraPedidoEcommerceMagazord alteraPedido, AbstractDav dav) throws UnicoMensagemUsuarioException {
		String idPedido = dav.getCodigoECommerce();
		List<String> mensagens = new ArrayList<String>();
		ArrayMap<String, String> parametros = new ArrayMap<String, String>();
		parametros.put(XorStringDecoderB.decode(""), idPedido);
		RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), POST_NOTA_FISCAL, parametros, alteraPedido);
		if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			PedidoNotaFiscalEcommerceMagazord notaFiscal;
			if ((notaFiscal = alteraPedido.getListaNotaFiscal().get(0)) != null
			&& !Util.stringNullOrEmpty(notaFiscal.getChave())) {
				dav.setCodigoNotaEcommerce(notaFiscal.getChave());
				gravarPedidoDav(1, sessao, dav);
			}
			PedidoCompletoMagazordEcommerce pedido = getPedidoCompletoEcommerce(sessao, configuracao.getId(), idPedido, mensagens);
			Integer situacaoPedidoEcommerce = pedido.getSituacaoPedido();
			if (SituacaoPedidoEcommerceMagazord.NOTA_FISCAL_EMITIDA.getId().compareTo(situacaoPedidoEcommerce) > 0) {
				faturarPedidoEcommerce(sessao, configuracao, situacaoPedidoEcommerce, idPedido, Boolean.TRUE);
			}
		} else {
			String erro = trataErroMagazord(resposta);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder()
					.append(XorStringDecoderB.decode("")).append(idPedido).append(XorStringDecoderB.decode(""))
					.append(erro).toString());
		}
	}
	private void enviaStatusPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AlteraPedidoEcommerceMagazord alteraPedido, String idPedido) throws UnicoMensagemUsuarioException {
		if (!Util.longNullOuZero(alteraPedido.getSituacao())) {
			ArrayMap<String, String> parametros = new ArrayMap<String, String>();
			parametros.put(XorStringDecoderB.decode(""), idPedido);
			RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), PUT_PEDIDO, parametros, alteraPedido);
			if (resposta == null || !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				String erro = trataErroMagazord(resposta);
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder()
						.append(XorStringDecoderB.decode("")).append(idPedido).append(XorStringDecoderB.decode(""))
						.append(erro).toString());
			}
		}
	}
	private void faturarPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Integer situacaoPedidoEcommerce, String idPedido, boolean faturar) throws UnicoMensagemUsuarioException {
		if (SituacaoPedidoEcommerceMagazord.NOTA_FISCAL_EMITIDA.getId().compareTo(situacaoPedidoEcommerce) > 0) {
			AlteraPedidoEcommerceMagazord alteraPedido = new AlteraPedidoEcommerceMagazord();
			if (SituacaoPedidoEcommerceMagazord.APROVADO.getId().compareTo(situacaoPedidoEcommerce) == 0) {
				alteraPedido.setSituacao(SituacaoPedidoEcommerceMagazord.APROVADO_INTEGRADO.getId().longValue());
			} else if (SituacaoPedidoEcommerceMagazord.APROVADO_INTEGRADO.getId().compareTo(situacaoPedidoEcommerce) == 0 && faturar) {
				alteraPedido.setSituacao(SituacaoPedidoEcommerceMagazord.NOTA_FISCAL_EMITIDA.getId().longValue());
			}
			if (!Util.longNullOuZero(alteraPedido.getSituacao())) {
				enviaStatusPedidoEcommerce(sessao, configuracao, alteraPedido, idPedido);
				// an approved order goes on to the invoiced state in a second step
				if (faturar && SituacaoPedidoEcommerceMagazord.APROVADO.getId().compareTo(situacaoPedidoEcommerce) == 0) {
					faturarPedidoEcommerce(sessao, configuracao, SituacaoPedidoEcommerceMagazord.APROVADO_INTEGRADO.getId(), idPedido, Boolean.TRUE);
				}
			}
		}
	}
	private void cancelaPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Integer situacaoPedidoEcommerce, String idPedido, ResultadoConsultaPedidos totais) throws UnicoMensagemUsuarioException {
		if (SituacaoPedidoEcommerceMagazord.CANCELADO_PAGAMENTO.getId().compareTo(situacaoPedidoEcommerce) != 0
		&& SituacaoPedidoEcommerceMagazord.EM_CANCELAMENTO.getId().compareTo(situacaoPedidoEcommerce) != 0
		&& SituacaoPedidoEcommerceMagazord.CANCELADO_PAGAMENTO_ANALISE.getId().compareTo(situacaoPedidoEcommerce) != 0
		&& SituacaoPedidoEcommerceMagazord.NOTA_FISCAL_CANCELADA.getId().compareTo(situacaoPedidoEcommerce) != 0) {
			AlteraPedidoEcommerceMagazord alteraPedido = new AlteraPedidoEcommerceMagazord();
			if (SituacaoPedidoEcommerceMagazord.AGUARDANDO_PAGAMENTO.getId().compareTo(situacaoPedidoEcommerce) == 0
			|| SituacaoPedidoEcommerceMagazord.APROVADO_INTEGRADO.getId().compareTo(situacaoPedidoEcommerce) == 0) {
				alteraPedido.setSituacao(SituacaoPedidoEcommerceMagazord.EM_CANCELAMENTO.getId().longValue());
			} else if (SituacaoPedidoEcommerceMagazord.APROVADO.getId().compareTo(situacaoPedidoEcommerce) == 0) {
				alteraPedido.setSituacao(SituacaoPedidoEcommerceMagazord.CANCELADO_PAGAMENTO.getId().longValue());
			} else if (SituacaoPedidoEcommerceMagazord.NOTA_FISCAL_EMITIDA.getId().compareTo(situacaoPedidoEcommerce) == 0) {
				alteraPedido.setSituacao(SituacaoPedidoEcommerceMagazord.NOTA_FISCAL_CANCELADA.getId().longValue());
			}
			if (!Util.longNullOuZero(alteraPedido.getSituacao())) {
				enviaStatusPedidoEcommerce(sessao, configuracao, alteraPedido, idPedido);
				totais.somatQuantidadeAtualizadoEcommerce();
			}
		}
	}
	@Override
	public PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav dav, ResultadoConsultaPedidos totais) throws UnicoMensagemUsuarioException {
		List<String> mensagens = new ArrayList<String>();
		PedidoCompletoMagazordEcommerce pedido = getPedidoCompletoEcommerce(sessao, configuracao.getId(), dav.getCodigoECommerce(), mensagens);
		if (!Util.listNullOrEmpty(mensagens)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), mensagens.get(0));
		}
		return pedido;
	}
}
