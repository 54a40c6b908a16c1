/*
 * Checks an NFC-e XML against the registered catalog before import, item by item. validar turns
 * the XML into an NfeXML and, for each item, resolves the unit of measure, the product or service
 * and the converted CFOP through the RN singletons. Each hit is cached in a map. Each miss becomes
 * a critique that is recorded once per key. The maps and the critique lists are instance fields
 * that validar fills and never clears, so a caller runs validar and then reads the results through
 * the getters.
 */
package evdemex.nfce.importacao;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoCfopXmlNfe;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoXmlNfe;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoImportacaoCfopXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoImportacaoXml;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaImportacaoCfopXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaImportacaoXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CfopPadraoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ValidadorItensXmlNfce {

	/**
	 * Products found so far, keyed by ImportadorXmlNfceCommon.getChaveProduto; each key is looked
	 * up in the catalog only while it is absent here.
	 */
	private Map<String,Produto> produtosCatalogo;
	/**
	 * Units found so far, keyed by the upper-cased unit code from the XML.
	 */
	private Map<String,Unidademedida> unidadesCatalogo;
	/**
	 * Keyed by the product key joined with the converted CFOP, so the same CFOP on different
	 * products gets separate entries.
	 */
	private Map<String,NaturezaOperacao> cfopCatalogo;
	private Map<String,Embalagem> embalagemCatalogo;
	/**
	 * Unit, product and service critiques share this list, and every duplicate check scans all of
	 * it by getChave.
	 */
	private List<ItemCriticaImportacaoXmlNfe> criticas;
	private List<ItemCriticaImportacaoCfopXmlNfe> criticasCfop;
	
	/**
	 * Everything starts empty. Because validar only adds, a reused instance carries over earlier
	 * results and skips lookups for keys it already holds.
	 */
	public ValidadorItensXmlNfce() {
		this.produtosCatalogo = new HashMap<String, Produto>();
		this.unidadesCatalogo = new HashMap<String, Unidademedida>();
		this.cfopCatalogo = new HashMap<String, NaturezaOperacao>();
		this.embalagemCatalogo = new HashMap<String, Embalagem>();		
		this.criticas = new ArrayList<ItemCriticaImportacaoXmlNfe>();
		this.criticasCfop = new ArrayList<ItemCriticaImportacaoCfopXmlNfe>();
	}
	
	public void validar(final String xmlString, final Sessao sessao) throws UnicoMensagemUsuarioException {
		
		// The XML goes through tratarXmlAutorizado before unmarshalling; xmlToObject receives only
		// the treated text.
		String xmlAutorizado = ImportadorXmlNfceCommon.tratarXmlAutorizado(xmlString);
				
		Object xmlObject = ImportadorXmlNfceCommon.xmlToObject(xmlAutorizado);	
		
		NfeXML nota = null;
		
		// Both a distribution wrapper and a bare NfeXML are accepted; any other object leaves nota
		// null.
		if(xmlObject instanceof NfeDistribuicao){
			
			nota = ((NfeDistribuicao)xmlObject).getNfeXML();
			
		} else if(xmlObject instanceof NfeXML) {
			
			nota = (NfeXML)xmlObject;
		}
		
		// In that case nothing has been added to the maps or lists before the exception is thrown.
		if(nota == null) {
			
			String msgXml = XorStringDecoderB.decryptWithFixedKey("");
			
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""), 
					msgXml
				);
		}
		
		String estadoEmpresa = sessao.getFilial().getEstado();
		// The supplier state is set equal to the company state, so the prefix is computed for a
		// same-state operation.
		String estadoForn = estadoEmpresa;
		
		String prefixoCodCfopEntrada = NaturezaOperacaoRN.getInstance().getPrefixoCodigoCfop(TipoMovimento.SAIDA, estadoEmpresa, estadoForn);
				
		// cont is the 1-based position of the item in the note and becomes the critique's ordem.
		int cont = 0;
		for(DetalheNFE detalhe : nota.getInformacao().getItens()) {
			
			cont++;
			
			ProdutoNFE produtoXml = detalhe.getProduto();
			
			String chaveProduto = ImportadorXmlNfceCommon.getChaveProduto(detalhe, sessao); 
						
			// Upper-casing makes "un" and "UN" share one cache entry and one critique.
			String uProdutoXml = produtoXml.getUnidadeMedida().toUpperCase();
			
			BigDecimal qt = produtoXml.getQuantidade();
			// The quantity's scale is kept as the suggested decimal places for the unit, e.g.
			// 2.500 has scale 3.
			int casasQt = qt.scale();
			
			// A unit that is not registered is never cached, so later items with that unit query
			// again, but the loop below stops a second critique.
			if(!this.unidadesCatalogo.containsKey(uProdutoXml)) {
								
				Unidademedida u = UnidademedidaRN.getInstance().buscarPorCodigo(uProdutoXml);;
				
				if(u != null) {
					
					unidadesCatalogo.put(uProdutoXml, u);
					
				} else {
										
					boolean jaTemCritica = false;
					
					for(ItemCriticaImportacaoXmlNfe critica : criticas) {
					
						if(critica.getChave().equals(uProdutoXml)) {
							
							jaTemCritica = true;
								
							break;
						}
					}				
									
					if(!jaTemCritica) {
					
						ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
						
						critica.setChave(uProdutoXml);
						
						critica.setChaveNfe(nota.getInformacao().getChave());
						
						critica.setDescricaoUnidadeMedida(uProdutoXml);
						
						critica.setDescricaoDadoXml(uProdutoXml);
						
						critica.setCasasDecimaisUnidadeMedida(casasQt);
						
						critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.UNIDADEMEDIDA_NAO_CADASTRADA);
												
						criticas.add(critica);
					}
				}
			}
				
			String eanProdutoXml = Util.apenasNumeros(produtoXml.getEan());

			String descricaoProdutoXml = produtoXml.getDescricao();

			String codigoProdutoXml = produtoXml.getCodigo();
			
			BigDecimal precoUnitario = produtoXml.getPreco();
			
			// The price scale travels with the critique, e.g. 10.99 gives 2.
			int casasDecimaisPreco = precoUnitario.scale();
										
			if(!this.produtosCatalogo.containsKey(chaveProduto)) {
				
				// Items without a service list code are treated as goods, and items with one are
				// treated as services.
				if(Util.stringNullOrEmpty(ImportadorXmlNfceCommon.getCodigoListaServico(detalhe))){
					
					Produto p = null;
					
					// Goods are searched in a fixed order: by EAN (only when it is a valid
					// barcode), then by product code, then by packaging barcode using the item
					// code, then by reference. The first match wins.
					if(ProdutoRN.getInstance().isCodigoBarrasValido(eanProdutoXml)) {
																
						p = ProdutoRN.getInstance().buscarPorEan(eanProdutoXml);													
					}
					
					if(p == null) {
						
						p = ProdutoRN.getInstance().buscarPorCodigo(codigoProdutoXml);
					}
				
					if(p == null) {
						
						Embalagem em = EmbalagemRN.getInstance().buscarPorCodigoBarras(codigoProdutoXml);
						
						if(em != null){
							
							p = ProdutoRN.getInstance().buscarPorId(em.getIdProduto());	
						}
					}
				
					if(p == null) {						
					
						p = ProdutoRN.getInstance().buscarPorReferencia(codigoProdutoXml);
					}
				
					// Only products that were found are cached; a miss is recorded as a critique
					// instead.
					if(p != null) {
								
						this.produtosCatalogo.put(chaveProduto, p);
						
					} else {
							
						boolean jaTemCritica = false;
						
						for(ItemCriticaImportacaoXmlNfe critica : criticas) {
						
							if(critica.getChave().equals(chaveProduto)){
								
								jaTemCritica = true;
								
								break;
							}
						}
						
						if(!jaTemCritica) {
							
							ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
							
							critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.PRODUTO_NAO_CADASTRADO);
							
							critica.setOrdem(cont);
							
							critica.setChave(chaveProduto);
							
							critica.setChaveNfe(nota.getInformacao().getChave());
							
							critica.setDescricaoProdutoAlterada(descricaoProdutoXml);
							
							// The XML code and description are joined with the text from
							// decryptWithFixedKey to show the user what the note contained.
							String codDescXml = codigoProdutoXml + XorStringDecoderB.decryptWithFixedKey("") + descricaoProdutoXml;
							
							critica.setDescricaoDadoXml(codDescXml);
							
							critica.setQuantidade(qt);
							
							critica.setDescricaoUnidadeMedida(uProdutoXml);
							
							critica.setEan(eanProdutoXml);
							
							critica.setDetalheNFE(detalhe);
							
							critica.setPrecoAlterado(precoUnitario);
							
							critica.setCasasDecimaisPreco(casasDecimaisPreco);
							
							// When the item code is itself a valid barcode of a registered
							// product, the critique comes pre-filled with ASSOCIAR and a solution
							// text. Otherwise no action is chosen here.
							if(ProdutoRN.getInstance().isCodigoBarrasValido(codigoProdutoXml)) {
								
								Produto pCodBarra = ProdutoRN.getInstance().buscarPorEan(codigoProdutoXml);
								
								if(pCodBarra != null) {
									
									critica.setIdAssociado(pCodBarra.getId());
									
									critica.setAcaoEscolhida(TipoAcaoImportacaoXml.ASSOCIAR);
									
									String solucao = XorStringDecoderB.decryptWithFixedKey("") + pCodBarra.getCodigo() 
											+ XorStringDecoderB.decryptWithFixedKey("") + pCodBarra.getNome();
									
									critica.setSolucao(solucao);
								}
							}
							
							criticas.add(critica);
						}
					}
				
				} else {
					
					// Services are matched only by code and restricted to
					// TipoRegistroProduto.SERVICO, with none of the fallbacks used for goods.
					Produto p = ProdutoRN.getInstance().buscarPorCodigoTipo(codigoProdutoXml, TipoRegistroProduto.SERVICO);
					
					if(p == null) {
						
						boolean jaTemCritica = false;
						
						for(ItemCriticaImportacaoXmlNfe critica : criticas) {
						
							if(critica.getChave().equals(chaveProduto)){
								
								jaTemCritica = true;
								
								break;
							}
						}					
															
						if(!jaTemCritica) {
								
							ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
								
							critica.setOrdem(cont);
								
							critica.setChave(chaveProduto);
							
							critica.setChaveNfe(nota.getInformacao().getChave());							
								
							critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.SERVICO_NAO_CADASTRADO);
								
							critica.setDescricaoDadoXml(codigoProdutoXml + XorStringDecoderB.decryptWithFixedKey("") + descricaoProdutoXml);
																	
							critica.setDetalheNFE(detalhe);
								
							criticas.add(critica);
						}
							
					} else {
						
						this.produtosCatalogo.put(chaveProduto, p);
					}										
				}
			}
			
			// substring(1) drops the first character, so a prefix "1" with CFOP "5102" gives
			// "1102"; an empty CFOP makes substring throw.
			String cfopProdutoXml = produtoXml.getCfop();
			
			// replaces the first digit of the item's CFOP with the prefix for the operation
			String cfop = prefixoCodCfopEntrada + cfopProdutoXml.substring(1);

			// The cache key combines the product key and the converted CFOP.
			String chaveCfop = chaveProduto + XorStringDecoderB.decryptWithFixedKey("") + cfop;
			
			if(!this.cfopCatalogo.containsKey(chaveCfop)){
				
				// The lookup uses the converted code, not the CFOP as written in the XML.
				NaturezaOperacao cf = NaturezaOperacaoRN.getInstance().buscarPorCodigo(cfop);
											
				if(cf != null) {
						
					this.cfopCatalogo.put(chaveCfop, cf);
					
				} else {
					
					boolean existeAcao = false;
					
					for(ItemCriticaImportacaoXmlNfe crit : this.criticas) {
						
						if(crit.getChave().equals(cfop)) {
							
							existeAcao = true;
							
							break;
						}													
					}
						
					if(!existeAcao) {
							
						// The critique offers CADASTRAR and ASSOCIAR and starts at SEM_ACAO, so a
						// choice has to be made later. Its description comes from CfopPadraoRN.
						ItemCriticaImportacaoCfopXmlNfe critica = new ItemCriticaImportacaoCfopXmlNfe();
						
						critica.setChaveNfe(nota.getInformacao().getChave());
						
						critica.setTipoCritica(TipoCriticaImportacaoCfopXmlNfe.CFOP_NAO_CADASTRADA);
						
						critica.setCodigoCfop(cfop);
						
						critica.setDescricaoCfop(CfopPadraoRN.getInstance().buscarDescricao(cfop)); 
												
						critica.setOrdem(cont);
						
						critica.setDescricaoProdutoServico(cfop + XorStringDecoderB.decryptWithFixedKey("") + descricaoProdutoXml);
						
						// This uses the same composite key as cfopCatalogo rather than the plain
						// product key.
						critica.setChaveProduto(chaveCfop);
						
						TipoAcaoImportacaoCfopXmlNfe[] acoes = {TipoAcaoImportacaoCfopXmlNfe.CADASTRAR, TipoAcaoImportacaoCfopXmlNfe.ASSOCIAR};
						
						critica.setAcoesDisponiveis(Arrays.asList(acoes));
						
						critica.setAcaoEscolhida(TipoAcaoImportacaoCfopXmlNfe.SEM_ACAO);
												
						this.criticasCfop.add(critica);
					}
				}
			}
		}						
	}
	
	/**
	 * The getters return the live fields, so changes a caller makes show up in the validator's own
	 * state.
	 */
	public Map<String,Produto> getProdutosCatalogo() {
		return produtosCatalogo;
	}

	/**
	 * The setters replace whole collections. Entries already present in a supplied map make
	 * validar skip the catalog lookup for those keys.
	 */
	public void setProdutosCatalogo(Map<String,Produto> produtosCatalogo) {
		this.produtosCatalogo = produtosCatalogo;
	}

	public Map<String,Unidademedida> getUnidadesCatalogo() {
		return unidadesCatalogo;
	}

	public void setUnidadesCatalogo(Map<String,Unidademedida> unidadesCatalogo) {
		this.unidadesCatalogo = unidadesCatalogo;
	}

	public Map<String,NaturezaOperacao> getCfopCatalogo() {
		return cfopCatalogo;
	}

	public void setCfopCatalogo(Map<String,NaturezaOperacao> cfopCatalogo) {
		this.cfopCatalogo = cfopCatalogo;
	}

	public List<ItemCriticaImportacaoXmlNfe> getCriticas() {
		return criticas;
	}

	public void setCriticas(List<ItemCriticaImportacaoXmlNfe> criticas) {
		this.criticas = criticas;
	}

	public List<ItemCriticaImportacaoCfopXmlNfe> getCriticasCfop() {
		return criticasCfop;
	}

	public void setCriticasCfop(List<ItemCriticaImportacaoCfopXmlNfe> criticasCfop) {
		this.criticasCfop = criticasCfop;
	}

	public Map<String,Embalagem> getEmbalagemCatalogo() {
		return embalagemCatalogo;
	}

	public void setEmbalagemCatalogo(Map<String,Embalagem> embalagemCatalogo) {
		this.embalagemCatalogo = embalagemCatalogo;
	}
}
