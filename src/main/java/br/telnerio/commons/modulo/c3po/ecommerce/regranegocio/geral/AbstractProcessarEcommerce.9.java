package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.pafecf.OrigemRE;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pafecf.RequisicaoExterna;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDav;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RequisicaoExternaRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.GeradorDav;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.XorStringDecoderB;

public abstract class AbstractProcessarEcommerce implements ProcessarEcommerce {
	
	public RespostaTransacaoEcommerce tratarRetorno(ClientResponseEcommerce clientResponse, String informacoesAdicionais) 
		throws UnicoMensagemUsuarioException {
		try {
			StatusTransacaoEcommerce status = null;
			JSONObject json = null;
			JSONArray jsonArray = null;
			String conteudo = clientResponse.getRetorno();
			
			RespostaTransacaoEcommerce resposta = new RespostaTransacaoEcommerce();
			
			if (clientResponse.getStatus() == 200 
				|| clientResponse.getStatus() == 201
				|| clientResponse.getStatus() == 204) {
				status = StatusTransacaoEcommerce.ENVIADO;

				if (!Util.stringNullOrEmpty(conteudo)) {
					// O retorno pode vir como lista ou como objeto
					try {
						jsonArray = new JSONArray(conteudo);
					} catch (JSONException e) {
						json = new JSONObject(conteudo);
					}
				}
			} else if (clientResponse.getStatus() == 400 
					|| clientResponse.getStatus() == 404
					|| clientResponse.getStatus() == 405
					|| clientResponse.getStatus() == 412
					|| clientResponse.getStatus() == 429) {
				status = StatusTransacaoEcommerce.ERRO;
				
				if (!Util.stringNullOrEmpty(conteudo)) {
					json = new JSONObject(conteudo);
				}
			} else if (clientResponse.getStatus() == 408 
					|| (clientResponse.getStatus() >= 500 && clientResponse.getStatus() <= 599)) {
				status = StatusTransacaoEcommerce.PENDENTE;
			} else if (clientResponse.getStatus() == 404) {
				status = StatusTransacaoEcommerce.ERRO;
			} else if (clientResponse.getStatus() == 422 || clientResponse.getStatus() == 500) {
				status = StatusTransacaoEcommerce.ERRO_VALIDACAO;
				if (!Util.stringNullOrEmpty(conteudo)) {
					json = new JSONObject(conteudo);
				}
			} else {
				status = StatusTransacaoEcommerce.ERRO;
			}
			
			resposta.setStatus(status);
			resposta.setRetorno(json);
			resposta.setArrayRetorno(jsonArray);
			resposta.setCodigoStatus(clientResponse.getStatus());
			resposta.setMensagem(clientResponse.getStatusInfo().getReasonPhrase());
						
			resposta.setInformacoesAdicionaisLog(XorStringDecoderB.decode("") + informacoesAdicionais);
			
			return resposta;
			
		} catch (JSONException je) {
			throw new UnicoMensagemUsuarioException(
				XorStringDecoderB.decode(""),
				getMensagemTrataRetorno(String.valueOf(clientResponse.getStatus()), informacoesAdicionais)
			);
		}
	}

	protected String getMensagemTrataRetorno(String codigo, String mensagem) {
		StringBuilder erro = new StringBuilder();
		erro.append(XorStringDecoderB.decode(""))
				.append(codigo)
				.append(XorStringDecoderB.decode(""))
				.append(mensagem);
		return erro.toString();
	}

	public AbstractDav buscaPedidoDavPorCodigoECommerce(ConfiguracaoEcommerce configuracao, String codigoECommerce) 
		throws UnicoMensagemUsuarioException {
		AbstractDav dav;
		switch(configuracao.getTipoDocumentoDav()) {
			case PEDIDO_FATURAMENTO:
				dav = PedidoRN.getInstance().buscaPorCodigoECommerce(codigoECommerce, configuracao.getId());
				break;
			case PEDIDO:
				dav = DavRN.getInstance().buscaPorCodigoECommerce(codigoECommerce, configuracao.getId());
				break;
			default:
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		return dav;
	}
	
	@Override
	public GeradorAbstractDav<?, ?, ?> getGeradorPedidoDAV(
		ConfiguracaoEcommerce configuracao,
		Long idEmpresa, 
		Long idCliente, 
		Long idVendedor,
		Long idTabela, 
		Long idOperacao, 
		LocalDate dataPedido,
		BigDecimal subTotal,
		BigDecimal desconto, 
		BigDecimal acrescimo,
		Sessao sessao, 
		String obsInterna, 
		BigDecimal totalFrete, 
		TipoVenda tipoVenda
	) throws UnicoMensagemUsuarioException {
		
		GeradorAbstractDav<?, ?, ?> dav;
		switch (configuracao.getTipoDocumentoDav()) {
			case PEDIDO_FATURAMENTO:
				dav = new GeradorPedido(
					idEmpresa, 
					idCliente, 
					null, 
					idVendedor, 
					idTabela, 
					idOperacao,
					dataPedido, 
					subTotal, 
					desconto, 
					StatusDAV.AGUARDANDO_FATURAMENTO, 
					acrescimo,
					sessao, 
					obsInterna, 
					totalFrete,
					tipoVenda
				);
				break;

			case PEDIDO:
				dav = new GeradorDav(
					TipoDocumentoDAV.PEDIDO,
					idEmpresa, 
					idCliente, 
					null,
					idVendedor, 
					idTabela, 
					idOperacao, 
					dataPedido, 
					subTotal, 
					desconto, 
					StatusDAV.FECHADO,
					acrescimo, 
					sessao,
					obsInterna,
					totalFrete
				);
				break;

			default:
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + configuracao.getNome());
		}
		return dav;
	}
	
	public void gravarPedidoDav(
		int sequencia,
		Sessao sessao, 
		AbstractDav dav
	) throws UnicoMensagemUsuarioException {
		dav.setOrigemRequisicao(OrigemRE.INTERNET);
		if (dav instanceof Pedido) {
			PedidoRN.getInstance().gravar(sequencia, (Pedido) dav, sessao);
		} else if (dav instanceof Dav) {
			if (Util.longNullOuZero(dav.getId())) {
				DavRN.getInstance().gravar(sequencia, (Dav) dav, sessao);
			} else {
				DavRN.getInstance().alterar((Dav) dav, sessao);
			}
		} else {
			throw new UnicoMensagemUsuarioException(
				XorStringDecoderB.decode(""), 
				XorStringDecoderB.decode("") + dav.getTipodocumento().getDescricao() + XorStringDecoderB.decode("")
			);
		}
		this.gravarRE(dav, sessao);
	}
	
	private void gravarRE(AbstractDav dav, Sessao sessao) throws UnicoMensagemUsuarioException {
		RequisicaoExterna requestPedido = RequisicaoExternaRN.getInstance().buscarPorCodigoDav(dav.getTipodocumento(), dav.getCodigo());
		
		if(requestPedido == null) {
			requestPedido = new RequisicaoExterna();
			requestPedido.setOrigem(OrigemRE.INTERNET);
			requestPedido.setDav(dav.getCodigo());
			requestPedido.setValorTotal(dav.getValorTotal());
			requestPedido.setTipoDav(dav.getTipodocumento());
			requestPedido.setIdentificacaoPedido(dav.getCodigoECommerce());
			
			RequisicaoExternaRN.getInstance().incluir(requestPedido, sessao);
		}
	}
	
	protected List<AbstractDav> buscaListaPedidoDavAtualizarEcommerce(
		ConfiguracaoEcommerce configuracao,
		List<Long> pedidos
	) {
		List<AbstractDav> resultado = new ArrayList<AbstractDav>();
		if (configuracao.getTipoIntegracao().isSincroniza()) {
			if (TipoDocumentoDAV.PEDIDO_FATURAMENTO.equals(configuracao.getTipoDocumentoDav())) {
				resultado = new ArrayList<AbstractDav>(
					PedidoRN.getInstance().buscaListaPedidoAtualizarEcommerce(
						configuracao.getId(), configuracao.getDiasAtualizacaoPedidos(), pedidos
					)
				);
			} else {
				resultado = new ArrayList<AbstractDav>(
					DavRN.getInstance().buscaListaDavAtualizarEcommerce(
						configuracao.getId(), configuracao.getDiasAtualizacaoPedidos(), pedidos
					)
				);
			}
		}
		return resultado;
	}
	
	protected void consisteDadosFinanceiro(
		AbstractDav dav,
		BigDecimal valorTotalPedidoEcommerce,
		String observacaoDiferenca
	) throws UnicoMensagemUsuarioException {
		BigDecimal valorTotalSistema = BigDecimal.ZERO;
		if (dav instanceof Pedido) {
			Pedido pedido = (Pedido) dav;
			pedido.setValorTotalFinanceiro(valorTotalPedidoEcommerce);
			NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(pedido, pedido.getItens());
			valorTotalSistema = pedido.getItens().stream().map(AbstractDavItem::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
		} else {
			Dav davConverter = (Dav) dav;
			davConverter.setValor(valorTotalPedidoEcommerce);
			davConverter.setAVista(valorTotalPedidoEcommerce);
			davConverter.setCarteiraDigital(valorTotalPedidoEcommerce);
			davConverter.setAPrazo(BigDecimal.ZERO);
			valorTotalSistema = davConverter.getItens().stream().map(AbstractDavItem::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
		}
		 
		if (Util.bigDecimalNullOrZero(valorTotalSistema)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + observacaoDiferenca);
		}
	}
	
	protected Operacao getOperacao(AbstractDav dav) {
		Operacao operacao = null;
		if (!Util.longNullOuZero(dav.getIdNfce())) {
			operacao = OperacaoRN.getInstance().buscarPorId(dav.getIdNfce());
		} else if (!Util.longNullOuZero(dav.getCodigo())) {
			operacao = OperacaoRN.getInstance().buscarOperacaoPorDav(dav.getCodigo(), TipoDocumentoDAV.PEDIDO);
		}
		return operacao;
	}
	
	protected boolean isNFCeEnviada(AbstractDav dav) {
		return isNFCeEnviada(getOperacao(dav));
	}
	
	protected boolean isNFCeEnviada(Operacao operacao) {
		boolean isNFCeEnviada = false;
		
		if (operacao != null && operacao.getXmlNfceAutorizado() != null) {
			isNFCeEnviada = true;
		}
		
		return isNFCeEnviada;
	}
	
	protected boolean isEnviarDadosNFeNFCe(AbstractDav dav) {
		boolean isComprovanteNFe = false;
		
		if (dav instanceof Pedido && !Util.longNullOuZero(dav.getIdNotaFiscal())) {
			NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(dav.getIdNotaFiscal());
			if (notaFiscal != null && StatusNotaFiscal.NFE_AUTORIZADA.equals(notaFiscal.getStatus()) && !Util.stringNullOrEmpty(Util.byteArrayToString(notaFiscal.getArquivoXmlAutorizada()))) {
				isComprovanteNFe = true;
			}
		} else if (dav instanceof Dav) {
			Operacao operacao = getOperacao(dav);
			if (isNFCeEnviada(operacao) && operacao.getStatusNfce().in(StatusNfce.AUTORIZADA)) {
				isComprovanteNFe = true;
			}
		}
		
		return isComprovanteNFe;
	}
	
	protected TipoFrete getTipoFretePedido(ConfiguracaoEcommerce configuracao) {
		TipoFrete tipoFrete = TipoFrete.DESTINATARIO;
		if (configuracao.getTipoFrete() != null) {
			tipoFrete = configuracao.getTipoFrete();
		}
		return tipoFrete;
	}

	private void comprarPedido(
			AbstractDav davBanco,
			AbstractDav davAlterado,
			ResultadoConsultaPedidos resultado) {
		if (resultado != null) {
			if (!davAlterado.getIdStatusPedidoEcommerce().equals(davBanco.getIdStatusPedidoEcommerce())
					|| !davAlterado.getStatus().equals(davBanco.getStatus())) {
				resultado.somaQuantidadeAtualizadoSistema();
			}
		}
	}
	
	private void consisteAtualizacaoPedido(
			Sessao sessao,
			ConfiguracaoEcommerce configuracao,
			AbstractDav pedido,
			ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
		
		PedidoEcommerce pedidoEcommerce = consultarPedidoPorId(sessao, configuracao, pedido, resultado);
		if (pedidoEcommerce != null) {
			StatusPedidoEcommerce statusPedido = retornaStatusPedidoParaEcommerce(sessao, configuracao, pedido, null, pedidoEcommerce);
			if (isAtualizarPedidoEcommerce(pedido, statusPedido)) {
				atualizaDadosEcommercePedido(sessao, pedido, statusPedido, JSONUtil.getJSONObject(pedidoEcommerce).toString(), resultado);
			}
		}
	}
	
	@Override
	public boolean isAtualizarPedidoEcommerce(
		AbstractDav dav,
		StatusPedidoEcommerce statusPedido
	) {
		boolean isValido = false; 
		if (dav != null && statusPedido != null) {
			isValido = 
				!dav.getIdStatusPedidoEcommerce().equals(statusPedido)
				|| statusPedido.in(
					StatusPedidoEcommerce.CANCELAMENTO_PENDENTE,
					StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC
				)
				|| !dav.isRastreioEnviado();
		}
		return isValido;
	}
}
