package br.telnerio.commons.modulo.notafiscal.regranegocio;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCest;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCnpjFabricante;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLDiferencaCadastro;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanTributavel;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEscala;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLNcm;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.AcaoComparacaoXmlProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import java.util.Optional;

import unnamed.XorStringDecoderB;

public class ValidadorXMLEntrada2 extends AbstractRegraNegocioSimplificada
{
	private Filial filialNotaFiscal;

	public DetalheImportacaoXMLNcm verificaNcmDiferente(ItemImportadoXML pItemImportado, Produto pJsonValorUnidade, DetalheImportacaoXMLProduto pProduto)
	{
		limparCriticasNcm(pItemImportado);
		DetalheImportacaoXMLNcm ncm = null;
		if(pProduto.getItemAssociado() != null)
		{
			Optional temNcm = pProduto.getItemAssociado().getListaDetalhes().stream().filter(detalhe -> detalhe instanceof DetalheImportacaoXMLNcm).findFirst();
			if(temNcm.isPresent())
			{
				DetalheImportacaoXMLNcm ncmQueDevESTAR = (DetalheImportacaoXMLNcm) temNcm.get();
				ncm = (DetalheImportacaoXMLNcm) ncmQueDevESTAR.clonar();
				pItemImportado.addDetalhe(ncm);
			}
		}
		else if(!Util.stringNullOrEmpty(pProduto.getNcmXml()))
		{// compara valor informado no XML com o ncm relacionado ao produto vinculado ao item importado
			Ncm ncmXml = NcmRN.getInstance().buscarNcm(pProduto.getNcmXml(),"");
			if(ncmXml == null || !ncmXml.getId().equals(pJsonValorUnidade.getIdNcm()))
			{
				Ncm ncmPadrao = NcmRN.getInstance().buscarPorId(pJsonValorUnidade.getIdNcm());
				ncm = new DetalheImportacaoXMLNcm();
				ncm.setTipo(TipoDetalheImportacaoXML.DIFERENTE_DO_CADASTRADO);
				ncm.setConteudoArquivo(pProduto.getNcmXml());
				ncm.setConteudoProduto(ncmPadrao != null ? ncmPadrao.getCodigo() : XorStringDecoderB.decryptWithFixedKey(""));
				ncm.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				ncm.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
				populaObservacaoSemAcao(ncm);
				
				DetalheImportacaoXMLDiferencaCadastro ultimaResolucaoNcm = getCacheUltimaResolucaoDiferencasPorTipo().get(DetalheImportacaoXMLNcm.class);
				if (ultimaResolucaoNcm != null && AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 765))) 
				{
					ncm.setAcaoEscolhida(ultimaResolucaoNcm.getAcaoEscolhida());
					ncm.setStatus(ultimaResolucaoNcm.getStatus());
					if (ultimaResolucaoNcm.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR))
					{
						populaObservacaoDeAtualizacao(ncm);
					}
					else
					{
						populaObservacaoDeNaoAtualizar(ncm);
					}
				}
				pItemImportado.addDetalhe(ncm);
			}
		}
		return ncm;
	}

	public DetalheImportacaoXMLCest verificaCestDiferente(ItemImportadoXML pItemImportado, Produto pJsonValorUnidade, DetalheImportacaoXMLProduto pProduto)
	{
		limparCriticasCest(pItemImportado);
		DetalheImportacaoXMLCest cest = null;
		if(pProduto.getItemAssociado() != null)
		{
			Optional temNcm = pProduto.getItemAssociado().getListaDetalhes().stream().filter(detalhe -> detalhe instanceof DetalheImportacaoXMLCest).findFirst();
			if(temNcm.isPresent())
			{
				DetalheImportacaoXMLCest cestQueDevESTAR = (DetalheImportacaoXMLCest) temNcm.get();
				cest = (DetalheImportacaoXMLCest) cestQueDevESTAR.clonar();
				pItemImportado.addDetalhe(cest);
			}
		}
		else if(!Util.stringNullOrEmpty(pProduto.getCestXml()))
		{// compara valor informado no XML com o Cest relacionado ao produto vinculado ao item importado
			Cest cestXml = CestRN.getInstance().buscarPorCodigo(pProduto.getCestXml());
			if(cestXml == null || !cestXml.getId().equals(pJsonValorUnidade.getIdCest()))
			{
				Cest cestPadrao = CestRN.getInstance().buscarPorId(pJsonValorUnidade.getIdCest());
				cest = new DetalheImportacaoXMLCest();
				cest.setTipo(TipoDetalheImportacaoXML.DIFERENTE_DO_CADASTRADO);
				cest.setConteudoArquivo(pProduto.getCestXml() + ((cestXml != null && cestXml.isInativo()) ? XorStringDecoderB.decryptWithFixedKey("") :""));
				cest.setConteudoProduto(cestPadrao != null ? cestPadrao.getCodigo() : XorStringDecoderB.decryptWithFixedKey(""));
				cest.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				populaObservacaoSemAcao(cest);
				cest.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);				
				DetalheImportacaoXMLDiferencaCadastro ultimaResolucaoCest = getCacheUltimaResolucaoDiferencasPorTipo().get(DetalheImportacaoXMLCest.class);		
				if (ultimaResolucaoCest != null && AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 765))) 
				{
					cest.setAcaoEscolhida(ultimaResolucaoCest.getAcaoEscolhida());
					cest.setStatus(ultimaResolucaoCest.getStatus());
					if (ultimaResolucaoCest.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR))
					{
						populaObservacaoDeAtualizacao(cest);
					}
					else
					{
						populaObservacaoDeNaoAtualizar(cest);
					}
				}				
				pItemImportado.addDetalhe(cest);
			}
		}
		return cest;
	}

	public DetalheImportacaoXMLEscala verificaEscalaDiferente(ItemImportadoXML pItemImportado, Produto pJsonValorUnidade, DetalheImportacaoXMLProduto pProduto)
	{
		limparCriticasEscala(pItemImportado);
		DetalheImportacaoXMLEscala escala = null;
		if(pProduto.getItemAssociado() != null)
		{
			Optional temNcm = pProduto.getItemAssociado().getListaDetalhes().stream().filter(detalhe -> detalhe instanceof DetalheImportacaoXMLEscala).findFirst();
			if(temNcm.isPresent())
			{
				DetalheImportacaoXMLEscala ncmQueDevESTAR = (DetalheImportacaoXMLEscala) temNcm.get();
				escala = (DetalheImportacaoXMLEscala) ncmQueDevESTAR.clonar();
				pItemImportado.addDetalhe(escala);
			}
		}
		else if(pProduto.getEscalaXml() != null)
		{// compara valor informado no XML com o escala relacionado ao produto vinculado ao item importado
			if(!pProduto.getEscalaXml().equals(pJsonValorUnidade.getEscalaRelevante()))
			{
				escala = new DetalheImportacaoXMLEscala();
				escala.setTipo(TipoDetalheImportacaoXML.DIFERENTE_DO_CADASTRADO);
				escala.setConteudoArquivo(pProduto.getEscalaXml().getDescricao());
				escala.setConteudoProduto(pJsonValorUnidade.getEscalaRelevante() != null ? pJsonValorUnidade.getEscalaRelevante().toString() : XorStringDecoderB.decryptWithFixedKey(""));
				escala.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				populaObservacaoSemAcao(escala);
				escala.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
				DetalheImportacaoXMLDiferencaCadastro ultimaResolucaoEscala = getCacheUltimaResolucaoDiferencasPorTipo().get(DetalheImportacaoXMLEscala.class);					
				if (ultimaResolucaoEscala != null && AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 765))) 
				{
					escala.setAcaoEscolhida(ultimaResolucaoEscala.getAcaoEscolhida());
					escala.setStatus(ultimaResolucaoEscala.getStatus());
					if (ultimaResolucaoEscala.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR))
					{
						populaObservacaoDeAtualizacao(escala);
					}
					else
					{
						populaObservacaoDeNaoAtualizar(escala);
					}
				}
				pItemImportado.addDetalhe(escala);
			}
		}
		return escala;
	}

	public DetalheImportacaoXMLCnpjFabricante verificaCnpjFabricanteDiferente(ItemImportadoXML pItemImportado, Produto pJsonValorUnidade, DetalheImportacaoXMLProduto pProduto)
	{
		limparCriticasCnpjFabricante(pItemImportado);
		DetalheImportacaoXMLCnpjFabricante cnpjFabricante = null;
		if(pProduto.getItemAssociado() != null)
		{
			Optional temNcm = pProduto.getItemAssociado().getListaDetalhes().stream().filter(detalhe -> detalhe instanceof DetalheImportacaoXMLCnpjFabricante).findFirst();
			if(temNcm.isPresent())
			{
				DetalheImportacaoXMLCnpjFabricante ncmQueDevESTAR = (DetalheImportacaoXMLCnpjFabricante) temNcm.get();
				cnpjFabricante = (DetalheImportacaoXMLCnpjFabricante) ncmQueDevESTAR.clonar();
				pItemImportado.addDetalhe(cnpjFabricante);
			}
		}
		else if(pProduto.getCnpjFabricanteXml() != null)
		{// compara valor informado no XML com o cnpjFabricante relacionado ao produto vinculado ao item importado
			String cnpjProdutoApenasNumeros = Util.apenasNumeros(pProduto.getCnpjFabricanteXml());
			String cnpjFabricanteApenasNumeros = Util.apenasNumeros(pJsonValorUnidade.getCnpjFabricante());
			if(!cnpjProdutoApenasNumeros.equals(cnpjFabricanteApenasNumeros))
			{
				cnpjFabricante = new DetalheImportacaoXMLCnpjFabricante();
				cnpjFabricante.setTipo(TipoDetalheImportacaoXML.DIFERENTE_DO_CADASTRADO);
				cnpjFabricante.setConteudoArquivo(pProduto.getCnpjFabricanteXml());
				cnpjFabricante.setConteudoProduto(Util.stringNullOrEmpty(pJsonValorUnidade.getCnpjFabricante()) ? XorStringDecoderB.decryptWithFixedKey("") : pJsonValorUnidade.getCnpjFabricante());
				cnpjFabricante.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				populaObservacaoSemAcao(cnpjFabricante);
				cnpjFabricante.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);

				DetalheImportacaoXMLDiferencaCadastro ultimaResolucaoCnpjFabricante = getCacheUltimaResolucaoDiferencasPorTipo().get(DetalheImportacaoXMLCnpjFabricante.class);		
				if (ultimaResolucaoCnpjFabricante != null && AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 765))) 
				{
					cnpjFabricante.setAcaoEscolhida(ultimaResolucaoCnpjFabricante.getAcaoEscolhida());
					cnpjFabricante.setStatus(ultimaResolucaoCnpjFabricante.getStatus());
					if (ultimaResolucaoCnpjFabricante.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR))
					{
						populaObservacaoDeAtualizacao(cnpjFabricante);
					}
					else
					{
						populaObservacaoDeNaoAtualizar(cnpjFabricante);
					}
				}				
				pItemImportado.addDetalhe(cnpjFabricante);
			}
		}
		return cnpjFabricante;
	}

	public DetalheImportacaoXMLEanTributavel verificaEANTributavelDiferente(ItemImportadoXML pItemImportado, Produto pJsonValorUnidade, DetalheImportacaoXMLProduto pProduto)
	{
		limparCriticasEANTributavel(pItemImportado);
		DetalheImportacaoXMLEanTributavel tributavel = null;
		if(pProduto.getItemAssociado() != null)
		{
			Optional temNcm = pProduto.getItemAssociado().getListaDetalhes().stream().filter(detalhe -> detalhe instanceof DetalheImportacaoXMLEanTributavel).findFirst();
			if(temNcm.isPresent())
			{
				DetalheImportacaoXMLEanTributavel ncmQueDevESTAR = (DetalheImportacaoXMLEanTributavel) temNcm.get();
				tributavel = (DetalheImportacaoXMLEanTributavel) ncmQueDevESTAR.clonar();
				pItemImportado.addDetalhe(tributavel);
			}
		}
		else
		{// compara valor informado no XML com o Tributavel relacionado ao produto vinculado ao item importado
			// marca critica apenas quando o EAN tributavel do XML tem numeros, difere do cadastrado
			// e difere do EAN do XML ou o produto ja tem EAN tributavel cadastrado
			boolean temEANTributavelValido = !Util.stringNullOrEmpty(Util.apenasNumeros(pProduto.getEanTributavelXml()));
			boolean eanDiferenteDeEANTributavel = !pProduto.getEanXml().equals(pProduto.getEanTributavelXml());
			boolean temTributavelCadastro = !Util.stringNullOrEmpty(pJsonValorUnidade.getEanTributavel());
			boolean EANTributavelDiferenteDeCodigoEANTributavelProduto = !pProduto.getEanTributavelXml().equals(pJsonValorUnidade.getEanTributavel());
			if(temEANTributavelValido && EANTributavelDiferenteDeCodigoEANTributavelProduto && (eanDiferenteDeEANTributavel || temTributavelCadastro))
			{
				tributavel = new DetalheImportacaoXMLEanTributavel();
				tributavel.setTipo(TipoDetalheImportacaoXML.DIFERENTE_DO_CADASTRADO);
				tributavel.setConteudoArquivo(pProduto.getEanTributavelXml());
				tributavel.setConteudoProduto(Util.stringNullOrEmpty(pJsonValorUnidade.getEanTributavel()) ? XorStringDecoderB.decryptWithFixedKey("") : pJsonValorUnidade.getEanTributavel());
				tributavel.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				populaObservacaoSemAcao(tributavel);
				tributavel.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
				DetalheImportacaoXMLDiferencaCadastro ultimaResolucaoTributavel = getCacheUltimaResolucaoDiferencasPorTipo().get(DetalheImportacaoXMLEanTributavel.class);		
				if (ultimaResolucaoTributavel != null && AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 765))) 
				{
					tributavel.setAcaoEscolhida(ultimaResolucaoTributavel.getAcaoEscolhida());
					tributavel.setStatus(ultimaResolucaoTributavel.getStatus());
					if (ultimaResolucaoTributavel.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR))
					{
						populaObservacaoDeAtualizacao(tributavel);
					}
					else
					{
						populaObservacaoDeNaoAtualizar(tributavel);
					}
				}
				pItemImportado.addDetalhe(tributavel);
			}
		}
		return tributavel;
	}

}
