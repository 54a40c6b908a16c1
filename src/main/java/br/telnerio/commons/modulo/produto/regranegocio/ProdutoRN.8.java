package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoFiltroRegraFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscal;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoLocalEstoqueRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoEstadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.RegraFiscalRN;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

	public NaturezaOperacao getCFOPPreferencialTributacaoEspecial(Produto bean, String ufOrigem,
			String ufDestino, boolean cfopSaida, boolean despreziaTributacao, int idOperacao,
			ParametrosNotaFiscalInterface params, boolean despreziaProduto, TipoContribuinte contribuinte,
			Filial filial, Entidade entidade, CstICMS cst, CstSNICMS csosn) {
		if (bean == null) {
			return null;
		}
		Long idcfop = null;
        NaturezaOperacao cfop;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REGRA_FISCAL)) {
			RegraFiscalRN rn = RegraFiscalRN.getInstance();
			TipoNotaFiscal tipoNota = cfopSaida ? TipoNotaFiscal.SAIDA : TipoNotaFiscal.ENTRADA;
			String uf = cfopSaida ? ufOrigem : ufOrigem;
			RegraFiscal regra = rn.buscarRegra(TipoFiltroRegraFiscal.CFOP,
												filial,
												bean,
												entidade,
												tipoNota,
												uf,
												params,
												idOperacao,
												contribuinte);
			if (regra != null && !Util.longNullOuZero(regra.getIdNaturezaOperacaoAplicacao())) {
				cfop = NaturezaOperacaoRN.getInstance().buscarPorId(regra.getIdNaturezaOperacaoAplicacao());
				return cfop;
			}
		}
		FinalidadeEmissaoNfeCFOP finalidadeNfe = params != null ? params.getFinalidadeEmissaoNfe() : null;
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CFOP_PRODUTO)&&
				LicencaManager.getInstance().isEnterprise()) {
			idcfop = ProdutoNaturezaOperacaoRN.getInstance().buscarCfop(bean.getId(), ufOrigem, ufDestino, cfopSaida, idOperacao, finalidadeNfe, contribuinte, filial);
		}
		boolean obterAutomaticamente = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CFOP_PRODUTO) && Util.longNullOuZero(idcfop);
		if (obterAutomaticamente) {
			boolean estadosIguais = ufOrigem.equalsIgnoreCase(ufDestino);
			boolean operacao12 = idOperacao == 12;
			boolean operacao3 = idOperacao == 3;
			boolean devolucao = FinalidadeEmissaoNfeCFOP.DEVOLUCAO_COMPRA.equals(finalidadeNfe)
					|| FinalidadeEmissaoNfeCFOP.DEVOLUCAO_VENDA.equals(finalidadeNfe);
			String estado = cfopSaida ? "" : "";
			String igual = estadosIguais ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("");
			Long idNaturezaOperacaoDentorEstado = PropriedadeRN.getInstance().getPropriedadeLong(filial, 678);
			Long idNaturezaOperacaoInterestadual  = PropriedadeRN.getInstance().getPropriedadeLong(filial, 679);
			Long idNaturezaOperacaoInterNaoContribuinte  = PropriedadeRN.getInstance().getPropriedadeLong(filial, 680);

			boolean naoContribuinte = TipoContribuinte.NAO_CONTRIBUINTE.equals(contribuinte);

			Long idNaturezaOperacaoST  = PropriedadeRN.getInstance().getPropriedadeLong(filial, 1095);
			Long idNaturezaOperacaoInterST  = PropriedadeRN.getInstance().getPropriedadeLong(filial, 1096);

			boolean substituicao =  CstICMS.SUBSTITUICAO_TRIBUTARIA.equals(cst)
									|| CstSNICMS.ICMS_COBRADO_ANTERIORMENTE_SUBSTITUICAO_TRIBUTARIA.equals(csosn);
				if (!bean.getTipo().equals(TipoRegistroProduto.PRODUTO) && cfopSaida) {
					idcfop = (Long)BeanUtil.get(bean, (new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""))).append(estadosIguais ? "" : XorStringDecoderB.decryptWithFixedKey("")).toString());
				} else if(operacao12 || despreziaProduto){
					//se for operacao 12, buscar apenas cfop baseado no estado
					idcfop = (Long)BeanUtil.get(bean, (new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""))).append(estado).append(XorStringDecoderB.decryptWithFixedKey("")).append(igual).toString());
				} else {
						
					if(operacao3 || devolucao) {
						idcfop = (Long)BeanUtil.get(bean,  (new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""))).append(estado).append(XorStringDecoderB.decryptWithFixedKey("")).append(igual).toString());
					}else {
						String cfopTributado = estadosIguais ? "" : XorStringDecoderB.decryptWithFixedKey("");
						if (cfopSaida && !estadosIguais && naoContribuinte) {
							cfopTributado += XorStringDecoderB.decryptWithFixedKey("");
					    }
						idcfop = (Long)BeanUtil.get(bean, (new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""))).append(estado).append(cfopTributado).toString());
						if (Util.longNullOuZero(idcfop)) { //se idCfop estiver vazio, buscar da propriedade

							if (substituicao && cfopSaida && estadosIguais && !Util.longNullOuZero(idNaturezaOperacaoST)) {//dentro estado ST
								idcfop = idNaturezaOperacaoST;
							} else if (substituicao && cfopSaida && !estadosIguais && !Util.longNullOuZero(idNaturezaOperacaoInterST)) {//inter ST
								idcfop = idNaturezaOperacaoInterST;
							} else if (cfopSaida && estadosIguais && !Util.longNullOuZero(idNaturezaOperacaoDentorEstado)) {//dentro estado
								idcfop = idNaturezaOperacaoDentorEstado;
							} else if (cfopSaida && !estadosIguais && naoContribuinte && !Util.longNullOuZero(idNaturezaOperacaoInterNaoContribuinte)) { //inter não contribuinte
								idcfop = idNaturezaOperacaoInterNaoContribuinte;
							} else if (cfopSaida && !estadosIguais && !Util.longNullOuZero(idNaturezaOperacaoInterestadual)) {
								idcfop = idNaturezaOperacaoInterestadual;
							}
						}
					}
				}

		}
		Ncm ncm;

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CFOP_ESTADO) && Util.longNullOuZero(idcfop)
				&& (ncm = NcmRN.getInstance().buscarPorId(bean.getIdNcm())) != null) {
			NaturezaOperacaoEstadoRN nat = NaturezaOperacaoEstadoRN.getInstance();
			Long idcfopEstado = ncm.getIdNaturezaOperacaoEstado();
			TipoMovimento mov = cfopSaida ? TipoMovimento.SAIDA : TipoMovimento.ENTRADA;
			String uf = cfopSaida ? ufOrigem: ufOrigem;
			idcfop = nat.getIdNaturezaOperacaoPorEstado(idcfopEstado, mov, uf);
		}
		
		if ((cfop = NaturezaOperacaoRN.getInstance().buscarPorId(idcfop)) != null) {
			return cfop;
		}
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRIBUTACAO_ESPECIAL) && !despreziaTributacao) {
			String tributacao = null;
			if (!Util.stringNullOrEmpty(bean.getTributacaoEspecial())) {
				tributacao = bean.getTributacaoEspecial();
			} else if (bean.getTributacao() != null && bean.getTributacao().startsWith("")) {
				tributacao = bean.getTributacao();
			}
			if (tributacao != null
					&& (cfop = NaturezaOperacaoRN.getInstance().buscarPorTributacaoEspecial(tributacao.replace("", ""))) != null) {
				return cfop;
			}
		}
		return null;
	}


	public void limparEstoqueAnteriorAData(Sessao sessao, LocalDate data, List<Filial> filiais, Long idProduto) throws UnicoMensagemUsuarioException {
		MovimentoEstoqueRN.getInstance().apagarMovimentoEstoqueAnteriorAData(sessao, data, filiais, idProduto);

		SaldoEstoqueRN.getInstance().limparSaldoEstoque(sessao, filiais);
		SaldoLocalEstoqueRN.getInstance().apagarSaldoLocalEstoque(sessao, filiais, idProduto);

		SaldoEstoqueRN.getInstance().refazerSaldoEstoque(sessao, filiais, idProduto);
		SaldoLocalEstoqueRN.getInstance().refazerSaldoLocalEstoque(sessao, filiais, idProduto);
	}

	public List<Produto> buscarProdutosComAlteracaoPreco(Sessao sessao, Long idProduto, LocalDateTime inicio, LocalDateTime fim) {
		return getDao().buscarProdutosComAlteracaoPreco(sessao, idProduto, inicio, fim);
	}
}
