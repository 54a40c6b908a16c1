package br.telnerio.commons.modulo.produto.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;
import br.telnerio.commons.domain.regranegocio.KitCommonRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoLogRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;

public class ProdutoRN extends ProdutoCommonRN {

	/**
	 * Applies a scheduled price formation to the product, either per branch or on the product
	 * itself, then updates packages, parent kits and the price history. formacaoPreco and its
	 * product must not be null, and neither may its cost type or price-calculation mode, since
	 * they are dereferenced without checks.
	 */
	public void aplicarAlteracaoPrecoProgramado(Sessao sessao, final Long idFilial, FormacaoPreco formacaoPreco) throws UnicoMensagemUsuarioException {
		
		// With per-branch pricing active, costs and prices go to a FormacaoPrecoProduto for
		// idFilial and the Produto is only adjusted through it. Otherwise the same values are
		// written straight onto the Produto and saved with alterar.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
			FormacaoPrecoProduto produtoFilial = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(formacaoPreco.getProduto().getId(), idFilial);
			// Captured before the null branch replaces produtoFilial, because later steps need to
			// know whether the record was created here or loaded.
			boolean isNewEntity = produtoFilial == null;
			if (isNewEntity) {
				produtoFilial = new FormacaoPrecoProduto();
				produtoFilial.setIdProduto(formacaoPreco.getProduto().getId());
				produtoFilial.setIdFilial(idFilial);
			}

			produtoFilial.setTipoValorCustoFormPrecoVenda(formacaoPreco.getTipoValorCalculoCusto().getId());

			// A null or zero cost in the formation keeps the branch's current value instead of
			// clearing it. The same rule applies to acquisition cost and last purchase price.
			if (!Util.bigDecimalNullOrZero(formacaoPreco.getCustoCompra())) {
				produtoFilial.setPrecoCusto(formacaoPreco.getCustoCompra());
			}
			if (!Util.bigDecimalNullOrZero(formacaoPreco.getCustoAquisicao())) {
				produtoFilial.setCustoAquisicao(formacaoPreco.getCustoAquisicao());
			}

			produtoFilial.setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());

			if (!Util.bigDecimalNullOrZero(formacaoPreco.getPrecoUltimaCompra())) {
				produtoFilial.setPrecoUltimaCompra(formacaoPreco.getPrecoUltimaCompra());
			}

			produtoFilial.setValorFreteConhecimento(formacaoPreco.getValorFreteConhecimento());
			produtoFilial.setValorVendor(formacaoPreco.getValorVendor());
			produtoFilial.setValorLancamentoSpedCusto(formacaoPreco.getValorLancamentoSpedCusto());
			produtoFilial.setValorLancamentoSpedCustoDebito(formacaoPreco.getValorLancamentoSpedCustoDebito());

			produtoFilial.setBaseIcmsConhecimento(formacaoPreco.getBaseIcmsConhecimento());
			produtoFilial.setBasePisCofinsConhecimento(formacaoPreco.getBasePisCofinsConhecimento());
			produtoFilial.setPisConhecimento(formacaoPreco.getPisConhecimento());
			produtoFilial.setCofinsConhecimento(formacaoPreco.getCofinsConhecimento());
			produtoFilial.setIcmsConhecimento(formacaoPreco.getIcmsConhecimento());
			produtoFilial.setUltimoDescontoNotaEntrada(formacaoPreco.getDesconto());

			produtoFilial.setValorFreteOutrasDespesas(formacaoPreco.getValorFreteOutrasDespesas());
			produtoFilial.setIcmsEntrada(formacaoPreco.getPercentualIcmsEntrada());
			produtoFilial.setReducaoIcmsEntrada(formacaoPreco.getPercentualReducaoIcmsEntrada());
			produtoFilial.setDiferidoIcmsEntrada(formacaoPreco.getPercentualDiferidoIcmsEntrada());

			// The product is read again by id, so the IPI mode used here is the stored one rather
			// than whatever the caller's Produto carries.
			Produto produto = buscarPorId(produtoFilial.getIdProduto());
			// Per-unit IPI stores the IPI value in the same field that holds the IPI percentage
			// for any other mode, so readers of ipiUltimaNota must check the product's IPI mode
			// first.
			if (ModoCalculoIPI.UNIDADE.equals(produto.getModoCalculoIPIEntrada())) {
				produtoFilial.setIpiUltimaNota(formacaoPreco.getValorIpi());
			} else {
				produtoFilial.setIpiUltimaNota(formacaoPreco.getPercentualIpi());
			}
			produtoFilial.setBaseIpiUltimaNota(formacaoPreco.getValorBaseIpi());

			produtoFilial.setIcmsStEntrada(formacaoPreco.getValorIcmsStEntrada());
			produtoFilial.setFcpStEntrada(formacaoPreco.getValorFcpStEntrada());
			produtoFilial.setOutrosImpostosCusto(formacaoPreco.getPercentualOutrosImpostosCusto());
			produtoFilial.setAliquotaPisCofinsEntradaPreco(formacaoPreco.getPercentualPisCofinsEntrada());

			produtoFilial.setPercentualOutrosValoresCusto(formacaoPreco.getPercentualOutrosValoresCusto());

			// Only the fields of the chosen mode are copied. Fields of the other mode keep their
			// previous values on the record.
			if (formacaoPreco.getModoCalculoPreco().equals(ModoCalculoPreco.MARKUP)) {

				produtoFilial.setModoCalculoPreco(ModoCalculoPreco.MARKUP);

				produtoFilial.setPercentualMarkup(formacaoPreco.getPercentualMarkupCalculado());

				produtoFilial.setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());

				// In markup mode lucroBruto receives the calculated markup percentage, so the
				// field holds a markup or a margin depending on modoCalculoPreco.
				produtoFilial.setLucroBruto(formacaoPreco.getPercentualMarkupCalculado());
				// Minimum and maximum limits go to the Produto, not the branch record, and only
				// when property 798 is on for the session's branch.
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 798)) {
					formacaoPreco.getProduto().setPercentualMarkupMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
					formacaoPreco.getProduto().setPercentualMarkupMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
				}

			} else {
				/*SETADOR IMPOSTO FORMA CALCULO MARGEM CONTRIBUICAO*/
				produtoFilial.setModoCalculoPreco(ModoCalculoPreco.MARGEM_CONTRIBUICAO);
				produtoFilial.setIcmsSaida(formacaoPreco.getPercentualIcmsSaida());
				produtoFilial.setAliquotaPisCofinsSaidaPreco(formacaoPreco.getPercentualPisCofinsSaida());
				produtoFilial.setPercentualIpiSaida(formacaoPreco.getPercentualDespesasVariaveisVenda());
				produtoFilial.setCustoIndireto(formacaoPreco.getPercentualCustoIndireto());
				produtoFilial.setOutrosImpostosPreco(formacaoPreco.getPercentualOutrosImpostosPreco());
				produtoFilial.setComissao(formacaoPreco.getPercentualComissao());
				produtoFilial.setLucroBruto(formacaoPreco.getPercentualLucroCalculado());
				produtoFilial.setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 798)) {
					// In margin mode the same minimum and maximum getters as in markup mode feed
					// the gross-profit limits.
					formacaoPreco.getProduto().setLucroBrutoMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
					formacaoPreco.getProduto().setLucroBrutoMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
				}
				/*SETADOR IMPOSTO FORMA CALCULO MARGEM CONTRIBUICAO*/
			}
			produtoFilial.setDataAlteracaoPreco(DataHoraFactory.getDataHora());

			produtoFilial.setPreco(formacaoPreco.getPrecoVendaAjustado());
			produtoFilial.setPercentualPrecoMinimoVenda(formacaoPreco.getPercentualPrecoMinimoVenda());
			produtoFilial.setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());

			produtoFilial.setOrigemCusto(formacaoPreco.getOrigemCusto());
			produtoFilial.setCustoAlteradoPor(formacaoPreco.getCustoAlteradoPor());

            // The dates are set on the formation object, which is passed on to the per-branch
            // check and to the price log further down.
            if (FormacaoPrecoRN.getInstance().isAlterouPrecoCompra(sessao, formacaoPreco)) {
                formacaoPreco.setDataUltimaComposicaoPreco(DataHoraFactory.getData());
    
                if (OrigemCusto.NOTA_FISCAL.equals(formacaoPreco.getOrigemCusto())) {
                    formacaoPreco.setDataUltimaCompra(DataHoraFactory.getData());
                }
            }

			/** ATUALIZA PAUTAS DE PREÇOS */
			if (PautaPreco.getInstance().isPautaAtivaSistema()) {
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
					atualizaPautasProdutoComFormacaoPreco(formacaoPreco.getProduto(), formacaoPreco);
					updatePrecoPautas(sessao, formacaoPreco.getProduto().getId(), formacaoPreco.getProduto().getPautasPreco());
				} else {
					formacaoPreco.getProduto().setPrecoPauta1(formacaoPreco.getPrecoVendaAjustadoPauta1());
					formacaoPreco.getProduto().setPrecoPauta2(formacaoPreco.getPrecoVendaAjustadoPauta2());
					formacaoPreco.getProduto().setPrecoPauta3(formacaoPreco.getPrecoVendaAjustadoPauta3());
					formacaoPreco.getProduto().setPrecoPauta4(formacaoPreco.getPrecoVendaAjustadoPauta4());
					formacaoPreco.getProduto().setQuantidadePauta1(formacaoPreco.getQuantidadePauta1());
					formacaoPreco.getProduto().setQuantidadePauta2(formacaoPreco.getQuantidadePauta2());
					formacaoPreco.getProduto().setQuantidadePauta3(formacaoPreco.getQuantidadePauta3());
					formacaoPreco.getProduto().setQuantidadePauta4(formacaoPreco.getQuantidadePauta4());
					formacaoPreco.getProduto().setPercentualPauta1(formacaoPreco.getPercentualAjustadoPauta1());
					formacaoPreco.getProduto().setPercentualPauta2(formacaoPreco.getPercentualAjustadoPauta2());
					formacaoPreco.getProduto().setPercentualPauta3(formacaoPreco.getPercentualAjustadoPauta3());
					formacaoPreco.getProduto().setPercentualPauta4(formacaoPreco.getPercentualAjustadoPauta4());

					getInstance().alterar(formacaoPreco.getProduto(), sessao);
				}
			}
			/** ATUALIZA PAUTAS DE PREÇOS */

			// 0 = registro da filial criado agora, 1 = registro existente
			FormacaoPrecoRN.getInstance().verificaGravaInformacaoCustoPrecoFiliais(sessao, isNewEntity ? 0 : 1, produtoFilial, sessao.getFilial(), produto);
			// Runs after the pauta and per-branch bookkeeping so that the product is brought in
			// line with the branch record as it stands once every field above has been filled in.
			getInstance().atualizaProdutoComFormacaoPreco(sessao, produtoFilial, null, true, true);

		} else {
		    if (!Util.bigDecimalNullOrZero(formacaoPreco.getCustoCompra())) {
                formacaoPreco.getProduto().setPrecoCusto(formacaoPreco.getCustoCompra());
            }
            if (!Util.bigDecimalNullOrZero(formacaoPreco.getCustoAquisicao())) {
                formacaoPreco.getProduto().setCustoAquisicao(formacaoPreco.getCustoAquisicao());
            }

		    formacaoPreco.getProduto().setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
		    formacaoPreco.getProduto().setTipoValorCustoFormPrecoVenda(formacaoPreco.getTipoValorCalculoCusto().getId());
		    
		    // The last purchase price is stored only when that is the cost basis, and then only
		    // when it is non-zero. Average cost is stored only for the average-cost basis, and is
		    // copied even when null or zero.
		    if(formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)){
		        if (!Util.bigDecimalNullOrZero(formacaoPreco.getPrecoUltimaCompra())) {
	                formacaoPreco.getProduto().setPrecoUltimaCompra(formacaoPreco.getPrecoUltimaCompra());
		        }
		    }else{
		        if(formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.CUSTO_MEDIO)){
	                formacaoPreco.getProduto().setCustoMedio(formacaoPreco.getCustoMedio());
		        }
		    }

		    // Asked before alterar saves the Produto, so the comparison sees the product as it was
		    // before this change.
		    if (FormacaoPrecoRN.getInstance().isAlterouPrecoCompra(sessao, formacaoPreco)) {
		        formacaoPreco.getProduto().setDataUltimaComposicaoPreco(DataHoraFactory.getData());
		    }

		    formacaoPreco.getProduto().setUltimoDescontoNotaEntrada(formacaoPreco.getDesconto());                

			formacaoPreco.getProduto().setFreteOutrasDespesas(formacaoPreco.getValorFreteOutrasDespesas());
			formacaoPreco.getProduto().setPercentualFreteOutrasDespesas(formacaoPreco.getPercentualFreteOutrasDespesas());
			formacaoPreco.getProduto().setIcmsEntrada(formacaoPreco.getPercentualIcmsEntrada());
			formacaoPreco.getProduto().setReducaoIcmsEntrada(formacaoPreco.getPercentualReducaoIcmsEntrada());
			formacaoPreco.getProduto().setDiferidoIcmsEntrada(formacaoPreco.getPercentualDiferidoIcmsEntrada());
			formacaoPreco.getProduto().setPercentualFcpEntrada(formacaoPreco.getPercentualFcpEntrada());

			// Both the IPI percentage and the IPI value are kept here, unlike the per-branch path,
			// which keeps only one of them.
			formacaoPreco.getProduto().setIpiUltimaNota(formacaoPreco.getPercentualIpi());
			formacaoPreco.getProduto().setValorIpiUltimaNota(formacaoPreco.getValorIpi());

			formacaoPreco.getProduto().setPercentualIcmsStEntrada(formacaoPreco.getPercentualIcmsStEntrada());
			formacaoPreco.getProduto().setIcmsStEntrada(formacaoPreco.getValorIcmsStEntrada());
			formacaoPreco.getProduto().setPercentualFcpStEntrada(formacaoPreco.getPercentualFcpStEntrada());
			formacaoPreco.getProduto().setFcpStEntrada(formacaoPreco.getValorFcpStEntrada());
			formacaoPreco.getProduto().setOutrosImpostosCusto(formacaoPreco.getPercentualOutrosImpostosCusto());
			formacaoPreco.getProduto().setOutrosValoresCusto(formacaoPreco.getValorOutrosValoresCusto());
			formacaoPreco.getProduto().setPercentualOutrosValoresCusto(formacaoPreco.getPercentualOutrosValoresCusto());

			formacaoPreco.getProduto().setBasePisCofinsEntradaPreco(formacaoPreco.getBasePisCofinsEntrada());
			formacaoPreco.getProduto().setAliquotaPisCofinsEntradaPreco(formacaoPreco.getPercentualPisCofinsEntrada());
			
			formacaoPreco.getProduto().setDataAlteracaoPreco(DataHoraFactory.getDataHora());

			formacaoPreco.getProduto().setPreco(formacaoPreco.getPrecoVendaAjustado());
			
			// Price-table registration only fills the pauta list at this point. The records are
			// written after alterar, once the product itself is stored.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				atualizaPautasProdutoComFormacaoPreco(formacaoPreco.getProduto(), formacaoPreco);
			} else {
				formacaoPreco.getProduto().setPrecoPauta1(formacaoPreco.getPrecoVendaAjustadoPauta1());
				formacaoPreco.getProduto().setPrecoPauta2(formacaoPreco.getPrecoVendaAjustadoPauta2());
				formacaoPreco.getProduto().setPrecoPauta3(formacaoPreco.getPrecoVendaAjustadoPauta3());
				formacaoPreco.getProduto().setPrecoPauta4(formacaoPreco.getPrecoVendaAjustadoPauta4());
				formacaoPreco.getProduto().setQuantidadePauta1(formacaoPreco.getQuantidadePauta1());
				formacaoPreco.getProduto().setQuantidadePauta2(formacaoPreco.getQuantidadePauta2());
				formacaoPreco.getProduto().setQuantidadePauta3(formacaoPreco.getQuantidadePauta3());
				formacaoPreco.getProduto().setQuantidadePauta4(formacaoPreco.getQuantidadePauta4());
				formacaoPreco.getProduto().setPercentualPauta1(formacaoPreco.getPercentualAjustadoPauta1());
				formacaoPreco.getProduto().setPercentualPauta2(formacaoPreco.getPercentualAjustadoPauta2());
				formacaoPreco.getProduto().setPercentualPauta3(formacaoPreco.getPercentualAjustadoPauta3());
				formacaoPreco.getProduto().setPercentualPauta4(formacaoPreco.getPercentualAjustadoPauta4());
			}

			formacaoPreco.getProduto().setPercentualPrecoMinimoVenda(formacaoPreco.getPercentualPrecoMinimoVenda());
			formacaoPreco.getProduto().setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());
			
			if (formacaoPreco.getModoCalculoPreco().equals(ModoCalculoPreco.MARKUP)) {
				formacaoPreco.getProduto().setModoCalculoPreco(ModoCalculoPreco.MARKUP);
				formacaoPreco.getProduto().setPercentualMarkup(formacaoPreco.getPercentualMarkupCalculado());
				formacaoPreco.getProduto().setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
				formacaoPreco.getProduto().setLucroBruto(formacaoPreco.getPercentualMarkupCalculado());

				if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 798)) {
					formacaoPreco.getProduto().setPercentualMarkupMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
					formacaoPreco.getProduto().setPercentualMarkupMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
				}
			} else {
				/*SETADOR IMPOSTO FORMA CALCULO MARGEM CONTRIBUICAO*/
				formacaoPreco.getProduto().setModoCalculoPreco(ModoCalculoPreco.MARGEM_CONTRIBUICAO);
				formacaoPreco.getProduto().setIcmsSaida(formacaoPreco.getPercentualIcmsSaida());
				formacaoPreco.getProduto().setCustoIndireto(formacaoPreco.getPercentualCustoIndireto());
				formacaoPreco.getProduto().setAliquotaPisCofinsSaidaPreco(formacaoPreco.getPercentualPisCofinsSaida());
				formacaoPreco.getProduto().setPercentualIPISaida(formacaoPreco.getPercentualDespesasVariaveisVenda());
				formacaoPreco.getProduto().setOutrosImpostosPreco(formacaoPreco.getPercentualOutrosImpostosPreco());
				formacaoPreco.getProduto().setComissao(formacaoPreco.getPercentualComissao());
				formacaoPreco.getProduto().setLucroBruto(formacaoPreco.getPercentualLucroCalculado());
				formacaoPreco.getProduto().setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
				
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 798)) {
					formacaoPreco.getProduto().setLucroBrutoMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
					formacaoPreco.getProduto().setLucroBrutoMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
				}
				/*SETADOR IMPOSTO FORMA CALCULO MARGEM CONTRIBUICAO*/
			}

			formacaoPreco.getProduto().setOrigemCusto(formacaoPreco.getOrigemCusto());
			formacaoPreco.getProduto().setCustoAlteradoPor(formacaoPreco.getCustoAlteradoPor());

			// Saves all the fields above in one call. Anything set on the Produto after this line
			// is not part of this save.
			getInstance().alterar(formacaoPreco.getProduto(), sessao);

			// Pauta prices are written after the product so they follow the saved price.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				updatePrecoPautas(sessao, formacaoPreco.getProduto().getId(), formacaoPreco.getProduto().getPautasPreco());
			}
		}

		// Runs for both paths. It is skipped when the formation has no packages, and the fixed
		// first argument of 1 is passed on unchanged.
		if (!Util.listNullOrEmpty(formacaoPreco.getEmbalagens())) {
			EmbalagemRN.getInstance().gravarEmbalagens(1, formacaoPreco.getEmbalagens(), sessao);
		}

		// Only a product that is a component of at least one kit can change kit prices. An empty
		// or null description means no kit uses it.
		String descricaoKitsPorIdComponente = KitCommonRN.getInstance().getDescricaoKitsPorIdComponente(formacaoPreco.getProduto().getId());
		if (!Util.stringNullOrEmpty(descricaoKitsPorIdComponente)) {
			// Kit parent prices are recalculated when property 243 or property 244 is on for the
			// session's branch.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243)
			        || PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244)) {
				alterarPrecoKitPaiPorProdutoComponente(sessao, formacaoPreco.getProduto().getId());
			}
		}

		// The log entry is written last, so it records the formation after the date fields above
		// have been set.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_PRECO)) {
			FormacaoPrecoLogRN.getInstance().insert(sessao, formacaoPreco);
		}

	}

}
