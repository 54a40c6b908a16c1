/*
 * Applies the business rules for units of measure on top of the generic rule base and its DAO.
 * Lookup by code falls back to a synonym when that feature is licensed. Updates that change the
 * number of decimal places are checked against existing stock movements and invoice items. Each
 * save also writes or deletes the unit's synonyms. In web mode the unit is evicted from the shared
 * cache after a delete or an update.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.bridge.Bridge;
import br.telnerio.commons.bridge.TipoCache;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.dao.UnidademedidaCommonDAO;
import br.telnerio.commons.domain.pojo.SinonimoUnidadeMedida;
import br.telnerio.commons.domain.pojo.Unidademedida;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class UnidademedidaCommonRN extends AbstractRegraNegocio<Unidademedida, UnidademedidaCommonDAO> {

	public UnidademedidaCommonRN() {
		super(new UnidademedidaCommonDAO());
	}

	public UnidademedidaCommonRN(UnidademedidaCommonDAO dao) {
		super(dao);
	}

	public int getCasasDecimais(Long idunidademedida) {
		return getDao().getCasasDecimais(idunidademedida);
	}

	public PromptControler<Unidademedida, UnidademedidaCommonRN> getPrompt(Sessao sessao) {
		// The prompt reuses the grid built by getGrid, so any column change there also shows up in
		// the prompt.
		return new PromptControler<Unidademedida, UnidademedidaCommonRN>(getGrid(sessao), new ColunaSQL(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
	}

	@Override
	public Unidademedida buscarPorCodigo(String codigo) {
		// The base lookup runs first. The synonym is consulted only when that lookup returns null
		// and the feature is active. If neither finds a match, null is returned.
		Unidademedida entidade = super.buscarPorCodigo(codigo);
		if (entidade == null && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SINONIMO_UNIDADE_MEDIDA)) {
			SinonimoUnidadeMedida sinonimo = SinonimoUnidadeMedidaCommonRN.getInstance().buscarPorCodigo(codigo);
			if (sinonimo != null) {
				entidade = buscarPorId(sinonimo.getIdUnidadeMedida());
			}
		}
		return entidade;
	}

	/**
	 * Goes straight to the DAO, so unlike buscarPorCodigo it never falls back to a synonym.
	 */
	public Unidademedida buscarUnidademedidaPorCodigo(String codigo) {
		return getDao().buscarPorCodigo(codigo);
	}

	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// The column widths are 0, 50, 100 and 50; only the first column passes false as the last
		// argument.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		return new GridControler<>(sessao, this, colunas);
	}

	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		return new UnicoComboboxControler(getDao().getSelectCombo());
	}

	public UnicoComboboxControler getComboPorCodigo(Sessao sessao) {
		return new UnicoComboboxControler(getDao().getSelectComboPorCodigo());
	}

	@Override
	public void validarObjeto(int operacao, Unidademedida unidade, Sessao sessao) throws UnicoMensagemUsuarioException {
		super.validarObjeto(operacao, unidade, sessao);
		// operacao 1: alteracao
		if (operacao == 1) {
			// The edit is compared with the stored record; if no stored record is found, the
			// decimal-place checks are skipped.
			Unidademedida bdUnidade = buscarPorId(unidade.getId());
			if (bdUnidade != null) {
				// Only a change in decimal places triggers the checks, so editing other fields
				// with the same precision always passes.
				if (unidade.getCasasdecimais().compareTo(bdUnidade.getCasasdecimais()) != 0) {
					// The edit is refused only when movements exist and the stock rule also
					// rejects the new precision; the message includes the unit's name.
					if (MovimentoEstoqueCommonRN.getInstance().isExisteMovimentoUnidadeMedida(unidade.getId())
							&& !MovimentoEstoqueCommonRN.getInstance().permiteAlterarPrecisaoAMemor(unidade.getId(), unidade.getCasasdecimais())) {
						String msg = XorStringDecoderB.decryptWithFixedKey("");
						msg += unidade.getNome() + XorStringDecoderB.decryptWithFixedKey("");
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), msg);
					}
					// The invoice-item check runs after the stock check, so when both would fail
					// the user sees the stock error.
					if (NotaFiscalItemCommonRN.getInstance().isExisteNotaUnidadeMedida(unidade.getId())
							&& !NotaFiscalItemCommonRN.getInstance().permiteAlterarPrecisaoMenor(unidade.getId(), unidade.getCasasdecimais())) {
						String msg = XorStringDecoderB.decryptWithFixedKey("");
						msg += unidade.getNome() + XorStringDecoderB.decryptWithFixedKey("");
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), msg);
					}
				}
			}
		}
	}

	@Override
	public Long gravar(int operacao, Unidademedida unidade, Sessao sessao) throws UnicoMensagemUsuarioException {
		Long id = super.gravar(operacao, unidade, sessao);
		// operacao 0: inclusao, 2: exclusao
		id = (operacao == 0) ? id : unidade.getId();
		// A deletion removes every synonym of the unit; any other operation hands the unit's
		// current synonym list to gravaListaPorUnidade.
		if (operacao == 2) {
			SinonimoUnidadeMedidaCommonRN.getInstance().excluiPorIdUnidadeMedida(sessao, id);
		} else {
			SinonimoUnidadeMedidaCommonRN.getInstance().gravaListaPorUnidade(sessao, id, unidade.getSinonimos());
		}
		return id;
	}

	@Override
	public void excluir(Unidademedida unidade, Sessao sessao) throws UnicoMensagemUsuarioException {
		// This check runs before the base deletion, so a unit used in PDV is left untouched.
		if (ItemCommonRN.getInstance().unidadeUtilizadaPDV(unidade)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		super.excluir(unidade, sessao);
		// Eviction happens only after the base deletion returns without throwing, and only in web
		// mode.
		if (UnicoSistema.isWeb()) {
			Bridge.getBridge().evict(TipoCache.UNIDADE_MEDIDA, unidade.getId(), unidade.getClass());
		}
	}

	@Override
	protected void alterarObjeto(Unidademedida wrap, boolean alterar, Sessao sessao) throws UnicoMensagemUsuarioException {
		super.alterarObjeto(wrap, alterar, sessao);
		if (UnicoSistema.isWeb()) {
			Bridge.getBridge().evict(TipoCache.UNIDADE_MEDIDA, wrap.getId(), wrap.getClass());
		}
	}

	public static UnidademedidaCommonRN getInstance() {
		// Returns the instance held by the rule pool instead of building a new one.
		return PoolRegraNegocio.getInstance().getRegraNegocio(UnidademedidaCommonRN.class);
	}

	public boolean existeRegistroComMesmoCodigo() {
		List<Unidademedida> listUnidademedida = buscarLista();

		// Codes are compared without regard to case. For example, "kg" and "KG" fall into one
		// group with a count of 2, which returns true. An empty list returns false.
		return listUnidademedida.stream()
				.collect(Collectors.groupingBy((Unidademedida u) -> u.getCodigo().toUpperCase(), Collectors.counting()))
				.entrySet().stream()
				.filter((Map.Entry<String, Long> frequenciaCodigo) -> frequenciaCodigo.getValue() > 1).findFirst().isPresent();
	}

}
