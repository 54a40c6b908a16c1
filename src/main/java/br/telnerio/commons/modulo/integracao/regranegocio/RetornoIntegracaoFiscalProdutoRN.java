/*
 * Compares the tax data a fiscal integration returns for each product with the product's current
 * registration and marks rows that differ. Each returned row gets a snapshot of the product's
 * present tax fields (the "Atual" setters) before it is stored, and the divergence flag is
 * computed from that snapshot. The other lookups turn integration codes (CST, CSOSN, PIS/COFINS
 * CST, CEST, benefit code, revenue code) into local enums or ids, and create missing CEST and
 * BeneficioFiscal records. The class also builds the review grid for one return, and resends
 * chosen products, deleting the resent rows and the parent return once it has no rows left.
 */
package br.telnerio.commons.modulo.integracao.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoTributacaoPdvIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.fiscal.BeneficioFiscal;
import br.telnerio.commons.domain.pojo.fiscal.ProdutoClassificacaoTributaria;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscalProduto;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ProdutoClassificacaoTributariaRN;
import br.telnerio.commons.modulo.integracao.dao.RetornoIntegracaoFiscalProdutoDAO;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoTributacaoEstadoRN;
import br.telnerio.commons.sped.regranegocio.ReceitaSemContribuicaoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import unnamed.XorStringDecoderB;

public class RetornoIntegracaoFiscalProdutoRN extends AbstractRegraNegocio<RetornoIntegracaoFiscalProduto, RetornoIntegracaoFiscalProdutoDAO> {

	/**
	 * Binds this rule to a fresh RetornoIntegracaoFiscalProdutoDAO, which getDao() hands back to
	 * the delegating query methods below.
	 */
	public RetornoIntegracaoFiscalProdutoRN() {
		super(new RetornoIntegracaoFiscalProdutoDAO());
	}

	/**
	 * Takes the instance from PoolRegraNegocio, the same way this class reaches the other RN
	 * classes it calls.
	 */
	public static RetornoIntegracaoFiscalProdutoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(RetornoIntegracaoFiscalProdutoRN.class);
	}

	/**
	 * Busca o idCest por meio do código.
	 * 
	 * @param sessao
	 * @param codigoCest
	 * @return
	 * @throws UnicoMensagemUsuarioException 
	 */
	public Long buscarCestIntegracaoFiscal(Sessao sessao, String codigoCest) throws UnicoMensagemUsuarioException {
		Cest cest;

		// A null or empty code returns null without touching the CEST table.
		if (!Util.stringNullOrEmpty(codigoCest)) {
			// The text that XorStringDecoderB yields is removed from the code before the lookup,
			// so the stored code and the search key have the same form.
			cest = CestRN.getInstance().buscarPorCodigo(codigoCest.replace(XorStringDecoderB.decode(""), ""));
			// A CEST not yet in the table is created with the cleaned code as codigo and the raw
			// code as descricao, so the next call with the same code finds it instead of creating
			// another.
			if (cest == null) {
				cest = new Cest();
				cest.setCodigo(codigoCest.replace(XorStringDecoderB.decode(""), ""));
				cest.setDescricao(codigoCest);
				CestRN.getInstance().incluir(cest, sessao);
			} else if (cest.isInativo()) {
				cest.setInativo(false);
				CestRN.getInstance().alterar(cest, sessao);
			}

			return cest.getId();
		}

		return null;
	}

	/**
	 * Buscando a tributacao de PAF de acordo com o CST.
	 * Para os CSOSN, para verificar os que possuem CST ISENTO é necessário verificar o campo "Redução Base NFe" = 100, pois os que possuem
	 * redução 100 possuem alíquota 0. Tratando assim está inconsistência entre os CST e a Alíquota de PAF
	 * 
	 * @param filial
	 * @param codigoCst
	 * @param aliquota
	 * @return
	 */
	public TributacaoProduto buscarTributacaoPafIntegracaoFiscal(Filial filial, String codigoCst, BigDecimal aliquota) {
		TributacaoProduto tributacao = null;

		// Codes longer than three characters are read as CSOSN. Characters 1 to 3 are kept ("0102"
		// gives "102"), and the CSOSN's equivalent CstICMS supplies the PAF tributação.
		if (codigoCst != null && codigoCst.length() > 3) {
			codigoCst = codigoCst.substring(1, 4);
			CstSNICMS cstSN = EnumUtils.getPorId(CstSNICMS.class, codigoCst);
			if (cstSN != null && cstSN.getCstIcmsEquivalente().getTributacaoProduto() != null) {
				tributacao = cstSN.getCstIcmsEquivalente().getTributacaoProduto();
			}
		} else {
			// Otherwise a three-character code drops its first character ("000" gives "00"). A
			// two-character code such as "40" is used as it is, and a null code goes to getPorId
			// unchanged.
			if (codigoCst != null && codigoCst.length() > 2) {
				codigoCst = codigoCst.substring(1, 3);
			}
			CstICMS cstICMS = EnumUtils.getPorId(CstICMS.class, codigoCst);

			if (cstICMS != null && cstICMS.getTributacaoProduto() != null) {
				tributacao = cstICMS.getTributacaoProduto();
			}
		}

		// With a UniNFC-e or UniNFC-e Plus licence for the filial's CNPJ, the tributação from the
		// CST is returned without the ISENTO override.
		boolean uninfce = LicencaManager.getInstance().isUninfce() || LicencaManager.getInstance().isUniNfcePlus(filial.getCnpj());
		// The override applies only when aliquota equals Util.CEM and the CST mapped to TRIBUTADO.
		// For example, CSOSN "0102" mapped to TRIBUTADO with 100 becomes ISENTO, while the same
		// code with 50 stays TRIBUTADO.
		boolean isentoReducaoBase100 = Util.CEM.compareTo(aliquota) == 0 && TributacaoProduto.TRIBUTADO.equals(tributacao);

		if (!uninfce && isentoReducaoBase100) {
			tributacao = TributacaoProduto.ISENTO;
		}

		return tributacao;
	}

	/**
	 * Buscando o CST de ICMS para NFC-e e SAT de acordo com o CST.
	 * 
	 * @param filial
	 * @param codigoCst
	 * @return
	 */
	public CstICMS buscarTributacaoNfceSat(Filial filial, String codigoCst) {
		// Outside Simples Nacional a three-character CST drops its leading origin digit ("060"
		// gives "60"). For a Simples filial the code is looked up exactly as received.
		if (!filial.isSimplesNacional() && codigoCst != null && codigoCst.length() > 2) {
			codigoCst = codigoCst.substring(1, 3);
		}

		CstICMS cstICMS = EnumUtils.getPorId(CstICMS.class, codigoCst);

		// Only CSTs in CstICMS.getListaCstNfceSat() are accepted; any other code, or an unknown
		// one, gives null.
		if (cstICMS != null && CstICMS.getListaCstNfceSat().contains(cstICMS)) {
			return cstICMS;
		}

		return null;
	}

	/**
	 * Buscando o CSOSN do ICMS para NFC-e e SAT de acordo com o CSOSN.
	 * 
	 * @param codigoCst
	 * @return
	 */
	public CstSNICMS buscarTributacaoNfceSatSimplesNacional(String codigoCst) {
		// The CSOSN is looked up without trimming, so the caller must pass the exact enum id. It
		// is accepted only when it is in CstSNICMS.getListaTributacaoPaf().
		CstSNICMS cstSNICMS = EnumUtils.getPorId(CstSNICMS.class, codigoCst);

		if (cstSNICMS != null && CstSNICMS.getListaTributacaoPaf().contains(cstSNICMS)) {
			return cstSNICMS;
		}

		return null;
	}

	/**
	 * Buscando o CST de ICMS de acordo com o CST.
	 * 
	 * @param filial
	 * @param codigoCst
	 * @return
	 */
	public CstICMS buscarTributacaoNFe(Filial filial, String codigoCst) {
		// Same trimming rule as buscarTributacaoNfceSat, but without the list filter, so any
		// CstICMS the code maps to is returned, or null.
		if (!filial.isSimplesNacional() && codigoCst != null && codigoCst.length() > 2) {
			codigoCst = codigoCst.substring(1, 3);
		}

		CstICMS cstIcms = EnumUtils.getPorId(CstICMS.class, codigoCst);

		return cstIcms;
	}

	/**
	 * Buscando o CST de PIS e COFINS de saída de acordo com o CST.
	 * 
	 * @param codigoCst
	 * @return
	 */
	public CstPisCofins buscarCstPisCofinsSaida(String codigoCst) {
		// Only the last two characters are used ("001" gives "01"). StringUtils.right returns null
		// for a null code.
		CstPisCofins cstPisCofins = EnumUtils.getPorId(CstPisCofins.class, StringUtils.right(codigoCst, 2));

		return cstPisCofins;
	}

	/**
	 * Buscando o CST de PIS e COFINS de entrada de acordo com o CST.
	 * 
	 * @param codigoCst
	 * @return
	 */
	public CstPisCofins buscarCstPisCofinsEntrada(String codigoCst) {
		// Entry and exit CSTs share the CstPisCofins enum and the same two-character rule, so both
		// methods give the same result for the same code.
		CstPisCofins cstPisCofins = EnumUtils.getPorId(CstPisCofins.class, StringUtils.right(codigoCst, 2));

		return cstPisCofins;
	}

	/**
	 * Busca o Id da Receita Sem Contribuição para o alerta fiscal.
	 * 
	 * @param cstPisCofins
	 * @param codigoReceita
	 * @return
	 */
	public Long buscarReceitaSemContribuicaoAlertaFiscal(CstPisCofins cstPisCofins, String codigoReceita) {
		// Both the CST and the revenue code are required; if either is missing, or no
		// ReceitaSemContribuicao matches the pair, the result is null.
		if (cstPisCofins != null && codigoReceita != null) {
			ReceitaSemContribuicao receita = ReceitaSemContribuicaoRN.getInstance().buscarReceita(codigoReceita, cstPisCofins);
			if (receita != null) {
				return receita.getId();
			}
		}

		return null;
	}

	/**
	 * Busca o Id do BeneficioFiscal pelo código.
	 * Caso não exista é realizado a gravação do BeneficioFiscal.
	 * 
	 * @param codigoBeneficio
	 * @param sessao
	 * @return
	 * @throws UnicoMensagemUsuarioException 
	 */
	public Long buscarIdBeneficioFiscal(String codigoBeneficio, Sessao sessao) throws UnicoMensagemUsuarioException {
		Long idBeneficio = null;

		// A null or empty benefit code returns null. Otherwise an existing benefit's id is
		// returned, or a new benefit is registered and its id is returned.
		if (!Util.stringNullOrEmpty(codigoBeneficio)) {
			BeneficioFiscal beneficioFiscal = BeneficioFiscalRN.getInstance().buscarPorCodigo(codigoBeneficio);

			if (beneficioFiscal != null) {
				idBeneficio = beneficioFiscal.getId();
			} else {
				idBeneficio = cadastraNovoBeneficioFiscal(codigoBeneficio, sessao);
			}
		}

		return idBeneficio;
	}

	/**
	 * Cadastra um novo BeneficioFiscal, vinculado ao estado dos dois primeiros caracteres do código.
	 * 
	 * @param codigoBeneficio
	 * @param sessao
	 * @return
	 * @throws UnicoMensagemUsuarioException 
	 */
	private Long cadastraNovoBeneficioFiscal(String codigoBeneficio, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Every benefit created here gets the same fixed description from XorStringDecoderB, not
		// one built from the code.
		String descricaoBenificioFiscal = XorStringDecoderB.decode("");
		// The first two characters of the code are taken as the state code, so the code must have
		// at least two characters or substring throws StringIndexOutOfBoundsException.
		String ufCodigo = codigoBeneficio.substring(0, 2);
		// If no state matches those two characters, the benefit is saved with idEstado 0 rather
		// than failing.
		Long idEstado = 0L;

		Estado estado = EstadoCommonRN.getInstance().buscarPorCodigo(ufCodigo);

		if (estado != null) {
			idEstado = estado.getId();
		}

		BeneficioFiscal beneficioFiscal = new BeneficioFiscal(codigoBeneficio, descricaoBenificioFiscal, idEstado);

		// The id returned by BeneficioFiscalRN.incluir is what buscarIdBeneficioFiscal hands back
		// to its caller.
		Long idGerado = BeneficioFiscalRN.getInstance().incluir(beneficioFiscal, sessao);

		return idGerado;
	}

	public void incluirProdutos(Sessao sessao, Long idRetorno, List<RetornoIntegracaoFiscalProduto> produtos) throws UnicoMensagemUsuarioException {
		// A null or empty list does nothing; null entries inside the list are skipped.
		if (Util.listNullOrEmpty(produtos)) {
			return;
		}

		for (RetornoIntegracaoFiscalProduto retornoProduto : produtos) {
			if (retornoProduto == null) {
				continue;
			}

			// Each row is linked to the parent return before incluir, because incluir stores the
			// row right after computing its snapshot.
			retornoProduto.setIdRetornoIntegracaoFiscal(idRetorno);
			incluir(retornoProduto, sessao);
		}
	}

	/**
	 * Every insert first refreshes the product snapshot and the divergence flag, so the stored row
	 * reflects the product as it is at save time.
	 */
	@Override
	public Long incluir(RetornoIntegracaoFiscalProduto obj, Sessao sessao) throws UnicoMensagemUsuarioException {
		atualizarDadosProduto(sessao, obj);
		return super.incluir(obj, sessao);
	}

	/**
	 * Updates follow the same order as incluir: snapshot and flag first, then super.alterar
	 * persists them.
	 */
	@Override
	public void alterar(RetornoIntegracaoFiscalProduto obj, Sessao sessao) throws UnicoMensagemUsuarioException {
		atualizarDadosProduto(sessao, obj);
		super.alterar(obj, sessao);
	}

	/**
	 * Atualiza os dados atuais do produto em questão.
	 * 
	 * @param sessao
	 * @param retornoProduto
	 */
	private void atualizarDadosProduto(Sessao sessao, RetornoIntegracaoFiscalProduto retornoProduto) {
		// Rows without a product id, and rows whose product no longer exists, are saved without a
		// snapshot and with their divergence flag left as it was.
		if (!Util.longNullOuZero(retornoProduto.getIdProduto())) {
			Produto produto = ProdutoRN.getInstance().buscarPorId(retornoProduto.getIdProduto());

			if (produto == null) {
				return;
			}

			// The filial's integration parameter chooses where the NFC-e/PAF tax fields come from:
			// per state, per filial, or the product itself. At most one of the two flags can be
			// true.
			boolean isTributacaoPorEstado = TipoTributacaoPdvIntegracaoFiscal.ESTADO.equals(sessao.getFilial().getParametroIntegracaoFiscal().getTipoTributacaoPdvIntFiscal());
			boolean isTributacaoPorFilial = TipoTributacaoPdvIntegracaoFiscal.FILIAL.equals(sessao.getFilial().getParametroIntegracaoFiscal().getTipoTributacaoPdvIntFiscal());

			retornoProduto.setIdReceitaSemContribuicaoAtual(produto.getIdReceitaSemContribuicao());
			retornoProduto.setIdNcmAtual(produto.getIdNcm());
			retornoProduto.setOrigemAtual(produto.getOrigem());
			// The NFC-e exit CFOP is stored as a code string resolved from the product's CFOP id
			// through NaturezaOperacaoRN.
			retornoProduto.setCodigoCfopSaidaAtual((String) NaturezaOperacaoRN.getInstance().buscarValorPorID(produto.getIdCfopSaidaNfce(), ""));
			retornoProduto.setIdCestAtual(produto.getIdCest());

			// Per-state lookup uses the product, the filial and the filial's own state. Per-filial
			// lookup ignores the state. Both fall back to the product inside
			// populaCamposTributacaoEstadoFilial when nothing is found.
			if (isTributacaoPorEstado) {
				ProdutoTributacaoEstado estadoProduto = ProdutoTributacaoEstadoRN.getInstance().buscarPorProdutoFilialEstado(produto.getId(),
						sessao.getFilial().getId(), sessao.getFilial().getIdEstado());
				populaCamposTributacaoEstadoFilial(retornoProduto, estadoProduto, produto);
			} else if (isTributacaoPorFilial) {
				ProdutoTributacaoEstado estadoProduto = ProdutoTributacaoEstadoRN.getInstance().buscarPorProdutoFilial(produto.getId(),
						sessao.getFilial().getId());
				populaCamposTributacaoEstadoFilial(retornoProduto, estadoProduto, produto);
			} else {
				populaCamposTributacaoEstadoFilial(retornoProduto, null, produto);
			}

			// The fields below always come from the product, whatever the tributação source chosen
			// above.
			retornoProduto.setReducaoBasePafNfceAtual(produto.getAliquotaReducaoIcmsNfceSat());
			retornoProduto.setCstIcmsNfeAtual(produto.getSituacaoTributaria());
			retornoProduto.setAliquotaNfeAtual(produto.getAliquotaIcmsNf());
			retornoProduto.setAliquotaFcpNfeAtual(produto.getAliquotaFcpNf());

			retornoProduto.setReducaoBaseNfeAtual(produto.getPercentualReducaoICMS());
			retornoProduto.setPossuiFcpNfeAtual(produto.isPossuiAliquotaCombatePobreza());
			retornoProduto.setCstPisCofinsAtual(produto.getCstPis());
			retornoProduto.setAliquotaPisAtual(produto.getAliquotaPis());
			retornoProduto.setAliquotaCofinsAtual(produto.getAliquotaCofins());
			retornoProduto.setCstPisEntradaAtual(produto.getCstPisEntrada());
			retornoProduto.setAliquotaPisEntradaAtual(produto.getAliquotaPisEntrada());
			retornoProduto.setAliquotaCofinsEntradaAtual(produto.getAliquotaCofinsEntrada());
			// The NFC-e and NF-e current benefit ids are both read from getIdBeneficioFiscalNf.
			retornoProduto.setIdBeneficioFiscalNfceAtual(produto.getIdBeneficioFiscalNf());
			retornoProduto.setIdBeneficioFiscalNfeAtual(produto.getIdBeneficioFiscalNf());

			retornoProduto.setMotivoDesoneracaoIcmsNfceAtual(produto.getMotivoDesoneracaoIcms());
			retornoProduto.setMotivoDesoneracaoIcmsNfeAtual(produto.getMotivoDesoneracaoNf());
			retornoProduto.setAliqPisRedBeneficioAtual(produto.getAliquotaPisRedBeneficio());
			retornoProduto.setAliqCofinsRedBeneficioAtual(produto.getAliquotaCofinsRedBeneficio());

			// All of the product's tax classification codes are joined into one string.
			// isProdutoDivergenteIntegracaoFiscal later tests that string with contains, and it
			// stays unset when the product has no classification.
			List<ProdutoClassificacaoTributaria> listaClassificacao = ProdutoClassificacaoTributariaRN.getInstance().buscarPorIdProduto(produto.getId());
			if (!Util.listNullOrEmpty(listaClassificacao)) {
				retornoProduto.setCodigoClassTribAtual(Util.list2String(listaClassificacao.stream().map(classificacao -> classificacao.getObjClassificacao().getCodigo())
						.collect(Collectors.toList()), XorStringDecoderB.decode("")));
			}

			// The flag is set last because isProdutoDivergenteIntegracaoFiscal reads every "Atual"
			// field filled above.
			retornoProduto.setPossuiCampoDiferente(isProdutoDivergenteIntegracaoFiscal(sessao, retornoProduto));
		}
	}

	/**
	 * Preenche a tributação atual do retorno com a tributação por estado/filial, quando informada, ou com a do produto.
	 * 
	 * @param retornoProduto
	 * @param estadoProduto
	 * @param produto
	 */
	private void populaCamposTributacaoEstadoFilial(RetornoIntegracaoFiscalProduto retornoProduto, ProdutoTributacaoEstado estadoProduto, Produto produto) {
		// The state/filial record is used only when its tributacao is filled. The five fields then
		// come either all from that record or all from the product, never mixed.
		if (estadoProduto != null && !Util.stringNullOrEmpty(estadoProduto.getTributacao())) {
			retornoProduto.setCstIcmsNfceAtual(estadoProduto.getTributacaoEspecialNfceSat());
			retornoProduto.setCsosnNfceAtual(estadoProduto.getTributacaoSN());
			retornoProduto.setAliquotaFcpPafNfceAtual(estadoProduto.getAliquotaFcp());
			// The stored tributacao string is turned back into a TributacaoProduto; an unknown id
			// leaves the current PAF tributação null.
			retornoProduto.setTributacaoPafAtual(EnumUtils.getPorId(TributacaoProduto.class, estadoProduto.getTributacao()));
			retornoProduto.setAliquotaIcmsInternaAtual(estadoProduto.getAliquota());
		} else {
			retornoProduto.setCstIcmsNfceAtual(produto.getTributacaoEspecialNfceSat());
			retornoProduto.setCsosnNfceAtual(produto.getTributacaoSN());
			retornoProduto.setAliquotaFcpPafNfceAtual(produto.getAliquotaFcp());
			retornoProduto.setTributacaoPafAtual(EnumUtils.getPorId(TributacaoProduto.class, produto.getTributacao()));
			retornoProduto.setAliquotaIcmsInternaAtual(produto.getAliquotaIcmsInterna());
		}
	}

	/**
	 * Busca a lista de produtos da integração fiscal pelo id de retorno.
	 * 
	 * @param idRetorno
	 * @return
	 */
	public List<RetornoIntegracaoFiscalProduto> buscarListaProdutosPorRetornoIntegracao(Long idRetorno) {
		return getDao().buscarListaProdutosPorRetornoIntegracao(idRetorno);
	}

	/**
	 * Retorna o Grid da Integração Fiscal.
	 * 
	 * @param sessao
	 * @param idRetorno
	 * @param isComplementar
	 * @return
	 */
	public GridControler getGrid(Sessao sessao, Long idRetorno, boolean isComplementar) {
		// The first six columns are shared by both grid kinds; the columns after them depend on
		// isComplementar.
		List<ColunaSQL> listaColunas = new ArrayList<>();
		listaColunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		listaColunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true,
				new String[] { XorStringDecoderB.decode("") }));
		listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true,
				new String[] { XorStringDecoderB.decode("") }));
		listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true,
				new String[] { XorStringDecoderB.decode("") }));
		listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", 150, true,
				new String[] { XorStringDecoderB.decode("") }));

		// The complementary grid adds one wide column of width 250. The regular grid adds four
		// narrow columns, the last with an empty option array.
		if (isComplementar) {
			listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
		} else {
			listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
			listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
			listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
			listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true,
					new String[] {}));
		}

		// The complementary grid reads a table whose name is getTabela() plus a suffix, so both
		// grid kinds share this rule but query different sources.
		GridControler grid = new GridControler(sessao, this, listaColunas, getTabela() + (isComplementar ? XorStringDecoderB.decode("") : ""));
		grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
		// Rows are limited to those whose return column equals idRetorno. A default reference is
		// added for the join, and checkboxes allow selecting several rows.
		grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRetorno));
		grid.setUsarCheckbox(true);

		return grid;
	}

	/**
	 * Buscar uma lista de RetornoIntegracaoFiscalProduto pelo filtro.
	 * 
	 * @param idRetorno
	 * @param filtro
	 * @return
	 */
	public List<Long> buscarListaIdsPorRetornoIntegracao(final Long idRetorno, String filtro) {
		// reenviarProdutosIntegracaoFiscal calls this with an empty filter to learn whether any
		// rows of a return remain.
		return getDao().buscarListaIdsPorRetornoIntegracao(idRetorno, filtro);
	}

	/**
	 * Retorna se o retorno da integração possui produto ainda não atualizado.
	 * 
	 * @param idRetorno
	 * @return
	 */
	public boolean isPossuiProdutoNaoAtualizado(Long idRetorno) {
		return getDao().isPossuiProdutoNaoAtualizado(idRetorno);
	}

	/**
	 * Verifica através da tributação dos retornos de acordo com o CST da integração e a tributação se possui algum campo diferente
	 * 
	 * @param sessao
	 * @param retornoProduto
	 * @return
	 */
	public boolean isProdutoDivergenteIntegracaoFiscal(Sessao sessao, RetornoIntegracaoFiscalProduto retornoProduto) {
		// Checks run in a fixed order and stop at the first difference. A null enum becomes "" on
		// both sides, so two nulls count as equal.
		String tributacaoPafAtual = retornoProduto.getTributacaoPafAtual() != null ? retornoProduto.getTributacaoPafAtual().getId() : "";
		String tributacaoPaf = retornoProduto.getTributacaoPaf() != null ? retornoProduto.getTributacaoPaf().getId() : "";
		BigDecimal aliquotaIcmsInternaAtual = retornoProduto.getAliquotaIcmsInternaAtual();
		BigDecimal aliquotaIcmsInterna = retornoProduto.getAliquotaIcmsInterna();
		BigDecimal aliquotaFcpPafNfceAtual = retornoProduto.getAliquotaFcpPafNfceAtual();
		BigDecimal aliquotaFcpPafNfce = retornoProduto.getAliquotaFcpPafNfce();
		BigDecimal reducaoBasePafNfceAtual = retornoProduto.getReducaoBasePafNfceAtual();
		BigDecimal reducaoBasePafNfce = retornoProduto.getReducaoBasePafNfce();

		CstSNICMS cstsn = retornoProduto.getCsosnNfceAtual();
		CstSNICMS cstsnNovo = retornoProduto.getCsosnNfce();
		CstICMS cstIcmsNfce = retornoProduto.getCstIcmsNfceAtual();
		CstICMS cstIcmsNove = retornoProduto.getCstIcmsNfce();

		boolean isNfceOuSat = isNFceOuSat(sessao);

		// A PAF tributação change always counts, whatever kind of document the system issues.
		if (!tributacaoPaf.equals(tributacaoPafAtual)) {
			return true;
		}

		/*
		 * A verificação do CST/CSOSN da NFC-e é realizada somente quando o sistema emite NFC-e ou SAT.
		 */
		if (isNfceOuSat) {
			// Simples Nacional filials compare the CSOSN; others compare the CST. In both cases a
			// null value from the integration never counts as a difference.
			if (sessao.getFilial().getTipoEnquadramento().equals(TipoEnquadramentoFilial.SIMPLESNACIONAL)) {
				if (cstsnNovo != null && !cstsnNovo.equals(cstsn)) {
					return true;
				}
			} else {
				if (cstIcmsNove != null && !cstIcmsNove.equals(cstIcmsNfce)) {
					return true;
				}
			}
		}

		// BigDecimal values are compared with compareTo, so scale is ignored: 7.0 and 7.00 are
		// equal.
		if (aliquotaIcmsInterna.compareTo(aliquotaIcmsInternaAtual) != 0) {
			return true;
		}

		if (aliquotaFcpPafNfce.compareTo(aliquotaFcpPafNfceAtual) != 0) {
			return true;
		}

		if (reducaoBasePafNfce.compareTo(reducaoBasePafNfceAtual) != 0) {
			return true;
		}

		// A null benefit id is treated as 0, so null on one side and 0 on the other match.
		Long idBeneficioFiscalNfce = retornoProduto.getIdBeneficioFiscalNfce() != null ? retornoProduto.getIdBeneficioFiscalNfce() : 0L;
		Long idBeneficioFiscalNfceAtual = retornoProduto.getIdBeneficioFiscalNfceAtual() != null ? retornoProduto.getIdBeneficioFiscalNfceAtual() : 0L;

		if (!idBeneficioFiscalNfceAtual.equals(idBeneficioFiscalNfce)) {
			return true;
		}

		// The returned NCM is compared by id. The cleaned code plus exceção is looked up, and an
		// NCM that is not found becomes 0, which differs from any product that has an NCM.
		Long idNcmNovo = 0L;
		if (!Util.stringNullOrEmpty(retornoProduto.getNcm())) {
			Ncm ncmBuscado = NcmRN.getInstance().buscarNcm(retornoProduto.getNcm().replace(XorStringDecoderB.decode(""), ""), retornoProduto.getNcmExcecao());

			if (ncmBuscado != null) {
				idNcmNovo = ncmBuscado.getId();
			}
		}

		Long idNcmAtual = retornoProduto.getIdNcmAtual() != null ? retornoProduto.getIdNcmAtual() : 0L;
		if (!idNcmAtual.equals(idNcmNovo)) {
			return true;
		}

		// Origin is checked only when the integration sent one. A case-insensitive description
		// match is tried first, then a numeric code; for example, "2" resolves through
		// OrigemProduto id 2.
		if (!Util.stringNullOrEmpty(retornoProduto.getOrigem())) {
			int origemId = retornoProduto.getOrigemAtual() != null ? retornoProduto.getOrigemAtual().getId() : 99;
			int origemIdIntegracao = 99;
			int origem = 99;

			Optional<OrigemProduto> origemProdutoOpt = Arrays.stream(OrigemProduto.values())
																												.filter(origemIteracao -> origemIteracao.getDescricao().equalsIgnoreCase(retornoProduto.getOrigem()))
																												.findFirst();

			if (origemProdutoOpt.isPresent()) {
				origemIdIntegracao = origemProdutoOpt.get().getId();
				origem = origemIdIntegracao;
			} else {
				// Origem informada pelo código numérico
				if (Util.isApenasNumeros(retornoProduto.getOrigem())) {
					OrigemProduto origemProdutoPorId = EnumUtils.getPorId(OrigemProduto.class, Integer.parseInt(retornoProduto.getOrigem()));

					if (origemProdutoPorId != null) {
						origemIdIntegracao = origemProdutoPorId.getId();
						origem = origemIdIntegracao;
					}
				}
			}

			// 99 marks an origin that could not be resolved. Such an origin never causes a
			// difference; a resolved one is compared with the current origin, which is also 99
			// when it is null.
			if (origem != 99 && origemId != origemIdIntegracao) {
				return true;
			}
		}

		// CEST ids follow the null-as-0 rule, so a product without a CEST matches a return without
		// one.
		Long idCestAtual = retornoProduto.getIdCestAtual() != null ? retornoProduto.getIdCestAtual() : 0L;
		Long idCest = retornoProduto.getIdCest() != null ? retornoProduto.getIdCest() : 0L;

		if (!idCestAtual.equals(idCest)) {
			return true;
		}

		// CFOP is compared only when the integration type returns CFOP and the filial updates it.
		// Values differ only if both the raw and the digits-only forms differ: "5.102" and "5102"
		// are equal.
		if (sessao.getFilial().getParametroIntegracaoFiscal().getTipoIntegracaoFiscal().isRetornaCFOP() && sessao.getFilial().getParametroIntegracaoFiscal().isAtualizaCfopIntegracaoFiscal()) {
			String codigoCfopSaidaAtual = retornoProduto.getCodigoCfopSaidaAtual();
			if (!codigoCfopSaidaAtual.equals(retornoProduto.getCodigoCfopSaida()) && !Util.apenasNumeros(codigoCfopSaidaAtual).equals(Util.apenasNumeros(retornoProduto.getCodigoCfopSaida()))) {
				return true;
			}
		}

		// The NF-e block runs only when the integration type carries NF-e tributação and the
		// filial is set to update it.
		if (sessao.getFilial().getParametroIntegracaoFiscal().getTipoIntegracaoFiscal().isPossuiTributacaoNfe()
				&& sessao.getFilial().getParametroIntegracaoFiscal().isAtualizaTributacaoNfe()) {
			// Simples Nacional filials compare the NFC-e CSOSN fields here; other filials compare
			// the NF-e CST ids.
			if (sessao.getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL) {
				String id = retornoProduto.getCstIcmsNfeAtual() != null ? retornoProduto.getCstIcmsNfeAtual().getId() : "";
				String cstValor = retornoProduto.getCstIcmsNfe() != null ? retornoProduto.getCstIcmsNfe().getId() : "";

				if (!id.equals(cstValor)) {
					return true;
				}
			} else {
				String cstId = retornoProduto.getCsosnNfce() != null ? retornoProduto.getCsosnNfce().getId() : "";
				String cstId2 = retornoProduto.getCsosnNfceAtual() != null ? retornoProduto.getCsosnNfceAtual().getId() : "";

				if (!cstId.equals(cstId2)) {
					return true;
				}
			}

			// In this block null rates and reductions count as zero, so null and 0.00 match.
			BigDecimal aliquotaNfeAtual = retornoProduto.getAliquotaNfeAtual() != null ? retornoProduto.getAliquotaNfeAtual() : BigDecimal.ZERO;
			BigDecimal aliquotaNfe = retornoProduto.getAliquotaNfe() != null ? retornoProduto.getAliquotaNfe() : BigDecimal.ZERO;
			if (aliquotaNfe.compareTo(aliquotaNfeAtual) != 0) {
				return true;
			}

			BigDecimal aliquotaFcpNfe = retornoProduto.getAliquotaFcpNfeAtual() != null ? retornoProduto.getAliquotaFcpNfeAtual() : BigDecimal.ZERO;
			BigDecimal aliquotaFcpNfeAtual = retornoProduto.getAliquotaFcpNfe() != null ? retornoProduto.getAliquotaFcpNfe() : BigDecimal.ZERO;

			if (aliquotaFcpNfeAtual.compareTo(aliquotaFcpNfe) != 0) {
				return true;
			}

			BigDecimal reducaoBaseNfe = retornoProduto.getReducaoBaseNfeAtual() != null ? retornoProduto.getReducaoBaseNfeAtual() : BigDecimal.ZERO;
			BigDecimal reducaoBaseNfeAtual = retornoProduto.getReducaoBaseNfe() != null ? retornoProduto.getReducaoBaseNfe() : BigDecimal.ZERO;

			if (reducaoBaseNfeAtual.compareTo(reducaoBaseNfe) != 0) {
				return true;
			}

			boolean possuiAliquotaCombatePobrezaNfce = retornoProduto.isPossuiFcpNfeAtual();
			boolean possuiAliquotaCombatePobrezaNfceAtual = retornoProduto.isPossuiFcpNfe();

			// The FCP flag differs when exactly one side is true.
			if ((possuiAliquotaCombatePobrezaNfce && !possuiAliquotaCombatePobrezaNfceAtual) || (!possuiAliquotaCombatePobrezaNfce && possuiAliquotaCombatePobrezaNfceAtual)) {
				return true;
			}

			Long idBeneficioFiscalNfeAtual = retornoProduto.getIdBeneficioFiscalNfeAtual() != null ? retornoProduto.getIdBeneficioFiscalNfeAtual() : 0L;
			Long idBeneficioFiscalNfe = retornoProduto.getIdBeneficioFiscalNfe() != null ? retornoProduto.getIdBeneficioFiscalNfe() : 0L;
			if (!idBeneficioFiscalNfeAtual.equals(idBeneficioFiscalNfe)) {
				return true;
			}
		}

		// PIS/COFINS CST, the reduced benefit rates and the base PIS and COFINS rates are always
		// compared, whatever the integration type.
		String cstPisCofins = retornoProduto.getCstPisCofinsAtual() != null ? retornoProduto.getCstPisCofinsAtual().getId() : "";
		String id2 = retornoProduto.getCstPisCofins() != null ? retornoProduto.getCstPisCofins().getId() : "";

		if (!cstPisCofins.equals(id2)) {
			return true;
		}

		BigDecimal aliqPisRedBeneficioAtual = retornoProduto.getAliqPisRedBeneficioAtual() != null ? retornoProduto.getAliqPisRedBeneficioAtual() : BigDecimal.ZERO;
		BigDecimal aliqPisRedBeneficioAtual2 = retornoProduto.getAliquotaPisRedBeneficio() != null ? retornoProduto.getAliquotaPisRedBeneficio() : BigDecimal.ZERO;

		if (aliqPisRedBeneficioAtual2.compareTo(aliqPisRedBeneficioAtual) != 0) {
			return true;
		}

		BigDecimal aliqCofinsRedBeneficioAtual = retornoProduto.getAliqCofinsRedBeneficioAtual() != null ? retornoProduto.getAliqCofinsRedBeneficioAtual() : BigDecimal.ZERO;

		BigDecimal aliqCofinsRedBeneficioAtual2 = retornoProduto.getAliquotaCofinsRedBeneficio() != null ? retornoProduto.getAliquotaCofinsRedBeneficio() : BigDecimal.ZERO;

		if (aliqCofinsRedBeneficioAtual2.compareTo(aliqCofinsRedBeneficioAtual) != 0) {
			return true;
		}

		if (retornoProduto.getAliquotaPisAtual().compareTo(retornoProduto.getAliquotaPis()) != 0) {
			return true;
		}

		if (retornoProduto.getAliquotaCofinsAtual().compareTo(retornoProduto.getAliquotaCofins()) != 0) {
			return true;
		}

		// Entry CST and entry rates are skipped entirely for rows flagged to ignore entry
		// information.
		if (!retornoProduto.isIgnoraInformacoesEntrada()) {
			String id2Entrada = retornoProduto.getCstPisEntradaAtual() != null ? retornoProduto.getCstPisEntradaAtual().getId() : "";
			String id2EntradaAtual = retornoProduto.getCstPisEntrada() != null ? retornoProduto.getCstPisEntrada().getId() : "";
			if (!id2Entrada.equals(id2EntradaAtual)) {
				return true;
			}

			BigDecimal aliquotaPisEntrada = retornoProduto.getAliquotaPisEntradaAtual() != null ? retornoProduto.getAliquotaPisEntradaAtual() : BigDecimal.ZERO;
			BigDecimal aliquotaPisEntradaAtual = retornoProduto.getAliquotaPisEntrada() != null ? retornoProduto.getAliquotaPisEntrada() : BigDecimal.ZERO;
			if (aliquotaPisEntrada.compareTo(aliquotaPisEntradaAtual) != 0) {
				return true;
			}

			BigDecimal aliquotaCofinsEntrada = retornoProduto.getAliquotaCofinsEntradaAtual() != null ? retornoProduto.getAliquotaCofinsEntradaAtual() : BigDecimal.ZERO;
			BigDecimal aliquotaCofinsEntradaAtual = retornoProduto.getAliquotaCofinsEntrada() != null ? retornoProduto.getAliquotaCofinsEntrada() : BigDecimal.ZERO;
			if (aliquotaCofinsEntrada.compareTo(aliquotaCofinsEntradaAtual) != 0) {
				return true;
			}
		}

		// The revenue without contribution is compared only when boolean property 166 of the
		// filial is on; null ids count as 0.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 166)) {
			Long idReceitaSemContribuicaoAtual = retornoProduto.getIdReceitaSemContribuicaoAtual() != null ? retornoProduto.getIdReceitaSemContribuicaoAtual() : 0L;
			Long idReceitaSemContribuicaoAtual2 = retornoProduto.getIdReceitaSemContribuicao() != null ? retornoProduto.getIdReceitaSemContribuicao() : 0L;

			if (!idReceitaSemContribuicaoAtual.equals(idReceitaSemContribuicaoAtual2)) {
				return true;
			}
		}

		// Desoneração reasons are compared by enum id, null as 0, and only when the integration
		// type returns them. The NF-e value is checked first, then the NFC-e value.
		if (sessao.getFilial().getParametroIntegracaoFiscal().getTipoIntegracaoFiscal().isRetornaMotivoDesoneracao()) {
			int motivoDesonerarAtualNfe = retornoProduto.getMotivoDesoneracaoIcmsNfeAtual() != null ? retornoProduto.getMotivoDesoneracaoIcmsNfeAtual().getId() : 0;
			int motivoDesonerarNfe = retornoProduto.getMotivoDesoneracaoIcmsNfe() != null ? retornoProduto.getMotivoDesoneracaoIcmsNfe().getId() : 0;
			if (motivoDesonerarAtualNfe != motivoDesonerarNfe) {
				return true;
			}

			int motivoDesonerarAtualNFCe = retornoProduto.getMotivoDesoneracaoIcmsNfceAtual() != null ? retornoProduto.getMotivoDesoneracaoIcmsNfceAtual().getId() : 0;
			int motivoDesonerarNFCe = retornoProduto.getMotivoDesoneracaoIcmsNfce() != null ? retornoProduto.getMotivoDesoneracaoIcmsNfce().getId() : 0;
			if (motivoDesonerarAtualNFCe != motivoDesonerarNFCe) {
				return true;
			}
		}

		/** Validando a Classificação Tributária. **/
		if (!Util.longNullOuZero(retornoProduto.getIdClassificacaoTributaria())) {
			// The returned classification is resolved to its code. A difference means the
			// product's joined classification string does not contain that code; a code that
			// resolves empty is ignored.
			String classificacaoTributaria = (String) ClassificacaoTributariaIbsCbsRN.getInstance().buscarValorPorID(retornoProduto.getIdClassificacaoTributaria(), "");
			String classificacoesAtualStr = retornoProduto.getCodigoClassTribAtual() != null ? retornoProduto.getCodigoClassTribAtual() : "";

			if (!Util.stringNullOrEmpty(classificacaoTributaria) && !classificacoesAtualStr.contains(classificacaoTributaria)) {
				return true;
			}
		}

		// Reached only when every enabled check found the returned and current values equal.
		return false;
	}

	/**
	 * Verifica se o tipo de documento do sistema é NFC-e ou SAT.
	 * 
	 * @param sessao
	 * @return
	 */
	private boolean isNFceOuSat(Sessao sessao) {
		// NFC-e or SAT applies when any of the three licence checks passes; the two Plus checks
		// use the filial's CNPJ.
		return LicencaManager.getInstance().isUninfce() || LicencaManager.getInstance().isUniNfcePlus(sessao.getFilial().getCnpj())
				|| LicencaManager.getInstance().isUniSatPlus(sessao.getFilial().getCnpj());
	}

	/**
	 * Reenvia os produtos para a integracao fiscal.
	 * 
	 * @param sessao
	 * @param ids
	 * @return
	 * @throws UnicoMensagemUsuarioException 
	 */
	public boolean reenviarProdutosIntegracaoFiscal(Sessao sessao, List<Long> ids) throws UnicoMensagemUsuarioException {
		// A null or empty id list returns false without sending anything.
		if (!Util.listNullOrEmpty(ids)) {
			boolean enviou = false;
			List<Produto> produtos = new ArrayList<>();
			List<RetornoIntegracaoFiscalProduto> listaRetornoFiscalProduto = new ArrayList<>();

			// Ids with no return row or no product id are skipped. A return whose product no
			// longer exists is still queued for deletion, but adds no product to the send list.
			for (Long id : ids) {
				RetornoIntegracaoFiscalProduto retorno = buscarPorId(id);

				if (retorno == null || Util.longNullOuZero(retorno.getIdProduto())) {
					continue;
				}

				listaRetornoFiscalProduto.add(retorno);

				Produto produto = ProdutoRN.getInstance().buscarPorId(retorno.getIdProduto());

				if (produto != null) {
					produtos.add(produto);
				}
			}

			// Nothing is sent or deleted unless at least one product was found.
			if (!Util.listNullOrEmpty(produtos)) {
				EnvioIntegracaoFiscalRN.getInstance().incluirConsultaTributacao(sessao, produtos);

				enviou = true;

				// Exclui os retornos reenviados e, se não restar nenhum, o próprio retorno da integração.
				Long idRetornoFiscal = listaRetornoFiscalProduto.get(0).getIdRetornoIntegracaoFiscal();

				// The parent id is read from the first queued return before deleting, so the ids
				// are expected to belong to one return.
				excluirLista(sessao, listaRetornoFiscalProduto);

				List<Long> idsRestantes = buscarListaIdsPorRetornoIntegracao(idRetornoFiscal, "");

				// When no rows remain for that return, the parent RetornoIntegracaoFiscal is
				// deleted as well.
				if (Util.listNullOrEmpty(idsRestantes)) {
					RetornoIntegracaoFiscalRN.getInstance().excluirPorId(sessao, idRetornoFiscal);
				}
			}

			// true means the products were handed to EnvioIntegracaoFiscalRN and their return rows
			// deleted.
			return enviou;
		}

		return false;
	}

}
