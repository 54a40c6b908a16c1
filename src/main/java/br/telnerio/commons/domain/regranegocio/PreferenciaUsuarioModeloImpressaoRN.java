/*
 * Business rules for which print model, printer configuration and printer a user prefers for a
 * given model type and use. A preference is keyed by TipoModelo, FormaUtilizacaoModeloImpressao
 * and the session user. gravarPreferencia updates the matching record or creates one, and the
 * lookups read through the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.FormaUtilizacaoModeloImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.PreferenciaUsuarioModeloImpressaoDAO;
import br.telnerio.commons.domain.pojo.PreferenciaUsuarioModeloImpressao;

import java.util.List;

public class PreferenciaUsuarioModeloImpressaoRN extends AbstractRegraNegocio<PreferenciaUsuarioModeloImpressao, PreferenciaUsuarioModeloImpressaoDAO> {
	public PreferenciaUsuarioModeloImpressaoRN() {
		super(new PreferenciaUsuarioModeloImpressaoDAO());
	}
	public PreferenciaUsuarioModeloImpressao buscarPorIdUsuarioTipoImpressao(TipoModelo tipoModelo, FormaUtilizacaoModeloImpressao formaUtilizacao, Long idUsuario) {
		return getDao().buscarPorIdUsuarioTipoImpressao(tipoModelo, formaUtilizacao, idUsuario);
	}
	
	/**
	 * Passes a null printer name, so an existing preference saved through this overload loses any
	 * stored printer.
	 */
	public void gravarPreferencia(Sessao sessao, TipoModelo tipoModelo, FormaUtilizacaoModeloImpressao formaUtilizacao, Long idModeloImpressao, Long idConfiguracaoImpressora) throws UnicoMensagemUsuarioException {
		gravarPreferencia(sessao, tipoModelo, formaUtilizacao, idModeloImpressao, idConfiguracaoImpressora, null);
	}
	
	/**
	 * Needs a non-null session, because the user id is read from it. The operation starts at 1 for
	 * an existing record and drops to 0 when a new one is built. Model, configuration and printer
	 * are always overwritten, even with null.
	 */
	public void gravarPreferencia(Sessao sessao, TipoModelo tipoModelo, FormaUtilizacaoModeloImpressao formaUtilizacao, Long idModeloImpressao, Long idConfiguracaoImpressora, String impressora) throws UnicoMensagemUsuarioException {
		int operacao = 1;
		PreferenciaUsuarioModeloImpressao preferencia = buscarPorIdUsuarioTipoImpressao(tipoModelo, formaUtilizacao, sessao.getIdUsuario());
		if(preferencia == null) {
			preferencia = new PreferenciaUsuarioModeloImpressao();
			preferencia.setIdUsuario(sessao.getIdUsuario());
			preferencia.setTipoModelo(tipoModelo);
			preferencia.setFormaUtilizacao(formaUtilizacao);
			operacao = 0;
		}
		preferencia.setImpressora(impressora);
		preferencia.setIdModeloImpressao(idModeloImpressao);
		preferencia.setIdConfiguracaoImpressora(idConfiguracaoImpressora);
		gravar(operacao, preferencia, sessao);
	}

	/**
	 * Lists every user preference that points at this print model.
	 */
	public List<PreferenciaUsuarioModeloImpressao> buscarPorIdModeloImpressao(Long idModeloImpressao) {
		return getDao().buscarPorIdModeloImpressao(idModeloImpressao);
	}

	public static PreferenciaUsuarioModeloImpressaoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PreferenciaUsuarioModeloImpressaoRN.class);
	}
}
