package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoNFeImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanEmbalagem;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLNumeroSerie;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProduto;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProdutoInativo;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLVariacao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.AcaoComparacaoXmlProduto;
import br.telnerio.commons.domain.pojo.enuns.IndicadorEscalaRelevante;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.ProdutoEanCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.util.Optional;

import unnamed.XorStringDecoderB;

public class ValidadorXMLEntrada2 extends AbstractRegraNegocioSimplificada {

	private Filial filialNotaFiscal;
	private DocumentoNFeImportadoXML nfeImportadoAnteriormente;
	
	private void verificarProduto(TipoImportacaoXML tipoImportacao, ItemImportadoXML item, String eanXml, String codigoProdutoXml, DetalheNFE detalheNfe, String unidadeMedidaXml, String conteudoArquivo) throws UnicoMensagemUsuarioException {
		String ncm = detalheNfe.getProduto().getNcm();
		String cest = detalheNfe.getProduto().getCest();
		IndicadorEscalaRelevante escala = detalheNfe.getProduto().getEscalaRelevante();
		String cnpjFabricante = detalheNfe.getProduto().getCnpjFabricante();
		String codigoBeneficio = detalheNfe.getProduto().getCodigoBeneficio();
		String eanTribXml = detalheNfe.getProduto().getEanTrib();
		BigDecimal quantidade = detalheNfe.getProduto().getQuantidade();
		OrigemProduto origemProduto = null;
		if (detalheNfe.getImposto().getIcms().getIcmsSnNFE() != null) {
			origemProduto = detalheNfe.getImposto().getIcms().getIcmsSnNFE().getOrigem();
		} else {
			origemProduto = detalheNfe.getImposto().getIcms().getiIcmsNFE().getOrigem();
		}

		Produto ean = null;

		DetalheImportacaoXMLProduto detalheProduto = new DetalheImportacaoXMLProduto();
		detalheProduto.setConteudoArquivo((codigoProdutoXml != null ? codigoProdutoXml : "") + XorStringDecoderB.decryptWithFixedKey("") + conteudoArquivo);
		detalheProduto.setNcmXml(ncm);
		detalheProduto.setCestXml(cest);
		detalheProduto.setEscalaXml(escala);
		detalheProduto.setCnpjFabricanteXml(cnpjFabricante);
		detalheProduto.setEanTributavelXml(eanTribXml);
		detalheProduto.setOrigemProdutoXml(origemProduto);
		detalheProduto.setCodigoBeneficioXml(codigoBeneficio);
		detalheProduto.setDescricaoUnidadeMedidaXml(unidadeMedidaXml);
		detalheProduto.setEanXml(eanXml);

		if (ProdutoRN.getInstance().utilizarCodigoProdutoXML(tipoImportacao, codigoProdutoXml)) {
			ean = ProdutoRN.getInstance().buscaProdutoXml2(filialNotaFiscal, eanXml, codigoProdutoXml, getIdFornecedor(), Util.apenasNumeros(detalheProduto.getEanTributavelXml()));
		}
		
		ItemImportadoXML itemAnterior = null;
		
		Produto produtoNovo = null;
		TipoAcaoDetalheImportacaoXML acaoEscolhidaCadastroProduto = null;
		String observacaoCadastroProduto = null;

		if (nfeImportadoAnteriormente != null) {
			// Procuro o item correspondente na importação anterior
			Optional<ItemImportadoXML> item2 = nfeImportadoAnteriormente.getListaItens().stream().filter(listaItens -> listaItens.getId().equals(item.getId())).findFirst();
			
			if (item2.isPresent()) {
				itemAnterior = item2.get();
				
				Optional<DetalheImportacaoXML> detalheProduto2 = itemAnterior.getListaDetalhes().stream().filter(detalhe -> detalhe instanceof DetalheImportacaoXMLProduto).findFirst();
				
				if (detalheProduto2.isPresent()) {
					DetalheImportacaoXMLProduto detalhesAnteriores = (DetalheImportacaoXMLProduto) detalheProduto2.get();
					
					if (Util.longNullOuZero(detalhesAnteriores.getIdAssociado())) {
						if (TipoAcaoDetalheImportacaoXML.CADASTRAR.equals(detalhesAnteriores.getAcaoEscolhida()) || TipoAcaoDetalheImportacaoXML.CADASTRAR_COM_GRADE.equals(detalhesAnteriores.getAcaoEscolhida())) {
							produtoNovo = detalhesAnteriores.getProdutoNovo();
							acaoEscolhidaCadastroProduto = detalhesAnteriores.getAcaoEscolhida();
							observacaoCadastroProduto = detalhesAnteriores.getObservacao();
						}
						
					} else {
						if (ean == null || !ean.getId().equals(detalhesAnteriores.getIdAssociado())) {
							ean = ProdutoRN.getInstance().buscarPorId(detalhesAnteriores.getIdAssociado());
						}
					}
				}
			}
		}
		
		if (ean != null) {
			boolean divergenciaEan = false;
			
			detalheProduto.setIdAssociado(ean.getId());
			detalheProduto.setTipo(TipoDetalheImportacaoXML.CADASTRO_ASSOCIADO);
			detalheProduto.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ASSOCIAR);
			detalheProduto.setObservacao(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(ean).append(!Util.stringNullOrEmpty(ean.getEan()) ? new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(ean.getEan()).toString() : "").toString());
			detalheProduto.setStatus(StatusDetalheItemImportacaoXML.OK);
			
			// Se o Produto estiver inativo, adiciono um detalhe para informar
			if (ean.isInativo()
					&& !AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 770))) {
				DetalheImportacaoXMLProdutoInativo detalheNovo = new DetalheImportacaoXMLProdutoInativo();
				detalheNovo.setConteudoArquivo(conteudoArquivo);
				detalheNovo.setTipo(TipoDetalheImportacaoXML.CADASTRO_INATIVO);
				detalheNovo.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				detalheNovo.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);


				atualizaDetalheImportadoAnteriormente(itemAnterior, detalheNovo);

				item.addDetalhe(detalheNovo);
			}

			if (ean.isNumeroSerie()) {
				DetalheImportacaoXMLNumeroSerie detalheNovo = new DetalheImportacaoXMLNumeroSerie();
				detalheNovo.setConteudoArquivo(conteudoArquivo);
				detalheNovo.setTipo(TipoDetalheImportacaoXML.NAO_DISTRIBUIDO);
				detalheNovo.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				detalheNovo.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
				detalheNovo.setQuantidade(quantidade);

				atualizaDetalheImportadoAnteriormente(itemAnterior, detalheNovo);

				item.addDetalhe(detalheNovo);
			} else if (VariacaoRN.getInstance().isVariacaoAtiva(ean.getId())) {
				DetalheImportacaoXMLVariacao detalheNovo = new DetalheImportacaoXMLVariacao();
				detalheNovo.setConteudoArquivo(conteudoArquivo);
				detalheNovo.setQuantidade(quantidade);
				detalheNovo.setTipo(TipoDetalheImportacaoXML.NAO_DISTRIBUIDO);
				ProdutoEan eanObj = null;
				if (!Util.stringNullOrEmpty(eanXml)) {
					eanObj = ProdutoEanCommonRN.getInstance().buscaPorEanProduto(ean.getId(), eanXml);
				}

				if (eanObj != null && eanObj.getVariacao() > 0) {
					detalheNovo.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.DISTRIBUIR);
					detalheNovo.setStatus(StatusDetalheItemImportacaoXML.OK);
					detalheNovo.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
					detalheNovo.setVariacaoNova(eanObj.getVariacao() + XorStringDecoderB.decryptWithFixedKey("") + quantidade.intValue());
				} else {
					detalheNovo.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
					detalheNovo.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
				}

				atualizaDetalheImportadoAnteriormente(itemAnterior, detalheNovo);

				item.addDetalhe(detalheNovo);
			}

			if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 768))) {
				atualizaDetalheImportadoAnteriormente(itemAnterior, verificaNcmDiferente(item, ean, detalheProduto));
			}

			if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 763))) {
				atualizaDetalheImportadoAnteriormente(itemAnterior, verificaCestDiferente(item, ean, detalheProduto));
			}

			if (!Util.stringNullOrEmpty(eanXml) && (Util.stringNullOrEmpty(ean.getEan()) || !ean.getEan().equals(eanXml))) {
				divergenciaEan = true;
			}
			
			if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 769))) {
				atualizaDetalheImportadoAnteriormente(itemAnterior, verificaOrigemDiferente(item, ean, detalheProduto));
			}
			if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 767))) {
				atualizaDetalheImportadoAnteriormente(itemAnterior, verificaEscalaDiferente(item, ean, detalheProduto));
			}
			if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 764))) {
				atualizaDetalheImportadoAnteriormente(itemAnterior, verificaCnpjFabricanteDiferente(item, ean, detalheProduto));
			}
			
			if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 766))) {
				atualizaDetalheImportadoAnteriormente(itemAnterior, verificaEANTributavelDiferente(item, ean, detalheProduto));
			}
			
			// Verificacao de Unidade de Medidas
			Unidademedida unidadeMedidaItem = verificarUnidadeMedidaXML(item, unidadeMedidaXml, ean.getId());
			Unidademedida unidadeMedidaTela = UnidademedidaRN.getInstance().buscarPorId(ean.getIdUnidadeMedida());
			
			DetalheImportacaoXMLEanEmbalagem detalheEmbalagem = new DetalheImportacaoXMLEanEmbalagem();
			criaDetalheEmbalagem(item, ean, unidadeMedidaXml, detalheEmbalagem, unidadeMedidaItem, unidadeMedidaTela, eanXml);

			atualizaDetalheImportadoAnteriormente(itemAnterior, detalheEmbalagem);
			
			item.addDetalhe(detalheEmbalagem);
			
			if (detalheEmbalagem.isUtilizaEmbalagem()) {
				divergenciaEan = false;
			}

			if (divergenciaEan && !AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 765))) {
				atualizaDetalheImportadoAnteriormente(itemAnterior, criticaEanDiferente(item, eanXml, ean.getEan()));
			}
		} else {
			if (produtoNovo != null) {
				detalheProduto.setProdutoNovo(produtoNovo);
				detalheProduto.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
				detalheProduto.setAcaoEscolhida(acaoEscolhidaCadastroProduto);
				detalheProduto.setStatus(StatusDetalheItemImportacaoXML.OK);
				detalheProduto.setObservacao(observacaoCadastroProduto);
				
			} else {
				detalheProduto.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
				detalheProduto.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				detalheProduto.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
			}
			
		}
		
		if (detalheProduto.getProdutoNovo() == null) {
			Produto produto = getDadosProdutoXml(detalheNfe, detalheProduto, codigoProdutoXml, conteudoArquivo, item);
			detalheProduto.setProdutoNovo(produto);
		}
		
		item.addDetalhe(detalheProduto);
		
		if (produtoNovo != null) {
			verificarOutrosCadastrosRelacionadosComProduto(item, detalheProduto, produtoNovo, false);
			verificaVariacaoNumeroSerie(item, produtoNovo, TipoAcaoDetalheImportacaoXML.CADASTRAR_COM_GRADE.equals(acaoEscolhidaCadastroProduto));
			atualizaDetalheImportadoAnteriormente(itemAnterior, getDetalheVariacaoPorItem(item));
			atualizaDetalheImportadoAnteriormente(itemAnterior, getDetalheNumeroSeriePorItem(item));
			
		}

	}

}
