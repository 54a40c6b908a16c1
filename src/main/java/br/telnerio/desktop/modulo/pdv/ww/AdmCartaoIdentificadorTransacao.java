/*
 * Dialog that edits the identifiers of one card administrator, using the identifier list view with
 * AdmCartaoIdentificador as the entity class. The constructor loads the administrator's current
 * identifiers into the view, and grava sends the whole edited list back to the business rule,
 * keyed by the administrator's id.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.pafecf.AdmCartaoIdentificador;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.modulo.pdv.regranegocio.AdmCartaoIdentificadorRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

import unnamed.XorStringDecoderA;

public class AdmCartaoIdentificadorTransacao extends JanelaTransacao<AdmBandeiraIdentificadorView>
{
	private AdministradoraCartao adm;
	
	public AdmCartaoIdentificadorTransacao(String idJanelaPai, AdministradoraCartao administradora)
	{
		super(idJanelaPai, XorStringDecoderA.decryptWithFixedKey("") + administradora.getNome());
		adm = administradora;
		setFormPanel(new AdmBandeiraIdentificadorView(AdmCartaoIdentificador.class));
		// The raw List type lets the query result be passed to setLista, which expects a list of
		// the identifier interface.
		List lista = AdmCartaoIdentificadorRN.getInstance().buscarPorAdministradora(administradora.getId());
		((AdmBandeiraIdentificadorView) getFormPanel()).setLista(lista);
	}

	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException
	{
		// Saves with the session taken from the application context, not with the sessao argument.
		AdmCartaoIdentificadorRN.getInstance().gravarLista(adm.getId(), (List) ((AdmBandeiraIdentificadorView) getFormPanel()).getLista(), Contexto.getInstance().getSessao());
	}
}
