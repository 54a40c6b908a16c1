package br.telnerio.commons.modulo.produto.regranegocio;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsStNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSnNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ipi.DetalheImpostoIpiNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.IndicadorEscalaRelevante;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoDataControleLote;
import br.telnerio.commons.domain.pojo.enuns.TipoPorcao;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import java.math.BigDecimal;
import java.util.Collections;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

	public Produto produtoNMLNFE2Produto(Sessao sessao, Long idFornecedor, Long idHierarquia, DetalheNFE detalhe, Unidademedida unidade, BigDecimal precoVenda, boolean isSerial, ModoCalculoIPI modoCalculoIPI,
			CstIPI situacaoTributariaIPIEntrada, Integer casasDecimais, CstPisCofins cstpiscofins, BigDecimal aliquotaPis, BigDecimal aliquotaCofins, Long idTipoCredito, Long idReceitaSemContribuicao,
			Long idGradeColuna, Long idGradeLinha, boolean possuiVariacao, Long idFamilia, String codigoCest, Long idCest, Long idFabricante, Long idNcmExterno, String tributacao,
			CstSNICMS tributacaoSnExterno, BigDecimal aliquotaIcmsInterna, CstICMS tributacaoEspecialNFCE, CstICMS cstExterno, CstSNICMS cstSnExterno, CstIPI cstIpiSaida, CstPisCofins cstPisCofins,
			BigDecimal aliquotaPisCofins, BigDecimal aliquotaCofins2, boolean pesavel, Integer vencimento, Integer departamento, String porcao, TipoPorcao tipoPorcao, boolean dtvencimento, boolean dtembalagem,
			BigDecimal margemtabela, boolean enviaMobile, BigDecimal pauta1, BigDecimal pauta2, BigDecimal pauta3, BigDecimal pauta4, IndicadorEscalaRelevante escalaRelevante, String cnpjFabricante,
			String codBeneficioFiscal, String codigoBarrasUnidTributavel, BigDecimal aliquotaFcp, BigDecimal aliquotaReducaoCombateFome, boolean temCtrlLote, Integer qtDiasLote, TipoDataControleLote tipoDataControleLote,
			Long idItemBeneficioFiscal, Long idBeneficioFiscalOperacao, MotivoDesoneracaoIcms motivoDesoneracaoIcms, MotivoDesoneracaoIcms motivoDesoneracaoNFe, BigDecimal percentualReducaoBaseCalcIcmsNFe,
			BigDecimal aliquotaIcmsNFe, BigDecimal aliquotaFcpNFe, boolean possuiAliquotaCombatePobreza) throws UnicoMensagemUsuarioException {
		ProdutoNFE produtoNFE = detalhe.getProduto();

		String codigoEAN = Util.apenasNumeros(produtoNFE.getEan());

		String referencia = produtoNFE.getCodigo();
		String nome = produtoNFE.getDescricao();
		String ncm = produtoNFE.getNcm();
		String numeroFci = produtoNFE.getNumeroFCI();
		BigDecimal preco = produtoNFE.getPreco();
		OrigemProduto origem = null;
		CstICMS cstICMS = null;
		CstSNICMS cstsn = null;
		ModalidadeDeterminacaoBcIcmsSt modalidadeST = null;
		BigDecimal percentMargemST = null;

		IcmsNFE icmsNFE = detalhe.getImposto().getIcms().getiIcmsNFE();

		if (icmsNFE != null) {
			origem = icmsNFE.getOrigem();
			cstICMS = icmsNFE.getSituacaoTributaria();
			if (icmsNFE instanceof IcmsStNFE) {
				modalidadeST = ((IcmsStNFE) icmsNFE).getModalidadeBaseST();
				percentMargemST = ((IcmsStNFE) icmsNFE).getPercentualMargemValorAdicionado();
			}
		} else {
			IcmsSnNFE icmsSnNFE = detalhe.getImposto().getIcms().getIcmsSnNFE();
			if (icmsSnNFE != null) {
				origem = icmsSnNFE.getOrigem();
				cstsn = icmsSnNFE.getSituacaoTributariaSN();
				cstICMS = cstsn.getCstIcmsEquivalente();
				if (icmsSnNFE instanceof IcmsStNFE) {
					modalidadeST = ((IcmsStNFE) icmsSnNFE).getModalidadeBaseST();
					percentMargemST = ((IcmsStNFE) icmsSnNFE).getPercentualMargemValorAdicionado();
				}
			}
		}

		BigDecimal aliquotaIpi = null;
		if (detalhe.getImposto().getIpi() != null) {
			DetalheImpostoIpiNFE detalheImpostoIpiNFE = detalhe.getImposto().getIpi().getDetalheImpostoIpiNFE();
			aliquotaIpi = detalheImpostoIpiNFE.getPercentual();
		}

		HierarquiaGrupoProduto hierarquiaGrupoProduto = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(idHierarquia);

		Produto p = new Produto();
		p.setIdFornecedor(idFornecedor);
		p.setCodigo(getCodigoUnico(sessao));
		p.setEan(codigoEAN);

		if (!Util.stringNullOrEmpty(codigoEAN))
			getInstance().validarCodigoEAN(sessao, codigoEAN, null, false);

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 276)) {
			referencia = referencia != null && referencia.length() > 60 ? referencia.substring(0, 60) : referencia;
			p.setReferencia(referencia);
		}

		int ntamanho = Dominio.NOME_PRODUTO.getTamanho();
		nome = nome.length() > ntamanho ? nome.substring(0, ntamanho) : nome;
		p.setNome(nome);

		p.setIdUnidadeMedidaCompra(unidade != null ? unidade.getId() : 0l);
		p.setIdUnidadeMedida(unidade != null ? unidade.getId() : 0l);
		p.setUnidadeMedida(unidade != null ? unidade.getCodigo() : XorStringDecoderB.decode(""));

		if (Util.longNullOuZero(idNcmExterno)) {
			Ncm objNcm = NcmRN.getInstance().buscarPorCodigo(Util.apenasNumeros(ncm));
			if (objNcm == null) {
				objNcm = new Ncm();
				objNcm.setCodigo(ncm);
				objNcm.setTipo(TipoRegistroNcm.PRODUTO);
				objNcm.setId(NcmRN.getInstance().incluir(objNcm, sessao));
			}

			p.setIdNcm(objNcm.getId());
		} else {
			p.setIdNcm(idNcmExterno);
		}

		if (!Util.longNullOuZero(idCest)) {
			p.setIdCest(idCest);
		} else if (!Util.stringNullOrEmpty(codigoCest)) {
			p.setIdCest(CestRN.getInstance().buscarPorCodigoECadastra(sessao, codigoCest).getId());
		}

		p.setPossuiLote(temCtrlLote);

		if (temCtrlLote) {
			p.setPrazoVencimentoLote(qtDiasLote);
			p.setTipoDataControleLote(tipoDataControleLote);
		}

		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {

			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO)) {
				p.setPrecoCusto(preco);
			}

			p.setDataProgramacaoAlteracaoPreco(DataHoraFactory.getData());

			if (!isProgramarPreco(p, sessao)) {

				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
					p.setFormacaoPrecosPorFilial(Collections.singletonList(new FormacaoPrecoProduto(sessao.getIdFilial(), precoVenda)));

					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
						p.setPreco(BigDecimal.ZERO);
						p.setPrecoUltimaCompra(BigDecimal.ZERO);
						p.setPrecoCusto(BigDecimal.ZERO);
					} else {
						p.setPreco(precoVenda);
					}
				} else {
					p.setPreco(precoVenda);
				}

			}

			if (!isProgramarPreco(p, sessao)) {
				p.setPrecoAlterado(true);
			}
		}

		p.setTipo(TipoRegistroProduto.PRODUTO);

		p.setNumeroSerie(isSerial);
		p.setPossuiVariacao(possuiVariacao);
		
		p.setIdBeneficioFiscalNf(idItemBeneficioFiscal);
		p.setIdBeneficioFiscalOperacao(idBeneficioFiscalOperacao);
		p.setMotivoDesoneracaoNf(motivoDesoneracaoNFe);
		p.setPercentualReducaoICMS(percentualReducaoBaseCalcIcmsNFe);
		p.setAliquotaIcmsNf(aliquotaIcmsNFe);
		p.setAliquotaFcpNf(aliquotaFcpNFe);
		p.setPossuiAliquotaCombatePobreza(possuiAliquotaCombatePobreza);
		
		if (!(IndicadorEscalaRelevante.NAO_RELEVANTE.equals(escalaRelevante) && Util.stringNullOrEmpty(cnpjFabricante))) {
			p.setEscalaRelevante(escalaRelevante);
			p.setCnpjFabricante(cnpjFabricante);
		}

		p.setCodigoBeneficioFiscalUF(codBeneficioFiscal);
		p.setEanTributavel(codigoBarrasUnidTributavel);

		CstICMS hierarquiaCstIcms = null;
		CstICMS hierarquiaCstIcmsEntrada = null;
		CstSNICMS hierarquiaCstSN = null;
		CstSNICMS hierarquiaCstSNEntrada = null;
		ModalidadeDeterminacaoBcIcmsSt hierarquiaModalidadeST = null;
		BigDecimal hierarquiaValorST = null;
		BigDecimal hierarquiaAliquotaIcmsInterna = null;
		BigDecimal hierarquiaAliquotaFcp = null;
		BigDecimal hierarquiaAliquotaReducaoCombateFome = null;
		CstSNICMS hierarquiaTributacaoSn = null;
		String hierarquiaTributacaoEspecial = null;
		BigDecimal hierarquiaIpiEntrada = null;
		CstIPI hierarquiaCstIPIEntrada = null;
		ModoCalculoIPI hierarquiaModoCalculoIPI = null;
		BigDecimal hierarquiaIpi = null;
		TipoProduto hierarquiaTipoProduto = null;
		IPPT hierarquiaIPPT = null;
		IAT hierarquiaIAT = null;

		if (hierarquiaGrupoProduto != null) {
			hierarquiaTipoProduto = hierarquiaGrupoProduto.getTipoProduto();
			hierarquiaIPPT = hierarquiaGrupoProduto.getIppt();
			hierarquiaIAT = hierarquiaGrupoProduto.getIat();
			hierarquiaCstIcms = hierarquiaGrupoProduto.getCstICMS();
			hierarquiaCstIcmsEntrada = hierarquiaGrupoProduto.getSituacaoTributariaEntrada();
			hierarquiaCstSN = hierarquiaGrupoProduto.getCstSNICMS();
			hierarquiaCstSNEntrada = hierarquiaGrupoProduto.getSituacaoTributariaSNEntrada();
			hierarquiaModalidadeST = hierarquiaGrupoProduto.getModalidadeIcmsST();
			hierarquiaValorST = hierarquiaGrupoProduto.getValorIcmsST();
			hierarquiaAliquotaIcmsInterna = hierarquiaGrupoProduto.getAliquotaIcmsInterna();
			hierarquiaAliquotaFcp = hierarquiaGrupoProduto.getAliquotaFcp();
			hierarquiaAliquotaReducaoCombateFome = hierarquiaGrupoProduto.getAliquotaReducaoIcmsNfceSat();
			if (Util.stringNullOrEmpty(tributacao)) {
				tributacao = hierarquiaGrupoProduto.getTributacao();
			}
			hierarquiaTributacaoSn = hierarquiaGrupoProduto.getTributacaoSN();
			hierarquiaTributacaoEspecial = hierarquiaGrupoProduto.getTributacaoEspecial();
			p.setIdHierarquia(idHierarquia);
			modoCalculoIPI = modoCalculoIPI == null ? hierarquiaGrupoProduto.getModoCalculoIPIEntrada() : modoCalculoIPI;
			hierarquiaIpiEntrada = hierarquiaGrupoProduto.getIpiEntrada();
			hierarquiaCstIPIEntrada = hierarquiaGrupoProduto.getSituacaoTributariaIPI();
			hierarquiaModoCalculoIPI = hierarquiaGrupoProduto.getModoCalculoIPI();
			hierarquiaIpi = hierarquiaGrupoProduto.getIpi();
			p.setCstCofins(hierarquiaGrupoProduto.getCstCofins());
			p.setCstCofinsEntrada(hierarquiaGrupoProduto.getCstCofinsEntrada());
			p.setCstPis(hierarquiaGrupoProduto.getCstPis());
			p.setCstPisEntrada(hierarquiaGrupoProduto.getCstPisEntrada());
			p.setAliquotaCofins(hierarquiaGrupoProduto.getAliquotaCofins());
			p.setAliquotaCofinsEntrada(hierarquiaGrupoProduto.getAliquotaCofinsEntrada());
			p.setAliquotaPis(hierarquiaGrupoProduto.getAliquotaPis());
			p.setAliquotaPisEntrada(hierarquiaGrupoProduto.getAliquotaPisEntrada());
			p.setIdContribuicaoPrevidenciaria(hierarquiaGrupoProduto.getIdContribuicaoPrevidenciaria());
			p.setIdTipoCredito(hierarquiaGrupoProduto.getIdTipoCredito());
			p.setIdContribuicaoSocialApurada(hierarquiaGrupoProduto.getIdContribuicaoSocialApurada());
			p.setIdReceitaSemContribuicao(hierarquiaGrupoProduto.getIdReceitaSemContribuicao());

			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 253)) {
				p.setIdContribuicaoSocialApurCofins(hierarquiaGrupoProduto.getIdContribuicaoSocialApurCofins());
			}
		}

		if (!Util.longNullOuZero(idTipoCredito)) {
			p.setIdTipoCredito(idTipoCredito);
		}

		if (!Util.longNullOuZero(idReceitaSemContribuicao)) {
			p.setIdReceitaSemContribuicao(idReceitaSemContribuicao);
		}

		if (cstpiscofins != null) {
			p.setCstCofinsEntrada(cstpiscofins);
			p.setCstPisEntrada(cstpiscofins);
			p.setAliquotaCofinsEntrada(aliquotaCofins);
			p.setAliquotaPisEntrada(aliquotaPis);
		}

		if (cstPisCofins != null) {
			p.setCstCofins(cstPisCofins);
			p.setCstPis(cstPisCofins);
			p.setAliquotaCofins(aliquotaCofins2);
			p.setAliquotaPis(aliquotaPisCofins);
		}

		// Prioridade: CST informado, depois o da hierarquia, depois o da nota
		if (cstExterno != null) {
			cstICMS = cstExterno;
		} else if (hierarquiaCstIcms != null) {
			cstICMS = hierarquiaCstIcms;
		} else if (cstICMS == null) {
			cstICMS = CstICMS.OUTROS;
		}

		if (cstSnExterno != null) {
			cstsn = cstSnExterno;
		} else if (hierarquiaCstSN != null) {
			cstsn = hierarquiaCstSN;
		}

		if (hierarquiaModalidadeST != null) {
			modalidadeST = hierarquiaModalidadeST;
		}

		if (hierarquiaValorST != null) {
			percentMargemST = hierarquiaValorST;
		}

		if (hierarquiaIpiEntrada != null) {
			aliquotaIpi = hierarquiaIpiEntrada;
		}

		// Trasferir informações aos valores internos do objeto
		p.setSituacaoTributaria(cstICMS);
		p.setSituacaoTributariaSN(cstsn);
		p.setSituacaoTributariaEntrada(hierarquiaCstIcmsEntrada);
		p.setSituacaoTributariaSNEntrada(hierarquiaCstSNEntrada);
		p.setOrigem(origem);
		p.setModalidadeIcmsST(modalidadeST);
		p.setValorIcmsST(percentMargemST);
		p.setIdHierarquia(idHierarquia);
		p.setSituacaoTributariaIPIEntrada(situacaoTributariaIPIEntrada);
		p.setModoCalculoIPIEntrada(modoCalculoIPI);
		p.setIpiEntrada(aliquotaIpi);
		p.setSituacaoTributariaIPI(cstIpiSaida != null ? cstIpiSaida : hierarquiaCstIPIEntrada);
		p.setModoCalculoIPI(hierarquiaModoCalculoIPI);
		p.setIpi(hierarquiaIpi);

		String tributacao1 = null;
		CstSNICMS tributacaoSn1 = tributacaoSnExterno;

		if (!Util.stringNullOrEmpty(tributacao)) {
			tributacao1 = tributacao;
		} else if (cstICMS != null) {
			tributacao1 = cstICMS.getTributacaoProduto().getId();
		}

		if (hierarquiaTributacaoSn != null) {
			tributacaoSn1 = hierarquiaTributacaoSn;
		}

		p.setTributacao(tributacao1);
		p.setTributacaoSN(tributacaoSn1);
		p.setMotivoDesoneracaoIcms(motivoDesoneracaoIcms);
		
		p.setAliquotaIcmsInterna(aliquotaIcmsInterna != null ? aliquotaIcmsInterna : hierarquiaAliquotaIcmsInterna);
		p.setAliquotaFcp(aliquotaFcp != null ? aliquotaFcp : hierarquiaAliquotaFcp);
		p.setAliquotaReducaoIcmsNfceSat(aliquotaReducaoCombateFome != null ? aliquotaReducaoCombateFome : hierarquiaAliquotaReducaoCombateFome);
		p.setTributacaoEspecial(hierarquiaTributacaoEspecial);
		p.setTributacaoEspecialNfceSat(tributacaoEspecialNFCE);
		p.setIat(hierarquiaIAT != null ? hierarquiaIAT : IAT.TRUNCAMENTO);
		p.setTipoProduto(hierarquiaTipoProduto != null ? hierarquiaTipoProduto : TipoProduto.MERCADORIA_PARA_REVENDA);
		p.setIppt(hierarquiaIPPT != null ? hierarquiaIPPT : IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS);

		int decimais = Util.getCasasDecimais(preco);
		if (decimais < 2) {
			decimais = 2;
		} else if (decimais > 6) {
			decimais = 6;
		}

		p.setCasasDecimais(casasDecimais != null ? casasDecimais : decimais);
		p.setCasasDecimaisPrecoCusto(decimais);

		if (!Util.stringNullOrEmpty(numeroFci)) {
			p.setNumeroFCI(numeroFci);
		}

		if (!Util.longNullOuZero(idGradeColuna)) {
			p.setIdGradeColuna(idGradeColuna);
		}

		if (!Util.longNullOuZero(idGradeLinha)) {
			p.setIdGradeLinha(idGradeLinha);
		}

		if (!Util.longNullOuZero(idFamilia)) {
			p.setIdFamilia(idFamilia);
		}

		p.setIdFabricante(idFabricante);
		p.setPesavel(pesavel);
		p.setDiasVencimento(vencimento);
		p.setDepartamento(departamento);
		p.setPorcao(porcao);
		p.setTipoPorcao(tipoPorcao);
		p.setImprimeDataEmbalagem(dtembalagem);
		p.setImprimeDataValidade(dtvencimento);
		p.setLucroBruto(margemtabela);
		p.setEnviamobile(enviaMobile);

		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			p.setPrecoPauta1(pauta1);
			p.setPrecoPauta2(pauta2);
			p.setPrecoPauta3(pauta3);
			p.setPrecoPauta4(pauta4);
		}

		p.setProdutoNovo(true);

		p.setCnpjFabricante(detalhe.getProduto().getCnpjFabricante());
		p.setCodigoBeneficioFiscalUF(detalhe.getProduto().getCodigoBeneficio());
		
		return p;
	}

}
