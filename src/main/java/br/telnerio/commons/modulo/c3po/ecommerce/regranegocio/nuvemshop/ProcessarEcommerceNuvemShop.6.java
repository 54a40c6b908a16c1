package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.nuvemshop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.nota.ConsultaDadosNotaPedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.nota.DadosNotaPedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import com.google.api.client.util.ArrayMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Connection;

import evdemex.nfce.UrlConsultaNfce;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceNuvemShop extends AbstractProcessarEcommerce {

	ServicoEcommerce POST_DADOS_NOTA = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_DADOS_NOTA);
	
	private void enviarDadosNFeNFCeEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, AbstractDav dav, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException
	{
		
		String chaveNfe = null;
		String descricaoDocumentoFiscal = null;
		String urlNFe = null;
		AbstractPojo pojoDocFiscal = null;
		
		if(dav instanceof Dav){
			pojoDocFiscal = getOperacao(dav);
		}else if(dav instanceof Pedido){
			pojoDocFiscal = NotaFiscalRN.getInstance().buscarPorId(dav.getIdNotaFiscal());
		}
		
		if (pojoDocFiscal != null) {
			if (pojoDocFiscal instanceof NotaFiscal) {
				chaveNfe = ((NotaFiscal)pojoDocFiscal).getChaveNfe();
				descricaoDocumentoFiscal = XorStringDecoderB.decode("");
				urlNFe = XorStringDecoderB.decode("") + chaveNfe + XorStringDecoderB.decode("");
			} else {
				chaveNfe = ((Operacao)pojoDocFiscal).getChaveAcessoNfce();
				descricaoDocumentoFiscal = XorStringDecoderB.decode("");
				urlNFe = UrlConsultaNfce.getUrlQrCode(sessao.getFilial().getEstado(), configuracaoEcommerce.getAmbiente().getTipoAmbienteNfe());
			}
			
			if(Util.longNullOuZero(buscaDadosNotaFiscalNoEcommerce(sessao, configuracaoEcommerce, dav.getCodigoECommerce(), XorStringDecoderB.decode("")))) {
				
				DadosNotaPedidoCommerceNuvemShopEcommerce dadosIdentificacao = new ConsultaDadosNotaPedidoCommerceNuvemShopEcommerce();
				dadosIdentificacao.setNome(XorStringDecoderB.decode(""));
				dadosIdentificacao.setKey(XorStringDecoderB.decode(""));
				dadosIdentificacao.setValor(chaveNfe);
				dadosIdentificacao.setDescricao(XorStringDecoderB.decode("") + descricaoDocumentoFiscal);
				dadosIdentificacao.setRecurso(XorStringDecoderB.decode(""));
				dadosIdentificacao.setIdRecurso(dav.getCodigoECommerce());
			
				RespostaTransacaoEcommerce retorno = enviar(sessao, configuracaoEcommerce.getId(), POST_DADOS_NOTA, null, dadosIdentificacao);
				
				if (retorno == null || !StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())){
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + trataRetornoErro(retorno));
				}
			}
			
			if(!Util.stringNullOrEmpty(urlNFe) && Util.longNullOuZero(buscaDadosNotaFiscalNoEcommerce(sessao, configuracaoEcommerce, dav.getCodigoECommerce(), XorStringDecoderB.decode("")))) {
				
				DadosNotaPedidoCommerceNuvemShopEcommerce dominioNotaECommerceConsulta = new ConsultaDadosNotaPedidoCommerceNuvemShopEcommerce();
				dominioNotaECommerceConsulta.setNome(XorStringDecoderB.decode(""));
				dominioNotaECommerceConsulta.setKey(XorStringDecoderB.decode(""));
				dominioNotaECommerceConsulta.setValor(urlNFe);
				dominioNotaECommerceConsulta.setDescricao(XorStringDecoderB.decode("") + descricaoDocumentoFiscal);
				dominioNotaECommerceConsulta.setRecurso(XorStringDecoderB.decode(""));
				dominioNotaECommerceConsulta.setIdRecurso(dav.getCodigoECommerce());

				RespostaTransacaoEcommerce retorno = null;
				retorno = enviar(sessao, configuracaoEcommerce.getId(), POST_DADOS_NOTA, null, dominioNotaECommerceConsulta);
				
				if (retorno == null || !StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())){
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + trataRetornoErro(retorno));
				}
				
			}
			
			resultado.somaQuantidadeNfeEnviadas();
			atualizaDadosEcommercePedido(sessao, dav, StatusPedidoEcommerce.NF_EMITIDA, null, resultado);
		} else {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + dav.getCodigo() + XorStringDecoderB.decode(""));
		}
		
	}
	
	private Long buscaDadosNotaFiscalNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String idPedido, String key) throws UnicoMensagemUsuarioException {
		Long retorno = null;
		Map<String, String> parametros = new ArrayMap<>();
		parametros.put(XorStringDecoderB.decode(""), idPedido);
		parametros.put(XorStringDecoderB.decode(""), key);
		
		RespostaTransacaoEcommerce retornoBD = enviar(sessao, configuracaoEcommerce.getId(), GET_DADOS_NOTA, parametros, null);
		
		if(retornoBD != null && retornoBD.getArrayRetorno() != null && StatusTransacaoEcommerce.ENVIADO.equals(retornoBD.getStatus())) {
			List<ConsultaDadosNotaPedidoCommerceNuvemShopEcommerce> dados = JSONUtil.getObjectCollection(retornoBD.getArrayRetorno(), ConsultaDadosNotaPedidoCommerceNuvemShopEcommerce.class);
			if(!Util.listNullOrEmpty(dados)) {
				retorno = dados.iterator().next().getId();
			}
		}
		
		return retorno;
	}
	
	private String trataRetornoErro(RespostaTransacaoEcommerce retorno) {
		String msgErro = XorStringDecoderB.decode("");
		if(retorno != null && !StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
			if(retorno.getRetorno() != null) {
				msgErro = retorno.getRetorno().toString();
			}else {
				msgErro = retorno.getMensagem();
			}
		}
			
		return msgErro;
	}

}
