package br.telnerio.commons.modulo.produto.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractTributacaoEstado;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.fiscal.GrupoProdutoClassificacaoTributaria;
import br.telnerio.commons.domain.pojo.fiscal.ProdutoClassificacaoTributaria;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.GrupoProdutoClassificacaoTributariaRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ProdutoClassificacaoTributariaRN;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Business rules for products; this class adds a bulk operation that copies a product group's
 * fiscal, tax, commission, pricing and CFOP settings onto every product in that group.
 */
public class ProdutoRN extends ProdutoCommonRN {

	/**
	 * Atualiza parametros fiscais, tributarios e financeiros de todos os
	 * produtos de um determinado grupo.
	 * 
	 * @param sessao - sessao do usuario
	 * @param grupo  - grupo dos produtos
	 * 
	 * @throws UnicoMensagemUsuarioException
	 */
	public int atualizarProdutos(Sessao sessao, HierarquiaGrupoProduto grupo, boolean limparValores) throws UnicoMensagemUsuarioException {

		// Returns how many products were saved. A product counts only when at least one branch set
		// alterou, but many branches set it even when the value is unchanged, so this count can
		// exceed the number of products that really differed.
		int produtosAlterados = 0;
		// Read once before the loop because it depends on no product. The licence checks inside
		// the loop are repeated for each product instead.
		boolean compras = ModuloManager.getInstance().isAtivo(Modulo.COMPRAS);
		// An empty group gives an empty loop and a return of 0. The grupo itself must not be null,
		// because its id is read here.
		List<Produto> produtos = getInstance().buscarListaPorGrupo(grupo.getId());
		
		// Each field follows the same rule. A filled group value overwrites the product. When the
		// group value is empty, limparValores decides whether the product keeps its value or is
		// reset to null or zero. Where "empty" is tested with longNullOuZero or
		// bigDecimalNullOrZero, a group value of 0 counts as empty.
		for (Produto produto : produtos) {

			boolean alterou = false;
			
			// ICMS e impostos
			if (grupo.getCstICMS() != null && produto.getSituacaoTributaria() != grupo.getCstICMS()) {

				// This mapping from CST to TributacaoProduto runs only when the CST changes. A CST
				// outside these four leaves the tributacao unchanged. The tributacao step further
				// down can overwrite the value set here.
				if (grupo.getCstICMS() == CstICMS.TRIBUTADO_INTEGRALMENTE) {
					produto.setTributacao(TributacaoProduto.TRIBUTADO.getId());
				} else if (grupo.getCstICMS() == CstICMS.ISENTA) {
					produto.setTributacao(TributacaoProduto.ISENTO.getId());
				} else if (grupo.getCstICMS() == CstICMS.NAO_TRIBUTADO) {
					produto.setTributacao(TributacaoProduto.NAO_TRIBUTADO.getId());
				} else if (grupo.getCstICMS() == CstICMS.SUBSTITUICAO_TRIBUTARIA) {
					produto.setTributacao(TributacaoProduto.SUBSTITUICAO_TRIBUTARIA.getId());
				}

				produto.setSituacaoTributaria(grupo.getCstICMS());
				alterou = true;
			}

			if (grupo.getSituacaoTributariaEntrada() != null) {
				produto.setSituacaoTributariaEntrada(grupo.getSituacaoTributariaEntrada());
				alterou = true;
			} else if (limparValores) {
				produto.setSituacaoTributariaEntrada(null);
				alterou = true;
			}

			// When a special taxation is present, the internal ICMS rate is forced to zero. The
			// group's aliquotaIcmsInterna and aliquotaFcp are then ignored, even when
			// limparValores is true.
			if (!Util.stringNullOrEmpty(grupo.getTributacaoEspecial())) {

				produto.setTributacaoEspecial(grupo.getTributacaoEspecial());
				produto.setAliquotaIcmsInterna(BigDecimal.ZERO);
				alterou = true;

			} else {

				if (grupo.getAliquotaIcmsInterna() != null) {
					produto.setAliquotaIcmsInterna(grupo.getAliquotaIcmsInterna());
					alterou = true;
				} else if (limparValores) {
					produto.setAliquotaIcmsInterna(BigDecimal.ZERO);
					alterou = true;
				}

				if (grupo.getAliquotaFcp() != null) {
					produto.setAliquotaFcp(grupo.getAliquotaFcp());
					alterou = true;
				} else if (limparValores) {
					produto.setAliquotaFcp(BigDecimal.ZERO);
					alterou = true;
				}
			}

			// Runs after the CST mapping above, so a filled group tributacao always wins. With
			// limparValores it resets to TRIBUTADO, not to null.
			if (!Util.stringNullOrEmpty(grupo.getTributacao())) {
				produto.setTributacao(grupo.getTributacao());
				alterou = true;
			} else if (limparValores) {
				produto.setTributacao(TributacaoProduto.TRIBUTADO.getId());
				alterou = true;
			}

			boolean isUninfce = LicencaManager.getInstance().isUninfce() || LicencaManager.getInstance().isUniNfcePlus(sessao.getFilial().getCnpj()) ||
								LicencaManager.getInstance().isUniSatPlus(sessao.getFilial().getCnpj());

			// Simples Nacional branches with an NFC-e or SAT licence update only tributacaoSN.
			// Every other branch updates only the NFC-e/SAT special fields, which are copied as
			// they are, null included, when limparValores is true.
			if (sessao.getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL && isUninfce) {

				if (grupo.getTributacaoSN() != null) {
					produto.setTributacaoSN(grupo.getTributacaoSN());
					alterou = true;

				} else if (limparValores) {
					produto.setTributacaoSN(null);
					alterou = true;
				}
			} else {
				
				if (grupo.getTributacaoEspecialNfceSat() != null || limparValores) {
					produto.setTributacaoEspecialNfceSat(grupo.getTributacaoEspecialNfceSat());
					alterou = true;
				}
				
				if (grupo.getAliquotaReducaoIcmsNfceSat() != null || limparValores) {
					produto.setAliquotaReducaoIcmsNfceSat(grupo.getAliquotaReducaoIcmsNfceSat());
					alterou = true;
				}
			}

			if(!Util.longNullOuZero(grupo.getIdBeneficioFiscalNf())) {
				produto.setIdBeneficioFiscalNf(grupo.getIdBeneficioFiscalNf());
				alterou = true;
			} else if (limparValores) {
				produto.setIdBeneficioFiscalNf(null);
				alterou = true;
			}

			if (grupo.getMotivoDesoneracaoIcms() != null) {
				produto.setMotivoDesoneracaoIcms(grupo.getMotivoDesoneracaoIcms());
				alterou = true;
			} else if (limparValores) {
				produto.setMotivoDesoneracaoIcms(null);
				alterou = true;
			}

			if (grupo.getMotivoDesoneracaoNf() != null) {
				produto.setMotivoDesoneracaoNf(grupo.getMotivoDesoneracaoNf());
				alterou = true;
			} else if (limparValores) {
				produto.setMotivoDesoneracaoNf(null);
				alterou = true;
			}

			if(!Util.longNullOuZero(grupo.getIdBeneficioFiscalOperacao())) {
				produto.setIdBeneficioFiscalOperacao(grupo.getIdBeneficioFiscalOperacao());
				alterou = true;
			} else if (limparValores) {
				produto.setIdBeneficioFiscalOperacao(null);
				alterou = true;
			}

			if (!Util.bigDecimalNullOrZero(grupo.getPercentualReducaoICMS())) {
				produto.setPercentualReducaoICMS(grupo.getPercentualReducaoICMS());
				alterou = true;
			} else if (limparValores) {
				produto.setPercentualReducaoICMS(BigDecimal.ZERO);
				alterou = true;
			}

			// Boolean flags are always synced from the group. There is no empty state, so
			// limparValores plays no part.
			if(produto.isPossuiAliquotaCombatePobreza() != grupo.isPossuiAliquotaCombatePobreza()) {
				produto.setPossuiAliquotaCombatePobreza(grupo.isPossuiAliquotaCombatePobreza());
				alterou = true;
			}

			if (!Util.bigDecimalNullOrZero(grupo.getAliquotaIcmsNf())) {
				produto.setAliquotaIcmsNf(grupo.getAliquotaIcmsNf());
				alterou = true;
			} else if (limparValores) {
				produto.setAliquotaIcmsNf(BigDecimal.ZERO);
				alterou = true;
			}

			if (!Util.bigDecimalNullOrZero(grupo.getAliquotaFcpNf())) {
				produto.setAliquotaFcpNf(grupo.getAliquotaFcpNf());
				alterou = true;
			} else if (limparValores) {
				produto.setAliquotaFcpNf(BigDecimal.ZERO);
				alterou = true;
			}

			if(!Util.longNullOuZero(grupo.getIdBeneficioFiscalPresu())) {
				produto.setIdBeneficioFiscalPresu(grupo.getIdBeneficioFiscalPresu());
				alterou = true;
			} else if (limparValores) {
				produto.setIdBeneficioFiscalPresu(null);
				alterou = true;
			}

			if (!Util.bigDecimalNullOrZero(grupo.getAliquotaIcmsPresu())) {
				produto.setAliquotaIcmsPresu(grupo.getAliquotaIcmsPresu());
				alterou = true;
			} else if (limparValores) {
				produto.setAliquotaIcmsPresu(BigDecimal.ZERO);
				alterou = true;
			}

			if(!Util.longNullOuZero(grupo.getIdBeneficioFiscalNfPresu())) {
				produto.setIdBeneficioFiscalNfPresu(grupo.getIdBeneficioFiscalNfPresu());
				alterou = true;
			} else if (limparValores) {
				produto.setIdBeneficioFiscalNfPresu(null);
				alterou = true;
			}

			if (!Util.bigDecimalNullOrZero(grupo.getAliquotaIcmsNfPresu())) {
				produto.setAliquotaIcmsNfPresu(grupo.getAliquotaIcmsNfPresu());
				alterou = true;
			} else if (limparValores) {
				produto.setAliquotaIcmsNfPresu(BigDecimal.ZERO);
				alterou = true;
			}

			if (grupo.getTipoProduto() != null) {
				produto.setTipoProduto(grupo.getTipoProduto());
				alterou = true;
			} else if (limparValores) {
				produto.setTipoProduto(null);
				alterou = true;
			}

			if (grupo.getIat() != null) {
				produto.setIat(grupo.getIat());
				alterou = true;
			} else if (limparValores) {
				produto.setIat(null);
				alterou = true;
			}

			if (grupo.getIppt() != null) {
				produto.setIppt(grupo.getIppt());
				alterou = true;
			} else if (limparValores) {
				produto.setIppt(null);
				alterou = true;
			}

			// Written whenever the PRODUCAO module is active, but it does not set alterou. On its
			// own it does not cause a save.
			if (ModuloManager.getInstance().isAtivo(Modulo.PRODUCAO)) {
				produto.setProdutoSeraModeloFichaTecnica(grupo.isProdutoSeraModeloFichaTecnica());
			}

			if (grupo.getOrigem() != null) {
				produto.setOrigem(grupo.getOrigem());
				alterou = true;
			} else if (limparValores) {
				produto.setOrigem(null);
				alterou = true;
			}
			
			// comissoes
			if (grupo.getComissao() != null && grupo.getComissao().compareTo(BigDecimal.ZERO) > 0 && grupo.getComissao().compareTo(produto.getComissao()) != 0) {
				produto.setComissao(grupo.getComissao());
				alterou = true;
			} else if (limparValores) {
				produto.setComissao(BigDecimal.ZERO);
				alterou = true;
			}

			if (grupo.getComissaoAPrazo() != null && grupo.getComissaoAPrazo().compareTo(BigDecimal.ZERO) > 0 && grupo.getComissaoAPrazo().compareTo(produto.getComissaoAPrazo()) != 0) {
				produto.setComissaoAPrazo(grupo.getComissaoAPrazo());
				alterou = true;
			} else if (limparValores) {
				produto.setComissaoAPrazo(BigDecimal.ZERO);
				alterou = true;
			}

			if (grupo.getComissaoAVista() != null && grupo.getComissaoAVista().compareTo(BigDecimal.ZERO) > 0 && grupo.getComissaoAVista().compareTo(produto.getComissaoAVista()) != 0) {
				produto.setComissaoAVista(grupo.getComissaoAVista());
				alterou = true;
			} else if (limparValores) {
				produto.setComissaoAVista(BigDecimal.ZERO);
				alterou = true;
			}

			if (grupo.getComissaoQuitacao() != null && grupo.getComissaoQuitacao().compareTo(BigDecimal.ZERO) > 0 && grupo.getComissaoQuitacao().compareTo(produto.getComissaoQuitacao()) != 0) {
				produto.setComissaoQuitacao(grupo.getComissaoQuitacao());
				alterou = true;
			} else if (limparValores) {
				produto.setComissaoQuitacao(BigDecimal.ZERO);
				alterou = true;
			}

			// pautas
			if (atualizaPautas(grupo, produto, limparValores)) {
				alterou = true;
			}

			//fiscal.. //cod sn, ncm, comprador
			if (grupo.getCstSNICMS() != null) {
				produto.setSituacaoTributariaSN(grupo.getCstSNICMS());
				alterou = true;
			} else if (limparValores) {
				produto.setSituacaoTributariaSN(null);
				alterou = true;
			}

			if(!Util.longNullOuZero(grupo.getIdNcm())) {
				produto.setIdNcm(grupo.getIdNcm());
				alterou = true;
			} else if (limparValores) {
				produto.setIdNcm(null);
				alterou = true;
			}

			if(!Util.longNullOuZero(grupo.getIdComprador())) {
				produto.setIdComprador(grupo.getIdComprador());
				alterou = true;
			} else if (limparValores) {
				produto.setIdComprador(null);
				alterou = true;
			}

			// Outside Simples Nacional, the SN CST values are written only by the earlier step or
			// cleared by limparValores.
			if (grupo.getCstSNICMS() != null && sessao.getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL) {
				produto.setSituacaoTributariaSN(grupo.getCstSNICMS());
				alterou = true;
			} else if (limparValores) {
				produto.setSituacaoTributariaSN(null);
				alterou = true;
			}

			if (grupo.getSituacaoTributariaSNEntrada() != null && sessao.getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL) {
				produto.setSituacaoTributariaSNEntrada(grupo.getSituacaoTributariaSNEntrada());
				alterou = true;
			} else if (limparValores) {
				produto.setSituacaoTributariaSNEntrada(null);
				alterou = true;
			}

			if (grupo.getModalidadeIcmsST() != null) {
				produto.setModalidadeIcmsST(grupo.getModalidadeIcmsST());
				alterou = true;
			} else if (limparValores) {
				produto.setModalidadeIcmsST(null);
				alterou = true;
			}

			if(!Util.longNullOuZero(grupo.getIdCest())) {
				produto.setIdCest(grupo.getIdCest());
				alterou = true;
			} else if (limparValores) {
				produto.setIdCest(null);
				alterou = true;
			}

			if (!Util.bigDecimalNullOrZero(grupo.getValorIcmsST())) {
				produto.setValorIcmsST(grupo.getValorIcmsST());
				alterou = true;
			} else if (limparValores) {
				produto.setValorIcmsST(BigDecimal.ZERO);
				alterou = true;
			}

			if (!Util.bigDecimalNullOrZero(grupo.getPercentualReducaoMVA())) {
				produto.setPercentualReducaoMVA(grupo.getPercentualReducaoMVA());
				alterou = true;
			} else if (limparValores) {
				produto.setPercentualReducaoMVA(BigDecimal.ZERO);
				alterou = true;
			}

			if(!Util.longNullOuZero(grupo.getIdTabelaMVA())) {
				produto.setIdTabelaMVA(grupo.getIdTabelaMVA());
				alterou = true;
			} else if (limparValores) {
				produto.setIdTabelaMVA(null);
				alterou = true;
			}

			if (grupo.getSituacaoTributariaIPI() != null) {
				produto.setSituacaoTributariaIPI(grupo.getSituacaoTributariaIPI());
				alterou = true;
			} else if (limparValores) {
				produto.setSituacaoTributariaIPI(null);
				alterou = true;
			}

			if (grupo.getSituacaoTributariaIPIEntrada() != null) {
				produto.setSituacaoTributariaIPIEntrada(grupo.getSituacaoTributariaIPIEntrada());
				alterou = true;
			} else if (limparValores) {
				produto.setSituacaoTributariaIPIEntrada(null);
				alterou = true;
			}

			if (grupo.getModoCalculoIPI() != null) {
				produto.setModoCalculoIPI(grupo.getModoCalculoIPI());
				alterou = true;
			} else if (limparValores) {
				produto.setModoCalculoIPI(null);
				alterou = true;
			}

			if (grupo.getModoCalculoIPIEntrada() != null) {
				produto.setModoCalculoIPIEntrada(grupo.getModoCalculoIPIEntrada());
				alterou = true;
			} else if (limparValores) {
				produto.setModoCalculoIPIEntrada(null);
				alterou = true;
			}

			if (!Util.bigDecimalNullOrZero(grupo.getIpi())) {
				produto.setIpi(grupo.getIpi());
				alterou = true;
			} else if (limparValores) {
				produto.setIpi(BigDecimal.ZERO);
				alterou = true;
			}

			if (!Util.bigDecimalNullOrZero(grupo.getIpiEntrada())) {
				produto.setIpiEntrada(grupo.getIpiEntrada());
				alterou = true;
			} else if (limparValores) {
				produto.setIpiEntrada(BigDecimal.ZERO);
				alterou = true;
			}

			// Pis/Cofins
			// Cst
			if (grupo.getCstPis() != null) {
				// One group CST feeds both PIS and COFINS. Inside this branch, copying a rate does
				// not set alterou; only the CST and any zeroing do. A rate of 0 is copied here,
				// while the else branch treats 0 as empty.
				produto.setCstPis(grupo.getCstPis());
				produto.setCstCofins(grupo.getCstPis());
				alterou = true;
				
				if (grupo.getAliquotaPis() != null){
					produto.setAliquotaPis(grupo.getAliquotaPis());
				} else if (limparValores) {
					produto.setAliquotaPis(BigDecimal.ZERO);
					alterou = true;
				}
				
				if (grupo.getAliquotaCofins() != null) {
					produto.setAliquotaCofins(grupo.getAliquotaCofins());
				} else if (limparValores) {
					produto.setAliquotaCofins(BigDecimal.ZERO);
					alterou = true;
				}
			} else {
				// Clearing the CSTs does not set alterou. If nothing else changed, the cleared
				// values are not saved.
				if (limparValores) {
					produto.setCstPis(null);
					produto.setCstCofins(null);
				}
				
				// Aliquota
				if (!Util.bigDecimalNullOrZero(grupo.getAliquotaPis())) {
					produto.setAliquotaPis(grupo.getAliquotaPis());
					alterou = true;
				} else if (limparValores) {
					produto.setAliquotaPis(BigDecimal.ZERO);
					alterou = true;
				}
				
				if (!Util.bigDecimalNullOrZero(grupo.getAliquotaCofins())) {
					produto.setAliquotaCofins(grupo.getAliquotaCofins());
					alterou = true;
				} else if (limparValores) {
					produto.setAliquotaCofins(BigDecimal.ZERO);
					alterou = true;
				}
			}
			// Always recomputed from the current rates, so both getAliquotaPis() and
			// getAliquotaCofins() must be non-null at this point. For example, PIS 1.65 + COFINS
			// 7.60 gives 9.25. This recomputation does not set alterou by itself.
			produto.setAliquotaPisCofinsSaidaPreco(produto.getAliquotaPis().add(produto.getAliquotaCofins()));
			
			// Entrada
			// Cst
			if (grupo.getCstPisEntrada() != null) {
				// The entry side follows the same rules as the exit PIS/COFINS block above. No
				// combined entry rate is computed.
				produto.setCstPisEntrada(grupo.getCstPisEntrada());
				produto.setCstCofinsEntrada(grupo.getCstPisEntrada());
				alterou = true;
				
				if (grupo.getAliquotaPisEntrada() != null){
					produto.setAliquotaPisEntrada(grupo.getAliquotaPisEntrada());
				} else if (limparValores) {
					produto.setAliquotaPisEntrada(BigDecimal.ZERO);
					alterou = true;
				}
				
				if (grupo.getAliquotaCofinsEntrada() != null) {
					produto.setAliquotaCofinsEntrada(grupo.getAliquotaCofinsEntrada());
				} else if (limparValores) {
					produto.setAliquotaCofinsEntrada(BigDecimal.ZERO);
					alterou = true;
				}
			} else {
				if (limparValores) {
					produto.setCstPisEntrada(null);
					produto.setCstCofinsEntrada(null);
				}

				// Aliquota
				if (!Util.bigDecimalNullOrZero(grupo.getAliquotaPisEntrada())) {
					produto.setAliquotaPisEntrada(grupo.getAliquotaPisEntrada());
					alterou = true;
				} else if (limparValores) {
					produto.setAliquotaPisEntrada(BigDecimal.ZERO);
					alterou = true;
				}
				
				if (!Util.bigDecimalNullOrZero(grupo.getAliquotaCofinsEntrada())) {
					produto.setAliquotaCofinsEntrada(grupo.getAliquotaCofinsEntrada());
					alterou = true;
				} else if (limparValores) {
					produto.setAliquotaCofinsEntrada(BigDecimal.ZERO);
					alterou = true;
				}
			}

			// Custo indireto
			if (!Util.bigDecimalNullOrZero(grupo.getPercentualCustoIndireto()) && grupo.getPercentualCustoIndireto().compareTo(produto.getCustoIndireto()) != 0) {
				produto.setCustoIndireto(grupo.getPercentualCustoIndireto());
				alterou = true;
			}

			// Markup minimo
			if (!Util.bigDecimalNullOrZero(grupo.getPercentualMarkupMinimo()) && grupo.getPercentualMarkupMinimo().compareTo(produto.getPercentualMarkupMinimo()) != 0) {
				produto.setPercentualMarkupMinimo(grupo.getPercentualMarkupMinimo());
				alterou = true;
			}

			// Markup maximo
			if (!Util.bigDecimalNullOrZero(grupo.getPercentualMarkupMaximo()) && grupo.getPercentualMarkupMaximo().compareTo(produto.getPercentualMarkupMaximo()) != 0) {
				produto.setPercentualMarkupMaximo(grupo.getPercentualMarkupMaximo());
				alterou = true;
			}
			
			// Enviar mobile
			if (produto.isEnviamobile() != grupo.isEnviamobile()) {
				produto.setEnviamobile(grupo.isEnviamobile());
				alterou = true;
			}

			// Gestao custo e preco
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {

				// Preco diferenciado
				if (produto.isPrecoDiferenciado() != grupo.isPrecoDiferenciado()) {
					produto.setPrecoDiferenciado(grupo.isPrecoDiferenciado());
					alterou = true;
				}

				// Custo variavel
				if (!Util.bigDecimalNullOrZero(grupo.getCustoVariavelGestaoPreco()) && grupo.getCustoVariavelGestaoPreco().compareTo(produto.getCustoVariavelGestaoPreco()) != 0) {
					produto.setCustoVariavelGestaoPreco(grupo.getCustoVariavelGestaoPreco());
					alterou = true;
				}
				
				// Outras despesas
				if (!Util.bigDecimalNullOrZero(grupo.getOutrasDespesasGestaoPreco()) && grupo.getOutrasDespesasGestaoPreco().compareTo(produto.getOutrasDespesasGestaoPreco()) != 0) {
					produto.setOutrasDespesasGestaoPreco(grupo.getOutrasDespesasGestaoPreco());
					alterou = true;
				}
				
				// Outros impostos
				if (!Util.bigDecimalNullOrZero(grupo.getOutrosImpostosGestaoPreco()) && grupo.getOutrosImpostosGestaoPreco().compareTo(produto.getOutrosImpostosGestaoPreco()) != 0) {
					produto.setOutrosImpostosGestaoPreco(grupo.getOutrosImpostosGestaoPreco());
					alterou = true;
				}
				
				// Comissao
				if (!Util.bigDecimalNullOrZero(grupo.getComissaoGestaoPreco()) && grupo.getComissaoGestaoPreco().compareTo(produto.getComissaoGestaoPreco()) != 0) {
					produto.setComissaoGestaoPreco(grupo.getComissaoGestaoPreco());
					alterou = true;
				}
				
				// Diferencial de aliquota
				if (!Util.bigDecimalNullOrZero(grupo.getDiferencialIcmsGestaoCusto()) && grupo.getDiferencialIcmsGestaoCusto().compareTo(produto.getDiferencialIcmsGestaoCusto()) != 0) {
					produto.setDiferencialIcmsGestaoCusto(grupo.getDiferencialIcmsGestaoCusto());
					alterou = true;
				}
				
				// Outros valores de credito
				if (!Util.bigDecimalNullOrZero(grupo.getOutrosValoresCredGestaoCusto()) && grupo.getOutrosValoresCredGestaoCusto().compareTo(produto.getOutrosValoresCredGestaoCusto()) != 0) {
					produto.setOutrosValoresCredGestaoCusto(grupo.getOutrosValoresCredGestaoCusto());
					alterou = true;
				}
				
				// Outros valores de debito
				if (!Util.bigDecimalNullOrZero(grupo.getOutrosValoresDebGestaoCusto()) && grupo.getOutrosValoresDebGestaoCusto().compareTo(produto.getOutrosValoresDebGestaoCusto()) != 0) {
					produto.setOutrosValoresDebGestaoCusto(grupo.getOutrosValoresDebGestaoCusto());
					alterou = true;
				}
				
			}
			
			// apuracao contribuicao social
			if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 166)) {
				
				if(!Util.longNullOuZero(grupo.getIdContribuicaoSocialApurCofins()) && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 253)) {
					
					produto.setIdContribuicaoSocialApurCofins(grupo.getIdContribuicaoSocialApurCofins());
					alterou = true;
					
				} else if (limparValores) {
					
					produto.setIdContribuicaoSocialApurCofins(null);
					alterou = true;
				}
				
				if(!Util.longNullOuZero(grupo.getIdContribuicaoSocialApurada())) {
					
					produto.setIdContribuicaoSocialApurada(grupo.getIdContribuicaoSocialApurada());
					alterou = true;
					
				} else if (limparValores) {
					
					produto.setIdContribuicaoSocialApurada(null);
					alterou = true;
				}
				
				if(!Util.longNullOuZero(grupo.getIdReceitaSemContribuicao())) {
					
					produto.setIdReceitaSemContribuicao(grupo.getIdReceitaSemContribuicao());
					alterou = true;
					
				} else if (limparValores) {
					
					produto.setIdReceitaSemContribuicao(null);
					alterou = true;
				}
				
				if(!Util.longNullOuZero(grupo.getIdTipoCredito())) {
					
					produto.setIdTipoCredito(grupo.getIdTipoCredito());
					alterou = true;
					
				} else if (limparValores) {
					
					produto.setIdTipoCredito(null);
					alterou = true;
				}
				
				if(!Util.longNullOuZero(grupo.getIdContribuicaoPrevidenciaria())) {
					
					produto.setIdContribuicaoPrevidenciaria(grupo.getIdContribuicaoPrevidenciaria());
					alterou = true;
					
				} else if (limparValores) {
					
					produto.setIdContribuicaoPrevidenciaria(null);
					alterou = true;
				}
			}

			// Ressuprimento
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REPOSITOR)) {

				// With REPOSITOR active, the repositor is always overwritten, cleared when the
				// group has none, and the product is always marked changed.
				if (Util.longNullOuZero(grupo.getIdRepositor())) {
					produto.setIdRepositor(null);

				} else {
					produto.setIdRepositor(grupo.getIdRepositor());
				}
				
				alterou = true;
			}
			
			// CFOP's
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CFOP_PRODUTO) && !PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 747)) {

				// With limparValores, the group value is copied as it is, so an empty or zero
				// group id is written to the product too. This block is skipped entirely when
				// filial property 747 is on.
				if (!Util.longNullOuZero(grupo.getIdCfopEntrada()) || limparValores) {
					alterou = true;
					produto.setIdCfopEntrada(grupo.getIdCfopEntrada());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopEntradaExterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopEntradaExterna(grupo.getIdCfopEntradaExterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopEntradaDevolucaoInterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopEntradaDevolucaoInterna(grupo.getIdCfopEntradaDevolucaoInterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopEntradaDevolucaoExterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopEntradaDevolucaoExterna(grupo.getIdCfopEntradaDevolucaoExterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopEntradaTransfInterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopEntradaTransfInterna(grupo.getIdCfopEntradaTransfInterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopEntradaTransfExterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopEntradaTransfExterna(grupo.getIdCfopEntradaTransfExterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopSaida()) || limparValores) {
					alterou = true;
					produto.setIdCfopSaida(grupo.getIdCfopSaida());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopSaidaExterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopSaidaExterna(grupo.getIdCfopSaidaExterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopSaidaDevolucaoInterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopSaidaDevolucaoInterna(grupo.getIdCfopSaidaDevolucaoInterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopSaidaDevolucaoExterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopSaidaDevolucaoExterna(grupo.getIdCfopSaidaDevolucaoExterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopSaidaTransfInterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopSaidaTransfInterna(grupo.getIdCfopSaidaTransfInterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopSaidaTransfExterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopSaidaTransfExterna(grupo.getIdCfopSaidaTransfExterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopSaidaExternaNaoContrib()) || limparValores) {
					alterou = true;
					produto.setIdCfopSaidaExternaNaoContrib(grupo.getIdCfopSaidaExternaNaoContrib());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopControlePerda()) || limparValores) {
					alterou = true;
					produto.setIdCfopControlePerda(grupo.getIdCfopControlePerda());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopSaidaNfce()) || limparValores) {
					alterou = true;
					produto.setIdCfopSaidaNfce(grupo.getIdCfopSaidaNfce());
				}
			}

			// se fizer cotacao na compra..
			if(compras){
				produto.setCompraPorCotacao(grupo.getProdutoTeraCotacao());
				alterou = true;
			}
			
			// copia as tributacoes por estado do grupo para o produto, exceto o id
			List<?> tributacoes = GrupoProdutoTributacaoEstadoRN.getInstance().buscarListaPorGrupoProduto(grupo.getId());
			if(!Util.listNullOrEmpty(tributacoes)) {
				List<Field> campos = Arrays.stream(AbstractTributacaoEstado.class.getDeclaredFields()).filter(campo -> !campo.getName().equals("id")).collect(Collectors.toList());
				List<ProdutoTributacaoEstado> tributacoesProduto = tributacoes.stream().map(tributacaoGrupo -> {
					ProdutoTributacaoEstado tributacaoProduto = new ProdutoTributacaoEstado();
					for (Field field : campos) {
						BeanUtil.set(tributacaoProduto, field.getName(), BeanUtil.get(tributacaoGrupo, field.getName()));
					}
					return tributacaoProduto;
				}).collect(Collectors.toList());
				
				// Saved right away through updateTributacoes, separately from the product save at
				// 783.
				updateTributacoes(sessao, produto.getId(), tributacoesProduto);
				alterou = true;
			}
			
			// Tax classifications are saved through their own RN for each product. With
			// limparValores and no group classifications, a null list is passed to clear them.
			// Neither path sets alterou.
			List<GrupoProdutoClassificacaoTributaria> classificacoes = GrupoProdutoClassificacaoTributariaRN.getInstance().buscarPorIdGrupoProduto(grupo.getId());
			if(!Util.listNullOrEmpty(classificacoes)) {
				ProdutoClassificacaoTributariaRN.getInstance().gravarLista(sessao, produto, classificacoes.stream().map(classificacaoGrupo -> {
					return new ProdutoClassificacaoTributaria(classificacaoGrupo.getIdClassificacaoTributaria(), classificacaoGrupo.getIdClassificacaoTributacaoReg(), classificacaoGrupo.getObjClassificacao(), classificacaoGrupo.getObjClassificacaoRegular());
				
				}).collect(Collectors.toList()));
				
			} else if(limparValores) {
				ProdutoClassificacaoTributariaRN.getInstance().gravarLista(sessao, produto, null);
			}
			
			// The product is saved only when flagged. Writes that do not set the flag persist only
			// if some other branch flagged the same product.
			if (alterou) {
				getInstance().alterar(produto, sessao);
				produtosAlterados++;
			}
		}
		
		return produtosAlterados;
	}

}
