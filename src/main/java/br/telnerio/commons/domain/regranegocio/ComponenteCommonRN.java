package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ComponenteCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Bem;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Componente;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;

import java.util.List;

public class ComponenteCommonRN extends AbstractRegraNegocio<Componente, ComponenteCommonDAO> {

	public ComponenteCommonRN() {
		super(new ComponenteCommonDAO());
	}

	public ComponenteCommonRN(ComponenteCommonDAO dao) {
		super(dao);
	}

	public static ComponenteCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ComponenteCommonRN.class);
	}

	public List<Componente> buscarListaPorFilial(Long id) {
		return getDao().buscarListaPorFilial(id);
	}

	public List<Componente> buscarListaPendentePorFilial(Long valor1) {
		return getDao().buscarListaPendentePorFilial(valor1);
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

	public List<Componente> buscarAtivosParaCalculoCiap(RegistroAtivoImobilizado registro, Filial filial) {
		return getDao().buscarAtivosParaCalculoCiap(registro, filial);
	}
}
