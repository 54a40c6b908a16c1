/*
 * Runs a transaction window that edits the Goomer integration parameters stored on one Filial,
 * chosen by the id passed in. FilialRN handles both loading and saving. setIdBinding fetches the
 * filial and fills the view from its parameters. getObjeto fetches the filial again, attaches the
 * edited parameters and hands the filial back to be saved. verificaGravar rejects a save when
 * Goomer is enabled but the store id, client id or client secret is empty. A success message
 * follows each save.
 */
package br.telnerio.desktop.modulo.integracao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoGoomer;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

public class ParametrosIntegracaoGoomerTransacao extends JanelaTransacao<ParametrosIntegracaoGoomerView> {

	private Long idFilial;

	public ParametrosIntegracaoGoomerTransacao(Long idFilial) throws UnicoMensagemUsuarioException {
		super(null, decryptWithFixedKey(""));
		// idFilial and the form panel must be set before setIdBinding, because the overriding
		// setIdBinding uses both to load and show the filial.
		this.idFilial = idFilial;	
		setFormPanel(new ParametrosIntegracaoGoomerView());
		setRegraNegocio(FilialRN.getInstance());
		setModo(1);
		setIdBinding(null);
	}

	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		super.depoisGravar();
		MensagemSistema.showMensagemInformacao(decryptWithFixedKey(""),
				decryptWithFixedKey(""));
		
	}
	
	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		// The id argument is ignored. The parent always gets null, and the data comes from
		// idFilial instead.
		super.setIdBinding(null);
		Filial filial = (Filial) FilialRN.getInstance().buscarPorId(idFilial);
		getFormPanel().populaView(filial.getParametrosIntegracaoGoomer());
	}
	
	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		// Reloads the filial on every save rather than keeping the loaded one, then replaces only
		// its Goomer parameters with the values read from the view.
		Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
		filial.setParametrosIntegracaoGoomer((ParametroIntegracaoGoomer) super.getObjeto());
		filial.setNaoGravarListas(true);
		return filial;
	}
	
	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		ParametroIntegracaoGoomer param;
		// Checks run only in modes 0 and 1. The constructor sets mode 1.
		if (getModo() == 1 || getModo() == 0) {
			param = (ParametroIntegracaoGoomer) super.getObjeto();
			// When Goomer is disabled, the three fields may be empty. The checks run in the order
			// store id, client id, client secret, and the first empty one throws.
			if (param.isHabilitadoGoomer()) {
				if (Util.stringNullOrEmpty(param.getStoreIdGoomer())) {
					throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""),
								decryptWithFixedKey(""));
				}
				
				if (Util.stringNullOrEmpty(param.getClientIdGoomer())) {
					throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""),
								decryptWithFixedKey(""));
				}
				
				if (Util.stringNullOrEmpty(param.getClientSecretGoomer())) {
					throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""),
								decryptWithFixedKey(""));
				}
			}
		}
		// The parent's own checks run only after every Goomer check has passed.
		super.verificaGravar();
	}
}
