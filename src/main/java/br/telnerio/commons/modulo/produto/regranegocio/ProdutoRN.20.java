package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFilial;
import br.telnerio.commons.domain.pojo.alertafiscal.ProdutoAlertaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamento;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.regranegocio.AlertaFiscalRN;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.regranegocio.ProdutoAlertaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TabelaFinanciamentoRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoREST;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFilialRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

	public void atualizarProdutosAlertaFiscal(Sessao sessao, Long idAlertaFiscal, Long idEstado) throws UnicoMensagemUsuarioException {
		TributacaoProduto tributacaoProduto;
		CstICMS tributacaoNfce;
		CstSNICMS tributacaoSNNfce;
		CstPisCofins cstPisCofins;
		CstPisCofins cstPisCofinsEntrada;
		ProdutoTributacaoEstado produtoTributacaoEstado;
		OrigemProduto origemProduto;
		Long idNcm;
		CstICMS cstIcmsNfe;
		CstSNICMS cstSnIcmsNfe;
		Long idReceitaSemContribuicao;
		String cest;
		Produto produto;
		MotivoDesoneracaoIcms motivoDesoneracaoIcmsConsu;
		MotivoDesoneracaoIcms motivoDesoneracaoIcmsRevenda;
		Long idBeneficioFiscalConsu;
		Long idBeneficioFiscalRevenda;
		/**
		 * Verifica regime de tributação da filial
		 */
		boolean isPossuiFilialSN = FilialRN.getInstance().isPossuiFilialSimplesNacional();

		List<ProdutoAlertaFiscal> listaAlertas = ProdutoAlertaFiscalRN.getInstance().buscarListaPorAlertaFiscal(idAlertaFiscal);
		for (ProdutoAlertaFiscal alerta : listaAlertas) {
			produto = buscarPorId(alerta.getIdProduto());
			if (produto != null) {
				origemProduto = ProdutoAlertaFiscalRN.getInstance().buscarOrigemAlertaFiscal(alerta);
				if (origemProduto != null) {
					produto.setOrigem(origemProduto);
				}
				idNcm = ProdutoAlertaFiscalRN.getInstance().buscarNcmAlertaFiscal(alerta);
				if (!Util.longNullOuZero(idNcm)) {
					produto.setIdNcm(idNcm);
				}
				produtoTributacaoEstado = ProdutoTributacaoEstadoRN.getInstance().buscarPorProdutoFilialEstado(produto.getId(), sessao.getIdFilial(), idEstado);

				tributacaoProduto = ProdutoAlertaFiscalRN.getInstance().buscarTributacaoPafAlertaFiscal(sessao.getFilial(), alerta);
				tributacaoNfce = ProdutoAlertaFiscalRN.getInstance().buscarTributacaoNfceSat(sessao.getFilial(), alerta);
				tributacaoSNNfce = ProdutoAlertaFiscalRN.getInstance().buscarTributacaoNfceSatSimplesNacional(sessao.getFilial(), alerta);
				idBeneficioFiscalConsu = ProdutoAlertaFiscalRN.getInstance().buscarBeneficioFiscalConsumidorFinal(alerta);
				motivoDesoneracaoIcmsConsu = alerta.getSaida().getMotivoDesoneracaoIcmsConsu();
				
				if (produtoTributacaoEstado != null && !Util.stringNullOrEmpty(produtoTributacaoEstado.getTributacao())) {
					produtoTributacaoEstado.setAliquota(alerta.getSaida().getIcmsSaidaConsFinalSemFecp());
					produtoTributacaoEstado.setAliquotaFcp(alerta.getSaida().getFecpConsumidorFinal());
					produtoTributacaoEstado.setAliquotaReducaoIcmsNfceSat(alerta.getSaida().getReducaoBaseConsumidorFinal());
					if (tributacaoProduto != null) {
						produtoTributacaoEstado.setTributacao(tributacaoProduto.getId());
					}
					produtoTributacaoEstado.setTributacaoEspecialNfceSat(tributacaoNfce);
					produtoTributacaoEstado.setMotivoDesoneracaoIcms(motivoDesoneracaoIcmsConsu);
					/**
					 * Não atualiza campo de beneficio
					 */
					if (!isPossuiFilialSN) {
						produtoTributacaoEstado.setIdBeneficioFiscal(idBeneficioFiscalConsu);
					}
					ProdutoTributacaoEstadoRN.getInstance().alterar(produtoTributacaoEstado, sessao);
				} else {
					produto.setAliquotaIcmsInterna(alerta.getSaida().getIcmsSaidaConsFinalSemFecp());
					produto.setAliquotaFcp(alerta.getSaida().getFecpConsumidorFinal());
					produto.setAliquotaReducaoIcmsNfceSat(alerta.getSaida().getReducaoBaseConsumidorFinal());
					if (tributacaoProduto != null) {
						produto.setTributacao(tributacaoProduto.getId());
					}
					produto.setTributacaoEspecialNfceSat(tributacaoNfce);
					if(tributacaoSNNfce!=null){
						produto.setTributacaoSN(tributacaoSNNfce);
					}
					produto.setMotivoDesoneracaoIcms(motivoDesoneracaoIcmsConsu);
					/**
					 * Não atualiza campo de beneficio
					 */					
					if(!isPossuiFilialSN) {
						produto.setIdBeneficioFiscalOperacao(idBeneficioFiscalConsu);
					}
				}
				
				produto.setPercentualReducaoICMS(alerta.getSaida().getReducaoBaseRevenda());
				produto.setPossuiAliquotaCombatePobreza(!Util.bigDecimalNullOrZero(alerta.getSaida().getFecpRevenda()));
				motivoDesoneracaoIcmsRevenda = alerta.getSaida().getMotivoDesoneracaoIcmsRevenda();
				produto.setMotivoDesoneracaoNf(motivoDesoneracaoIcmsRevenda);
				
				/**
				 * Não atualiza campo de beneficio
				 */	
				if(!isPossuiFilialSN) {
					idBeneficioFiscalRevenda = ProdutoAlertaFiscalRN.getInstance().buscarBeneficioFiscalRevenda(alerta);
					produto.setIdBeneficioFiscalNf(idBeneficioFiscalRevenda);
				}

				cstIcmsNfe = ProdutoAlertaFiscalRN.getInstance().buscarTributacaoNFe(sessao.getFilial(), alerta);
				if (cstIcmsNfe != null) {
					produto.setSituacaoTributaria(cstIcmsNfe);
				}
				cstSnIcmsNfe = ProdutoAlertaFiscalRN.getInstance().buscarTributacaoNfeSimplesNacional(sessao.getFilial(), alerta);
				if (cstSnIcmsNfe != null) {
					produto.setSituacaoTributariaSN(cstSnIcmsNfe);
				}
				cstPisCofins = ProdutoAlertaFiscalRN.getInstance().buscarCstPisCofinsSaida(alerta);
				if (cstPisCofins != null) {
					produto.setCstPis(cstPisCofins);
					produto.setCstCofins(cstPisCofins);
				}
				produto.setAliquotaPis(alerta.getFederal().getPisSaida());
				produto.setAliquotaCofins(alerta.getFederal().getCofinsSaida());

				cstPisCofinsEntrada = ProdutoAlertaFiscalRN.getInstance().buscarCstPisCofinsEntrada(alerta);
				if (cstPisCofinsEntrada != null) {
					produto.setCstPisEntrada(cstPisCofinsEntrada);
				}
				produto.setAliquotaPisEntrada(alerta.getFederal().getPisEntrada());
				produto.setAliquotaCofinsEntrada(alerta.getFederal().getCofinsEntrada());

				idReceitaSemContribuicao = ProdutoAlertaFiscalRN.getInstance().buscarReceitaSemContribuicaoAlertaFiscal(alerta);
				produto.setIdReceitaSemContribuicao(idReceitaSemContribuicao);

				cest = ProdutoAlertaFiscalRN.getInstance().buscarCestAlertaFiscal(sessao, alerta);
				produto.setIdCest(cest);

				ProdutoRN.getInstance().alterar(produto, sessao);
			}
		}
		AlertaFiscalRN.getInstance().atualizaProcessamentoAlertaFiscal(idAlertaFiscal, sessao);
	}
	
	public List<ProdutoREST> buscarListaComercializavelComEstoqueMobile(Filial filial, Integer primeiro, Integer quantidade) {
		return getDao().buscarListaComercializavelComEstoqueMobile(filial, primeiro, quantidade);
	}
	
	/***********
	 * @param sessao
	 * @param produto
	 * @param idPromocao
	 * @return idTabelaFinanciamento
	 * @throws UnicoMensagemUsuarioException 
	 */
	public Long buscaTabelaFinanciamento(final Sessao sessao, final Produto produto,final Long idPromocao) throws UnicoMensagemUsuarioException {
		TabelaFinanciamento tabelaFinanciamento;
		PromocaoFilial promocaoFilial;
		Promocao promocao;
		
		Long idTabelaFinanciamento=null;
		
		if((tabelaFinanciamento = TabelaFinanciamentoRN.getInstance().buscaTabelaFinanciamentoDefault()) != null) {
			idTabelaFinanciamento=tabelaFinanciamento.getId();
		}
		
		final HierarquiaGrupoProduto hierarquia = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(produto.getIdHierarquia());
		if(hierarquia!=null) {
			if(!Util.longNullOuZero(hierarquia.getIdTabelaFinanciamento())) {
				idTabelaFinanciamento=hierarquia.getIdTabelaFinanciamento();
			}
		}
		
		if(!Util.longNullOuZero(produto.getIdTabelaFinanciamento())) {
			idTabelaFinanciamento=produto.getIdTabelaFinanciamento();
		}
		
		if(!Util.longNullOuZero(idPromocao)) {

			promocao = PromocaoRN.getInstance().buscarPorId(idPromocao);
			if (promocao != null) {
				if (!Util.longNullOuZero(promocao.getIdTabelaFinanciamento())) {
					idTabelaFinanciamento = promocao.getIdTabelaFinanciamento();
				}

				promocaoFilial = PromocaoFilialRN.getInstance().buscaPorPromocaoFilial(idPromocao, sessao.getIdFilial());
				if (promocaoFilial != null) {
					if (!Util.longNullOuZero(promocaoFilial.getIdTabelaFinanciamento())) {
						idTabelaFinanciamento = promocaoFilial.getIdTabelaFinanciamento();
					}
				}
			}

		}

		if(Util.longNullOuZero(idTabelaFinanciamento)){
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		
		return idTabelaFinanciamento;
	}
	
}
