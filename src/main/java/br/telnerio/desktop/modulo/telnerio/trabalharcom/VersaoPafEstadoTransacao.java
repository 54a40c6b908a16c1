/*
 * Edits the list of VersaoPaf entries recorded for one state. setIdBinding loads the state by id,
 * fills the form table with its existing rows, shows the state code and today's date, clears the
 * version field and focuses it. grava then saves the whole table under that state's id in one
 * call.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.VersaoPafEstadoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UtilDesktop;

import java.util.List;

public class VersaoPafEstadoTransacao extends JanelaTransacao<VersaoPafEstadoView>
{
	/**
	 * Set by setIdBinding and read by grava, so setIdBinding must run before any save.
	 */
	private Estado estado;

	public VersaoPafEstadoTransacao(String id, String titulo)
	{
		super(id, titulo);
		setTransacaoImprimivel(true);
		setFormPanel(new VersaoPafEstadoView());
		setRegraNegocio(VersaoPafEstadoRN.getInstance());
	}


	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException
	{
		// The id must be a Long; any other type fails the cast.
		estado = EstadoRN.getInstance().buscarPorId((Long)id);
		List lista = VersaoPafEstadoRN.getInstance().buscarListPorIdEstado(estado.getId());
		getFormPanel().getTable().getModelo().setFonteDados(lista);
		getFormPanel().getEditEstado().setValor(estado.getCodigo());
		getFormPanel().getTxtData().setValor(DataHoraFactory.getData());
		getFormPanel().getEditVersaoPaf().setValor("");
		UtilDesktop.setFocoNoComponente(getFormPanel().getEditVersaoPaf());
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException
	{
		// The table's full data source is passed in one call, together with the id of the state
		// loaded in setIdBinding.
		VersaoPafEstadoRN.getInstance().gravar(sessao,estado.getId(),getFormPanel().getTable().getModelo().getFonteDados());
	}
}
