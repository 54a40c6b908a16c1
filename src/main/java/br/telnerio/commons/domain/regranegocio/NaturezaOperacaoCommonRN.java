/*
 * Business rules for natureza de operação (CFOP) records, built on AbstractRegraNegocio with
 * NaturezaOperacaoCommonDAO for persistence. It builds the grid, combo and prompt views from one
 * column layout and a group of filter conditions. Writes run the base validation and persistence,
 * and the child lists (states, NCMs, incentives, IBS/CBS classifications) are deleted and
 * rewritten through their own singleton rule classes around the parent write. On the web the CFOP
 * cache entry is evicted afterwards. Helpers derive CFOP codes by state, check stock and
 * average-cost flags, decide whether a return invoice needs a referenced document, and fill
 * display names for the operação fiscal screen.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.bridge.Bridge;
import br.telnerio.commons.bridge.TipoCache;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NaturezaOperacaoCommonDAO;
import br.telnerio.commons.domain.pojo.CfopPadrao;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilPisCofins;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.NaturezaOperacaoClassificacaoTributariaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CfopPadraoRN;
import br.telnerio.commons.modulo.produto.IbsCbsCustomizavel;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIbsCbsCodigo;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIbsCbsCst;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIbsCbsNome;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Instances are normally obtained through getInstance, which takes them from PoolRegraNegocio; the
 * constructors only choose which DAO backs the base class.
 */
public class NaturezaOperacaoCommonRN extends AbstractRegraNegocio<NaturezaOperacao, NaturezaOperacaoCommonDAO> {

	public NaturezaOperacaoCommonRN() {
		super(new NaturezaOperacaoCommonDAO());
	}
	
	/**
	 * Lets a caller supply its own DAO, for example one bound to another connection, instead of
	 * the default instance.
	 */
	public NaturezaOperacaoCommonRN(NaturezaOperacaoCommonDAO dao) {
		super(dao);
	}

	/**
	 * Returns whatever the DAO finds for the given special-taxation value;
	 * isExisteTributacaoEspecial relies on a null result meaning none exists.
	 */
	public NaturezaOperacao buscarPorTributacaoEspecial(String tributacaoespecial){
		return getDao().buscarPorTributacaoEspecial(tributacaoespecial);
	}
	
	public NaturezaOperacao buscarPorCodigoSemTributacaoEspecial(String codigo){
		return getDao().buscarPorCodigoSemTributacaoEspecial(codigo);
	}
	
	/**
	 * Main listing grid: hidden id column, code column, an optional special-taxation column and a
	 * description column, followed by the filter conditions.
	 */
	@Override
	public GridControler getGrid(Sessao sessao) {

		List<Coluna> colunas = new ArrayList<Coluna>();
		
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
		// The special-taxation column appears only when isUtilizarCampoTributacaoEspecial is true,
		// which never happens while property 372 or 747 is set, so this column and the default
		// filter block below never both apply.
		if (isUtilizarCampoTributacaoEspecial(sessao)) {
			colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
		}
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));

		GridControler controler = new GridControler<NaturezaOperacao>(sessao, this, colunas);

		// With property 372 or 747 set, a default reference and a parenthesised "field = 0 OR
		// field IS NULL" group are registered as default conditions.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 372) ||
			PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 747)) {
	     controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));

			controler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
			controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
			controler.addCodicaoDefault(new Condicao(OperadorLogico.OU));
			controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
			controler.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));

			// This AND connector goes into the regular conditions so the parenthesised group added
			// next is joined to the default group rather than placed beside it.
			controler.addCondicao(new Condicao(OperadorLogico.E));
		}

		// The regular filter is always added as its own parenthesised "= 0 OR IS NULL" group; the
		// parentheses keep the OR from spreading to other conditions.
		controler.addReferencia(new Referencia(XorStringDecoderB.decode("")));
        controler.addCondicao(new Condicao(Separador.ABRE_PARENTESIS));
        controler.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        controler.addCondicao(new Condicao(OperadorLogico.OU));
        controler.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        controler.addCondicao(new Condicao(Separador.FECHA_PARENTESIS));
		controler.setOrdemDefault(new Ordem(""));
		
		// IBS/CBS name, code and CST columns are added only when the branch has IBS/CBS enabled;
		// getColunaGridCustomizavelNaturezaOpercao uses the same check.
		if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(sessao.getFilial())){
			controler.addColunaCustomizavel(new ColunaCustomizavelIbsCbsNome(sessao, IbsCbsCustomizavel.NATUREZA_OPERACAO));
			controler.addColunaCustomizavel(new ColunaCustomizavelIbsCbsCodigo(sessao, IbsCbsCustomizavel.NATUREZA_OPERACAO));
			controler.addColunaCustomizavel(new ColunaCustomizavelIbsCbsCst(sessao, IbsCbsCustomizavel.NATUREZA_OPERACAO));
		}

		return controler;
	}
	
	/**
	 * True only when the TRIBUTACAO_ESPECIAL feature is licensed and neither property 372 nor 747
	 * is set for the session's branch; if any of the three checks fails, the result is false.
	 */
	public boolean isUtilizarCampoTributacaoEspecial(Sessao sessao) {
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRIBUTACAO_ESPECIAL) && 
			(!PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 372) &&
			 !PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 747))) {
			return true;
		}
		return false;
	}

	/**
	 * Combo grid with the same column layout as getGrid and one "= 0 OR IS NULL" condition group,
	 * but without the property-driven defaults or the IBS/CBS columns.
	 */
	@Override
	public GridControler getGridCombo(Sessao sessao) {

		List<Coluna> colunas = new ArrayList<Coluna>();
		
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
		if (isUtilizarCampoTributacaoEspecial(sessao)) {
			colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
		}
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));

		GridControler controler = new GridControler<NaturezaOperacao>(sessao, this, colunas, false);

		controler.addReferencia(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		controler.addCondicao(new Condicao(Separador.ABRE_PARENTESIS));
		controler.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		controler.addCondicao(new Condicao(OperadorLogico.OU));
		controler.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
	   	controler.addCondicao(new Condicao(Separador.FECHA_PARENTESIS));

		controler.setOrdemDefault(new Ordem(""));

		return controler;
	}

	/**
	 * Combo grid that drops the special-taxation column and adds two default "= 0 OR IS NULL"
	 * groups joined by AND. When ids is not empty, a NAO_CONTIDO_EM condition that excludes those
	 * ids is appended.
	 */
	public GridControler getGridComboSemOperacaoFiscal(Sessao sessao, List<Long> ids) {

		List<Coluna> colunas = new ArrayList<Coluna>();
		
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));

		GridControler controler = new GridControler<NaturezaOperacao>(sessao, this, colunas, false);

		controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        controler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
        controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        controler.addCodicaoDefault(new Condicao(OperadorLogico.OU));
        controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        controler.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
        controler.addCodicaoDefault(new Condicao(OperadorLogico.E));
        controler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
        controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        controler.addCodicaoDefault(new Condicao(OperadorLogico.OU));
        controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        controler.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));

        // A null or empty ids list adds no exclusion, so every row that passes the two groups is
        // listed.
        if (!Util.listNullOrEmpty(ids)) {
        	controler.addCodicaoDefault(new Condicao("", Operador.NAO_CONTIDO_EM, ids.toArray(new Long[ids.size()])));
        }

		controler.setOrdemDefault(new Ordem(""));

		return controler;
	}


	/**
	 * Lazy variant: returns the base record from super.buscarPorId without the GNRE state list and
	 * NCM list that the overridden buscarPorId attaches.
	 */
	@Override
	public NaturezaOperacao buscarPorIdLazy(Long id) {
		NaturezaOperacao pgSuper = super.buscarPorId(id);
		return pgSuper;
	}
	
	/**
	 * Loads the record and then attaches its GNRE state list and NCM list; when no record matches
	 * the id, null is returned and no child lookup runs.
	 */
	@Override
	public NaturezaOperacao buscarPorId(Long id) {
		NaturezaOperacao nop = null;
		nop = super.buscarPorId(id);
		if (nop != null) {
			nop.setListaNaturezaOperacaoEstado(GnreNaturezaOperacaoEstadoCommonRN.getInstance().buscarListaPorCfop(nop.getId()));
			nop.setNcms(NaturezaOperacaoNcmCommonRN.getInstance().buscarListaPorNaturezaOperacao(nop.getId()));
		}
		return nop;
	}

	/**
	 * The base validation runs first. Action 0 applies the code, duplicate, special-taxation and
	 * CFOP checks, action 1 blocks code changes, and any action other than 2 checks ISS and
	 * PIS/COFINS.
	 */
	@Override
	public void validarObjeto(int acao, NaturezaOperacao naturezaOperacao, Sessao sessao) throws UnicoMensagemUsuarioException {
		super.validarObjeto(acao, naturezaOperacao, sessao);

		if (acao == 0) {

			// This length check must stay ahead of the substring(0, 4) calls below, which would
			// throw on a code shorter than four characters.
			if (naturezaOperacao.getCodigo().length() < 4) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			
			NaturezaOperacao naturezaOperacaoConsulta = this.getDao().buscarPorCodigo(naturezaOperacao.getCodigo());

			// A match only counts as a duplicate when it is a different record; the same id with
			// the same code passes.
			if (naturezaOperacaoConsulta != null && naturezaOperacaoConsulta.getCodigo().equals(naturezaOperacao.getCodigo()) 
				&& !naturezaOperacaoConsulta.getId().equals(naturezaOperacao.getId())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + naturezaOperacao.getCodigo()  + XorStringDecoderB.decode(""));
			}
			
			// An empty or null special-taxation value skips the check. Any existing record
			// carrying the value causes a rejection, with no comparison of ids.
			if (!Util.stringNullOrEmpty(naturezaOperacao.getTributacaoespecial())) {
				if (isExisteTributacaoEspecial(naturezaOperacao.getTributacaoespecial())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + naturezaOperacao.getTributacaoespecial()  + XorStringDecoderB.decode(""));
				}
			}

			// Only the digits of the first four characters are looked up as a standard CFOP, so a
			// code of 5102.01 is checked as 5102. The CFOP must exist and be active.
			CfopPadrao cfopPadrao = CfopPadraoRN.getInstance().buscarPorCodigo(Util.apenasNumeros(naturezaOperacao.getCodigo().substring(0, 4)));

			if (cfopPadrao == null || cfopPadrao.isInativo()) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + naturezaOperacao.getCodigo().substring(0, 4)  + XorStringDecoderB.decode(""));
			}

		}
		
        // Compares against the stored row, so changing the code of an existing record is rejected;
        // when the id is not found, the check passes.
        if (acao == 1) {
			NaturezaOperacao naturezaOperacaoJaGravado = this.getDao().buscarPorId(naturezaOperacao.getId());
			if (naturezaOperacaoJaGravado != null && !naturezaOperacaoJaGravado.getCodigo().equals(naturezaOperacao.getCodigo())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
		}

        if (acao != 2) {
            // A null or zero ISS is not checked. Otherwise it must be strictly below Util.CEM,
            // because the check rejects when Util.CEM <= ISS; equality is refused.
            if (!Util.bigDecimalNullOrZero(naturezaOperacao.getIss())) {
                if (Util.CEM.compareTo(naturezaOperacao.getIss()) <= 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            }

			// Output and input PIS/COFINS CST and rates, plus the revenue-without-contribution id,
			// are validated together for the session's branch.
			UtilPisCofins.getInstance().validarPisCofins(sessao.getFilial(), naturezaOperacao.getCstpis(), naturezaOperacao.getAliquotapis(), naturezaOperacao.getAliquotacofins(), naturezaOperacao.getIdReceitaSemContribuicao(),
					                                     naturezaOperacao.getCstPisEntrada(), naturezaOperacao.getAliquotaPisEntrada(), naturezaOperacao.getAliquotaCofinsEntrada());
		}
	}

	/**
	 * The base insert runs first because its returned id is the key passed to every child list
	 * writer below.
	 */
	@Override
	public Long incluir(NaturezaOperacao naturezaOperacao, Sessao sessao) throws UnicoMensagemUsuarioException {
		Long id = super.incluir(naturezaOperacao, sessao);

		GnreNaturezaOperacaoEstadoCommonRN.getInstance().gravarListaPorCfop(id, naturezaOperacao.getListaNaturezaOperacaoEstado(), sessao);
		NaturezaOperacaoNcmCommonRN.getInstance().gravarLista(sessao, id, naturezaOperacao.getNcms());
		CfopIncentivoFiscalCommonRN.getInstance().gravarLista(sessao, id, naturezaOperacao.getIncentivosFiscais());
		CfopEstadoCommonRN.getInstance().gravarLista(sessao, id, naturezaOperacao.getEstados());
		NaturezaOperacaoIncentivoImpostoCommonRN.getInstance().gravarLista(sessao, id, naturezaOperacao.getImpostosIncentivados());
		NaturezaOperacaoClassificacaoTributariaRN.getInstance().gravarLista(sessao, id, naturezaOperacao.getListaClassificacaoTributariaIbsCbs());
		
		return id;
	}

	/**
	 * Child rows are deleted before the parent update and written again afterwards from the
	 * object's current lists, which replace what was stored.
	 */
	@Override
	public void alterar(NaturezaOperacao naturezaOperacao, Sessao sessao) throws UnicoMensagemUsuarioException {

		GnreNaturezaOperacaoEstadoCommonRN.getInstance().excluirPorCfop(sessao, naturezaOperacao.getId());
		NaturezaOperacaoNcmCommonRN.getInstance().excluirPorNaturezaOperacao(sessao, naturezaOperacao.getId());
		NaturezaOperacaoIncentivoImpostoCommonRN.getInstance().excluirPorNaturezaOperacao(sessao, naturezaOperacao.getId());
		CfopEstadoCommonRN.getInstance().excluirPorIdNaturezaOperacao(sessao, naturezaOperacao.getId());
		CfopIncentivoFiscalCommonRN.getInstance().excluirPorIdNaturezaOperacao(sessao, naturezaOperacao.getId());
		
		super.alterar(naturezaOperacao, sessao);

		GnreNaturezaOperacaoEstadoCommonRN.getInstance().gravarListaPorCfop(naturezaOperacao.getId(), naturezaOperacao.getListaNaturezaOperacaoEstado(), sessao);
		NaturezaOperacaoNcmCommonRN.getInstance().gravarLista(sessao, naturezaOperacao.getId(), naturezaOperacao.getNcms());
		NaturezaOperacaoIncentivoImpostoCommonRN.getInstance().gravarLista(sessao, naturezaOperacao.getId(), naturezaOperacao.getImpostosIncentivados());
		CfopEstadoCommonRN.getInstance().gravarLista(sessao, naturezaOperacao.getId(), naturezaOperacao.getEstados());
		CfopIncentivoFiscalCommonRN.getInstance().gravarLista(sessao, naturezaOperacao.getId(), naturezaOperacao.getIncentivosFiscais());
		NaturezaOperacaoClassificacaoTributariaRN.getInstance().gravarLista(sessao, naturezaOperacao.getId(), naturezaOperacao.getListaClassificacaoTributariaIbsCbs());
		
		// Only the web build evicts the CFOP cache entry, keyed by code and class, so later reads
		// see the updated record.
		if (UnicoSistema.isWeb()) {
			Bridge.getBridge().evict(TipoCache.CFOP, naturezaOperacao.getCodigo(), naturezaOperacao.getClass());
		}
	}

	/**
	 * Every child list is deleted before the parent, so the parent is removed last and no child
	 * row is left with its id.
	 */
	@Override
	public void excluir(NaturezaOperacao naturezaOperacao, Sessao sessao) throws UnicoMensagemUsuarioException {

		GnreNaturezaOperacaoEstadoCommonRN.getInstance().excluirPorCfop(sessao, naturezaOperacao.getId());
		NaturezaOperacaoNcmCommonRN.getInstance().excluirPorNaturezaOperacao(sessao, naturezaOperacao.getId());
		NaturezaOperacaoIncentivoImpostoCommonRN.getInstance().excluirPorNaturezaOperacao(sessao, naturezaOperacao.getId());
		CfopEstadoCommonRN.getInstance().excluirPorIdNaturezaOperacao(sessao, naturezaOperacao.getId());
		CfopIncentivoFiscalCommonRN.getInstance().excluirPorIdNaturezaOperacao(sessao, naturezaOperacao.getId());
		NaturezaOperacaoClassificacaoTributariaRN.getInstance().excluirPorIdNaturezaOperacao(sessao, naturezaOperacao.getId());

		super.excluir(naturezaOperacao, sessao);

		if (UnicoSistema.isWeb()) {
			Bridge.getBridge().evict(TipoCache.CFOP, naturezaOperacao.getCodigo(), naturezaOperacao.getClass());
		}
	}
	

	/**
	 * The prompt reuses the full getGrid configuration, including its property-driven filters and
	 * optional columns.
	 */
	public PromptControler<NaturezaOperacao, NaturezaOperacaoCommonRN> getPrompt(Sessao sessao) {
		PromptControler<NaturezaOperacao, NaturezaOperacaoCommonRN> prompt = new PromptControler<NaturezaOperacao, NaturezaOperacaoCommonRN>(getGrid(sessao), new ColunaSQL(""), new ColunaSQL(XorStringDecoderB.decode("")));

		return prompt;
	}

	public static NaturezaOperacaoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(NaturezaOperacaoCommonRN.class);
	}
	
    /**
     * Keeps every character of comboCFOP except the first and prefixes the start that tipo gives
     * for the destination. The same state as the branch uses the in-state start, a fixed foreign
     * marker uses the exterior start, and anything else uses the out-of-state start. For example,
     * with "5102" and the same state, the result is getInicioCFOPEstado() + "102".
     */
    public String getCodigoCFOPPorTipoMovimento(Sessao sessao, String comboCFOP, String estado, TipoMovimento tipo) {
    	String cfopEstado = sessao.getFilial().getEstado();
    	
    	String inicioNatureza = null;

    	String restoCfop = comboCFOP.substring(1);
    	
		// The branch's own state is compared first, so a branch state equal to the foreign marker
		// would still take the in-state path.
		if (cfopEstado.equals(estado)) {
			inicioNatureza = tipo.getInicioCFOPEstado();
		} else if(estado.equals(XorStringDecoderB.decode(""))) {
			inicioNatureza = tipo.getInicioCFOPExterior();
		} else {
			inicioNatureza = tipo.getInicioCFOPForaEstado();
		}
		
		return inicioNatureza + restoCfop;
	}
    
	public boolean isExisteTributacaoEspecial(String tributacaoespecial) {
		if (buscarPorTributacaoEspecial(tributacaoespecial) != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A missing record counts as moving stock (true); a found record moves stock unless its
	 * naoBaixarEstoque flag is set.
	 */
	public boolean isMovimentaEstoque(Long idNaturezaOperacao) {

		NaturezaOperacao nop = buscarPorId(idNaturezaOperacao);

		if (nop != null) {
			if (!nop.isNaoBaixarEstoque()) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Unlike isMovimentaEstoque, a missing record gives false here; only a found record with
	 * consideracustomedio set gives true.
	 */
	public boolean isCalculaCustoMedio(Long idNaturezaOperacao) {
		NaturezaOperacao nop = buscarPorId(idNaturezaOperacao);

		if (nop != null) {
			if (nop.isConsideracustomedio()) {
				return true;
			}
		}
		return false;
	}
	
	public void atualizarNaturezasOperacaoParaImpostoAproximado() {
		getDao().atualizarNaturezasOperacaoParaImpostoAproximado();
	}
	
	/**
	 * Returns true as soon as one item's first four CFOP characters are not in the six-entry
	 * allowed list, but only for a return. A return means finalidade DEVOLUCAO or the
	 * consideraDevolucaoVenda flag. Not a return, an empty item list or all items allowed give
	 * false.
	 */
	public boolean verificaSeDevolucaoDeveExigirDocumentoReferenciado(ParametrosNotaFiscalInterface parametrosNotaFiscal, List<NotaFiscalItem> itens) {
		List<String> cfopPermitidosParaDevolucao = new ArrayList<>(Arrays.asList(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		
		boolean isDevolucao = parametrosNotaFiscal.getFinalidadeEmissaoNfe().getFinalidadeEmissaoNfe().equals(FinalidadeEmissaoNfe.DEVOLUCAO);
		
		isDevolucao = isDevolucao || parametrosNotaFiscal.isConsideraDevolucaoVenda();

		boolean isCFOPPermitidoParaDevolucao = false;
		
		if (isDevolucao) {
			for (NotaFiscalItem item : itens) {
				// Only the first four characters of each item's CFOP are compared, so any suffix
				// after them is ignored.
				isCFOPPermitidoParaDevolucao = cfopPermitidosParaDevolucao.contains(item.getCfop().substring(0, 4));
				if (!isCFOPPermitidoParaDevolucao) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Fetches the CFOPs linked to the fiscal operation, fills their display names and sorts them
	 * by ordemOperacaoFiscal through Util.compararObjetos.
	 */
	public List<NaturezaOperacao> buscarCfopsPorOperacaoFiscal(Long idOperacaoFiscal) {
		List<NaturezaOperacao> ListaCfops = ((NaturezaOperacaoCommonDAO) getDao()).buscarCfopsPorOperacaoFiscal(idOperacaoFiscal);
		atualizarDadosParaAOperacaoFiscal(ListaCfops);
		ListaCfops.sort((o1, o2) -> Util.compararObjetos(o1.getOrdemOperacaoFiscal(), o2.getOrdemOperacaoFiscal()));
		return ListaCfops;
	}
	
	/**
	 * Fills display-only names on each record from its origin state, destination state, entity
	 * type and entity ids. A null or zero id sets an empty string instead of running a lookup.
	 */
	public void atualizarDadosParaAOperacaoFiscal(List<NaturezaOperacao> naturezas) {
		for (NaturezaOperacao naturezaOperacao : naturezas) {
			if (!Util.longNullOuZero(naturezaOperacao.getIdEstadoorigem())) {
				naturezaOperacao.setNomeEstadoOrigemOpFiscal((String) EstadoCommonRN.getInstance().buscarValoresPorID(naturezaOperacao.getIdEstadoorigem(), "").get(""));
			} else {
				naturezaOperacao.setNomeEstadoOrigemOpFiscal("");
			} 
			
			if (!Util.longNullOuZero(naturezaOperacao.getIdEstadoDestino())) {
				naturezaOperacao.setNomeEstadoDestinoOpFiscal((String) EstadoCommonRN.getInstance().buscarValoresPorID(naturezaOperacao.getIdEstadoDestino(), "").get(""));
			} else {
				naturezaOperacao.setNomeEstadoDestinoOpFiscal("");
			}
			
			if (!Util.longNullOuZero(naturezaOperacao.getIdTipoEntidadeOpFiscal())) {
				naturezaOperacao.setDescricaoTipoEntidadeOpFiscal((String) TipoEntidadeOperacaoFiscalCommonRN.getInstance().buscarValoresPorID(naturezaOperacao.getIdTipoEntidadeOpFiscal(), XorStringDecoderB.decode("")).get(XorStringDecoderB.decode("")));
			} else {
				naturezaOperacao.setDescricaoTipoEntidadeOpFiscal("");
			}
			
			if (!Util.longNullOuZero(naturezaOperacao.getIdEntidadeOperacaoFiscal())) {
				// Three fields of the entity are read at once: its person type, and one of two
				// name fields that the person-type check below chooses between.
				Map<String, Object> entidade = EntidadeCommonRN.getInstance().buscarValoresPorID(naturezaOperacao.getIdEntidadeOperacaoFiscal(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				
				// When the person type equals TipoPessoa.FISICA's id, the first name field is
				// used; any other type takes the second.
				if(entidade.get(XorStringDecoderB.decode("")).equals(TipoPessoa.FISICA.getId())) {
					naturezaOperacao.setDescricaoEntidadeOpFiscal((String) entidade.get(XorStringDecoderB.decode("")));
				}else {
					naturezaOperacao.setDescricaoEntidadeOpFiscal((String) entidade.get(XorStringDecoderB.decode("")));
				}
			
			} else {
				naturezaOperacao.setDescricaoEntidadeOpFiscal("");
			}
		}
	}
	
	/**
	 * Passes the id straight to the DAO and returns its integration value unchanged.
	 */
	public Integer buscaIntegracaoPorID(Long id) {
		return getDao().buscaIntegracaoPorID(id);
	}
	
	/**
	 * Returns the IBS/CBS name, code and CST column definitions when IBS/CBS is enabled for the
	 * branch, each labelled with NATUREZA_OPERACAO's column description; otherwise the list is
	 * empty.
	 */
	public List<Coluna> getColunaGridCustomizavelNaturezaOpercao(Sessao sessao){
    	List<Coluna> colunas = new ArrayList<>();
    	if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(sessao.getFilial())) {
    		colunas.add(new Coluna(IbsCbsCustomizavel.NATUREZA_OPERACAO.getAliasNome(), TipoDadoBase.CHARACTER_VARYING, XorStringDecoderB.decode("") + IbsCbsCustomizavel.NATUREZA_OPERACAO.getDescricaoColuna()));
    		colunas.add(new Coluna(IbsCbsCustomizavel.NATUREZA_OPERACAO.getAliasCodigo(), TipoDadoBase.CHARACTER_VARYING, XorStringDecoderB.decode("") + IbsCbsCustomizavel.NATUREZA_OPERACAO.getDescricaoColuna()));
    		colunas.add(new Coluna(IbsCbsCustomizavel.NATUREZA_OPERACAO.getAliasCst(), TipoDadoBase.CHARACTER_VARYING, XorStringDecoderB.decode("") + IbsCbsCustomizavel.NATUREZA_OPERACAO.getDescricaoColuna()));
    	}
    	return colunas;
	}
    
}
