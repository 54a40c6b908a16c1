/*
 * Builds an optional SQL condition that limits a column by the permission rules of a user profile
 * for one or more events. Both overloads ask the DAO for a subselect of the profile's permission
 * values. When one comes back, the event's access mode decides whether the column must be in that
 * subselect or outside it. A null return means the caller applies no restriction.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.PerfilPermissaoCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.EEventos;
import br.telnerio.commons.domain.pojo.enuns.PerfilPermissaoAcesso;
import br.telnerio.commons.domain.pojo.generico.PerfilPermissao;

public class PerfilPermissaoCommonRN extends AbstractRegraNegocio<PerfilPermissao, PerfilPermissaoCommonDAO> {

	public PerfilPermissaoCommonRN() {
		super(new PerfilPermissaoCommonDAO());
	}

	public PerfilPermissaoCommonRN(PerfilPermissaoCommonDAO dao) {
		super(dao);
	}

	
	/**
	 * Returns null without querying the DAO when ignorarPermissao is true. If the event's access
	 * id equals the INCLUSIVO id, the condition is column CONTIDO_EM subselect; otherwise it is
	 * NAO_CONTIDO_EM.
	 */
	public Condicao perfilPermissaoFiltro(Long idPerfil, EEventos evento, String coluna, boolean ignorarPermissao) {
		if(ignorarPermissao == false) {
			USelect usSubSelect = this.getDao().procuraPerfilPermissao(idPerfil, evento);
			if(usSubSelect != null){
				Operador operador = evento.getAcesso().equals(PerfilPermissaoAcesso.INCLUSIVO.getId())?
						Operador.CONTIDO_EM:Operador.NAO_CONTIDO_EM;
				return new Condicao(coluna, operador, usSubSelect);
			}
		}
		return null;
	}

	public Condicao perfilPermissaoFiltro(Sessao sessao, String coluna, EEventos... eventos) {
		// A null session, a null user or an administrator user gets null, so administrators are
		// never filtered.
		if(sessao !=null && sessao.getUsuario()!=null && !sessao.getUsuario().isAdministrador()){
			USelect usSubSelect = this.getDao().procuraPerfilPermissao(sessao.getUsuario().getIdPerfil(), eventos);
			if(usSubSelect != null){
				// The operator comes only from the first event's access mode, even when several
				// events feed the subselect.
				Operador operador = eventos[0].getAcesso().equals(PerfilPermissaoAcesso.INCLUSIVO.getId())?
									Operador.CONTIDO_EM:Operador.NAO_CONTIDO_EM;
				return new Condicao(coluna, operador, usSubSelect);
			}
		}
		return null;
	}
	
	public static PerfilPermissaoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PerfilPermissaoCommonRN.class);
	}

}
