/*
 * Saves site user accounts that belong to one reseller. Inclusion and change skip the inherited
 * save and pass the user's fields, a password and the role and permission checkbox states from
 * UsuarioSiteView to LogManager.gravarUsuarioSite. Only deletion goes through the inherited save.
 * The reseller id is stamped on the record first in every mode.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.logtracker.LogManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.UsuarioSite;
import br.telnerio.commons.modulo.telnerio.regranegocio.UsuarioSiteRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.security.SecureRandom;

public class UsuarioSiteTransacao extends JanelaTransacao<UsuarioSiteView>
{
    private Long idCliente;

    /**
     * Package-private, so only classes in this package, such as UsuarioSiteWW, can open it.
     */
    UsuarioSiteTransacao(String iD, String titulo, Long idRevenda)
    {
		super(iD,titulo);
		idCliente = idRevenda;
		setTransacaoImprimivel(true);
		setFormPanel(new UsuarioSiteView());
		setRegraNegocio(UsuarioSiteRN.getInstance());
	}

	@Override
	protected void gravarObjeto(int modo, AbstractPojo pojo, Sessao sessao) throws UnicoMensagemUsuarioException
	{
		UsuarioSite usuarioSite = (UsuarioSite) pojo;
		usuarioSite.setIdRevenda(idCliente);
		String senha = null;
		// Modos 0 (inclusão) e 1 (alteração) gravam pelo LogManager; modo 2 (exclusão) pela transação padrão
		if(getModo() == 0 || getModo() == 1)
		{
			// On change, the record's current password is passed on as it is.
			senha = usuarioSite.getPassword();
			if(getModo() == 0)
			{
				// On inclusion a random numeric password is generated instead: nextInt(1000000000)
				// gives 0 to 999999999, so the text has 1 to 9 digits with no leading zeros. For
				// example, 4071 becomes "4071".
				SecureRandom random = new SecureRandom();
				Integer numero = random.nextInt(1000000000);
				senha = Integer.toString(numero);
			}
			// The checkbox states are read from the form, not from the record, so they reflect
			// what the user ticked at save time.
			LogManager.getInstance().gravarUsuarioSite(usuarioSite.getId(),usuarioSite.isAtivo(),usuarioSite.getNome(),usuarioSite.getEmail(),senha,true,idCliente,getFormPanel().getChkAdministrador().isSelected(),getFormPanel().getChkComercial().isSelected(),getFormPanel().getChkTecnico().isSelected(),getFormPanel().getChkPodeComprar().isSelected(),getFormPanel().getChkPodeVerContratos().isSelected(),getFormPanel().getChkPodeVerHistorico().isSelected(),getFormPanel().getChkPodeVerEstoque().isSelected());
		}
		else if(getModo() == 2)
		{
			// Deletion uses the inherited save; a mode other than 0, 1 or 2 saves nothing.
			super.gravarObjeto(modo,pojo,sessao);
		}
	}
}
