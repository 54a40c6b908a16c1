/*
 * Business rules for per-user preferences. buscarPorIdUsuario returns the stored record or, on
 * first access, builds one from defaults and inserts it, so later calls find it in the database.
 * gravarIdVendedorDav moves a DAV vendor id between users' preferences. The remaining methods save
 * a record or pass a clear-out straight to the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PreferenciaUsuarioCommonDAO;
import br.telnerio.commons.domain.pojo.PreferenciaUsuario;

import java.util.List;

public class PreferenciaUsuarioCommonRN extends AbstractRegraNegocio<PreferenciaUsuario, PreferenciaUsuarioCommonDAO> {
	public PreferenciaUsuarioCommonRN() {
		super(new PreferenciaUsuarioCommonDAO());
	}
	
	public PreferenciaUsuarioCommonRN(PreferenciaUsuarioCommonDAO dao) {
		super(dao);
	}
	
	public PreferenciaUsuario buscarPorIdUsuario(Sessao sessao, Long idUsuario) throws UnicoMensagemUsuarioException {
		PreferenciaUsuario preferenciaUsuario;
		preferenciaUsuario = getDao().buscarPorIdUsuario(idUsuario);
		// Defaults come from three UnicoProperties keys, property 31 of the session's filial (a
		// null filial when there is no session), and the user's permission to see service order
		// prices. The id returned by incluir is set on the object, so the caller gets a persisted
		// record.
		if (preferenciaUsuario == null) {
			preferenciaUsuario = new PreferenciaUsuario();
			preferenciaUsuario.setIdUsuario(idUsuario);
			UnicoProperties uProperties = new UnicoProperties();
			preferenciaUsuario.setDelimitadorRelatorio(uProperties.getProperty("relatorio.delimitador"));
			preferenciaUsuario.setPathRetornoCobrancaEscritural(uProperties.getProperty("cobranca.escritural.path_retorno"));
			preferenciaUsuario.setTipoSaidaRelatorio(uProperties.getProperty("relatorio.saida"));
			preferenciaUsuario.setPermiteAlterarPreco(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao != null ? sessao.getFilial() : null, 31));
			preferenciaUsuario.setPermiteVisualizarPrecoOS(UsuarioCommonRN.getInstance().isPermiteVisualizarPrecoOrdemServico(idUsuario));
			preferenciaUsuario.setId(incluir(preferenciaUsuario, sessao));
		}
		return preferenciaUsuario;
	}
	
	public void salvaPreferenciasUsuario(Sessao sessao, PreferenciaUsuario preferencia) throws UnicoMensagemUsuarioException {
		gravar(1, preferencia, sessao);
	}

	public void gravarIdVendedorDav(Sessao sessao, Long idUsuario, Long idVendedorDav) throws UnicoMensagemUsuarioException {
		// Every preference that currently holds this vendor id loses it and is saved with
		// operation 1 before the new assignment, so the given user's preference becomes the
		// holder. A null idUsuario only clears the id.
		List<PreferenciaUsuario> preferenciaUsuarioList = getDao().buscarListaPorIdVendedorDav(idVendedorDav);
		if(!Util.listNullOrEmpty(preferenciaUsuarioList)) {
			preferenciaUsuarioList.forEach(u -> u.setIdVendedorDav(null));
			gravarLista(1, preferenciaUsuarioList, sessao);
		}
		
		if(idUsuario != null) {
			PreferenciaUsuario PreferenciaUsuario = getDao().buscarPorIdUsuario(idUsuario);
			PreferenciaUsuario.setIdVendedorDav(idVendedorDav);
			alterar(PreferenciaUsuario, sessao);
		}
	}

	public void apagarIdUltimoModeloEtiquetaProduto(Long idModelo) {
		getDao().apagarIdUltimoModeloEtiquetaProduto(idModelo);
	}

	public static PreferenciaUsuarioCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PreferenciaUsuarioCommonRN.class);
	}

}
