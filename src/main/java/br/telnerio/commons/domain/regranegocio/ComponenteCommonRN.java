/*
 * Business rule for fixed-asset components, built on the asset base rule: it builds the component
 * grid and forwards component lookups, and the detaching of components from a main asset, to the
 * DAO. For construction, buscarComponentesParaConstrucao checks the selected components, and
 * iniciarConstrucao binds a list of components to the asset under construction and marks them
 * pending.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ComponenteCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Bem;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Componente;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusComponente;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.TipoAtivoImobilizado;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ComponenteCommonRN extends AbstractAtivoImobilizadoCommonRN<Componente, ComponenteCommonDAO> {

	public ComponenteCommonRN() {
		super(new ComponenteCommonDAO());
	}

	public ComponenteCommonRN(ComponenteCommonDAO dao) {
		super(dao);
	}

	public static ComponenteCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ComponenteCommonRN.class);
	}

	/**
	 * Grade dos componentes da filial da sessão (como a dos bens), ou só os ligados ao bem principal quando informado.
	 */
	public GridControler getGrid(Sessao sessao, Long idBemPrincipal) {
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
		// The grid queries through this rule, and the default conditions always apply: the
		// session's filial and the COMPONENTE asset type, passed as an int.
		GridControler grid = new GridControler(sessao, this, colunas);
		grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
		grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoAtivoImobilizado.COMPONENTE.getId().intValue()));
		// A null or zero main asset adds no third condition, so every component of the filial is
		// listed.
		if (idBemPrincipal != null && idBemPrincipal != 0L) {
			grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idBemPrincipal));
		}
		return grid;
	}

	public boolean verificaSeBemPossuiComponentes(Long idAtivoSelecionado) {
		return getDao().verificaSeBemPossuiComponentes(idAtivoSelecionado);
	}

	public List<Componente> buscarComponentesPorBemPrincipal(Long id) {
		return getDao().buscarComponentesPorBemPrincipal(id);
	}

	public void removerBemPrincipalDosComponentes(Sessao sessao, Bem objeto) {
		getDao().removerBemPrincipalDosComponentes(sessao, objeto);
	}

	public List<Componente> buscarComponentesEntraramPeriodo(RegistroAtivoImobilizado registro, Filial filial) {
		return getDao().buscarComponentesEntraramPeriodo(registro, filial);
	}

	/** Liga os componentes ao bem em construção e os deixa pendentes até a conclusão da obra. */
	public void iniciarConstrucao(Sessao sessao, List<Componente> componentes, Long idBem) throws UnicoMensagemUsuarioException {
		// A null list does nothing; each component is bound to the asset, marked PENDENTE and
		// saved with alterar, one at a time.
		if (componentes == null) {
			return;
		}
		for (Componente componente : componentes) {
			componente.setIdBemPrincipal(idBem);
			componente.setStatusComponente(StatusComponente.PENDENTE);
			alterar(componente, sessao);
		}
	}

	/**
	 * Componentes escolhidos para compor um bem em construção: cada um precisa existir e não pode já estar ligado a uma
	 * construção concluída.
	 */
	public List<Componente> buscarComponentesParaConstrucao(List<Long> idsSelecionados) throws UnicoMensagemUsuarioException {
		// A null selection gives an empty, modifiable list.
		List<Componente> componentes = new ArrayList<>();
		if (idsSelecionados == null) {
			return componentes;
		}
		// Ids that find no component are skipped silently, while a single component whose
		// construction is already done aborts the call with a user message carrying its code, so
		// nothing is returned.
		for (Long id : idsSelecionados) {
			Componente componente = buscarPorId(id);
			if (componente == null) {
				continue;
			}
			if (StatusComponente.CONSTRUCAO_REALIZADA.equals(componente.getStatusComponente())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + componente.getCodigo() + XorStringDecoderB.decode(""));
			}
			componentes.add(componente);
		}
		return componentes;
	}
}
