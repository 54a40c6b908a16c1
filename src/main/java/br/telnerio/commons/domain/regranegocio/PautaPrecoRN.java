/*
 * Business rules for price lists: validation, grid and combo providers, lookups by branch, and
 * saving that rewrites a list's branch links. The migration method executaAtivacaoNovaPautaPreco
 * resets a database sequence from a query result. It then builds the base list and four numbered
 * lists from the properties of the lowest-id branch, through incluirPauta, which creates missing
 * lists and branch links. Next, populaProdutos uses those returned list objects to decide which
 * branches get product rows. The other popula* methods each run one query and, per row, call an
 * incluirPauta* helper once for each list id 1 to 4. Almost all helpers insert only when no record
 * exists for the key; incluirPautaEntidade also updates existing records.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.bridge.ConnectionHolder;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PautaPrecoDAO;
import br.telnerio.commons.domain.pojo.EntidadePautaPreco;
import br.telnerio.commons.domain.pojo.FamiliaProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPrecoLogPautaPreco;
import br.telnerio.commons.domain.pojo.GrupoProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.NotaFiscalItemComposicaoPreco;
import br.telnerio.commons.domain.pojo.PautaPrecoFilial;
import br.telnerio.commons.domain.pojo.PrecificacaoPautaPreco;
import br.telnerio.commons.domain.pojo.PrecificadoPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoAlteracaoPrecoRegistroPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItemPautaPreco;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.math.BigDecimal;
import java.sql.Connection;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Business rules bound to the PautaPreco pojo and PautaPrecoDAO; most lookups are pass-throughs to
 * getDao(), while the migration helpers reach other rule classes through their getInstance()
 * pools.
 */
public class PautaPrecoRN extends AbstractRegraNegocio<br.telnerio.commons.domain.pojo.PautaPreco, PautaPrecoDAO> {

	/**
	 * Builds its own DAO, so an instance made this way does not share a DAO with the pooled
	 * instance.
	 */
	public PautaPrecoRN() {
		super(new PautaPrecoDAO());
	}

	/**
	 * Lets the caller supply the DAO that every getDao() call in this class will use.
	 */
	public PautaPrecoRN(PautaPrecoDAO dao) {
		super(dao);
	}

	/**
	 * Pooled shared instance; incluirPauta calls this rather than this.buscarPautaPreco, so
	 * lookups there go through the pooled object.
	 */
	public static PautaPrecoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PautaPrecoRN.class);
	}

	@Override
	public GridControler<PautaPrecoRN> getGrid(Sessao sessao) {
		List lista = new ArrayList();
		lista.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		lista.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 80, true));
		lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true));
		GridControler grade = new GridControler(sessao, this, lista);
		grade.addOrdemDefault(new Ordem(""));
		return grade;
	}

	/**
	 * Runs the inherited checks first, then adds rules that apply solely to the list whose id is
	 * 0; a null id or any other id returns right after the inherited validation.
	 */
	@Override
	public void validarObjeto(int operacao, br.telnerio.commons.domain.pojo.PautaPreco obj, Sessao sessao)
			throws UnicoMensagemUsuarioException {
		super.validarObjeto(operacao, obj, sessao);
		// Long.equals is used instead of == so the comparison is by value; a null id is tested
		// first to avoid a NullPointerException on equals.
		if (obj.getId() == null || !obj.getId().equals(0L))
			return;

		// Operation code 2 is refused outright for list 0, and code 1 is refused when list 0 is
		// marked inactive; any other code passes with no extra check.
		if (operacao == 2)
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		else if (operacao == 1) {
			if (obj.isInativo())
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		// Passes true to the DAO combo query; the meaning of that flag is defined by
		// PautaPrecoDAO.getSelectCombo.
		return new UnicoComboboxControler(getDao().getSelectCombo(sessao, true));
	}

	public UnicoComboboxControler getCombo(boolean apenasAtivas, boolean incluirTodas) {
		// Delegates with a null branch id, so whether the lists are limited to a branch depends on
		// how the DAO treats a null idFilial.
		return getComboPorFilial(null, apenasAtivas, incluirTodas);
	}

	public UnicoComboboxControler getComboPorFilial(Long idFilial, boolean apenasAtivas, boolean incluirTodas) {
		// Wraps the DAO query in a combo controller; both boolean filters are forwarded unchanged.
		return new UnicoComboboxControler(getDao().getSelectComboPorFilial(idFilial, apenasAtivas, incluirTodas));
	}

	public List<br.telnerio.commons.domain.pojo.PautaPreco> buscarListaPorFilial(Long idFilial) {
		// Pass-through to the DAO; the methods below that test lists per branch all start from
		// this result.
		return getDao().buscarListaPorFilial(idFilial);
	}

	/**
	 * Returns lightweight PautaPreco objects carrying only id and name for lists that have
	 * ativarPdv set and are not inactive; an empty or null lookup yields an empty list, never
	 * null.
	 */
	public List<PautaPreco> buscarListaPautasPDV(Long idFilial) {
		List<PautaPreco> pautasPdv = new ArrayList<PautaPreco>();
		List<br.telnerio.commons.domain.pojo.PautaPreco> listaPorFilial = buscarListaPorFilial(idFilial);
		if (!Util.listNullOrEmpty(listaPorFilial))
			for (br.telnerio.commons.domain.pojo.PautaPreco pauta : listaPorFilial) {
				// Both conditions are needed: a list flagged for the point of sale but marked
				// inactive is left out.
				if (pauta.isAtivarPdv() && !pauta.isInativo())
					pautasPdv.add(new PautaPreco(pauta.getId(), pauta.getNome()));
			}

		return pautasPdv;
	}

	/**
	 * True when the session branch has at least one active list other than list 0; for example, a
	 * branch linked only to list 0 plus an inactive list 2 gives false.
	 */
	public boolean isPautaPrecoAtiva(Sessao sessao) {
		List<br.telnerio.commons.domain.pojo.PautaPreco> pautas = buscarListaPorFilial(sessao.getIdFilial());
		boolean ativa = false;
		if (!Util.listNullOrEmpty(pautas))
			ativa = pautas.stream().anyMatch(pauta -> {
				// List 0 is excluded here, so the base list alone never makes this method return
				// true; this assumes every returned list has a non-null id.
				if (!pauta.isInativo() && !pauta.getId().equals(0L))
					return true;
				else
					return false;
			});
		return ativa;
	}

	/**
	 * Reads list 0 directly by id and returns its mobile-sales flag; false when list 0 does not
	 * exist.
	 */
	public boolean isPautaPrecoBaseAtivaMobile() {
		boolean ativa = false;
		br.telnerio.commons.domain.pojo.PautaPreco pautaBase = buscarPorId(0L);
		if (pautaBase != null)
			ativa = pautaBase.isEnviaMobileVendas();
		return ativa;
	}

	/**
	 * Indica se a filial possui alguma pauta de preço habilitada para envio ao mobile vendas
	 */
	public boolean isPautaPrecoAtivaMobile(Sessao sessao) {
		List<br.telnerio.commons.domain.pojo.PautaPreco> pautas = buscarListaPorFilial(sessao.getIdFilial());
		boolean ativa = false;
		if (!Util.listNullOrEmpty(pautas))
			ativa = pautas.stream().anyMatch(pauta -> pauta.isEnviaMobileVendas());
		return ativa;
	}

	public br.telnerio.commons.domain.pojo.PautaPreco buscarPautaPreco(String codigo) {
		// Lookup by code; incluirPauta relies on a null result to decide whether to create a new
		// list.
		return getDao().buscarPautaPreco(codigo);
	}

	@Override
	public Long gravar(int tipoOperacao, br.telnerio.commons.domain.pojo.PautaPreco objeto, Sessao sessao)
			throws UnicoMensagemUsuarioException {
		if (tipoOperacao == 1 || tipoOperacao == 2) {
			// Removing first prevents the re-insert at the end from duplicating links that were
			// already stored for this list id.
			PautaPrecoFilialRN.getInstance().excluirPorIdPauta(sessao, objeto.getId());
		}

		Long key = super.gravar(tipoOperacao, objeto, sessao);
		// Runs for every operation code, so for codes other than 1 and 2 the links in
		// objeto.getFiliais() are added without removing existing ones.
		PautaPrecoFilialRN.getInstance().incluirFiliais(sessao, objeto.getId(), objeto.getFiliais());
		return key;
	}

	/**
	 * Verifica se a filial está habilitada a utilizar a pauta de preço
	 * 
	 * @param idFilial
	 * @param idPauta
	 */
	public boolean isFilialPossuiPautaLiberada(Long idFilial, Long idPauta) {
		boolean possui = false;
		List<br.telnerio.commons.domain.pojo.PautaPreco> pautas = buscarListaPorFilial(idFilial);
		if (!Util.listNullOrEmpty(pautas)) {
			// Matches by value with equals; a null idPauta therefore never matches and the method
			// returns false, as it does for a branch with no lists.
			possui = pautas.stream().anyMatch(pauta -> pauta.getId().equals(idPauta));
		}
		return possui;
	}

	/**
	 * Migration that creates or completes the base list and four numbered lists, then copies
	 * per-list data into the child tables; returns without doing anything when there are no
	 * branches.
	 */
	public void executaAtivacaoNovaPautaPreco(Sessao sessao) throws UnicoMensagemUsuarioException {
		List<Filial> filiais = FilialRN.getInstance().buscarLista();
		if (Util.listNullOrEmpty(filiais))
			return;

		// Sorting by id makes filiais.get(0) below the lowest-id branch, so the list settings
		// always come from the same branch regardless of the order buscarLista returns.
		filiais.sort(Comparator.comparing(Filial::getId));
		// Starting at 0 lets the zero check below replace a missing query result with the same
		// fallback as a stored zero.
		Long idSequencia = 0L;

		SqlNativo sql = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
		sql.executaQuery();
		// At most the first result row is read; if the query returns no rows idSequencia stays 0.
		if (sql.next()) {
			idSequencia = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
		}
		sql.close();
		// A null or zero result is replaced by 4; for example, an empty result sets the sequence
		// value to 4, while a result of 12 is passed on as 12.
		if (Util.longNullOuZero(idSequencia))
			idSequencia = 4L;

		// Web and Yoda runs reuse the connection already held for the current request; other runs
		// obtain one from ConnectionSql.
		Connection conn = UnicoSistema.isWebOrYoda()
				? ConnectionHolder.getConnectionHolder().getCurrentConnection()
				: ConnectionSql.getConnection();
		SGBDManager.getInstance().atualizaSequence(conn, XorStringDecoderB.decryptWithFixedKey(""), idSequencia);

		// Each flag becomes true if any branch has the property that the map in incluirPauta pairs
		// with that list (6, 9, 12 and 15); once a flag is true the property is not read again for
		// later branches.
		boolean ativaPauta1 = false;
		boolean ativaPauta2 = false;
		boolean ativaPauta3 = false;
		boolean ativaPauta4 = false;
		for (Filial filial : filiais) {
			if (!ativaPauta1) {
				ativaPauta1 = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 6);
			}
			if (!ativaPauta2) {
				ativaPauta2 = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 9);
			}
			if (!ativaPauta3) {
				ativaPauta3 = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 12);
			}
			if (!ativaPauta4) {
				ativaPauta4 = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 15);
			}
		}

		// Lowest-id branch after the sort; every name, commission and flag passed to incluirPauta
		// below is read from this single branch.
		Filial filial = filiais.get(0);
		List<br.telnerio.commons.domain.pojo.PautaPreco> pautas = new ArrayList<>();
		// Base list: zero commissions, available at the point of sale and always active; only its
		// three mobile and flex flags come from branch properties.
		pautas.add(incluirPauta(sessao, "", XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO, BigDecimal.ZERO,
				BigDecimal.ZERO, BigDecimal.ZERO, true,
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 624),
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 429),
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 587), filiais, true));
		// The numbered lists take their name, four commissions and four flags from properties of
		// the first branch, and their active flag from the any-branch result computed above; this
		// call receives ativaPauta1.
		pautas.add(incluirPauta(sessao, "", PropriedadeRN.getInstance().getPropriedadeString(filial, 7),
				PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 8),
				PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 59),
				PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 60),
				PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 374),
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 648),
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 620),
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 403),
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 578), filiais,
				ativaPauta1));
		pautas.add(incluirPauta(sessao, "", PropriedadeRN.getInstance().getPropriedadeString(filial, 10),
				PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 11),
				PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 61),
				PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 62),
				PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 375),
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 649),
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 621),
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 404),
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 579), filiais,
				ativaPauta2));
		pautas.add(incluirPauta(sessao, "", PropriedadeRN.getInstance().getPropriedadeString(filial, 13),
				PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 14),
				PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 63),
				PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 64),
				PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 376),
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 650),
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 622),
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 405),
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 585), filiais,
				ativaPauta3));
		pautas.add(incluirPauta(sessao, XorStringDecoderB.decryptWithFixedKey(""),
				PropriedadeRN.getInstance().getPropriedadeString(filial, 16),
				PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 17),
				PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 65),
				PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 66),
				PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 377),
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 651),
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 623),
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 406),
				PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 586), filiais,
				ativaPauta4));

		if (Util.listNullOrEmpty(pautas))
			return;

		// populaProdutos must receive the lists built above because it uses their branch links to
		// choose branches; the later steps do not use that list and work only through the session
		// and the stored records.
		populaProdutos(sessao, pautas);
		populaEntidades(sessao);
		populaFamiliaProdutos(sessao);
		populaFormacaoPrecoLog(sessao);
		populaGruposProduto(sessao);
		populaPrecificacao(sessao);
		populaPrecificado(sessao);
		populaProdutoAlteracaoPrecoRegistro(sessao);
		populaProgramacaoAlteracaoPrecoItem(sessao);
		populaNotaFiscalItem(sessao);
	}

	/**
	 * For each query row, reads the product id and eight values per list, grouped by list, and
	 * hands each group to incluirPautaProduto with list ids 1 to 4; values for a list that are all
	 * zero or null produce no row.
	 */
	private void populaProdutos(Sessao sessao, List<br.telnerio.commons.domain.pojo.PautaPreco> pautas)
			throws UnicoMensagemUsuarioException {
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
		sql.executaQuery();
		while (sql.next()) {
			Long idProduto = sql.getLong("");
			BigDecimal quantidadePauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAVistaPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAPrazoPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoQuitacaoPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			LocalDateTime dataAlteracaoPauta1 = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
			LocalDateTime dataImpEtiquetaPauta1 = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
			// The idPauta literal must match the id of an object in pautas; a literal with no
			// matching object produces no product rows for that list.
			incluirPautaProduto(sessao, idProduto, 1L, pautas, quantidadePauta1, precoPauta1, comissaoPauta1, comissaoAVistaPauta1,
					comissaoAPrazoPauta1, comissaoQuitacaoPauta1, dataAlteracaoPauta1, dataImpEtiquetaPauta1);

			BigDecimal quantidadePauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAVistaPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAPrazoPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoQuitacaoPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			LocalDateTime dataAlteracaoPauta2 = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
			LocalDateTime dataImpEtiquetaPauta2 = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaProduto(sessao, idProduto, 2L, pautas, quantidadePauta2, precoPauta2, comissaoPauta2, comissaoAVistaPauta2,
					comissaoAPrazoPauta2, comissaoQuitacaoPauta2, dataAlteracaoPauta2, dataImpEtiquetaPauta2);

			BigDecimal quantidadePauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAVistaPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAPrazoPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoQuitacaoPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			LocalDateTime dataAlteracaoPauta3 = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
			LocalDateTime dataImpEtiquetaPauta3 = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaProduto(sessao, idProduto, 3L, pautas, quantidadePauta3, precoPauta3, comissaoPauta3, comissaoAVistaPauta3,
					comissaoAPrazoPauta3, comissaoQuitacaoPauta3, dataAlteracaoPauta3, dataImpEtiquetaPauta3);

			BigDecimal quantidadePauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAVistaPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAPrazoPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoQuitacaoPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			LocalDateTime dataAlteracaoPauta4 = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
			LocalDateTime dataImpEtiquetaPauta4 = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaProduto(sessao, idProduto, 4L, pautas, quantidadePauta4, precoPauta4, comissaoPauta4, comissaoAVistaPauta4,
					comissaoAPrazoPauta4, comissaoQuitacaoPauta4, dataAlteracaoPauta4, dataImpEtiquetaPauta4);
		}
		// The result is closed after the loop ends, once all four lists have been processed for
		// every row.
		sql.close();
	}

	/**
	 * For each row, reads the entity id plus four commissions and a mobile-sale flag per list, and
	 * creates or updates one record per list id 1 to 4.
	 */
	private void populaEntidades(Sessao sessao) throws UnicoMensagemUsuarioException {
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
		sql.executaQuery();
		while (sql.next()) {
			Long idEntidade = sql.getLong("");
			BigDecimal comissaoPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAVistaPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAPrazoPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoQuitacaoPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			// Only the integer 1 means true; 0 or any other value, such as 2, is stored as false.
			boolean venderMobilePauta1 = sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1;
			incluirPautaEntidade(sessao, idEntidade, 1L, comissaoPauta1, comissaoAVistaPauta1, comissaoAPrazoPauta1, comissaoQuitacaoPauta1,
					venderMobilePauta1);

			BigDecimal comissaoPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAVistaPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAPrazoPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoQuitacaoPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			boolean venderMobilePauta2 = sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1;
			incluirPautaEntidade(sessao, idEntidade, 2L, comissaoPauta2, comissaoAVistaPauta2, comissaoAPrazoPauta2, comissaoQuitacaoPauta2,
					venderMobilePauta2);

			BigDecimal comissaoPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAVistaPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAPrazoPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoQuitacaoPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			boolean venderMobilePauta3 = sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1;
			incluirPautaEntidade(sessao, idEntidade, 3L, comissaoPauta3, comissaoAVistaPauta3, comissaoAPrazoPauta3, comissaoQuitacaoPauta3,
					venderMobilePauta3);

			BigDecimal comissaoPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAVistaPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAPrazoPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoQuitacaoPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			boolean venderMobilePauta4 = sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1;
			incluirPautaEntidade(sessao, idEntidade, 4L, comissaoPauta4, comissaoAVistaPauta4, comissaoAPrazoPauta4, comissaoQuitacaoPauta4,
					venderMobilePauta4);
		}
		sql.close();
	}

	/**
	 * Copies a per-list quantity for each product family; a null or zero quantity for a list
	 * creates nothing for that list.
	 */
	private void populaFamiliaProdutos(Sessao sessao) throws UnicoMensagemUsuarioException {
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
		sql.executaQuery();
		while (sql.next()) {
			Long idFamilia = sql.getLong("");
			BigDecimal quantidadePauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaFamiliaProduto(sessao, idFamilia, 1L, quantidadePauta1);
			BigDecimal quantidadePauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaFamiliaProduto(sessao, idFamilia, 2L, quantidadePauta2);
			BigDecimal quantidadePauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaFamiliaProduto(sessao, idFamilia, 3L, quantidadePauta3);
			BigDecimal quantidadePauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaFamiliaProduto(sessao, idFamilia, 4L, quantidadePauta4);
		}
		sql.close();
	}

	/**
	 * Copies quantity and adjusted sale price per list for each price-formation log row; a list is
	 * skipped only when both values are null or zero.
	 */
	private void populaFormacaoPrecoLog(Sessao sessao) throws UnicoMensagemUsuarioException {
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
		sql.executaQuery();
		while (sql.next()) {
			Long idFormacaoPrecoLog = sql.getLong("");
			BigDecimal quantidadePauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoVendaAjustadoPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaFormacaoPrecoLog(sessao, idFormacaoPrecoLog, 1L, quantidadePauta1, precoVendaAjustadoPauta1);
			BigDecimal quantidadePauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoVendaAjustadoPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaFormacaoPrecoLog(sessao, idFormacaoPrecoLog, 2L, quantidadePauta2, precoVendaAjustadoPauta2);
			BigDecimal quantidadePauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoVendaAjustadoPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaFormacaoPrecoLog(sessao, idFormacaoPrecoLog, 3L, quantidadePauta3, precoVendaAjustadoPauta3);
			BigDecimal quantidadePauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoVendaAjustadoPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaFormacaoPrecoLog(sessao, idFormacaoPrecoLog, 4L, quantidadePauta4, precoVendaAjustadoPauta4);
		}
		sql.close();
	}

	/**
	 * Copies the four commission values per list for each product group; a list whose four values
	 * are all null or zero is skipped.
	 */
	private void populaGruposProduto(Sessao sessao) throws UnicoMensagemUsuarioException {
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
		sql.executaQuery();
		while (sql.next()) {
			Long idGrupoProduto = sql.getLong("");
			BigDecimal comissaoPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAVistaPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAPrazoPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoQuitacaoPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaGrupoProduto(sessao, idGrupoProduto, 1L, comissaoPauta1, comissaoAVistaPauta1, comissaoAPrazoPauta1,
					comissaoQuitacaoPauta1);

			BigDecimal comissaoPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAVistaPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAPrazoPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoQuitacaoPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaGrupoProduto(sessao, idGrupoProduto, 2L, comissaoPauta2, comissaoAVistaPauta2, comissaoAPrazoPauta2,
					comissaoQuitacaoPauta2);

			BigDecimal comissaoPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAVistaPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAPrazoPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoQuitacaoPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaGrupoProduto(sessao, idGrupoProduto, 3L, comissaoPauta3, comissaoAVistaPauta3, comissaoAPrazoPauta3,
					comissaoQuitacaoPauta3);

			BigDecimal comissaoPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAVistaPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoAPrazoPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal comissaoQuitacaoPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaGrupoProduto(sessao, idGrupoProduto, 4L, comissaoPauta4, comissaoAVistaPauta4, comissaoAPrazoPauta4,
					comissaoQuitacaoPauta4);
		}
		sql.close();
	}

	/**
	 * Copies one price per list for each pricing row; a null or zero price skips that list.
	 */
	private void populaPrecificacao(Sessao sessao) throws UnicoMensagemUsuarioException {
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
		sql.executaQuery();
		while (sql.next()) {
			Long idPrecificacao = sql.getLong("");
			BigDecimal precoPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaPrecificacao(sessao, idPrecificacao, 1L, precoPauta1);
			BigDecimal precoPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaPrecificacao(sessao, idPrecificacao, 2L, precoPauta2);
			BigDecimal precoPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaPrecificacao(sessao, idPrecificacao, 3L, precoPauta3);
			BigDecimal precoPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaPrecificacao(sessao, idPrecificacao, 4L, precoPauta4);
		}
		sql.close();
	}

	/**
	 * Same pattern as populaPrecificacao but for the priced-item records: one price per list,
	 * skipped when null or zero.
	 */
	private void populaPrecificado(Sessao sessao) throws UnicoMensagemUsuarioException {
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
		sql.executaQuery();
		while (sql.next()) {
			Long idPrecificado = sql.getLong("");
			BigDecimal precoPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaPrecificado(sessao, idPrecificado, 1L, precoPauta1);
			BigDecimal precoPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaPrecificado(sessao, idPrecificado, 2L, precoPauta2);
			BigDecimal precoPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaPrecificado(sessao, idPrecificado, 3L, precoPauta3);
			BigDecimal precoPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaPrecificado(sessao, idPrecificado, 4L, precoPauta4);
		}
		sql.close();
	}

	/**
	 * Copies original and new price per list for each price-change record; a list is skipped only
	 * when both prices are null or zero.
	 */
	private void populaProdutoAlteracaoPrecoRegistro(Sessao sessao) throws UnicoMensagemUsuarioException {
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
		sql.executaQuery();
		while (sql.next()) {
			Long idProdutoAlteracaoPreco = sql.getLong("");
			BigDecimal precoOriginalPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoNovoPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaProdutoAlteracaoPrecoRegistro(sessao, idProdutoAlteracaoPreco, 1L, precoOriginalPauta1, precoNovoPauta1);
			BigDecimal precoOriginalPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoNovoPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaProdutoAlteracaoPrecoRegistro(sessao, idProdutoAlteracaoPreco, 2L, precoOriginalPauta2, precoNovoPauta2);
			BigDecimal precoOriginalPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoNovoPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaProdutoAlteracaoPrecoRegistro(sessao, idProdutoAlteracaoPreco, 3L, precoOriginalPauta3, precoNovoPauta3);
			BigDecimal precoOriginalPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoNovoPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaProdutoAlteracaoPrecoRegistro(sessao, idProdutoAlteracaoPreco, 4L, precoOriginalPauta4, precoNovoPauta4);
		}
		sql.close();
	}

	/**
	 * Copies quantity and adjusted sale price per list for each scheduled price-change item,
	 * skipping a list when both are null or zero.
	 */
	private void populaProgramacaoAlteracaoPrecoItem(Sessao sessao) throws UnicoMensagemUsuarioException {
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
		sql.executaQuery();
		while (sql.next()) {
			Long idProgramacao = sql.getLong("");
			BigDecimal quantidadePauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoVendaAjustadoPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaProgramacaoAlteracaoPrecoRegistroItem(sessao, idProgramacao, 1L, quantidadePauta1, precoVendaAjustadoPauta1);
			BigDecimal quantidadePauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoVendaAjustadoPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaProgramacaoAlteracaoPrecoRegistroItem(sessao, idProgramacao, 2L, quantidadePauta2, precoVendaAjustadoPauta2);
			BigDecimal quantidadePauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoVendaAjustadoPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaProgramacaoAlteracaoPrecoRegistroItem(sessao, idProgramacao, 3L, quantidadePauta3, precoVendaAjustadoPauta3);
			BigDecimal quantidadePauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoVendaAjustadoPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaProgramacaoAlteracaoPrecoRegistroItem(sessao, idProgramacao, 4L, quantidadePauta4, precoVendaAjustadoPauta4);
		}
		sql.close();
	}

	/**
	 * Copies quantity and adjusted sale price per list for each invoice item into the price
	 * composition records, skipping a list when both are null or zero.
	 */
	private void populaNotaFiscalItem(Sessao sessao) throws UnicoMensagemUsuarioException {
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
		sql.executaQuery();
		while (sql.next()) {
			Long idNotaFiscalItem = sql.getLong("");
			BigDecimal quantidadePauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoVendaAjustadoPauta1 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaNotaFiscalItem(sessao, idNotaFiscalItem, 1L, quantidadePauta1, precoVendaAjustadoPauta1);
			BigDecimal quantidadePauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoVendaAjustadoPauta2 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaNotaFiscalItem(sessao, idNotaFiscalItem, 2L, quantidadePauta2, precoVendaAjustadoPauta2);
			BigDecimal quantidadePauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoVendaAjustadoPauta3 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaNotaFiscalItem(sessao, idNotaFiscalItem, 3L, quantidadePauta3, precoVendaAjustadoPauta3);
			BigDecimal quantidadePauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal precoVendaAjustadoPauta4 = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			incluirPautaNotaFiscalItem(sessao, idNotaFiscalItem, 4L, quantidadePauta4, precoVendaAjustadoPauta4);
		}
		sql.close();
	}

	/**
	 * Busca a pauta pelo código ou a cria quando não existir, vinculando-a às filiais.
	 *
	 * @param sessao
	 * @param codigo           é o código da pauta de preço
	 * @param nome             é o nome da pauta de preço
	 * @param comissao         é a comissão da pauta de preço
	 * @param comissaoAVista   é a comissão à vista da pauta de preço
	 * @param comissaoAPrazo   é a comissão a prazo da pauta de preço
	 * @param comissaoQuitacao é a comissão de quitação da pauta de preço
	 * @param ativarPdv        indica se a pauta está disponível para utilização no
	 *                         ponto de venda
	 * @param enviaMobilePdv   indica se a pauta será enviada para o mobile pdv
	 * @param enviaMobile      indica se a pauta será enviada para o mobile vendas
	 * @param flex             indica se a pauta é flex
	 * @param filiais          filiais da pauta
	 * @param ativo            indica se a pauta estará ativa
	 * @throws UnicoMensagemUsuarioException
	 */
	private br.telnerio.commons.domain.pojo.PautaPreco incluirPauta(Sessao sessao, String codigo, String nome, BigDecimal comissao,
			BigDecimal comissaoAVista, BigDecimal comissaoAPrazo, BigDecimal comissaoQuitacao, boolean ativarPdv, boolean enviaMobilePdv,
			boolean enviaMobile, boolean flex, List<Filial> filiais, boolean ativo) throws UnicoMensagemUsuarioException {
		// The list is found by code, while a new list's id is derived from that same code below,
		// so code and id stay equal for lists created here.
		br.telnerio.commons.domain.pojo.PautaPreco pauta = getInstance().buscarPautaPreco(codigo);
		boolean novaPauta = false;

		// A missing list is built in memory here and inserted further down; codigo must be decimal
		// integer text, for example "3" gives id 3, otherwise Long.parseLong throws
		// NumberFormatException.
		if (pauta == null) {
			novaPauta = true;
			pauta = new br.telnerio.commons.domain.pojo.PautaPreco();
			pauta.setId(Long.parseLong(codigo));
		}

		// These setters run for both found and new lists; for a list that already exists the new
		// values only change the returned object, since this method writes no update for it.
		pauta.setCodigo(codigo);
		pauta.setInativo(!ativo);
		// A null or empty name is replaced by a fixed prefix followed by the code, so for a code
		// of 2 the name ends with "2".
		pauta.setNome(!Util.stringNullOrEmpty(nome) ? nome : new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(codigo).toString());
		pauta.setComissao(comissao);
		pauta.setComissaoAVista(comissaoAVista);
		pauta.setComissaoAPrazo(comissaoAPrazo);
		pauta.setComissaoQuitacao(comissaoQuitacao);
		pauta.setAtivarPdv(ativarPdv);
		pauta.setEnviaMobilePdv(enviaMobilePdv);
		pauta.setEnviaMobileVendas(enviaMobile);
		pauta.setFlex(flex);

		// Only new lists are inserted, through a native SQL statement built by concatenation;
		// booleans are written as 1 or 0, and BigDecimal values use their toString form.
		if (novaPauta)
			SqlNativo.executaComandoSql(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(pauta.getId()).append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(pauta.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(pauta.isInativo() ? "" : "")
					.append(XorStringDecoderB.decryptWithFixedKey("")).append(pauta.getNome()).append(XorStringDecoderB.decryptWithFixedKey("")).append(pauta.getComissao())
					.append(XorStringDecoderB.decryptWithFixedKey("")).append(pauta.getComissaoAVista()).append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(pauta.getComissaoAPrazo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(pauta.getComissaoQuitacao())
					.append(XorStringDecoderB.decryptWithFixedKey("")).append(pauta.isAtivarPdv() ? 1 : 0).append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(pauta.isEnviaMobilePdv() ? 1 : 0).append(XorStringDecoderB.decryptWithFixedKey("")).append(pauta.isEnviaMobileVendas() ? 1 : 0)
					.append(XorStringDecoderB.decryptWithFixedKey("")).append(pauta.isFlex() ? 1 : 0).append(XorStringDecoderB.decryptWithFixedKey("")).toString());

		// id da pauta -> propriedade que indica se a pauta está ativa na filial
		Map<Long, Integer> mapaPropriedades = new HashMap<>();
		mapaPropriedades.put(1L, 6);
		mapaPropriedades.put(2L, 9);
		mapaPropriedades.put(3L, 12);
		mapaPropriedades.put(4L, 15);

		// Links are processed only when more than one branch is passed; with a null list or a
		// single branch, the returned object gets no links from this method.
		if (filiais != null && filiais.size() > 1) {
			PautaPrecoFilial pautaFilial;
			for (Filial filial : filiais) {
				// An existing link for the list and branch is reused as is; a missing one is
				// created only for list 0 or when the branch property paired with this list id in
				// the map is true.
				pautaFilial = PautaPrecoFilialRN.getInstance().buscarPautaPrecoFilial(pauta.getId(), filial.getId());
				if (pautaFilial == null) {
					// Example: for list 2 and a branch whose property 9 is false, no link is
					// created and that branch is skipped; list 0 skips the property read
					// altogether.
					if (pauta.getId().equals(0L) || PropriedadeRN.getInstance().getPropriedadeBoolean(filial, mapaPropriedades.get(pauta.getId()))) {
						pautaFilial = new PautaPrecoFilial();
						pautaFilial.setIdFilial(filial.getId());
						pautaFilial.setIdPauta(pauta.getId());
						PautaPrecoFilialRN.getInstance().incluir(pautaFilial, sessao);
					}
				}

				// Both reused and newly created links are attached to the returned object;
				// populaProdutos later reads these attached links to pick branches.
				if (pautaFilial != null) {
					pauta.addFilial(pautaFilial);
				}
			}
		}
		return pauta;
	}

	/**
	 * Writes product rows for one list across its branches, inserting only where no row exists for
	 * product, branch and list; existing rows keep their values.
	 */
	private void incluirPautaProduto(Sessao sessao, Long idProduto, Long idPauta, List<br.telnerio.commons.domain.pojo.PautaPreco> pautas,
			BigDecimal quantidade, BigDecimal preco, BigDecimal comissao, BigDecimal comissaoAVista, BigDecimal comissaoAPrazo,
			BigDecimal comissaoQuitacao, LocalDateTime dataAlteracaoPreco, LocalDateTime dataImpEtiquetaPreco)
			throws UnicoMensagemUsuarioException {
		// Skips when all six numeric values are null or zero; the two dates are not considered, so
		// a row with only dates creates nothing.
		if (Util.bigDecimalNullOrZero(quantidade) && Util.bigDecimalNullOrZero(preco) && Util.bigDecimalNullOrZero(comissao)
				&& Util.bigDecimalNullOrZero(comissaoAVista) && Util.bigDecimalNullOrZero(comissaoAPrazo)
				&& Util.bigDecimalNullOrZero(comissaoQuitacao))
			return;

		ProdutoPautaPreco produtoPauta;
		for (br.telnerio.commons.domain.pojo.PautaPreco pauta : pautas) {
			// compareTo compares the Long values; == on boxed Long would compare references and
			// could fail for ids outside the small cached range.
			if (pauta.getId().compareTo(idPauta) != 0)
				continue;

			List<Long> filiais = null;
			if (!Util.listNullOrEmpty(pauta.getFiliais()))
				filiais = pauta.getFiliais().stream().map(PautaPrecoFilial::getIdFilial).distinct().collect(Collectors.toList());
			if (Util.listNullOrEmpty(filiais))
				filiais = FilialRN.getInstance().buscarListaIdFiliais(true, null);
			for (Long idFilial : filiais) {
				// The lookup key is product, branch and list, so one product can have one row per
				// branch for the same list.
				produtoPauta = ProdutoPautaPrecoRN.getInstance().buscarPorIdProdutoPauta(idProduto, idFilial, idPauta);
				if (produtoPauta == null) {
					produtoPauta = new ProdutoPautaPreco();
					produtoPauta.setIdProduto(idProduto);
					produtoPauta.setIdPauta(idPauta);
					produtoPauta.setIdFilial(idFilial);
					produtoPauta.setQuantidade(quantidade);
					produtoPauta.setPreco(preco);
					produtoPauta.setComissao(comissao);
					produtoPauta.setComissaoAVista(comissaoAVista);
					produtoPauta.setComissaoAPrazo(comissaoAPrazo);
					produtoPauta.setComissaoQuitacao(comissaoQuitacao);
					produtoPauta.setDataAlteracaoPreco(dataAlteracaoPreco);
					produtoPauta.setDataImpEtiquetaPreco(dataImpEtiquetaPreco);
					ProdutoPautaPrecoRN.getInstance().incluir(produtoPauta, sessao);
				}
			}
		}
	}

	/**
	 * Unlike the other helpers there is no all-zero check and existing records are updated, so
	 * every query row writes four records, one per list id 1 to 4.
	 */
	private void incluirPautaEntidade(Sessao sessao, Long idEntidade, Long idPauta, BigDecimal comissao, BigDecimal comissaoAVista,
			BigDecimal comissaoAPrazo, BigDecimal comissaoQuitacao, boolean venderMobile) throws UnicoMensagemUsuarioException {
		boolean novo = false;
		EntidadePautaPreco entidadePauta = EntidadePautaPrecoRN.getInstance().buscarPorIdEntidadePauta(idEntidade, idPauta);
		if (entidadePauta == null) {
			novo = true;
			entidadePauta = new EntidadePautaPreco();
			entidadePauta.setIdEntidade(idEntidade);
			entidadePauta.setIdPauta(idPauta);
			// Only a new record gets a branch, taken from the session; an existing record keeps
			// the branch it already has.
			entidadePauta.setIdFilial(sessao.getIdFilial());
		}

		// These values are copied onto both new and existing records before the insert or update
		// below.
		entidadePauta.setVenderMobile(venderMobile);
		entidadePauta.setComissao(comissao);
		entidadePauta.setComissaoAVista(comissaoAVista);
		entidadePauta.setComissaoAPrazo(comissaoAPrazo);
		entidadePauta.setComissaoQuitacao(comissaoQuitacao);

		if (novo)
			EntidadePautaPrecoRN.getInstance().incluir(entidadePauta, sessao);
		else
			EntidadePautaPrecoRN.getInstance().alterar(entidadePauta, sessao);
	}

	/**
	 * Inserts a family quantity for the list when none exists; a null or zero quantity writes
	 * nothing, and an existing record is not changed.
	 */
	private void incluirPautaFamiliaProduto(Sessao sessao, Long idFamilia, Long idPauta, BigDecimal quantidade)
			throws UnicoMensagemUsuarioException {
		if (Util.bigDecimalNullOrZero(quantidade))
			return;

		FamiliaProdutoPautaPreco familiaPauta = FamiliaProdutoPautaPrecoRN.getInstance().buscarPorIdFamiliaPauta(idFamilia, idPauta);
		if (familiaPauta == null) {
			familiaPauta = new FamiliaProdutoPautaPreco();
			familiaPauta.setIdFamilia(idFamilia);
			familiaPauta.setIdPauta(idPauta);
			familiaPauta.setQuantidade(quantidade);
			FamiliaProdutoPautaPrecoRN.getInstance().incluir(familiaPauta, sessao);
		}
	}

	/**
	 * Writes nothing when idPauta is null or when quantity and adjusted price are both null or
	 * zero; one non-zero value is enough to create the record.
	 */
	private void incluirPautaFormacaoPrecoLog(Sessao sessao, Long idFormacaoPrecoLog, Long idPauta, BigDecimal quantidade,
			BigDecimal precoVendaAjustado) throws UnicoMensagemUsuarioException {
		if (idPauta == null || (Util.bigDecimalNullOrZero(quantidade) && Util.bigDecimalNullOrZero(precoVendaAjustado)))
			return;

		FormacaoPrecoLogPautaPreco formacaoPauta = FormacaoPrecoLogPautaPrecoRN.getInstance()
				.buscarPorIdFormacaoPrecoLogPauta(idFormacaoPrecoLog, idPauta);
		if (formacaoPauta == null) {
			formacaoPauta = new FormacaoPrecoLogPautaPreco();
			formacaoPauta.setIdFormacaoPrecoLog(idFormacaoPrecoLog);
			formacaoPauta.setIdPauta(idPauta);
			formacaoPauta.setQuantidade(quantidade);
			formacaoPauta.setPrecoVendaAjustado(precoVendaAjustado);
			FormacaoPrecoLogPautaPrecoRN.getInstance().incluir(formacaoPauta, sessao);
		}
	}

	/**
	 * Skips when all four commissions are null or zero; a new record takes its branch from the
	 * session, and an existing one is left unchanged.
	 */
	private void incluirPautaGrupoProduto(Sessao sessao, Long idGrupoProduto, Long idPauta, BigDecimal comissao, BigDecimal comissaoAVista,
			BigDecimal comissaoAPrazo, BigDecimal comissaoQuitacao) throws UnicoMensagemUsuarioException {
		if (Util.bigDecimalNullOrZero(comissao) && Util.bigDecimalNullOrZero(comissaoAVista) && Util.bigDecimalNullOrZero(comissaoAPrazo)
				&& Util.bigDecimalNullOrZero(comissaoQuitacao))
			return;

		GrupoProdutoPautaPreco grupoPauta = GrupoProdutoPautaPrecoRN.getInstance().buscarPorIdGrupoProdutoPauta(idGrupoProduto, idPauta);
		if (grupoPauta == null) {
			grupoPauta = new GrupoProdutoPautaPreco();
			grupoPauta.setIdGrupoProduto(idGrupoProduto);
			grupoPauta.setIdPauta(idPauta);
			grupoPauta.setIdFilial(sessao.getIdFilial());
			grupoPauta.setComissao(comissao);
			grupoPauta.setComissaoAVista(comissaoAVista);
			grupoPauta.setComissaoAPrazo(comissaoAPrazo);
			grupoPauta.setComissaoQuitacao(comissaoQuitacao);
			GrupoProdutoPautaPrecoRN.getInstance().incluir(grupoPauta, sessao);
		}
	}

	/**
	 * A null list id or a null or zero price writes nothing; otherwise the price is inserted only
	 * when no record exists for this pricing id and list.
	 */
	private void incluirPautaPrecificacao(Sessao sessao, Long idPrecificacao, Long idPauta, BigDecimal preco)
			throws UnicoMensagemUsuarioException {
		if (idPauta == null || Util.bigDecimalNullOrZero(preco))
			return;

		PrecificacaoPautaPreco precificacaoPauta = PrecificacaoPautaPrecoRN.getInstance().buscarPorIdPrecificacaoPauta(idPrecificacao,
				idPauta);
		if (precificacaoPauta == null) {
			precificacaoPauta = new PrecificacaoPautaPreco();
			precificacaoPauta.setIdPrecificacao(idPrecificacao);
			precificacaoPauta.setIdPauta(idPauta);
			precificacaoPauta.setPreco(preco);
			PrecificacaoPautaPrecoRN.getInstance().incluir(precificacaoPauta, sessao);
		}
	}

	/**
	 * Same rule as incluirPautaPrecificacao, applied to priced-item records keyed by priced-item
	 * id and list.
	 */
	private void incluirPautaPrecificado(Sessao sessao, Long idPrecificado, Long idPauta, BigDecimal preco)
			throws UnicoMensagemUsuarioException {
		if (idPauta == null || Util.bigDecimalNullOrZero(preco))
			return;

		PrecificadoPautaPreco precificadoPauta = PrecificadoPautaPrecoRN.getInstance().buscarPorIdPrecificadoPauta(idPrecificado, idPauta);
		if (precificadoPauta == null) {
			precificadoPauta = new PrecificadoPautaPreco();
			precificadoPauta.setIdPrecificado(idPrecificado);
			precificadoPauta.setIdPauta(idPauta);
			precificadoPauta.setPreco(preco);
			PrecificadoPautaPrecoRN.getInstance().incluir(precificadoPauta, sessao);
		}
	}

	/**
	 * Creates the record when either price is non-zero and none exists yet; for example, original
	 * 10 and new 0 still creates it. The branch comes from the session.
	 */
	private void incluirPautaProdutoAlteracaoPrecoRegistro(Sessao sessao, Long idProdutoAlteracaoPreco, Long idPauta,
			BigDecimal precoOriginal, BigDecimal precoNovo) throws UnicoMensagemUsuarioException {
		if (Util.bigDecimalNullOrZero(precoOriginal) && Util.bigDecimalNullOrZero(precoNovo))
			return;

		ProdutoAlteracaoPrecoRegistroPautaPreco registroPauta = ProdutoAlteracaoPrecoRegistroPautaPrecoRN.getInstance()
				.buscarPorIdProdutoAlteracaoPauta(idProdutoAlteracaoPreco, idPauta);
		if (registroPauta == null) {
			registroPauta = new ProdutoAlteracaoPrecoRegistroPautaPreco();
			registroPauta.setIdProdutoAlteracaoPreco(idProdutoAlteracaoPreco);
			registroPauta.setIdPauta(idPauta);
			registroPauta.setIdFilial(sessao.getIdFilial());
			registroPauta.setPrecoNovo(precoNovo);
			registroPauta.setPrecoOriginal(precoOriginal);
			ProdutoAlteracaoPrecoRegistroPautaPrecoRN.getInstance().incluir(registroPauta, sessao);
		}
	}

	/**
	 * Writes nothing when idPauta is null or when quantity and adjusted price are both null or
	 * zero; an existing record for this item and list is not overwritten.
	 */
	private void incluirPautaProgramacaoAlteracaoPrecoRegistroItem(Sessao sessao, Long idProgramacao, Long idPauta, BigDecimal quantidade,
			BigDecimal precoVendaAjustado) throws UnicoMensagemUsuarioException {
		if (idPauta == null || (Util.bigDecimalNullOrZero(quantidade) && Util.bigDecimalNullOrZero(precoVendaAjustado)))
			return;

		ProgramacaoAlteracaoPrecoItemPautaPreco programacaoPauta = ProgramacaoAlteracaoPrecoItemPautaPrecoRN.getInstance()
				.buscarPorIdProgramacaoPauta(idProgramacao, idPauta);
		if (programacaoPauta == null) {
			programacaoPauta = new ProgramacaoAlteracaoPrecoItemPautaPreco();
			programacaoPauta.setIdProgramacao(idProgramacao);
			programacaoPauta.setIdPauta(idPauta);
			programacaoPauta.setQuantidade(quantidade);
			programacaoPauta.setPrecoVendaAjustado(precoVendaAjustado);
			ProgramacaoAlteracaoPrecoItemPautaPrecoRN.getInstance().incluir(programacaoPauta, sessao);
		}
	}

	/**
	 * Same rule as the scheduled-item helper, applied to invoice item price composition records
	 * keyed by invoice item and list.
	 */
	private void incluirPautaNotaFiscalItem(Sessao sessao, Long idNotaFiscalItem, Long idPauta, BigDecimal quantidade,
			BigDecimal precoVendaAjustado) throws UnicoMensagemUsuarioException {
		if (idPauta == null || (Util.bigDecimalNullOrZero(quantidade) && Util.bigDecimalNullOrZero(precoVendaAjustado)))
			return;

		NotaFiscalItemComposicaoPreco notaPauta = NotaFiscalItemComposicaoPrecoRN.getInstance()
				.buscarPorIdNotaFiscalItemPauta(idNotaFiscalItem, idPauta);
		if (notaPauta == null) {
			notaPauta = new NotaFiscalItemComposicaoPreco();
			notaPauta.setIdNotaFiscalItem(idNotaFiscalItem);
			notaPauta.setIdPauta(idPauta);
			notaPauta.setQuantidade(quantidade);
			notaPauta.setPrecoVendaAjustado(precoVendaAjustado);
			NotaFiscalItemComposicaoPrecoRN.getInstance().incluir(notaPauta, sessao);
		}
	}

	/**
	 * Returns the stored name when the list exists, even if that name is null; otherwise a fixed
	 * prefix followed by the id, so an unknown id 7 gives text ending in "7".
	 */
	public String getDescricaoPauta(Long idPauta) {
		br.telnerio.commons.domain.pojo.PautaPreco pauta = buscarPorId(idPauta);
		if (pauta != null)
			return pauta.getNome();

		return new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(idPauta).toString();
	}

	public List<br.telnerio.commons.domain.pojo.PautaPreco> getComboPautaWeb(Sessao sessao, boolean instanciarSql) {
		// Returns the DAO list directly instead of wrapping it in a combo controller;
		// instanciarSql is forwarded unchanged.
		return getDao().getSelectComboWeb(sessao, instanciarSql);

	}

	public List<br.telnerio.commons.domain.pojo.PautaPreco> getComboPautaFilialWeb(Long idFilial, boolean apenasAtivas,
			boolean incluirTodas) {
		// Web variant of getComboPorFilial: same filters, but returns the list of lists rather
		// than a combo controller.
		return getDao().getSelectComboPorFilialWeb(idFilial, apenasAtivas, incluirTodas);
	}

}
