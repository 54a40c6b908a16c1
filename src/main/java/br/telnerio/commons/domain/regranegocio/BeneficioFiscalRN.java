/*
 * Manages fiscal benefit records. It validates their codes, checks whether a benefit allows a
 * given ICMS CST, and decides which benefit applies to a product in an operation or an invoice by
 * walking a fixed order of sources. It also blocks products whose taxation requires a benefit they
 * lack, and imports benefits from text files, creating or updating records by code within each
 * state. Lookups by id, inserts and updates go through the inherited buscarPorId, incluir and
 * alterar, backed by the BeneficioFiscalDAO given at construction. Other rule classes are reached
 * through their getInstance singletons.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.BeneficioFiscalDAO;
import br.telnerio.commons.domain.pojo.CfopEstado;
import br.telnerio.commons.domain.pojo.CfopIncentivoFiscal;
import br.telnerio.commons.domain.pojo.CfopTributacao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoAlteracaoEmMassa;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoFiltroRegraFiscal;
import br.telnerio.commons.domain.pojo.fiscal.BeneficioFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscal;
import br.telnerio.commons.domain.regranegocio.notafiscal.ImportacaoBeneficioFiscalUtil;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.RegraFiscalRN;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class BeneficioFiscalRN extends AbstractRegraNegocio<BeneficioFiscal, BeneficioFiscalDAO> {
	
	/**
	 * Builds its own DAO; the other constructor accepts one from the caller instead.
	 */
	public BeneficioFiscalRN() {
		super(new BeneficioFiscalDAO());
	}
	
	public BeneficioFiscalRN(BeneficioFiscalDAO dao) {
		super(dao);
	}
	
	@Override
	public GridControler<BeneficioFiscalRN> getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));	
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
		
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 110, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 110, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
		
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("" ), 50, true));

		return new GridControler<BeneficioFiscalRN>(sessao, this,	colunas);
	}
	
	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		return new UnicoComboboxControler(getDao().getSelectCombo());
	}
	
	/**
	 * Takes the instance held by PoolRegraNegocio rather than building a new one.
	 */
	public static BeneficioFiscalRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(BeneficioFiscalRN.class);
	}

	@Override
	public void validarObjeto(int modo, BeneficioFiscal objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The code must be exactly 8 or 10 characters long whatever the mode, so a 9-character
		// code is rejected on both insert and update.
		if (objeto.getCodigo().length() != 8 && objeto.getCodigo().length() != 10) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}

	public void validarBeneficioPorTributacaoPaf(Filial filial, Long idBeneficioFiscal, String tributacao, String produto) throws UnicoMensagemUsuarioException {
		validarBeneficioPorTributacaoPaf(filial, idBeneficioFiscal, EnumUtils.getPorId(TributacaoProduto.class, tributacao), produto);
	}
	
	public void validarBeneficioPorTributacaoPaf(Filial filial, Long idBeneficioFiscal, TributacaoProduto tributacao, String produto) throws UnicoMensagemUsuarioException {
		// Maps the point-of-sale taxation to a CST: TRIBUTADO becomes TRIBUTADO_INTEGRALMENTE,
		// ISENTO becomes ISENTA, NAO_TRIBUTADO becomes NAO_TRIBUTADO and SUBSTITUICAO_TRIBUTARIA
		// becomes SUBSTITUICAO_TRIBUTARIA. Any other value leaves cst null, which the CST check
		// treats as nothing to validate.
		CstICMS cst = null;
		
		if (TributacaoProduto.TRIBUTADO.equals(tributacao)) {
			cst = CstICMS.TRIBUTADO_INTEGRALMENTE;
		} else if (TributacaoProduto.ISENTO.equals(tributacao)) {
			cst = CstICMS.ISENTA;
		} else if (TributacaoProduto.NAO_TRIBUTADO.equals(tributacao)) {
			cst = CstICMS.NAO_TRIBUTADO;
		} else if (TributacaoProduto.SUBSTITUICAO_TRIBUTARIA.equals(tributacao)) {
			cst = CstICMS.SUBSTITUICAO_TRIBUTARIA;
		}
		
		validarBeneficioPorCST(filial, idBeneficioFiscal, cst, produto);
	}
	
	public void validarBeneficioPorCST(Filial filial, Long idBeneficioFiscal, String cst, String produto) throws UnicoMensagemUsuarioException {
		validarBeneficioPorCST(filial, idBeneficioFiscal, EnumUtils.getPorId(CstICMS.class, cst), produto);
	}
	
	public void validarBeneficioPorCST(Filial filial, Long idBeneficioFiscal, CstICMS cst, String produto) throws UnicoMensagemUsuarioException {
		// Each of these early returns skips validation: no CST or a single-phase fuel CST, no
		// benefit chosen (null or zero), a Simples Nacional branch, or a benefit id that no longer
		// resolves to a record.
		if (cst == null || cst.isMonofasicoCombustivel()) {
			return;
		}
		
		if (Util.longNullOuZero(idBeneficioFiscal)) {
			return;
		}
		
		if (TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(filial.getTipoEnquadramento())) {
			return;
		}
				
		BeneficioFiscal beneficio = buscarPorId(idBeneficioFiscal);
		if (beneficio == null) {
			return;
		}
		
		// Reads a Boolean property whose name ends with the CST id, so the benefit holds one allow
		// flag per CST and this single read answers for the CST given.
		Boolean temCst = (Boolean)BeanUtil.get(beneficio, XorStringDecoderB.decode("") + cst.getId());
		
		if (!temCst) {			
			// The message names the CST id and the benefit code; the product text is appended only
			// when the caller passes a non-empty one.
			String mensagem = new StringBuilder(XorStringDecoderB.decode(""))
				.append(cst.getId())
				.append(XorStringDecoderB.decode("")).append(beneficio.getCodigo()).append(XorStringDecoderB.decode(""))
				.toString();
			
			if (!Util.stringNullOrEmpty(produto)) {
				mensagem = new StringBuilder(mensagem).append(XorStringDecoderB.decode("")).append(produto).append(XorStringDecoderB.decode("")).toString();
			}
						
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), mensagem);
		}		
	}
	
	/**
	 * A per-state product taxation record for this product, branch and entity takes precedence
	 * even when its benefit id is empty. For example, a record with a null id returns null without
	 * falling back to the product's operation benefit. A null or zero id yields null without a
	 * database lookup.
	 */
	public BeneficioFiscal buscarBeneficioOperacao(Produto produto, Long idFilial, Long idEntidade) {
		
		Long idBeneficioFiscal = null;
		
		ProdutoTributacaoEstado tributacaoEstado = ProdutoTributacaoEstadoCommonRN.getInstance().buscarPorProdutoFilialEstado(produto.getId(), idFilial, idEntidade);
		
		if (tributacaoEstado != null) {
			idBeneficioFiscal = tributacaoEstado.getIdBeneficioFiscal();
		} else {
			idBeneficioFiscal = produto.getIdBeneficioFiscalOperacao();
		}
		
		BeneficioFiscal beneficio = null;
		
		if( !Util.longNullOuZero( idBeneficioFiscal ) ){
			beneficio = buscarPorId( idBeneficioFiscal );
		}
			
		return beneficio;
	}
	
	/**
	 * Same precedence as buscarBeneficioOperacao, but reads the presumed-credit benefit id from
	 * the per-state record or the product.
	 */
	public BeneficioFiscal buscarBeneficioCreditoPresumidoOperacao(Produto produto, Long idFilial, Long idEntidade) {
		
		Long idBeneficioFiscalPresu = null;
		
		ProdutoTributacaoEstado tributacaoEstado = ProdutoTributacaoEstadoCommonRN.getInstance().buscarPorProdutoFilialEstado(produto.getId(), idFilial, idEntidade);
		
		if (tributacaoEstado != null) {
			idBeneficioFiscalPresu = tributacaoEstado.getIdBeneficioFiscalPresu();
		} else {
			idBeneficioFiscalPresu = produto.getIdBeneficioFiscalPresu();
		}
		
		BeneficioFiscal beneficio = null;
		
		if( !Util.longNullOuZero( idBeneficioFiscalPresu ) ){
			beneficio = buscarPorId( idBeneficioFiscalPresu );
		}
			
		return beneficio;
	}

	/**
	 * indicadorFinalidade 1 selects the main benefit id; any other value selects the
	 * presumed-credit id, chosen by the product's origin. Sources are tried in order: the
	 * recipient's CFOP incentive, then the CFOP for the invoice state, then the product. A source
	 * counts only when its St string has the expected length. Finally, for finalidade 1 an active
	 * fiscal rule can override whatever was chosen.
	 */
	public BeneficioFiscal buscarBeneficioNotaFiscal(int indicadorFinalidade, Long idCfop, NotaFiscal nf, Produto produto, Long idEntidadeAlternativa, Filial filial, Entidade destinatario, ParametrosNotaFiscalInterface parametros) {
		String uf = nf.getEstado();
		Long idIncentivoFiscal = destinatario.getIdIncentivofiscal();
		
		// When an alternative id is given and the recipient, reloaded from the cache by id, is not
		// an ICMS contributor, that id replaces the CFOP for every lookup below.
		if (!Util.longNullOuZero(idEntidadeAlternativa) && EntidadeRN.getInstance().isNaoContribuinteICMS(CacheSistema.getInstance().getEntidade(destinatario.getId()))) {
			idCfop = idEntidadeAlternativa;
		}
		
		boolean stCompleta = false;
		Long idBeneficioFiscal = null;
		
		// Example: a normal-regime branch expects length 2, so an incentive with St "40" is
		// complete and its benefit wins, while St "101" is not and the search moves on to the
		// CFOP-state record.
		int tamSt = filial.isSimplesNacional() ? 3 : 2;
		
		if (!Util.longNullOuZero(idIncentivoFiscal)) {
			CfopIncentivoFiscal incentivoFiscal = CfopIncentivoFiscalCommonRN.getInstance().buscarIcentivoFiscal(idIncentivoFiscal, idCfop);
			
			if(incentivoFiscal != null) {
				stCompleta = !Util.stringNullOrEmpty(incentivoFiscal.getSt()) && incentivoFiscal.getSt().length() == tamSt;
				
				if(stCompleta) {
					idBeneficioFiscal = indicadorFinalidade == 1 ? incentivoFiscal.getIdBeneficioFiscal() : incentivoFiscal.buscarIdBeneficioPresumidoPorOrigem(produto.getOrigem());
				}
			}
		}
		
		// Reached only when no incentive exists or its St length did not match.
		if (!stCompleta) {
			CfopEstado cfopEstado = CfopEstadoCommonRN.getInstance().buscarCfopEstado(uf, idCfop);
			
			if (cfopEstado != null) {
				stCompleta = !Util.stringNullOrEmpty(cfopEstado.getSt()) && cfopEstado.getSt().length() == tamSt;
				
				if(stCompleta) {
					idBeneficioFiscal = indicadorFinalidade == 1 ? cfopEstado.getIdBeneficioFiscal() : cfopEstado.buscarIdBeneficioPresumidoPorOrigem(produto.getOrigem());
				}
			}
		}
		
		// The product is the last resort. A source that was found but incomplete contributes
		// nothing.
		if (!stCompleta) {
			idBeneficioFiscal = indicadorFinalidade == 1 ? produto.getIdBeneficioFiscalNf() : produto.getIdBeneficioFiscalNfPresu();
		}
		
		// The rule lookup runs only when the REGRA_FISCAL feature is active. The rule replaces the
		// earlier id only if it applies ICMS for the branch's regime and carries a non-zero
		// benefit.
		if (indicadorFinalidade == 1) {
			RegraFiscal regraFiscal = null;
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REGRA_FISCAL)) {
				regraFiscal = RegraFiscalRN.getInstance().buscarRegra(TipoFiltroRegraFiscal.TRIBUTOS, filial, produto, destinatario, nf.getTipoDocumento(), uf, parametros, nf.getOrigemPrincipal(), null);
			}
			
			if (regraFiscal != null && regraFiscal.aplicaIcms(filial.getTipoEnquadramento()) && !Util.longNullOuZero(regraFiscal.getIdBeneficioFiscalAplicacao())) {
				idBeneficioFiscal = regraFiscal.getIdBeneficioFiscalAplicacao();
			}
		}
		
		BeneficioFiscal beneficio = null;
		
		if( !Util.longNullOuZero( idBeneficioFiscal ) ){
			beneficio = buscarPorId( idBeneficioFiscal );
		}
			
		return beneficio;
	}
	
	/**
	 * Unlike buscarBeneficioNotaFiscal, this checks no St length and has no finalidade or rule
	 * step. Whichever of incentive or CFOP-state is found first supplies its Red51 id, even when
	 * that id is empty, and the product's Red51 id is used only when neither record exists.
	 */
	public BeneficioFiscal buscarBeneficioNotaFiscalRed51(Long idCfop, NotaFiscal nf, Produto produto, Long idEntidadeAlternativa, Entidade destinatario) {
		
		String uf = nf.getEstado();
		Long idIncentivoFiscal = destinatario.getIdIncentivofiscal();
		Long idBeneficioFiscal = null;
				
		if (!Util.longNullOuZero(idEntidadeAlternativa) && EntidadeRN.getInstance().isNaoContribuinteICMS(CacheSistema.getInstance().getEntidade(destinatario.getId()))) {
			idCfop = idEntidadeAlternativa;
		}
		
		// Both record types are handled as CfopTributacao here, so the same getter serves either
		// source.
		CfopTributacao tributacao = CfopIncentivoFiscalCommonRN.getInstance().buscarIcentivoFiscal(idIncentivoFiscal, idCfop);
		
		if (tributacao == null) {
			tributacao = CfopEstadoCommonRN.getInstance().buscarCfopEstado(uf, idCfop);
		}
		
		if (tributacao != null) {
			idBeneficioFiscal = tributacao.getIdBeneficioFiscalRed51();
		} else {
			idBeneficioFiscal = produto.getIdBeneficioFiscalNfRed51();
		}
		
		BeneficioFiscal beneficio = null;
		
		if( !Util.longNullOuZero( idBeneficioFiscal ) ){
			beneficio = buscarPorId( idBeneficioFiscal );
		}
			
		return beneficio;
	}

	public void importarArquivos(Sessao sessao, List<InputStream> arquivos) throws UnicoMensagemUsuarioException {
		// States are indexed by code once for all files; Collectors.toMap throws
		// IllegalStateException if two states share a code.
		Map<String, Estado> ufs = EstadoCommonRN.getInstance().buscarLista().stream().collect(Collectors.toMap(Estado::getCodigo, Function.identity()));
		
		for (InputStream arquivo : arquivos) {
			// Blank lines are skipped. An exception from any line stops processing of the
			// remaining lines and files.
			for (String linha : Util.inputStream2List(arquivo)) {
				if (!Util.stringNullOrEmpty(linha)) {
					processarLinha(linha, ufs, sessao);
				}
			}
		}
	}

	public void validarBeneficioFiscal(Sessao sessao, Produto produto) throws UnicoMensagemUsuarioException {
		// All checks are switched off unless the session branch's boolean property 887 is set.
		if (!PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 887)) {
			return;
		}
			
		// The invoice benefit is checked against the product's tax situation, and the operation
		// benefit against its NFC-e/SAT special taxation, both for the session branch's state. The
		// first failure throws.
		if (isExigirBeneficio(produto.getIdBeneficioFiscalNf(), sessao.getFilial().getEstado(), produto.getSituacaoTributaria())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
					XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("")
					+ (!Util.stringNullOrEmpty(produto.getEan()) ? XorStringDecoderB.decode("") + produto.getEan() + XorStringDecoderB.decode("") : ""));
		}
		
		if (isExigirBeneficio(produto.getIdBeneficioFiscalOperacao(), sessao.getFilial().getEstado(), produto.getTributacaoEspecialNfceSat())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
					XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("")
					+ (!Util.stringNullOrEmpty(produto.getEan()) ? XorStringDecoderB.decode("") + produto.getEan() + XorStringDecoderB.decode("") : ""));
		}
		
		if (!Util.listNullOrEmpty(produto.getTributacoesEstado())) {
			// A per-state record is checked against its own state when it has one, and also
			// against its branch's state when it names a branch. One record can therefore fail
			// either check.
			for (ProdutoTributacaoEstado tributacao : produto.getTributacoesEstado()) {
				if (!Util.stringNullOrEmpty(tributacao.getEstado()) && isExigirBeneficio(tributacao.getIdBeneficioFiscal(), tributacao.getEstado(), tributacao.getTributacaoEspecialNfceSat())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
							XorStringDecoderB.decode("") + tributacao.getEstado() + XorStringDecoderB.decode("")
							+ produto.getCodigo() + XorStringDecoderB.decode("")
							+ (!Util.stringNullOrEmpty(produto.getEan()) ? XorStringDecoderB.decode("") + produto.getEan() + XorStringDecoderB.decode("") : ""));
				}
				
				if (!Util.longNullOuZero(tributacao.getIdFilial())) {
					Filial filial = FilialRN.getInstance().buscarPorId(tributacao.getIdFilial());
					
					if (filial != null && isExigirBeneficio(tributacao.getIdBeneficioFiscal(), filial.getEstado(), tributacao.getTributacaoEspecialNfceSat())) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
								XorStringDecoderB.decode("") + filial.getCodigo() + XorStringDecoderB.decode("")
								+ produto.getCodigo() + XorStringDecoderB.decode("")
								+ (!Util.stringNullOrEmpty(produto.getEan()) ? XorStringDecoderB.decode("") + produto.getEan() + XorStringDecoderB.decode("") : ""));
					}
				}
			}
		}
	}

	/**
	 * Same two checks as the product version but for a mass alteration, with no per-state records
	 * and no product code in the messages.
	 */
	public void validarBeneficioFiscal(Sessao sessao, ProdutoAlteracaoEmMassa pae) throws UnicoMensagemUsuarioException {
		if (!PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 887)) {
			return;
		}
			
		if (isExigirBeneficio(pae.getIdBeneficioFiscalNf(), sessao.getFilial().getEstado(), pae.getSituacaoTributaria())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		
		if (isExigirBeneficio(pae.getIdBeneficioFiscalOperacao(), sessao.getFilial().getEstado(), pae.getTributacaoEspecialNfceSat())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		
		}		
	}
	
	/**
	 * True only when no benefit is set and the DAO says the state and CST require one. When an id
	 * is present, the short-circuit means the DAO is never queried.
	 */
	private boolean isExigirBeneficio(Long idBeneficioFiscal, String estado, CstICMS cst) {
		if (Util.longNullOuZero(idBeneficioFiscal) && getDao().isExigirBeneficio(estado, cst)) {
			return true;
		}
		
		return false;
	}

	public String buscarCodigoPorId(Long idBeneficio) {
		// Reads a single column value for the id through the DAO and casts it to String.
		return (String) getDao().buscarValorPorID(idBeneficio, "");
	}

	@SuppressWarnings("boxing")
	private void processarLinha(String linha, Map<String, Estado> mapaEstado, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Lines with fewer than 15 fields are ignored without error.
		String[] campos = linha.split("");
		if (campos.length < 15) {
			return;
		}
		
		// Accents are removed before the length check, so the same 8-or-10 rule as validarObjeto
		// applies to the cleaned code.
		String codigo = Util.removerAcentos(campos[0]);
		
		if (codigo.length() != 8 && codigo.length() != 10) {
			return;
		}
		
		if (codigo.startsWith("")) {
			return;
		}
		
		// The first two characters of the code are the state code. For example, a code whose
		// prefix is not in the map is skipped.
		String uf = codigo.substring(0, 2);
		
		Estado estado = mapaEstado.get(uf);
		if (estado == null) {
			return;
		}
		
		// Loads every stored benefit of that state, grouped by code. This query runs once per
		// imported line.
		Map<String, List<BeneficioFiscal>> beneficiosPorEstado = ((BeneficioFiscalDAO)getDao()).buscarListaPorEstado(uf).stream().collect(Collectors.groupingBy(BeneficioFiscal::getCodigo));
		
		BeneficioFiscal beneficioImportacao = ImportacaoBeneficioFiscalUtil.carregaBeneficioFiscalDoArquivo(codigo, campos, estado);
		
		// When no stored benefit has this code, the loop runs once over the imported object
		// itself. It copies onto itself and, having no id, is inserted. Otherwise every stored
		// record sharing the code is updated from the file and saved with alterar.
		for (BeneficioFiscal beneficioGravado : beneficiosPorEstado.getOrDefault(codigo, Collections.singletonList(beneficioImportacao))) {
			ImportacaoBeneficioFiscalUtil.atualizaBeneficioGravado(beneficioImportacao, beneficioGravado);
								
			if (beneficioGravado.getId() == null) {
				incluir(beneficioGravado, sessao);
			} else {
				alterar(beneficioGravado, sessao);
			}
		}
	}
}
