/*
 * Business rules for SPED entries, stored through LancamentoSpedDAO. It builds a grid with one of
 * two filter sets, depending on whether the grid is the company view or the branch view.
 * Validation first moves the period to the first day of its month. For type M211_M611 it then
 * requires a contribution id and a company, and allows only one entry per type, period and
 * company. Lookups for SPED generation are passed to the DAO. A single instance is taken lazily
 * from PoolRegraNegocio and cached.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.fiscal.LancamentoSped;
import br.telnerio.commons.domain.pojo.fiscal.TipoRegistroSped;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.LancamentoSpedDAO;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class LancamentoSpedRN extends AbstractRegraNegocio<LancamentoSped, LancamentoSpedDAO> {

    private static LancamentoSpedRN instance;

    public LancamentoSpedRN() {
        super(new LancamentoSpedDAO());
    }

    public static LancamentoSpedRN getInstance() {
        if (instance == null)
            instance = PoolRegraNegocio.getInstance().getRegraNegocio(LancamentoSpedRN.class);
        return instance;
    }

	/**
	 * In the company view the grid adds a condition equal to 1. When the license is enterprise, it
	 * also adds a reference and a condition on the session branch's company id. In the branch view
	 * it adds a condition equal to 0, plus a reference and a condition on the session branch id.
	 */
	public GridControler getGrid(Sessao sessao, boolean isGridEmpresa) {
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", unnamed.XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		colunas.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		GridControler grid = new GridControler(sessao, this, colunas);
		grid.addOrdemDefault(new Ordem(unnamed.XorStringDecoderB.decryptWithFixedKey(""), true));
		grid.addReferenciaDefault(new Referencia(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		if (isGridEmpresa) {
			grid.addCodicaoDefault(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
			if (LicencaManager.getInstance().isEnterprise()) {
				grid.addReferenciaDefault(new Referencia(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
				grid.addCodicaoDefault(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getFilial().getIdEmpresa()));
			}
		} else {
			grid.addCodicaoDefault(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
			grid.addReferenciaDefault(new Referencia(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("")));
			grid.addCodicaoDefault(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getFilial().getId()));
		}
		return grid;
	}

	@Override
	public void validarObjeto(int operacao, LancamentoSped obj, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Every entry type gets this normalization, for example 2024-03-17 becomes 2024-03-01, so
		// the duplicate lookup below compares months. A null period throws NullPointerException
		// here.
		obj.setPeriodo(DataHoraFactory.of(obj.getPeriodo().getYear(), obj.getPeriodo().getMonthValue(), 1));
		// Only M211_M611 entries get the checks below; other types pass validation after the
		// normalization above.
		if (TipoRegistroSped.M211_M611.equals(obj.getTipoRegistroSped())) {
			// Rejected when Util.longNullOuZero reports the contribution id as empty.
			if (Util.longNullOuZero(obj.getIdContribuicaoSocialApurada())) {
				throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""));
			}
			// The company id is required because it is part of the duplicate lookup key.
			if (Util.longNullOuZero(obj.getIdEmpresa())) {
				throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""));
			}
			LancamentoSped lancamentoSped;
			// Looks up an existing entry by type, normalized period and company. If one is found,
			// a new object, whose id is null or zero, throws. An object with a different id also
			// throws. Only the same record passes.
			if ((lancamentoSped = getDao().buscarLancamento(obj.getTipoRegistroSped(), obj.getPeriodo(), obj.getIdEmpresa())) != null) {
				if (Util.longNullOuZero(obj.getId()) || !obj.getId().equals(lancamentoSped.getId())) {
					throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""));
				}
			}
		}
	}

	/**
	 * Overload taking a Filial returns a single entry.
	 */
	public LancamentoSped buscarLancamentoParaSped(TipoRegistroSped tipoRegistroSped, LocalDate periodo, Filial filial, Long idEmpresa) {
		return getDao().buscarLancamentoParaSped(tipoRegistroSped, periodo, filial, idEmpresa);
	}

	/**
	 * Overload without a Filial returns every matching entry as a list.
	 */
	public List<LancamentoSped> buscarLancamentoParaSped(TipoRegistroSped tipoRegistroSped, LocalDate periodo, Long idEmpresa) {
		return getDao().buscarLancamentoParaSped(tipoRegistroSped, periodo, idEmpresa);
	}

}
