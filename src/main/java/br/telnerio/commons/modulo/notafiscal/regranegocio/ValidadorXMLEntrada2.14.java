package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoNFeImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusItemImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalIssNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsDesoneradoNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLDiferencaCadastro;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProduto;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLVariacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.AcaoAtualizacaoEANEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.AcaoComparacaoXmlProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.produto.regranegocio.ImportacaoXmlNotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.XorStringDecoderB;

/**
 * Esta classe representa a regra de negócio referente a importação de uma NF-e importada via arquivo XML.
 */
public class ValidadorXMLEntrada2 extends AbstractRegraNegocioSimplificada {

	/**
	 * Ultima chave de acesso verificada do XML.
	 */
	private String chaveAcesso;
	
	/**
	 * Atributo que define, para salvamento do processo de importacao, se deve visualizar apenas seus itens
	 * ou visualizar todos os itens da NF-e. Por padrao, eh gravado como falso, mais atualizado posteriormente
	 */
	private boolean controlarPorUsuario;

	private byte[] arquivoXml;
	
	/**
	 * Representação da NF-e na validacao com suas alteracoes.
	 */
	private DocumentoNFeImportadoXML nfeImportadoXml;
	
	private HashMap<Class, DetalheImportacaoXMLDiferencaCadastro> cacheUltimaResolucaoDiferencasPorTipo;
	
	private Long ultimoCodigoProdutoCadastrado;

	/**
	 * Replica a resolucao do detalhe informado para os detalhes pendentes de mesmo tipo dos itens associados
	 */
	public void verificaItensAssociadosComResolucao(ItemImportadoXML item, DetalheImportacaoXML detalhe) {
		if(detalhe instanceof DetalheImportacaoXMLProduto) {
			return;
		}
		
		//Busca o item de origem ao qual o produto esta associado
		Long idProdutoAssociado = item.getId();
		DetalheImportacaoXMLProduto produto = getDetalheProdutoPorItem(item);
		if( (produto != null) && (produto.getItemAssociado() != null) ) {
			idProdutoAssociado = produto.getItemAssociado().getId();
		}
		
		//Itera sobre os demais itens, validando as pendencias
		for(ItemImportadoXML itemPendente : getNfeImportadoXml().getListaItens()) {
			
			//Verifica se este nao eh o mesmo item do detalhe
			if(itemPendente.getId().equals(item.getId())) {
				continue;
			}
			
			//IGNORA OS PRODUTOS VERIFICADOS
			if(itemPendente.getStatus().equals(StatusItemImportacaoXML.OK)) {
				continue;
			}
			
			//Busca o detalhe pendente de mesmo tipo a ser sobrescrito
			Optional<DetalheImportacaoXML> sobescritoOpt = null;
			DetalheImportacaoXMLProduto produtoPendente = getDetalheProdutoPorItem(itemPendente);
			
			//Verifica se a origem dos detalhes sao a mesma
			if(idProdutoAssociado.equals(itemPendente.getId())) {
				sobescritoOpt = itemPendente.getListaDetalhes()
						.stream().filter(det -> {
							if( (det.getClass().equals(detalhe.getClass())) && (det.getStatus().equals(StatusDetalheItemImportacaoXML.PENDENTE)) ){
								return true;}
							return false;
						})
						.findFirst();
			} else
			
			//Verifica se a origem da resolucao eh o item que aponta para a origem dos detalhes atual, caso seja um VO ou mais produtos sejam apontados
			if( (produtoPendente != null) && (produtoPendente.getItemAssociado() != null) && (produtoPendente.getItemAssociado().getId().equals(idProdutoAssociado)) ) {
				sobescritoOpt = itemPendente.getListaDetalhes()
						.stream().filter(det -> {
							if( (det.getClass().equals(detalhe.getClass())) && (det.getStatus().equals(StatusDetalheItemImportacaoXML.PENDENTE)) ){
								return true;}
							return false;
						})
						.findFirst();
			}
			
			//Aplica a resolucao no detalhe encontrado
			if( (sobescritoOpt != null) && (sobescritoOpt.isPresent()) ){
				DetalheImportacaoXML sobrescrito = sobescritoOpt.get();
				
				sobrescrito.setAcaoEscolhida(detalhe.getAcaoEscolhida());
				sobrescrito.setObservacao(detalhe.getObservacao());
				sobrescrito.setIdAssociado(detalhe.getIdAssociado());
				sobrescrito.setStatus(detalhe.getStatus());
				
				if(sobrescrito instanceof DetalheImportacaoXMLVariacao) {
					sobrescrito.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
					sobrescrito.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
					((DetalheImportacaoXMLVariacao)sobrescrito).setIdGradeColuna(((DetalheImportacaoXMLVariacao)detalhe).getIdGradeColuna());
					((DetalheImportacaoXMLVariacao)sobrescrito).setIdGradeLinha(((DetalheImportacaoXMLVariacao)detalhe).getIdGradeLinha());
					((DetalheImportacaoXMLVariacao)sobrescrito).setVariacoes(((DetalheImportacaoXMLVariacao)detalhe).getVariacoes());
				}
			}
		}
	}

	private void salvarConfiguracoes(Sessao sessao, AcaoComparacaoXmlProduto acao1, AcaoComparacaoXmlProduto acao2,
			AcaoComparacaoXmlProduto acao3, AcaoComparacaoXmlProduto acao4, AcaoComparacaoXmlProduto acao5,
			AcaoComparacaoXmlProduto acao6, AcaoComparacaoXmlProduto acao7, AcaoComparacaoXmlProduto acao8, AcaoAtualizacaoEANEmbalagem ean,
			boolean itensForaPratica, boolean itensVerificados, boolean pedidoSalvo) throws UnicoMensagemUsuarioException {
		PropriedadeRN.getInstance().setPropriedade(sessao, 763, acao1.getId());
		PropriedadeRN.getInstance().setPropriedade(sessao, 764, acao2.getId());
		PropriedadeRN.getInstance().setPropriedade(sessao, 765, acao3.getId());
		PropriedadeRN.getInstance().setPropriedade(sessao, 766, acao4.getId());
		PropriedadeRN.getInstance().setPropriedade(sessao, 767, acao5.getId());
		PropriedadeRN.getInstance().setPropriedade(sessao, 768, acao6.getId());
		PropriedadeRN.getInstance().setPropriedade(sessao, 769, acao7.getId());
		PropriedadeRN.getInstance().setPropriedade(sessao, 770, acao8.getId());
		PropriedadeRN.getInstance().setPropriedade(sessao, 777, ean.getId());
		PropriedadeRN.getInstance().setPropriedade(sessao, 792, Boolean.valueOf(itensForaPratica));
		PropriedadeRN.getInstance().setPropriedade(sessao, 809, Boolean.valueOf(itensVerificados));
		PropriedadeRN.getInstance().setPropriedade(sessao, 808, Boolean.valueOf(pedidoSalvo));
	}

	public String getProximoCodigoProduto() {
		return getProximoCodigoProduto(true);
	}
	
	public String getProximoCodigoProduto(boolean incrementar) {
		long codigo = this.ultimoCodigoProdutoCadastrado + 1;
		if (incrementar) {
			this.ultimoCodigoProdutoCadastrado = codigo;
		}
		return Long.toString(codigo);
	}
	
	public void incrementaCodigoProduto(String codigoProduto) {
		this.ultimoCodigoProdutoCadastrado = Long.parseLong(codigoProduto);
	}

	public void setUltimoCodigoProdutoCadastrado(Long codigo) {
		this.ultimoCodigoProdutoCadastrado = codigo;
	}

	public HashMap<Class, DetalheImportacaoXMLDiferencaCadastro> getCacheUltimaResolucaoDiferencasPorTipo() {
		if (this.cacheUltimaResolucaoDiferencasPorTipo == null) {
			this.cacheUltimaResolucaoDiferencasPorTipo = new HashMap<>();
		}
		return this.cacheUltimaResolucaoDiferencasPorTipo;
	}
	
	public void gravarAlteracoes(Sessao sessao) throws UnicoMensagemUsuarioException {
		ImportacaoXmlNotaFiscalRN.getInstance().gravarAlteracoes(sessao, controlarPorUsuario, chaveAcesso, nfeImportadoXml, arquivoXml, getUuidImportacao());
	}
	
	/**
	 * Verifica se o codigo informado já existe na base, caso exista é gerado um novo código com base na sequencia atual
	 */
	public String validaCodigoProduto(Sessao sessao, String codigoAtual) {
		Produto produtoExistente = ProdutoRN.getInstance().buscarPorCodigo(codigoAtual);
		if (produtoExistente == null) {
			return codigoAtual;
		}
		Long novoCodigo = ProdutoRN.getInstance().getCodigoUnicoLong(sessao);
		produtoExistente = ProdutoRN.getInstance().buscarPorCodigo(Long.toString(novoCodigo));
		while (produtoExistente != null) {
			novoCodigo++;
			produtoExistente = ProdutoRN.getInstance().buscarPorCodigo(Long.toString(novoCodigo));
		}
		return Long.toString(novoCodigo);
	}
	
	private void validarInformacoesXml(NfeXML nfeXML) throws UnicoMensagemUsuarioException {
		BigDecimal valorDesonoradoNota;
		if(Util.bigDecimalNullOrZero(valorDesonoradoNota = buscarValorDesoneradoNota(nfeXML))) {
			return;
		}
		
		BigDecimal valorDesonoradoProdutos = buscarValorDesoneradoItens(nfeXML);
		
		if( (valorDesonaradoFoiUsadoComoDesconto(nfeXML)) && (valorDesonoradoProdutos.compareTo(valorDesonoradoNota) != 0)){
			if(!NotaFiscalRN.getInstance().permiteIcmsDesoneradoInvalido(nfeXML.getInformacao().getEmitente().getEndereco().getEstado(), valorDesonoradoProdutos, valorDesonoradoNota)){
				throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")
				);
			}
		}
	}
	
	public static BigDecimal buscarValorDesoneradoNota(NfeXML nfeXML) {
		BigDecimal valorDesonoradoNota;
		valorDesonoradoNota = BigDecimal.ZERO;
		
		if(nfeXML.getInformacao().getTotal().getTotalIcms() != null) {
			valorDesonoradoNota = nfeXML.getInformacao().getTotal().getTotalIcms().getIcmsDesonerado();
		}
		return valorDesonoradoNota;
	}
	
	public static BigDecimal buscarValorDesoneradoItens(NfeXML nfeXML) {
		return nfeXML.getInformacao().getItens()
				.stream()
				.filter(itemNfe -> (itemNfe.getImposto() != null) 
						&& (itemNfe.getImposto().getIcms() != null) 
						&& (itemNfe.getImposto().getIcms().getiIcmsNFE() instanceof IcmsDesoneradoNFE)
						&& !Util.bigDecimalNullOrZero(((IcmsDesoneradoNFE)itemNfe.getImposto().getIcms().getiIcmsNFE()).getValorIcmsDesonerado()))
				.map(item-> ((IcmsDesoneradoNFE)item.getImposto().getIcms().getiIcmsNFE()).getValorIcmsDesonerado())
				.reduce(BigDecimal.ZERO, BigDecimal::add);
	}
	
	public static boolean valorDesonaradoFoiUsadoComoDesconto(NfeXML nfeXML) {
		boolean icmsDescontado = true;
		BigDecimal valorNota = BigDecimal.ZERO;
		TotalIcmsNFE totalTributacaoIcms = nfeXML.getInformacao().getTotal().getTotalIcms();
		TotalIssNFE totalTributacaoIss = nfeXML.getInformacao().getTotal().getTotalIss();
		
		if(totalTributacaoIcms != null) {
			valorNota = totalTributacaoIcms.getProdutos();
			
			//Calcula valores que decrementam o total da nota
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getDescontos()) == false) {
				valorNota = valorNota.subtract(totalTributacaoIcms.getDescontos());
			}
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getIcmsDesonerado()) == false) {
				valorNota = valorNota.subtract(totalTributacaoIcms.getIcmsDesonerado());
			}
			
			//Calcula valores que acrescentam o valor total da nota
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getIcmsST()) == false) {
				valorNota = valorNota.add(totalTributacaoIcms.getIcmsST());
			}
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getValorFCP()) == false) {
				valorNota = valorNota.add(totalTributacaoIcms.getValorFCP());
			}
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getFrete()) == false) {
				valorNota = valorNota.add(totalTributacaoIcms.getFrete());
			}
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getSeguro()) == false) {
				valorNota = valorNota.add(totalTributacaoIcms.getSeguro());
			}
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getOutrasDespesas()) == false) {
				valorNota = valorNota.add(totalTributacaoIcms.getOutrasDespesas());
			}
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getImportacao()) == false) {
				valorNota = valorNota.add(totalTributacaoIcms.getImportacao());
			}
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getIpi()) == false) {
				valorNota = valorNota.add(totalTributacaoIcms.getIpi());
			}
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getIpiDevolvido()) == false) {
				valorNota = valorNota.add(totalTributacaoIcms.getIpiDevolvido());
			}
		}
		
		//Verifica encargos pela categoria de servicos
		if( (totalTributacaoIss != null) && (Util.bigDecimalNullOrZero(totalTributacaoIss.getServicos()) == false) ) {
			valorNota = valorNota.add(totalTributacaoIss.getServicos());
		}
		
		//Verifica se o valor calculado eh menor do que o total da nota
		if( (totalTributacaoIcms != null) && (valorNota.compareTo(totalTributacaoIcms.getTotal()) < 0) ) {
			icmsDescontado = false;
		}
		
		return icmsDescontado;
	}
	
	protected String getUuidImportacao() {
		return "";
	}

	public void setControlarPorUsuario(boolean controlarPorUsuario) {
		this.controlarPorUsuario = controlarPorUsuario;
	}

	public List<String> getListaNovosCodigosProdutoBalancaParaIgnorar(List<ItemImportadoXML> listaItens, ItemImportadoXML item) {
		if(Util.listNullOrEmpty(listaItens)) {
			return null;
		}
		
		return listaItens
				.stream()
				.filter(it -> {
					if(!it.getId().equals(item.getId())) {
						return true;
					}
					return false;
				})
				.flatMap(it -> it.getListaDetalhes().stream())
				.filter(det -> (det instanceof DetalheImportacaoXMLProduto))
				.map(det -> (DetalheImportacaoXMLProduto) det)
				.filter(det -> det.getAcaoEscolhida().in(
						TipoAcaoDetalheImportacaoXML.CADASTRAR, 
						TipoAcaoDetalheImportacaoXML.CADASTRAR_COM_GRADE 
				))
				.flatMap(det -> Stream.of(
						det.getProdutoNovo().getCodigo(),
						det.getProdutoNovo().getEan()
				))
				.filter(key -> {
					if(!Util.stringNullOrEmpty(key)) {
						return true;
					}
					return false;
				})
				.collect(Collectors.toList())
				;
	}
	
}
