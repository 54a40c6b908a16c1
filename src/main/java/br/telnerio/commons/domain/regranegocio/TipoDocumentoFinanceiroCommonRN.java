/*
 * Business rules for financial document types, layered over the generic rule base and its DAO. It
 * builds grid, prompt and combo views whose columns and default filters depend on which modules
 * and features are licensed. It keeps a lazily built map of fixed negative-id documents, which
 * buscarPorId uses to insert missing rows or correct drifted ones. Saving also keeps the
 * payment-condition links in step. Helper methods pick a default document for a sale from the
 * entity or the parameters, and turn a document's charge settings into ParametroCalculoEncargo
 * objects.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.TipoDocumentoFinanceiroCommonDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.LocalUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoUsoTipoDocumentoFinanceiro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Instances are normally obtained through getInstance, which takes them from the rule pool, so the
 * fixed-document map below lives as long as that pooled object.
 */
public class TipoDocumentoFinanceiroCommonRN extends AbstractRegraNegocio<TipoDocumentoFinanceiro, TipoDocumentoFinanceiroCommonDAO> {

	/**
	 * Cache of the built-in documents keyed by their negative ids; it stays null until
	 * getListaDocumentosFixos first runs.
	 */
	private Map<Long, TipoDocumentoFinanceiro> listaDocumentosFixos;
	
	/**
	 * Creates its own DAO; the other constructor lets a caller supply one.
	 */
	public TipoDocumentoFinanceiroCommonRN() {
		super(new TipoDocumentoFinanceiroCommonDAO());
	}
	
	public TipoDocumentoFinanceiroCommonRN(TipoDocumentoFinanceiroCommonDAO dao) {
		super(dao);
	}
	
	/**
	 * The prompt searches over the same grid the combo uses, so any action filter passed here also
	 * limits what the prompt can find.
	 */
	public PromptControler<TipoDocumentoFinanceiro, TipoDocumentoFinanceiroCommonRN> getPrompt(Sessao sessao, TipoAcaoFinanceiro... acoes) {
		return new PromptControler<>(getGridCombo(sessao, acoes), 
									new ColunaSQL(""), 
									new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
	}
	
	/**
	 * The column list grows with licensing: three base columns, plus one when the commission
	 * module is active and one when negotiation is active, so the count ranges from three to five.
	 */
	private GridControler getGridCombo(Sessao sessao, TipoAcaoFinanceiro... acoes) {
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)){
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		}
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NEGOCIACAO)){
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		}
		GridControler grid = new GridControler(sessao, this, colunas);
		// A null or empty action list adds no condition and shows every type; otherwise only rows
		// whose action is in the list are shown.
		if(!Util.arrayNullOrEmpty(acoes)) {
			grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, Arrays.asList(acoes)));
		}
		return grid;
	}

	/**
	 * buscarPorId already inserts -7 and -8 from the fixed map when they are absent, so these DAO
	 * calls run only if that lookup still returns null.
	 */
	public void incluiTipoDocumentoFinanceiro() {
		if (buscarPorId(-7L) == null)
			getDao().incluirSobraCaixa();
		if (buscarPorId(-8L) == null)
			getDao().incluirFaltaCaixa();
	}
	
	/**
	 * Same pattern as the combo grid, with two more columns when the local-use/type-of-use
	 * micro-feature is on.
	 */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.LOCALUSO_TIPOUSO_NO_TIPODOCUMENTOFINANCEIRO)) {
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		}
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)){
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		}
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NEGOCIACAO)){
			colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		}
		GridControler grid = new GridControler(sessao, this, colunas);
		// Without the endorsement-exchange feature, a default condition hides rows whose value in
		// that column equals 13.
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TROCA_ENDOSSO)) {
			grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, 13));
		}
		
		return grid;
	}

	/**
	 * The tipo code drives the steps: 0 validates, saves and adds conditions; 1 validates, deletes
	 * conditions, saves and re-adds them; 2 deletes conditions and saves. For example, tipo 1
	 * replaces the whole condition list with getListaCondicoesPagamento.
	 */
	@Override
	public Long gravar(int tipo, TipoDocumentoFinanceiro tipoDocumento, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The settlement-reason id only has meaning for the BAIXA action, so it is cleared for
		// every other action before saving.
		if (!TipoAcaoFinanceiro.BAIXA.equals(tipoDocumento.getAcao())){
			tipoDocumento.setIdMotivoBaixaFinanceiro(null);
		}
		
		
		// For tipo 0 or 1 the action must be non-null, because it is used in the lookup and in the
		// in(...) check.
		if (tipo == 0 || tipo == 1) {
			TipoDocumentoFinanceiro outro = this.getTipoDocumentoPorAcao(tipoDocumento.getAcao());
			// Only the four advance-related actions are kept unique. If the document found for the
			// same action has a different id, the save is rejected. Editing the very record that
			// holds the action passes, since the ids are equal.
			if(tipoDocumento.getAcao().in(TipoAcaoFinanceiro.ADIANTAMENTO_CLIENTE, TipoAcaoFinanceiro.ADIANTAMENTO_FORNECEDOR, TipoAcaoFinanceiro.PAGAMENTO_ADIANTAMENTO_CLIENTE, TipoAcaoFinanceiro.PAGAMENTO_ADIANTAMENTO_FORNECEDOR)
				&& outro != null && !outro.getId().equals(tipoDocumento.getId()) && outro.getAcao().compareTo(tipoDocumento.getAcao()) == 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), 
						XorStringDecoderB.decryptWithFixedKey("") + tipoDocumento.getAcao() + XorStringDecoderB.decryptWithFixedKey(""));
			}
		}

		// Existing condition links are removed before the base save, so a failed save still leaves
		// them deleted unless an outer transaction rolls back.
		if (tipo == 1 || tipo == 2) {
			TipoDocumentoFinanceiroCondicaoPagamentoCommonRN.getInstance().excluirPorIdTipoDocumento(sessao, tipoDocumento.getId());
		}
		// The conditions are re-added after the base save, using the id read from the entity once
		// it has been saved.
		Long idTipoDocumento = super.gravar(tipo, tipoDocumento, sessao);
		if (tipo == 0 || tipo == 1) {
			TipoDocumentoFinanceiroCondicaoPagamentoCommonRN.getInstance().incluirCondicoesPorTipoDocumento(sessao, tipoDocumento.getId(), tipoDocumento.getListaCondicoesPagamento());
		}

		return idTipoDocumento;
	}
	
	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		return new UnicoComboboxControler(getDao().getSelectCombo(sessao));
	}
	
	public List<TipoDocumentoFinanceiro> getComboWeb(Sessao sessao, String texto, int qtdRegistros) {
		return getDao().getComboWeb(sessao, texto, qtdRegistros);
	}

	/**
	 * Passing null as the local use asks the DAO to match on the action alone.
	 */
	public TipoDocumentoFinanceiro getTipoDocumentoPorAcao(TipoAcaoFinanceiro acao) {
		return getDao().getTipoDocumentoPorAcao(acao, null);
	}
	
	public TipoDocumentoFinanceiro getTipoDocumentoPorAcaoLocalUso(TipoAcaoFinanceiro acao, LocalUsoTipoDocumentoFinanceiro localUso) {
		return getDao().getTipoDocumentoPorAcao(acao, localUso);
	}

	public TipoDocumentoFinanceiro getTipoDocumentoComAcaoContaCorrente() {
		return getDao().getTipoDocumentoComAcaoContaCorrente();
	}
	
	/**
	 * Negative ids are reserved for the fixed documents. A missing one is inserted from the map
	 * and returned. One that exists is checked against the map and rewritten if local use, type of
	 * use or boleto permission differ. For example, a request for -5 with no row inserts the map
	 * entry, while -99 is neither in the database nor in the map and yields null.
	 */
	@Override
	public TipoDocumentoFinanceiro buscarPorId(Long id) {
		TipoDocumentoFinanceiro td = super.buscarPorId(id);

		// The map lookup runs only when the database has no row for the id.
		if (id != null && id < 0 && td == null) {
			td = getListaDocumentosFixos().get(id);
			if (td != null) {
				getDao().incluirTipoDocumentoFinanceiro(td);
				return td;
			}
		} else if (id != null && id < 0) {
			// valida os tipos de documentos fixos se estão corretos com o banco de dados
			TipoDocumentoFinanceiro tdFixo = getListaDocumentosFixos().get(id);
			// Only these three fields are enforced; other fields edited on a fixed document, such
			// as its description, are left as stored.
			if (tdFixo != null && (!tdFixo.getLocalUso().equals(td.getLocalUso())
					|| !tdFixo.getTipoUso().equals(td.getTipoUso())
					|| tdFixo.isPermiteGerarBoleto() != td.isPermiteGerarBoleto())) {
				td.setLocalUso(tdFixo.getLocalUso());
				td.setTipoUso(tdFixo.getTipoUso());
				td.setPermiteGerarBoleto(tdFixo.isPermiteGerarBoleto());
				getDao().alterarTipoDocumentoFinanceiro(td);
			}

		}
		return td;
	}

	/**
	 * The base entries are built once. The feature-gated entries are put again on every call,
	 * replacing the previous objects, and entries added while a feature was active stay in the
	 * map.
	 */
	public Map<Long, TipoDocumentoFinanceiro> getListaDocumentosFixos() {
		if (listaDocumentosFixos == null) {
			listaDocumentosFixos = new HashMap<>();
			listaDocumentosFixos.put(-1L, new TipoDocumentoFinanceiro(-1L, TipoAcaoFinanceiro.CAIXA, XorStringDecoderB.decryptWithFixedKey(""), TipoAcaoFinanceiro.CAIXA.getLocalUsoDefault(), TipoAcaoFinanceiro.CAIXA.getTipoUsoDefault(), false));
			listaDocumentosFixos.put(-2L, new TipoDocumentoFinanceiro(-2L, TipoAcaoFinanceiro.CHEQUE, XorStringDecoderB.decryptWithFixedKey(""), TipoAcaoFinanceiro.CHEQUE.getLocalUsoDefault(), TipoAcaoFinanceiro.CHEQUE.getTipoUsoDefault(), false));
			listaDocumentosFixos.put(-3L, new TipoDocumentoFinanceiro(-3L, TipoAcaoFinanceiro.CAIXA, XorStringDecoderB.decryptWithFixedKey(""), TipoAcaoFinanceiro.CAIXA.getLocalUsoDefault(), TipoAcaoFinanceiro.CAIXA.getTipoUsoDefault(), false));
			listaDocumentosFixos.put(-4L, new TipoDocumentoFinanceiro(-4L, TipoAcaoFinanceiro.CAIXA, "", TipoAcaoFinanceiro.CAIXA.getLocalUsoDefault(), TipoAcaoFinanceiro.CAIXA.getTipoUsoDefault(), true));
			listaDocumentosFixos.put(-5L, new TipoDocumentoFinanceiro(-5L, TipoAcaoFinanceiro.CAIXA, XorStringDecoderB.decryptWithFixedKey(""), TipoAcaoFinanceiro.CAIXA.getLocalUsoDefault(), TipoAcaoFinanceiro.CAIXA.getTipoUsoDefault(), true));
			listaDocumentosFixos.put(-6L, new TipoDocumentoFinanceiro(-6L, TipoAcaoFinanceiro.CAIXA, XorStringDecoderB.decryptWithFixedKey(""), TipoAcaoFinanceiro.CAIXA.getLocalUsoDefault(), TipoAcaoFinanceiro.CAIXA.getTipoUsoDefault(), true));
			listaDocumentosFixos.put(-7L, new TipoDocumentoFinanceiro(-7L, TipoAcaoFinanceiro.CAIXA, XorStringDecoderB.decryptWithFixedKey(""), TipoAcaoFinanceiro.CAIXA.getLocalUsoDefault(), TipoAcaoFinanceiro.CAIXA.getTipoUsoDefault(), true));
			listaDocumentosFixos.put(-8L, new TipoDocumentoFinanceiro(-8L, TipoAcaoFinanceiro.CAIXA, XorStringDecoderB.decryptWithFixedKey(""), TipoAcaoFinanceiro.CAIXA.getLocalUsoDefault(), TipoAcaoFinanceiro.CAIXA.getTipoUsoDefault(), true));
			listaDocumentosFixos.put(-14L, new TipoDocumentoFinanceiro(-14L, TipoAcaoFinanceiro.PIX, "", TipoAcaoFinanceiro.PIX.getLocalUsoDefault(), TipoAcaoFinanceiro.PIX.getTipoUsoDefault(), false));
			listaDocumentosFixos.put(-15L, new TipoDocumentoFinanceiro(-15L, TipoAcaoFinanceiro.CONTA_CORRENTE, XorStringDecoderB.decryptWithFixedKey(""), TipoAcaoFinanceiro.CONTA_CORRENTE.getLocalUsoDefault(), TipoAcaoFinanceiro.CONTA_CORRENTE.getTipoUsoDefault(), false));
			listaDocumentosFixos.put(-16L, new TipoDocumentoFinanceiro(-16L, TipoAcaoFinanceiro.CARTEIRA_DIGITAL, XorStringDecoderB.decryptWithFixedKey(""), TipoAcaoFinanceiro.CARTEIRA_DIGITAL.getLocalUsoDefault(), TipoAcaoFinanceiro.CARTEIRA_DIGITAL.getTipoUsoDefault(), true));
			listaDocumentosFixos.put(-17L, new TipoDocumentoFinanceiro(-17L, TipoAcaoFinanceiro.PAGAR, XorStringDecoderB.decryptWithFixedKey(""), TipoAcaoFinanceiro.PAGAR.getLocalUsoDefault(), TipoAcaoFinanceiro.PAGAR.getTipoUsoDefault(), true));
			listaDocumentosFixos.put(-18L, new TipoDocumentoFinanceiro(-18L, TipoAcaoFinanceiro.RECEBER, XorStringDecoderB.decryptWithFixedKey(""), TipoAcaoFinanceiro.RECEBER.getLocalUsoDefault(), TipoAcaoFinanceiro.RECEBER.getTipoUsoDefault(), true, true));
			listaDocumentosFixos.put(-19L, new TipoDocumentoFinanceiro(-19L, TipoAcaoFinanceiro.BAIXA, XorStringDecoderB.decryptWithFixedKey(""), LocalUsoTipoDocumentoFinanceiro.PAGAR, TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO, false));
			listaDocumentosFixos.put(-20L, new TipoDocumentoFinanceiro(-20L, TipoAcaoFinanceiro.BAIXA, XorStringDecoderB.decryptWithFixedKey(""), LocalUsoTipoDocumentoFinanceiro.PAGAR, TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO, false));
		}
		// Feature-gated ids (-9 to -13, -21, -22) appear only when their feature is active, so
		// buscarPorId will not create them otherwise.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TROCA_ENDOSSO)) {
			listaDocumentosFixos.put(-9L, new TipoDocumentoFinanceiro(-9L, TipoAcaoFinanceiro.TROCA_ENDOSSO, XorStringDecoderB.decryptWithFixedKey(""), TipoAcaoFinanceiro.TROCA_ENDOSSO.getLocalUsoDefault(), TipoAcaoFinanceiro.TROCA_ENDOSSO.getTipoUsoDefault(), false));
		}
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRE_PAGO)) {
			listaDocumentosFixos.put(-10L, new TipoDocumentoFinanceiro(-10L, TipoAcaoFinanceiro.GERA_PRE_PAGO, XorStringDecoderB.decryptWithFixedKey(""), TipoAcaoFinanceiro.GERA_PRE_PAGO.getLocalUsoDefault(), TipoAcaoFinanceiro.GERA_PRE_PAGO.getTipoUsoDefault(), true));
			listaDocumentosFixos.put(-11L, new TipoDocumentoFinanceiro(-11L, TipoAcaoFinanceiro.PAGA_PRE_PAGO, XorStringDecoderB.decryptWithFixedKey(""), TipoAcaoFinanceiro.PAGA_PRE_PAGO.getLocalUsoDefault(), TipoAcaoFinanceiro.PAGA_PRE_PAGO.getTipoUsoDefault(), true));
		}
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO)) {
			listaDocumentosFixos.put(-12L, new TipoDocumentoFinanceiro(-12L, TipoAcaoFinanceiro.ADIANTAMENTO_CLIENTE, XorStringDecoderB.decryptWithFixedKey(""), TipoAcaoFinanceiro.ADIANTAMENTO_CLIENTE.getLocalUsoDefault(), TipoAcaoFinanceiro.ADIANTAMENTO_CLIENTE.getTipoUsoDefault(), true));
			listaDocumentosFixos.put(-13L, new TipoDocumentoFinanceiro(-13L, TipoAcaoFinanceiro.PAGAMENTO_ADIANTAMENTO_CLIENTE, XorStringDecoderB.decryptWithFixedKey(""), TipoAcaoFinanceiro.PAGAMENTO_ADIANTAMENTO_CLIENTE.getLocalUsoDefault(), TipoAcaoFinanceiro.PAGAMENTO_ADIANTAMENTO_CLIENTE.getTipoUsoDefault(), true));
			listaDocumentosFixos.put(-21L, new TipoDocumentoFinanceiro(-21L, TipoAcaoFinanceiro.ADIANTAMENTO_FORNECEDOR, XorStringDecoderB.decryptWithFixedKey(""), TipoAcaoFinanceiro.ADIANTAMENTO_FORNECEDOR.getLocalUsoDefault(), TipoAcaoFinanceiro.ADIANTAMENTO_FORNECEDOR.getTipoUsoDefault(), true));
			listaDocumentosFixos.put(-22L, new TipoDocumentoFinanceiro(-22L, TipoAcaoFinanceiro.PAGAMENTO_ADIANTAMENTO_FORNECEDOR, XorStringDecoderB.decryptWithFixedKey(""), TipoAcaoFinanceiro.PAGAMENTO_ADIANTAMENTO_FORNECEDOR.getLocalUsoDefault(), TipoAcaoFinanceiro.PAGAMENTO_ADIANTAMENTO_FORNECEDOR.getTipoUsoDefault(), true));
		}
		return listaDocumentosFixos;
	}

	// apenas para popular
	public void populaLocalUsoFormaUsoTipoDocumento() throws UnicoMensagemUsuarioException {
		// One-off fill of empty fields. A null type of use or local use takes the action's
		// default, and -18 is always marked as able to generate boletos. A record is saved only
		// when one of these changed it.
		List<TipoDocumentoFinanceiro> tipoDocumentos = buscarLista();
		for (TipoDocumentoFinanceiro tipoDocumento : tipoDocumentos) {
			boolean alterado = false;
			if (tipoDocumento.getTipoUso() == null) {
				tipoDocumento.setTipoUso(tipoDocumento.getAcao().getTipoUsoDefault());
				alterado = true;
			}
			if (tipoDocumento.getLocalUso() == null) {
				tipoDocumento.setLocalUso(tipoDocumento.getAcao().getLocalUsoDefault());
				alterado = true;
			}
			if (tipoDocumento.getId().equals(-18L)) {
				tipoDocumento.setPermiteGerarBoleto(true);
				alterado = true;
			}
			// Passing null as the session to alterar.
			if (alterado)
				alterar(tipoDocumento, null);
		}
	}

	/**
	 * Runs a single native update, then closes the connection.
	 */
	public void populaConsideraParaInadimplencia() throws UnicoMensagemUsuarioException {
		SqlNativo con = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
		con.executaUpdate();
		con.close();
	}

	/**
	 * Marks a stored document as restricted when its fixed counterpart is restricted. It only sets
	 * the flag, never clears it.
	 */
	public void atualizaTipoDocumentoRestrito() throws UnicoMensagemUsuarioException {
		// Feature-gated documents count only if their feature is active at the moment of this
		// call.
		List<Long> idsTipoDocumento = new ArrayList<>(getListaDocumentosFixos().values()).stream().filter(TipoDocumentoFinanceiro::isRestrito).map(TipoDocumentoFinanceiro::getId).collect(Collectors.toList());
		List<TipoDocumentoFinanceiro> tipoDocumentos = buscarLista();
		for (TipoDocumentoFinanceiro tipoDocumento : tipoDocumentos) {
			if (idsTipoDocumento.contains(tipoDocumento.getId())) {
				tipoDocumento.setRestrito(true);
				alterar(tipoDocumento, null);
			}
		}
	}
	
	/**
	 * Returns the pooled instance instead of a new object, so the fixed-document cache is shared
	 * by its users.
	 */
	public static TipoDocumentoFinanceiroCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(TipoDocumentoFinanceiroCommonRN.class);
	}
	
	/**
	 * Loads the entity by id and delegates; a missing entity behaves like a null one.
	 */
	public Long buscarTipoDocumentoFinanceiroVendaDefault(ParametrosNotaFiscalInterface parameter, Long idEntidade, boolean isReceber) {
		return buscarTipoDocumentoFinanceiroVendaDefault(parameter, EntidadeCommonRN.getInstance().buscarPorId(idEntidade), isReceber);
	}
	
	/**
	 * Prefers the entity's own document type, but only if its action's default local use fits the
	 * direction, and otherwise falls back to the parameters' id. The result is null when neither
	 * source gives one.
	 */
	public Long buscarTipoDocumentoFinanceiroVendaDefault(ParametrosNotaFiscalInterface parameter, Entidade entidade, boolean isReceber) {
		Long idTipoDocumentoFinanceiro = null;
		
		// Loads through the DAO directly, so the fixed-document sync in buscarPorId does not run
		// here.
		if (entidade != null && !Util.longNullOuZero(entidade.getIdTipoDocumentoFinanceiro())) {
			TipoDocumentoFinanceiro tipoDocumentoFinanceiro = getDao().buscarPorId(entidade.getIdTipoDocumentoFinanceiro());
			if (tipoDocumentoFinanceiro != null && tipoDocumentoFinanceiro.getAcao() != null) {
				// AMBOS fits both directions. For example, with isReceber true and an action whose
				// default is PAGAR, both checks fail and the parameter value is used instead.
				boolean isReceberDefault = LocalUsoTipoDocumentoFinanceiro.AMBOS.equals(tipoDocumentoFinanceiro.getAcao().getLocalUsoDefault()) ||  
						LocalUsoTipoDocumentoFinanceiro.RECEBER.equals(tipoDocumentoFinanceiro.getAcao().getLocalUsoDefault());
				boolean isPagarDefault = LocalUsoTipoDocumentoFinanceiro.AMBOS.equals(tipoDocumentoFinanceiro.getAcao().getLocalUsoDefault()) ||
						LocalUsoTipoDocumentoFinanceiro.PAGAR.equals(tipoDocumentoFinanceiro.getAcao().getLocalUsoDefault());
				if ((isReceber && isReceberDefault) || (!isReceber && isPagarDefault)) {
					idTipoDocumentoFinanceiro = tipoDocumentoFinanceiro.getId();
				}
			}
		} 
		// A zero id counts as absent, so it is also replaced by the parameter value.
		if (parameter != null && Util.longNullOuZero(idTipoDocumentoFinanceiro)) {
			idTipoDocumentoFinanceiro = parameter.getIdtipodocumentofinanceiro();
		}
		
		return idTipoDocumentoFinanceiro;
	}
	
	/**
	 * Builds the charge parameters only for documents the DAO reports as calculating financial
	 * charges, keyed by document id.
	 */
	public Map<Long, ParametroCalculoEncargo> getParametrosCalculoEncargoPorTipoDocumento() {
		Map<Long, ParametroCalculoEncargo> mapa = new HashMap<>();
		List<TipoDocumentoFinanceiro> lista = getDao().buscarListaQueCalculaEncargosFinanceiros();
		for (TipoDocumentoFinanceiro tipoDoc : lista)
			mapa.put(tipoDoc.getId(), getParametrosCalculoEncargoPorTipoDocumento(tipoDoc));
		return mapa;
	}

	/**
	 * Copies the interest, fine and early-payment discount percentages, the weekend exclusions and
	 * the day counts straight from the document.
	 */
	public ParametroCalculoEncargo getParametrosCalculoEncargoPorTipoDocumento(TipoDocumentoFinanceiro tipoDoc) {
		ParametroCalculoEncargo parameter = new ParametroCalculoEncargo();
		parameter.setPercentualJuros(tipoDoc.getJuros());
		parameter.setPercentualMulta(tipoDoc.getMulta());
		parameter.setPercentualDescontoAntecipacao(tipoDoc.getDescontoAntecipacao());
		parameter.setDesconsideraSabado(tipoDoc.isDesconsideraSabado());
		parameter.setDesconsideraDomingo(tipoDoc.isDesconsideraDomingo());
		parameter.setDiasJuros(tipoDoc.getDiasDesconsiderarJuros());
		parameter.setDiasMulta(tipoDoc.getDiasDesconsiderarMulta());
		parameter.setDiasDescontoAntecipado(tipoDoc.getDiasDesconsiderarDesconto());
		// Without a calculation type, the interest calculation form keeps the default value of
		// ParametroCalculoEncargo.
		if(tipoDoc.getTipoCalculoJuros() != null) {
			parameter.setFormaCalculoJuros(tipoDoc.getTipoCalculoJuros().getId());
		}
		return parameter;
	}
	
	/**
	 * True only when a configuration exists for this one e-commerce integration type; other types
	 * are not checked.
	 */
	public boolean isEnviaEcommerce() {
		return ConfiguracaoEcommerceCommonRN.getInstance().existeConfiguracaoPorTipo(TipoIntegracaoEcommerce.MERCOS);
	}
	
	/**
	 * Delegates to the DAO.
	 */
	public List<TipoDocumentoFinanceiro> buscaListaEnviaEcommerce(Long idTipoDocumentoFinanceiro) {
		return getDao().buscaListaEnviaEcommerce(idTipoDocumentoFinanceiro);
	}
	
}
