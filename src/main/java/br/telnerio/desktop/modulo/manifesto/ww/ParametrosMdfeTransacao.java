/*
 * Edits the MDF-e parameters of one filial and saves them through the filial itself. The view
 * shows the ParametroMDFE taken from the filial loaded by idFilial. On save, getObjeto loads that
 * filial again, attaches the edited parameters and hands the filial to FilialRN. After a save, the
 * session's filial is refreshed and the cached MDF-e transmitter is discarded.
 */
package br.telnerio.desktop.modulo.manifesto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.manifesto.ParametroMDFE;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.XorStringDecoderA;

/**
 * Parâmetros do MDF-e da filial. O id é o da filial; o objeto editado são os
 * parâmetros, gravados junto com a filial.
 */
public class ParametrosMdfeTransacao extends JanelaTransacao<ParametrosMdfeView> {

	public static final long serialVersionUID = 1L;

	private final Long idFilial;

	public ParametrosMdfeTransacao(Long idFilial) throws UnicoMensagemUsuarioException {
		super(null, XorStringDecoderA.decode(""));
		this.idFilial = idFilial;
		setFormPanel(new ParametrosMdfeView());
		setRegraNegocio(FilialRN.getInstance());
		setModo(1);
		// setFormPanel must run before this call, because setIdBinding fills getFormPanel() with
		// the loaded parameters.
		setIdBinding(null);
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		// The id argument is ignored: the window is always bound to idFilial.
		super.setIdBinding(null);
		Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
		getFormPanel().populaView(filial.getParametroMDFE());
	}

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
		// The edited parameters replace the filial's own ones, so the filial returned here is what
		// gravarObjeto receives.
		filial.setParametroMDFE((ParametroMDFE) super.getObjeto());
		return filial;
	}

	@Override
	protected void gravarObjeto(int modo, AbstractPojo objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		((Filial) objeto).setNaoGravarListas(true);
		FilialRN.getInstance().gravar(modo, (Filial) objeto, true, sessao);
	}

	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		super.depoisGravar();
		// The filial is reloaded after the save so the context holds the stored version.
		atualizaContextoFilial(FilialRN.getInstance().buscarPorId(idFilial));
		MdfeManagerView.getInstance().destruirInstanciaTransmissorMdfe();
		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
	}
}
