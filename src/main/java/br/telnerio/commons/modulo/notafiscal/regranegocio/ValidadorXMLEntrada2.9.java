package br.telnerio.commons.modulo.notafiscal.regranegocio;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLDiferencaCadastro;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEan;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanEmbalagem;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLOrigem;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProduto;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoFornecedor;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.AcaoAtualizacaoEANEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.AcaoComparacaoXmlProduto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoFornecedorRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.math.BigDecimal;
import java.util.Optional;

import unnamed.XorStringDecoderB;

// Validator that checks items of an incoming electronic invoice against the product registry:
// origin, packaging, EAN and conversion factor.
public class ValidadorXMLEntrada2 extends AbstractRegraNegocioSimplificada {
	
	private Filial filialNotaFiscal;
	
	public DetalheImportacaoXMLOrigem verificaOrigemDiferente(ItemImportadoXML itemImportado, Produto produto,
			DetalheImportacaoXMLProduto detalheImportacaoXMLProduto) {
		
		limparCriticasOrigem(itemImportado);
		
		DetalheImportacaoXMLOrigem origemCritica = null;
		
		if (detalheImportacaoXMLProduto.getItemAssociado() != null) {
			Optional optional = detalheImportacaoXMLProduto.getItemAssociado()
					.getListaDetalhes().stream()
					.filter(det -> det instanceof DetalheImportacaoXMLOrigem)
					.findFirst();
			
			if (optional.isPresent()) {
				origemCritica = (DetalheImportacaoXMLOrigem) ((DetalheImportacaoXMLOrigem) optional.get()).clonar();
				itemImportado.addDetalhe(origemCritica);
			}
		} else if (detalheImportacaoXMLProduto.getOrigemProdutoXml() != null) {
			if (!detalheImportacaoXMLProduto.getOrigemProdutoXml().equals(produto.getOrigem())) {
				origemCritica = new DetalheImportacaoXMLOrigem();
				origemCritica.setTipo(TipoDetalheImportacaoXML.DIFERENTE_DO_CADASTRADO);
				origemCritica.setConteudoArquivo(detalheImportacaoXMLProduto.getOrigemProdutoXml().getDescricao());
				origemCritica
						.setConteudoProduto(
								produto.getOrigem() != null ? produto.getOrigem().toString()
										: XorStringDecoderB.decryptWithFixedKey(""));
				origemCritica.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				populaObservacaoSemAcao(origemCritica);
				origemCritica.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
				
				DetalheImportacaoXMLDiferencaCadastro ultimaResolucao;
				if ((ultimaResolucao =
						getCacheUltimaResolucaoDiferencasPorTipo().get(DetalheImportacaoXMLOrigem.class)) != null &&
						AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId()
								.equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 765))) {
					origemCritica.setAcaoEscolhida(ultimaResolucao.getAcaoEscolhida());
					origemCritica.setStatus(ultimaResolucao.getStatus());
					
					if (ultimaResolucao.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR)) {
						populaObservacaoDeAtualizacao(origemCritica);
					} else {
						populaObservacaoDeNaoAtualizar(origemCritica);
					}
				}
				
				itemImportado.addDetalhe(origemCritica);
			}
		}
		
		return origemCritica;
	}
	
	
	public boolean verificarEmbalagem(ItemImportadoXML item, Produto produto,
			DetalheImportacaoXMLProduto detalheImportacaoXMLProduto) throws UnicoMensagemUsuarioException {
		
		//Reseta a crítica de embalagem para atualizar o novo valor
		removerCriticaEmbalagem(item);
		
		boolean utilizaEmbalagem = false;
		
		DetalheImportacaoXMLEanEmbalagem detalhe = new DetalheImportacaoXMLEanEmbalagem();
		
		if (detalheImportacaoXMLProduto.getItemAssociado() != null) {
			
			Optional optional =
					detalheImportacaoXMLProduto.getItemAssociado().getListaDetalhes().stream()
							.filter(det -> det instanceof DetalheImportacaoXMLEanEmbalagem)
							.findFirst();
			
			if (optional.isPresent()) {
				DetalheImportacaoXMLEanEmbalagem associado = (DetalheImportacaoXMLEanEmbalagem) optional.get();
				detalhe = (DetalheImportacaoXMLEanEmbalagem) associado.clonar();
			}
			
			utilizaEmbalagem = detalhe.isUtilizaEmbalagem();
			
		} else {
			Unidademedida unidadeMedidaXML = verificarUnidadeMedidaXML(item,
					detalheImportacaoXMLProduto.getDescricaoUnidadeMedidaXml(), produto.getId());
			Unidademedida unidadeMedidaProduto = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
			
			utilizaEmbalagem = criaDetalheEmbalagem(item, produto, detalheImportacaoXMLProduto.getDescricaoUnidadeMedidaXml(),
					detalhe, unidadeMedidaXML, unidadeMedidaProduto, detalheImportacaoXMLProduto.getEanXml());
			
		}
		
		item.addDetalhe(detalhe);
		
		return utilizaEmbalagem;
	}
	
	
	private boolean criaDetalheEmbalagem(ItemImportadoXML itemImportado, Produto produto, String unidadeXML,
			DetalheImportacaoXMLEanEmbalagem detalheEmbalagem, Unidademedida unidadeMedidaXML,
			Unidademedida unidadeMedidaProduto, String eanXml) throws UnicoMensagemUsuarioException {
		
		ProdutoFornecedor produtoFornecedor = null;
		Embalagem embalagemXML = null;
		//vê se encontra o pf com a unidade, caso não vai ver se existe embalagem de compra.
		if (!Util.longNullOuZero(getIdFornecedor()) && produto != null &&
				!Util.longNullOuZero(produto.getId())) {
			produtoFornecedor = ProdutoFornecedorRN.getInstance().buscaPorProdutoFornecedorUnidadeXml(produto.getId(),
					getIdFornecedor(), unidadeXML);
		}
		
		if (produtoFornecedor == null && unidadeMedidaXML != null && produto != null) {
			if (!Util.longNullOuZero(produto.getId())) {
				embalagemXML = EmbalagemRN.getInstance()
						.buscarPorIdProdutoIdUnidadeTipo(produto.getId(), unidadeMedidaXML.getId(),
								TipoEmbalagem.COMPRA);
			} else if (!Util.listNullOrEmpty(produto.getEmbalagens())) {
				Optional<Embalagem> embalagem = produto.getEmbalagens().stream().filter(e -> {
					if (e.getIdUnidadeMedida().equals(unidadeMedidaXML.getId()) &&
							e.getTipoEmbalagem().equals(TipoEmbalagem.COMPRA)) {
						return true;
					}
					return false;
				})
						.findFirst();
				if (embalagem.isPresent()) {
					embalagemXML = embalagem.get();
				} else {
					Optional<Embalagem> embalagem1 = produto.getEmbalagens().stream().filter(e -> {
						if (e.getIdUnidadeMedida().equals(unidadeMedidaXML.getId()) &&
								e.getTipoEmbalagem().equals(TipoEmbalagem.COMPRAVENDA)) {
							return true;
						}
						return false;
					})
							.findFirst();
					if (embalagem1.isPresent()) {
						embalagemXML = embalagem1.get();
					}
				}
			}
		}
		boolean utilizaEmbalagem =
				unidadeMedidaXML != null && unidadeMedidaProduto != null && !unidadeMedidaXML.getId()
						.equals(unidadeMedidaProduto.getId());
		
		detalheEmbalagem.setUtilizaEmbalagem(utilizaEmbalagem);
		detalheEmbalagem.setConteudoArquivo(unidadeXML);
		detalheEmbalagem.setUnidadeMedidaXml(unidadeXML);
		detalheEmbalagem.setUnidadeMedidaProduto(unidadeMedidaProduto);
		//para editar saber se a critica editada contem esse eanXml.
		detalheEmbalagem.setEan(eanXml);
		detalheEmbalagem.setQuantidade(itemImportado.getQuantidadeProduto());
		detalheEmbalagem.setAtualizarEanEmbalagem(isAtualizarEan(eanXml));
		
		if (produtoFornecedor != null || embalagemXML != null) {
			
			BigDecimal fatorConversao = BigDecimal.ONE;
			Unidademedida unidadeMedida = null;
			TipoEmbalagem tipoEmbalagem = null;
			if (produtoFornecedor != null && !Util.longNullOuZero(produtoFornecedor.getIdEmbalagem())) {
				Embalagem embalagemPF = EmbalagemRN.getInstance().buscarPorId(produtoFornecedor.getIdEmbalagem());
				
				if (embalagemPF != null) {
					unidadeMedida =
							UnidademedidaRN.getInstance().buscarPorId(embalagemPF.getIdUnidadeMedida());
					fatorConversao = embalagemPF.getFatorConversao();
					tipoEmbalagem = embalagemPF.getTipoEmbalagem();
				}
			} else if (embalagemXML != null) {
				unidadeMedida = UnidademedidaRN.getInstance()
						.buscarPorId(embalagemXML.getIdUnidadeMedida());
				fatorConversao = embalagemXML.getFatorConversao();
				tipoEmbalagem = embalagemXML.getTipoEmbalagem();
			}
			
			detalheEmbalagem.setTipo(TipoDetalheImportacaoXML.CADASTRO_ASSOCIADO);
			detalheEmbalagem.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ASSOCIAR);
			detalheEmbalagem.setUnidadeMedidaEscolhida(unidadeMedida);
			detalheEmbalagem.setFatorConversao(fatorConversao);
			detalheEmbalagem.setTipoEmbalagem(tipoEmbalagem);
			
			if (unidadeMedida != null) {
				detalheEmbalagem.setIdAssociado(unidadeMedida.getId());
				if (utilizaEmbalagem) {
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EMBALAGEM)) {
						detalheEmbalagem.setObservacao(
								XorStringDecoderB.decryptWithFixedKey("") + unidadeMedida.getCodigo() +
										XorStringDecoderB.decryptWithFixedKey("") +
										Util.bigDecimal2String(fatorConversao,
												Util.getMascaraQuantidade(Util.getCasasDecimais(fatorConversao))));
					} else {
						detalheEmbalagem.setObservacao(
								new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(unidadeMedidaXML.getCodigo())
										.toString());
					}
				} else {
					detalheEmbalagem.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
				}
				detalheEmbalagem.setStatus(StatusDetalheItemImportacaoXML.OK);
			} else {
				
				detalheEmbalagem.setUnidadeMedidaEscolhida(unidadeMedidaProduto);
				if (unidadeMedidaProduto != null) {
					detalheEmbalagem.setStatus(utilizaEmbalagem ? StatusDetalheItemImportacaoXML.PENDENTE :
							StatusDetalheItemImportacaoXML.OK);
					detalheEmbalagem.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
				} else {
					detalheEmbalagem.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
					detalheEmbalagem.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
				}
			}
			
			verificaFatorConversao(itemImportado, fatorConversao);
			
		} else {
			
			detalheEmbalagem.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
			detalheEmbalagem.setFatorConversao(BigDecimal.ONE);
			detalheEmbalagem.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ASSOCIAR);
			
			if (utilizaEmbalagem) {
				detalheEmbalagem.setUnidadeMedidaEscolhida(unidadeMedidaXML);
				detalheEmbalagem.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
				detalheEmbalagem.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
			} else {
				
				if (produto != null) {
					if (unidadeMedidaProduto != null) {
						detalheEmbalagem.setUnidadeMedidaEscolhida(unidadeMedidaProduto);
						detalheEmbalagem.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
						detalheEmbalagem.setStatus(StatusDetalheItemImportacaoXML.OK);
					} else {
						detalheEmbalagem.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
						detalheEmbalagem.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
					}
					
				} else {
					detalheEmbalagem.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
					detalheEmbalagem.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
				}
			}
		}
		
		return utilizaEmbalagem;
	}
	
	
	private boolean isAtualizarEan(String eanXml) {
		boolean atualizarEanEmbalagem = false;
		AcaoAtualizacaoEANEmbalagem atualizarEanProperty =
				EnumUtils.getPorId(AcaoAtualizacaoEANEmbalagem.class,
						Integer.valueOf(PropriedadeRN.getInstance()
								.getPropriedadeInt(filialNotaFiscal, 777)));
		if (AcaoAtualizacaoEANEmbalagem.ATUALIZAR.equals(atualizarEanProperty)) {
			atualizarEanEmbalagem = true;
		} else if (AcaoAtualizacaoEANEmbalagem.ATUALIZAR_SE_EAN14.equals(atualizarEanProperty)) {
			atualizarEanEmbalagem = eanXml != null && eanXml.length() == 14;
		}
		return atualizarEanEmbalagem;
	}
	
	
	public void verificaEanDiferente(ItemImportadoXML itemImportado,
			DetalheImportacaoXMLProduto detalheImportacaoXMLProduto, Produto produto) {
		
		//Reseta a crítica de EAN diferente
		removerCriticaEanDiferente(itemImportado);
		
		if (detalheImportacaoXMLProduto.getItemAssociado() != null) {
			Optional optional = detalheImportacaoXMLProduto.getItemAssociado()
					.getListaDetalhes().stream()
					.filter(det -> det instanceof DetalheImportacaoXMLEan)
					.findFirst();
			
			if (optional.isPresent()) {
				itemImportado.addDetalhe((DetalheImportacaoXMLEan) ((DetalheImportacaoXMLEan) optional.get()).clonar());
				return;
			}
		}
		
		if (((Util.stringNullOrEmpty(produto.getEan()) && !Util.stringNullOrEmpty(detalheImportacaoXMLProduto.getEanXml())) ||
				!Util.stringNullOrEmpty(detalheImportacaoXMLProduto.getEanXml()) &&
						!produto.getEan().equals(detalheImportacaoXMLProduto.getEanXml())) &&
				!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().
						getPropriedadeInt(filialNotaFiscal, 765))) {
			criticaEanDiferente(itemImportado, detalheImportacaoXMLProduto.getEanXml(), produto.getEan());
		}
	}
	
}
