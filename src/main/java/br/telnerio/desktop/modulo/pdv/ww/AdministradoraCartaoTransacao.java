/*
 * Dialog for creating or editing a single card administrator, with AdministradoraCartaoRN as its
 * business rule. After a successful save it refreshes the administrator table of the parent
 * window, when that parent is an AdministradoraCartaoJanela, and then exits in the usual way.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;

public class AdministradoraCartaoTransacao extends JanelaTransacao<AdministradoraCartaoView>
{	
	public AdministradoraCartaoTransacao(String idJanelaPai, String titulo)
	{
		super(idJanelaPai, titulo);
		setFormPanel(new AdministradoraCartaoView());
		setRegraNegocio(AdministradoraCartaoRN.getInstance());
	}
	
	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException
	{
		super.setIdBinding(id);
	}
	
	@Override
	protected void sairDepoisGravar()
	{
		// Looks the parent up by id. If the result is another window type or null, instanceof is
		// false and the refresh is skipped.
		Janela janela = (Janela) TrabalharComFrame.getJanelaTrabalharCom(getIdJanelaPai());
		if(janela instanceof AdministradoraCartaoJanela)
		{
			((AdministradoraCartaoJanela) janela).atualizarAdministradora();
		}
		super.sairDepoisGravar();
	}
}
