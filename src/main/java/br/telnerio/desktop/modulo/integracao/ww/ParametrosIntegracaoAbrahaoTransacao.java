/*
 * Edits the Filial's integration parameters and saves them as part of the Filial record through
 * FilialRN. On load, setIdBinding (also called from the constructor) fetches the Filial by
 * idFilial and fills the view, decrypting the stored token first. On save, getObjeto reloads the
 * Filial, encrypts the token taken from the view, attaches the parameters, and returns the Filial
 * as the object to save. verificaGravar blocks saving when the integration is enabled but the
 * token is empty.
 */
package br.telnerio.desktop.modulo.integracao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoAbrahao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import evdemex.Genexus.Encryption;

import unnamed.XorStringDecoderA;

public class ParametrosIntegracaoAbrahaoTransacao extends JanelaTransacao<ParametrosIntegracaoAbrahaoView>{
	private Long idFilial;
	
	public ParametrosIntegracaoAbrahaoTransacao(Long idFilial) throws UnicoMensagemUsuarioException {
		super(null, XorStringDecoderA.decode(""));
		// idFilial has to be set before setIdBinding runs below, because that method loads the
		// Filial by it.
		this.idFilial = idFilial;
		setFormPanel(new ParametrosIntegracaoAbrahaoView());
		setRegraNegocio(FilialRN.getInstance());
		setModo(1);
		setIdBinding(null);
	}

	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		super.depoisGravar();
		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
	}

	@Override
	public void setIdBinding(Object binding) throws UnicoMensagemUsuarioException {
		// The argument is ignored; the bound object is always the parameters of the Filial
		// identified by idFilial.
		super.setIdBinding(null);
		
		Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
		ParametroIntegracaoAbrahao parametrosIntegracaoAbrahao = filial.getParametrosIntegracaoAbrahao();
		binding = parametrosIntegracaoAbrahao;
		
		// setar token 
		String tokenAbrahao = parametrosIntegracaoAbrahao.getTokenAbrahao();
		// A null or empty token skips decryption and is shown as it is.
		if (!Util.stringNullOrEmpty(tokenAbrahao)) {
			tokenAbrahao = Encryption.decrypt64(tokenAbrahao);
			((ParametroIntegracaoAbrahao) binding).setTokenAbrahao(tokenAbrahao);
		}
		
		getFormPanel().populaView((ParametroIntegracaoAbrahao) binding);
	}

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		// The Filial is fetched again on every call rather than reused from setIdBinding, and the
		// edited parameters replace its stored ones.
		Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
		ParametroIntegracaoAbrahao objeto = (ParametroIntegracaoAbrahao) super.getObjeto();
		
		String tokenAbrahao = objeto.getTokenAbrahao();
		if (!Util.stringNullOrEmpty(tokenAbrahao)) {
			tokenAbrahao = Encryption.encrypt64(tokenAbrahao);
			objeto.setTokenAbrahao(tokenAbrahao);			
		}
		filial.setParametrosIntegracaoAbrahao(objeto);
		filial.setNaoGravarListas(true);
		return filial;
	}
	
	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		// The token check applies only in modes 0 and 1; in any other mode only the superclass
		// checks run. The token read here is the plain value from the view, before getObjeto
		// encrypts it.
		if (getModo() == 0 || getModo() == 1) {
			ParametroIntegracaoAbrahao objeto = (ParametroIntegracaoAbrahao) super.getObjeto();
			if (objeto.isHabilitadoAbrahao() && Util.stringNullOrEmpty(objeto.getTokenAbrahao())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		}
		super.verificaGravar();
	}
}
