/*
 * Rule object for site users. It builds a client-filtered grid, looks users up by email or token,
 * and extends save and delete so that role rows and confirmation rows follow the user. Dependent
 * rules come from PoolRegraNegocio, so the same shared instances run the cascade.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.UsuarioSite;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.UsuarioSiteDAO;

import java.util.ArrayList;
import java.util.List;

public class UsuarioSiteRN extends AbstractRegraNegocio<UsuarioSite, UsuarioSiteDAO> {

	public UsuarioSiteRN() {
		super(new UsuarioSiteDAO());
	}
	
	/**
	 * Three grid columns: a first column of width 0 with its flag false, then two of width 150.
	 * The default condition matches idCliente with IGUAL.
	 */
	public GridControler getGridPorIdCliente(Sessao aSessao, Long idCliente) {
		List<ColunaSQL> colunas = new ArrayList<>();

		colunas.add(new ColunaSQL("", unnamed.XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""), 150, true));
		colunas.add(new ColunaSQL(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""), 150, true));
		
		GridControler retorno = new GridControler(aSessao, this, colunas);
		retorno.addReferenciaDefault(new Referencia(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		retorno.addCodicaoDefault(new Condicao(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCliente));
		retorno.setOrdemDefault(new Ordem(unnamed.XorStringDecoderB.decryptWithFixedKey("")));
		
		return retorno;
	}
	
	public UsuarioSite buscarPorEmail(String email) {
		return getDao().buscarPorEmail(email);
	}
	
	public UsuarioSite buscarPorToken(String token) {
		return getDao().buscarPorToken(token);
	}
	
	/**
	 * Dependent rows are removed first, roles and then confirmations, so the user row is deleted
	 * last. Everything runs in the same session, and an exception from any step stops the later
	 * steps.
	 */
	@Override
	public void excluir(UsuarioSite registro, Sessao aSessao) throws UnicoMensagemUsuarioException {
		UsuarioSiteRoleRN.getInstance().excluirPorIdUsuarioSite(aSessao, registro.getId());
		UsuarioSiteConfirmadoRN.getInstance().excluirPorIdUsuarioSite(aSessao, registro.getId());
		
		super.excluir(registro, aSessao);
	}
	
	@Override
	public Long gravar(int tipoGravacao, UsuarioSite registro, Sessao aSessao) throws UnicoMensagemUsuarioException {
		// The base save supplies the id that the role rows need, so it must run before they are
		// written.
		Long id = super.gravar(tipoGravacao, registro, aSessao);
		
		// Roles are saved only when tipoGravacao is 0 and the list is non-null and non-empty;
		// other save types leave the stored roles alone.
		if (tipoGravacao == 0 && !Util.listNullOrEmpty(registro.getRole())) {
			// Each role gets the new user id before the list is saved with type 0.
			registro.getRole().forEach(r -> r.setIdUsuarioSite(id));
			
			UsuarioSiteRoleRN.getInstance().gravarLista(0, registro.getRole(), aSessao);	
		}
		
		return id;
	}
	
	public static UsuarioSiteRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(UsuarioSiteRN.class);
	}

}
