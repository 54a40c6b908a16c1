package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.desmontagem.FormaGeracaoDesmontagem;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalOrigem;
import br.telnerio.commons.domain.regranegocio.DesmontagemOrigemRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalOrigemCommonRN;
import br.telnerio.commons.domain.regranegocio.OrcamentoFaturamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoCompraCommonRN;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.commons.modulo.notafiscal.dao.NotaFiscalDAO;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

	/**
	 * Montar as observações das notas fiscais referente as origens selecionada.
	 */
	public String gerarObservacaoNotaFiscalIdsImportados(Filial filial, Map<Integer, List<Long>> idsOrigens) {
		if(!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 144)) {
			return null;
		}
		StringBuilder obs = new StringBuilder();
		if(!Util.mapNullOrEmpty(idsOrigens)) {
			for(Iterator<Map.Entry<Integer, List<Long>>> iter=idsOrigens.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<Integer, List<Long>> entry = iter.next();
				Integer tipoOrigem = entry.getKey();
				List<Long> ids = entry.getValue();
				if(null== ids)
					continue;

				ids.sort(Util::compararObjetos);
				
				String observacao = "";
				String tituloIds = "";

				if(tipoOrigem.intValue() == 2) {

					tituloIds = new StringBuilder().append(XorStringDecoderB.decode("")).append(buscarNumerosNotaFiscalPorListaId(ids)).toString();
					observacao = tituloIds;
					
				}else if(tipoOrigem.intValue() == 5) {
					tituloIds = new StringBuilder().append(XorStringDecoderB.decode("")).append(DavRN.getInstance().buscarCodigosPorListaId(ids, TipoDocumentoDAV.PEDIDO))
							.toString();
					observacao = tituloIds;
					
				} else if(tipoOrigem.intValue() == 18) {
					tituloIds = PedidoCommonRN.getInstance().buscarObservacaoCodigosPedidosPorListaId(ids);
					observacao = tituloIds;

				}else if (tipoOrigem.intValue() == 43){
					tituloIds = new StringBuilder().append(XorStringDecoderB.decode("")).append(OrcamentoFaturamentoCommonRN.getInstance().buscarCodigosPorListaId(ids))
							.toString();
					observacao = tituloIds;	
		
				} else if(tipoOrigem.intValue() == 3) {
					tituloIds = new StringBuilder().append(XorStringDecoderB.decode("")).append(DevolucaoRN.getInstance().buscarCodigosPorListaId(ids)).toString();
					observacao = tituloIds;
					
				} else if(tipoOrigem.intValue() == 6) {
					tituloIds = new StringBuilder().append(XorStringDecoderB.decode("")).append(OrdemServicoRN.getInstance().buscarCodigosPorListaId(ids)).toString();
					observacao = tituloIds;
					
				} else if(tipoOrigem.intValue() == 20) {
					tituloIds = "";
					observacao = tituloIds;
					
				} else if(tipoOrigem.intValue() == 1) {

					tituloIds = OperacaoRN.getInstance().buscarCoosPorListaId(ids);

					if(!Util.stringNullOrEmpty(tituloIds)) {
						observacao = XorStringDecoderB.decode("") + tituloIds;
					}

					tituloIds = OperacaoRN.getInstance().buscarNFcesPorListaId(ids);
					if(!Util.stringNullOrEmpty(tituloIds)) {
						observacao += XorStringDecoderB.decode("") + tituloIds;
					}

					tituloIds = OperacaoRN.getInstance().buscarChavesSatsPorListaId(ids);
					if(!Util.stringNullOrEmpty(tituloIds)) {
						observacao += XorStringDecoderB.decode("") + tituloIds;
					}
					tituloIds = observacao;
					
				} else if(tipoOrigem.intValue() == 10) {
					tituloIds = new StringBuilder().append(XorStringDecoderB.decode("")).append(PedidoCompraCommonRN.getInstance().buscarCodigosPorListaId(ids)).toString();
					observacao = tituloIds;
					
				} else {
					observacao = XorStringDecoderB.decode("");
					tituloIds = observacao;
				}
					
				if(!Util.stringNullOrEmpty(tituloIds)) {
					obs.append(observacao);
				}
			}
		}
		return obs.toString();
	}

	/**
	 * Gerar observação informando as notas fiscais relacionadas à reclassificação
	 */
	public String gerarObservacaoNotaFiscalReclassificacao(Filial filial, NotaFiscal notaFiscal, List<Long> desmontagemIds) {
		boolean montarObs = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 144) &&
				FormaGeracaoDesmontagem.ESTIMATIVA.getId().equals(
						PropriedadeRN.getInstance().getPropriedadeInt(filial, 966));
		if(!montarObs) {
			return null;
		}

		StringBuilder notasFiscaisEstornadas = new StringBuilder(XorStringDecoderB.decode(""));
		Long idOperacaoFiscalSaida = PropriedadeRN.getInstance().getPropriedadeLong(filial, 961);
		Long idCfopSaida = PropriedadeRN.getInstance().getPropriedadeLong(filial, 382);

		// Nota de saída gerada na reclassificação
		if(TipoNotaFiscal.SAIDA.equals(notaFiscal.getTipoDocumento())
				&& ((notaFiscal.getIdOperacaoFiscal() != null && notaFiscal.getIdOperacaoFiscal().equals(idOperacaoFiscalSaida))
						|| (notaFiscal.getIdCfop() != null && notaFiscal.getIdCfop().equals(idCfopSaida)))) {

			// Obtém ids dos NotaFiscalItem das notas de entrada da desmontagem
			List<Long> idNotaFiscalItemNotaFiscalProduto = DesmontagemOrigemRN.getInstance()
					.buscarIdsItensNotasFiscaisEntradaPorDesmontagem(desmontagemIds);
			
			String numerosNotasFiscais;
			if(Util.stringNullOrEmpty(numerosNotasFiscais = this.buscarNumerosNotaFiscalPorIdsItens(idNotaFiscalItemNotaFiscalProduto))) {
				return null;
			}
			notasFiscaisEstornadas.append(numerosNotasFiscais);
			
		} else {
			List<NotaFiscalOrigem> notasFiscaisOrigens = NotaFiscalOrigemCommonRN.getInstance()
					.buscaNotasFiscaisOrigemPorIdOrigem(desmontagemIds.get(0), -27);
			
			if(Util.listNullOrEmpty(notasFiscaisOrigens)) {
				return notasFiscaisEstornadas.toString();
			}
			
			NotaFiscal notaFiscalAux = null;
			for(NotaFiscalOrigem notaFiscalOrigem : notasFiscaisOrigens) {
				notaFiscalAux = getInstance().buscarPorId(notaFiscalOrigem.getIdNotaFiscal());

				if(notaFiscalAux != null &&
						TipoNotaFiscal.SAIDA.equals(notaFiscalAux.getTipoDocumento()) &&
						((notaFiscalAux.getIdOperacaoFiscal() != null && notaFiscalAux.getIdOperacaoFiscal().equals(idOperacaoFiscalSaida))
								|| (notaFiscalAux.getIdCfop() != null && notaFiscalAux.getIdCfop().equals(idCfopSaida)))) {
					notasFiscaisEstornadas
							.append(XorStringDecoderB.decode("")).append(notaFiscalAux.getNumeroNotaFiscal()).append(XorStringDecoderB.decode(""));

					break;
				}
			}
		}

		return notasFiscaisEstornadas.toString();
	}

	@Override
	public NotaFiscalDAO getDao() {
		return (NotaFiscalDAO) super.getDao();
	}

	/**
	 * Método que gera a observação do aproveitamento de ICMS dos itens da Nota Fiscal para filiais do Simples Nacional
	 */
	private String gerarObservacaoNotaFiscalAproveitamentoICMS(Filial filial, NotaFiscal notaFiscal) {
		StringBuilder aproveitamento = new StringBuilder();
		if(filial.getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL) {
			for(Map.Entry<BigDecimal, BigDecimal> entryItem : notaFiscal.getNotaFiscalItens().stream()
					.filter(nfi -> !Util.bigDecimalNullOrZero(nfi.getPercentualIcmsAproveitamento()))
					.collect(Collectors.groupingBy(NotaFiscalItem::getPercentualIcmsAproveitamento, Collectors.mapping(
							NotaFiscalItem::getValorIcmsAproveitamento, java.util.stream.Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))))
					.entrySet()) {

				String percentual = "";
				percentual = percentual.replace(XorStringDecoderB.decode(""),
						Util.bigDecimal2String(entryItem.getKey(), XorStringDecoderB.decode("")));
				percentual = percentual.replace(XorStringDecoderB.decode(""), Util.bigDecimal2String(entryItem.getValue(), ""));

				if(aproveitamento.length() > 0) {
					aproveitamento.append(Util.newLine());
				}
				aproveitamento.append(percentual);
			}
		}

		return aproveitamento.toString();
	}

	/**
	 * Método que gera a observação de Retêncão de ISS
	 */
	private String gerarObservacaoRetencaoISS(NotaFiscal notaFiscal, boolean servico, Filial filial) {
		StringBuilder retencaoISS = new StringBuilder();

		// 1026 - gerar informação para Retenção ISSQN
		if(!servico && !Util.bigDecimalNullOrZero(notaFiscal.getRetencaoISS()) &&
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 1026)) {

			for(Map.Entry<BigDecimal, BigDecimal> entryItem : notaFiscal.getNotaFiscalItens().stream()
					.filter(nfi -> !Util.bigDecimalNullOrZero(nfi.getPercentualRetencaoISS()))
					.collect(Collectors.groupingBy(NotaFiscalItem::getPercentualRetencaoISS,
							Collectors.mapping(NotaFiscalItem::getRetencaoISS, Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))))
					.entrySet()) {

				if(retencaoISS.length() > 0) {
					retencaoISS.append(Util.newLine());
				}
				retencaoISS.append(XorStringDecoderB.decode(""))
						.append(Util.bigDecimal2String(entryItem.getKey(), XorStringDecoderB.decode(""))).append(XorStringDecoderB.decode(""))
						.append(Util.bigDecimal2String(entryItem.getValue(), XorStringDecoderB.decode("")));
			}
		}

		return retencaoISS.toString();
	}

	/**
	 * Método que gerar a observação contendo os valores aproximados dos impostos
	 */
	private String gerarObservacaoNotaFiscalValorAproximadoImposto(NotaFiscal notaFiscal, Filial filial) {
		BigDecimal impostoAproximadoMEF = BigDecimal.ZERO;
		BigDecimal impostoAproximadoMFF = BigDecimal.ZERO;
		BigDecimal impostoAproximadoMUF = BigDecimal.ZERO;
		String fonteImposto = "";
		String chaveFonteImposto = "";
		for(NotaFiscalItem item : notaFiscal.getNotaFiscalItens()) {
			if(item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
				continue;
			}
			impostoAproximadoMFF = impostoAproximadoMFF.add(item.getImpostoAproximadoFederal());
			impostoAproximadoMUF = impostoAproximadoMUF.add(item.getImpostoAproximadoEstadual());
			impostoAproximadoMEF = impostoAproximadoMEF.add(item.getImpostoAproximadoMunicipal());

			// Obtém a chave do iBPT
			if(Util.stringNullOrEmpty(chaveFonteImposto)) {
				chaveFonteImposto = item.getChaveIbpt();
			}

			if(Util.stringNullOrEmpty(fonteImposto)) {
				fonteImposto = item.getFonteIbpt();
			}
		}

		boolean isZeroImpostoAproximadoMFF = Util.bigDecimalNullOrZero(impostoAproximadoMFF);
		boolean isZeroImpostoAproximadoMUF = Util.bigDecimalNullOrZero(impostoAproximadoMUF);
		boolean isZeroImpostoAproximadoMEF = Util.bigDecimalNullOrZero(impostoAproximadoMEF);
		String obsFinal = "";

		if(isZeroImpostoAproximadoMEF && isZeroImpostoAproximadoMUF && isZeroImpostoAproximadoMFF) {
			return obsFinal;
		}

		if(!isZeroImpostoAproximadoMFF) {
			obsFinal += XorStringDecoderB.decode("") + Util.bigDecimal2String(impostoAproximadoMFF, "") + XorStringDecoderB.decode("");
		}

		if(!isZeroImpostoAproximadoMUF) {
			obsFinal += ((!Util.stringNullOrEmpty(obsFinal)) ? (!isZeroImpostoAproximadoMEF ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) : "")
					+ XorStringDecoderB.decode("") + Util.bigDecimal2String(impostoAproximadoMUF, "") + XorStringDecoderB.decode("");
		}

		if(!isZeroImpostoAproximadoMEF) {
			obsFinal += ((!Util.stringNullOrEmpty(obsFinal)) ? XorStringDecoderB.decode("") : "") + XorStringDecoderB.decode("")
					+ Util.bigDecimal2String(impostoAproximadoMEF, "") + XorStringDecoderB.decode("");
		}

		obsFinal = XorStringDecoderB.decode("") + obsFinal;

		if(!Util.stringNullOrEmpty(fonteImposto)) {
			obsFinal += XorStringDecoderB.decode("") + fonteImposto + " ";
		}

		if(!Util.stringNullOrEmpty(filial.getEstado())) {
			obsFinal += filial.getEstado() + XorStringDecoderB.decode("");
		}

		if(!Util.stringNullOrEmpty(chaveFonteImposto)) {
			obsFinal += chaveFonteImposto;
		}

		return obsFinal;
	}

}
