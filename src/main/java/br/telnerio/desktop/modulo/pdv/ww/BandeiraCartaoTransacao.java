/*
 * Window transaction for card brands, wired to BandeiraCartaoView and BandeiraCartaoRN. After a
 * save it asks the parent window, when that is an administrator card window, to refresh its brands
 * before the usual post-save exit.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;

public class BandeiraCartaoTransacao extends JanelaTransacao<BandeiraCartaoView> {

	public BandeiraCartaoTransacao(String idJanela, String titulo) {
		super(idJanela, titulo);
		
		setFormPanel(new BandeiraCartaoView());
		setRegraNegocio(BandeiraCartaoRN.getInstance());
	}
	
	@Override
	protected void sairDepoisGravar() {
		// The parent is looked up by id; a null or different kind of window fails the instanceof
		// check and is skipped, and the base exit runs in every case.
		Janela janela = (Janela)TrabalharComFrame.getJanelaTrabalharCom(getIdJanelaPai());
		
		if (janela instanceof AdministradoraCartaoJanela)
			( (AdministradoraCartaoJanela)janela ).atualizarBandeira();
		
		super.sairDepoisGravar();
	}
}
