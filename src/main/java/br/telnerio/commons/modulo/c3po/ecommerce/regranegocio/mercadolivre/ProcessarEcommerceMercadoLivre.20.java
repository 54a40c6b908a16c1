package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncioGrade;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.ProdutoEcommerceAnuncioGradeRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivreRetorno;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.tabelamedida.TabelaMedidaML;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.vendedor.VendedorMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.EstoqueFixoValores;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.TipoResultadoSincronizar;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {

	private void buscarTabelaMedidasML(Sessao sessao, ConfiguracaoEcommerce configuracao, String idTabela) throws UnicoMensagemUsuarioException {

		if (Util.stringNullOrEmpty(idTabela)) {
			return;
		}

		HashMap<String, String> param = new HashMap<>();
		param.put(XorStringDecoderB.decode(""), idTabela);

		RespostaTransacaoEcommerce respostaEnvio = this.enviar(sessao, configuracao.getId(), BUSCAR_TABELA_MEDIDAS, param, null);

		if (respostaEnvio.getStatus().equals(StatusTransacaoEcommerce.ENVIADO)) {
			TabelaMedidaML tabelaMedida = JSONUtil.getObject(respostaEnvio.getRetorno(), TabelaMedidaML.class);

			if (tabelaMedida != null && tabelaMedida.getId().equalsIgnoreCase(idTabela)) {

				AssociacaoEcommerce associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorIdParaTipoAssociacao(idTabela, TipoAssociacaoEcommerce.TABELA_MEDIDA, configuracao.getId());

				if (associacao == null) {
					this.cadastraAssociacaoJson(sessao, configuracao, TipoAssociacaoEcommerce.TABELA_MEDIDA, idTabela, respostaEnvio.getRetorno().toString());
				} else {
					associacao.setJsonPara(respostaEnvio.getRetorno().toString());
					AssociacaoEcommerceRN.getInstance().alterar(associacao, sessao);
				}
			}
		}
	}
	
	public boolean isUtilizaProdutoPorFamilia(Sessao sessao, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException{
		
		boolean exiteTag = false;

		RespostaTransacaoEcommerce respostaTransacaoConsultaVendedor = this.enviar(sessao, configuracao.getId(), CONSULTAR_VENDEDOR, null, null);

		if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoConsultaVendedor.getStatus())) {
			
			return exiteTag;
			
		}
		
		VendedorMercadoLivre vendedorMercadoLivre = JSONUtil.getObject(respostaTransacaoConsultaVendedor.getRetorno(), VendedorMercadoLivre.class);
		
		if (vendedorMercadoLivre != null && !Util.listNullOrEmpty(vendedorMercadoLivre.getTags())) {
			
			exiteTag = vendedorMercadoLivre.getTags().stream().anyMatch(tag -> tag.equalsIgnoreCase(XorStringDecoderB.decode("")));
			
		}
		
		return exiteTag;
		
	}
	

	private ProdutoMercadoLivreRetorno buscaProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, String codigoProduto) throws UnicoMensagemUsuarioException {

		HashMap<String, String> parametros = new HashMap<>();
		parametros.put(XorStringDecoderB.decode(""), codigoProduto);
		RespostaTransacaoEcommerce respostaTransacaoConsultaProduto = this.enviar(sessao, configuracao.getId(), CONSULTAR_PRODUTO, parametros, null);

		if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoConsultaProduto.getStatus())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + codigoProduto + XorStringDecoderB.decode("") + getErroConsultaProduto(respostaTransacaoConsultaProduto.getMensagem()));
		}
		ProdutoMercadoLivreRetorno produto = JSONUtil.getObject(respostaTransacaoConsultaProduto.getRetorno(), ProdutoMercadoLivreRetorno.class);

		if (produto == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + codigoProduto + XorStringDecoderB.decode(""));
		}
		
		return produto;
		
	}

	private void processarAnuncio(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoEcommerceAnuncio anuncio, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {

		if (Util.stringNullOrEmpty(anuncio.getCodigoProdutoEcommerce())) {

			this.cadastrarProdutoNoEcommerce(sessao, configuracao, produto, produtoEcommerce, anuncio, resultado, true);

		} else {

			this.atualizarProdutoNoEcommerce(sessao, configuracao, produto, produtoEcommerce, anuncio, resultado, true);
			
		}
		
	}
	
	private void processarAnuncioFamilia(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoEcommerceAnuncio anuncio, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {

		ProdutoPreco preco = this.getProdutoPreco(produto.getId(), configuracao, anuncio);
		BigDecimal estoqueTotal = BigDecimal.ZERO;
		BigDecimal menorPreco = BigDecimal.ZERO;
		int numeroCasasDecimais = 0;

		Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());

		if (unidademedida != null) {
			numeroCasasDecimais = unidademedida.getCasasdecimais();
		}

		EstoqueFixoValores estoqueFixo = this.getValoresFixoRateadoAnuncio(anuncio, produto.getCodigosBarra());

		for (ProdutoEan grade : produto.getCodigosBarra()) {

			ProdutoEcommerceAnuncioGrade produtoEcommerceAnuncioGrade = null;
			
			try {

				List jsonImagensAlteradas = null;
				//validar para buscar imagen somente quando a configuração está marcada para envio de imagem
				if (produtoEcommerce.isAtualizarImagem() && configuracao.isEnviarImagem()) {
					jsonImagensAlteradas = this.getImagemVariacaoFamilia(sessao, configuracao, produto, grade, resultado);
				}
				
				BigDecimal saldoEstoque = this.getSaldoEstoque(sessao, produto, grade, configuracao, produtoEcommerce, anuncio, estoqueFixo);
				saldoEstoque = saldoEstoque.setScale(numeroCasasDecimais, RoundingMode.HALF_EVEN);
				estoqueTotal = estoqueTotal.add(saldoEstoque);
			
				produtoEcommerceAnuncioGrade = anuncio.getListaVariacoes().stream().filter(l -> {
					if (l.getVariacao() == grade.getVariacao()) {
						
						return true;
					}
					return false;
				}).findFirst().orElseGet(() -> montaAnuncioGrade(anuncio, grade));
				
				if (produtoEcommerceAnuncioGrade.isInativo()) {
					//Variação inativa não é enviada nem gravada
					continue;
				}
	
				BigDecimal menorPrecoPromocao = this.buscarPromocaoMercadoLivreFamilia(sessao, configuracao, preco, produtoEcommerceAnuncioGrade.getCodigoProdutoEcommerce(), resultado);
				
				menorPreco = menorPrecoPromocao;
	
				if (Util.stringNullOrEmpty(produtoEcommerceAnuncioGrade.getCodigoProdutoEcommerce())) {
					
					this.cadastrarProdutoFamiliaNoEcommerce(sessao, configuracao, produtoEcommerce, produto, grade, anuncio, produtoEcommerceAnuncioGrade, menorPrecoPromocao, saldoEstoque, jsonImagensAlteradas, resultado);
					
				} else {
								
					this.atualizarProdutoFamiliaNoEcommerce(sessao, configuracao, produtoEcommerce, produto, anuncio, produtoEcommerceAnuncioGrade, menorPrecoPromocao, saldoEstoque, jsonImagensAlteradas, resultado);
				
				}
			
			} catch (UnicoMensagemUsuarioException ume) {
			
				if (produtoEcommerceAnuncioGrade != null) {
					
					produtoEcommerceAnuncioGrade.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA);
					produtoEcommerceAnuncioGrade.setMotivoInconsistencia(ume.getMessage());
					resultado.addResultadoAnuncio(produto, produtoEcommerceAnuncioGrade.getCodigoProdutoEcommerce(), TipoResultadoSincronizar.INCONSISTENCIA);

				}
				
				resultado.addErro(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + ume.getMessage());
					
			}
			
			ProdutoEcommerceAnuncioGradeRN.getInstance().gravarGrade(sessao, produtoEcommerceAnuncioGrade);
			
		}

		anuncio.setStatusSincronizacao(this.verificaStatusAnuncioGrade(anuncio.getListaVariacoes()));
		anuncio.setUltimoEstoqueInformado(estoqueTotal);
		anuncio.setPrecoProdutoEcommerce(menorPreco);
		anuncio.setMotivoInconsistencia("");
		this.alterarAnuncio(sessao, anuncio);
		
	}
	
	private BigDecimal buscarPromocaoMercadoLivreFamilia(Sessao sessao, ConfiguracaoEcommerce configuracao, ProdutoPreco produtoPrecoBase, String codigoProdutoEcommerce, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		
		BigDecimal precoRetorno;
		
		//copia os valores base do produto - pois a promoção while iterar os variacoes pode ser alterada e deve retornar ao valor base - sempre que executar
		ProdutoPreco produtoPrecoAux = new ProdutoPreco();
		produtoPrecoAux.setPreco(produtoPrecoBase.getPreco());
		produtoPrecoAux.setPrecoPromocao(produtoPrecoBase.getPrecoPromocao());
		produtoPrecoAux.setIdPromocao(produtoPrecoBase.getIdPromocao());
		
		String retorno = this.buscarPromocaoMercadoLivre(sessao, configuracao, produtoPrecoAux, codigoProdutoEcommerce, resultado);
		
		if (Util.stringNullOrEmpty(retorno)) {
			
			BigDecimal precoDe = produtoPrecoAux.getPreco();

			BigDecimal precoPor = !Util.bigDecimalNullOrZero(produtoPrecoAux.getPrecoPromocao()) ? produtoPrecoAux.getPrecoPromocao() : precoDe;
			
			precoRetorno = precoPor; 
			
		} else {

			precoRetorno = produtoPrecoAux.getPreco(); 
			
		}

		return precoRetorno;
		
	}
	
	private ProdutoEcommerceAnuncioGrade montaAnuncioGrade(ProdutoEcommerceAnuncio anuncio, ProdutoEan grade) {

		ProdutoEcommerceAnuncioGrade anuncioGrade = new ProdutoEcommerceAnuncioGrade();

		anuncioGrade.setIdProdutoEcommerceAnuncio(anuncio.getId());
		anuncioGrade.setIdConfiguracaoEcommerce(anuncio.getIdConfiguracaoEcommerce());
		anuncioGrade.setVariacao(grade.getVariacao());
		anuncioGrade.setDescricaoVariacao(grade.getDescricaoVariacao());
		anuncioGrade.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
		
		return anuncioGrade;
	}

}
