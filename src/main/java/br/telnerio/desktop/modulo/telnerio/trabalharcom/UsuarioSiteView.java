/*
 * Form panel for a site user. It has name, e-mail and an active flag at the top, then a group with
 * chkAdministrador, chkComercial and chkTecnico, and a group with the four chkPode permission
 * boxes, both nested in one header form. Each control is created lazily by its getter, so the
 * layout code and UsuarioSiteTransacao, which reads the checkbox states when saving, share the
 * same instances. populaView fills the standard fields and then ticks role boxes from the user's
 * stored roles; when there is no pojo, it ticks the active box.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.UsuarioSite;
import br.telnerio.commons.domain.pojo.UsuarioSiteRole;
import br.telnerio.commons.modulo.telnerio.regranegocio.UsuarioSiteRoleRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.util.ValidadorEmail;

import java.util.List;

import unnamed.XorStringDecoderA;

public class UsuarioSiteView extends UnicoFormPanel<UsuarioSite>
{
    /**
     * Every control stays null until it is first requested, and code in this class always reaches
     * the controls through their getters.
     */
    private UnicoTextField txtNome;
    private UnicoTextField txtEmail;
    private UnicoCheckBox chkAdministrador;
	private UnicoCheckBox chkComercial;
	private UnicoCheckBox chkTecnico;
    private UnicoCheckBox chkAtivo;

	/**
	 * populaView never ticks these permission boxes; UsuarioSiteTransacao reads their state when
	 * saving.
	 */
	private UnicoCheckBox chkPodeComprar;
	private UnicoCheckBox chkPodeVerContratos;
	private UnicoCheckBox chkPodeVerHistorico;
	private UnicoCheckBox chkPodeVerEstoque;


    public UsuarioSiteView()
	{
		super();
		initComponents();
	}

	private void initComponents()
	{
		UnicoForm formCab = new UnicoForm("");
		formCab.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),getTxtNome(),50,true);
		formCab.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),getTxtEmail(),50,true);
		formCab.addFormComponente(XorStringDecoderA.decode(""),"",getChkAtivo(),30,true);


		UnicoForm formTipo = new UnicoForm(XorStringDecoderA.decode(""));
		// Role boxes use the longer addFormComponente overload, with false then true at the end;
		// the permission boxes below use the shorter one, like the header fields.
		formTipo.addFormComponente(XorStringDecoderA.decode(""),"",getChkAdministrador(),30,false,true);
		formTipo.addFormComponente(XorStringDecoderA.decode(""),"",getChkComercial(),30,false,true);
		formTipo.addFormComponente(XorStringDecoderA.decode(""),"",getChkTecnico(),30,false,true);

		UnicoForm formPodeFazer = new UnicoForm(XorStringDecoderA.decode(""));
		formPodeFazer.addFormComponente(XorStringDecoderA.decode(""),"",getChkPodeComprar(),30,true);
		formPodeFazer.addFormComponente(XorStringDecoderA.decode(""),"",getChkPodeVerContratos(),30,true);
		// Stock comes before history in the layout, unlike the field declarations; this order is
		// what the user sees.
		formPodeFazer.addFormComponente(XorStringDecoderA.decode(""),"",getChkPodeVerEstoque(),30,true);
		formPodeFazer.addFormComponente(XorStringDecoderA.decode(""),"",getChkPodeVerHistorico(),30,true);

		// Both groups are nested inside formCab, so the whole panel is added below as a single
		// form.
		formCab.addFormComponente(XorStringDecoderA.decode(""), formTipo,true);
		formCab.addFormComponente(XorStringDecoderA.decode(""),formPodeFazer,true);

		add(XorStringDecoderA.decode(""),formCab,true);
	}

	private UnicoTextField getTxtNome()
	{
		if(txtNome == null)
		{
			txtNome = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return txtNome;
	}
	private UnicoTextField getTxtEmail()
	{
		if(txtEmail == null)
		{
			txtEmail = new UnicoTextField(XorStringDecoderA.decode(""));
			// The validator is attached only when the field is created, so repeated getter calls
			// never stack validators.
			txtEmail.addValidador(new ValidadorEmail());
		}
		return txtEmail;
	}
	/**
	 * The checkbox getters are public so UsuarioSiteTransacao can read their states, while
	 * getTxtNome and getTxtEmail stay private.
	 */
	public UnicoCheckBox getChkTecnico()
	{
		if(chkTecnico == null)
		{
			chkTecnico = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
		return chkTecnico;
	}
	public UnicoCheckBox getChkAdministrador()
	{
		if(chkAdministrador == null)
		{
			chkAdministrador = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
		return chkAdministrador;
	}
	public UnicoCheckBox getChkComercial()
	{
		if(chkComercial == null)
		{
			chkComercial = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
		return chkComercial;
	}
	public UnicoCheckBox getChkAtivo()
	{
		if(chkAtivo == null)
		{
			chkAtivo = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
		return chkAtivo;
	}

	public UnicoCheckBox getChkPodeComprar()
	{
		if(chkPodeComprar == null)
		{
			chkPodeComprar = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
		return chkPodeComprar;
	}

	public UnicoCheckBox getChkPodeVerContratos()
	{
		if(chkPodeVerContratos == null)
		{
			chkPodeVerContratos = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
		return chkPodeVerContratos;
	}
	public UnicoCheckBox getChkPodeVerEstoque()
	{
		if(chkPodeVerEstoque == null)
		{
			chkPodeVerEstoque = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
		return chkPodeVerEstoque;
	}
	public UnicoCheckBox getChkPodeVerHistorico()
	{
		if(chkPodeVerHistorico == null)
		{
			chkPodeVerHistorico = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
		return chkPodeVerHistorico;
	}

	@Override
	public void populaView(UsuarioSite pojo) throws UnicoMensagemUsuarioException
	{
		// Role boxes are set only after the standard population from the pojo has run.
		super.populaView(pojo);
		if(pojo != null)
		{
			// Roles are fetched by user id through UsuarioSiteRoleRN rather than read from the
			// pojo.
			List<UsuarioSiteRole> listaUsuarioSiteRole = UsuarioSiteRoleRN.getInstance().buscarListaPorIdUsuarioSite(pojo.getId());
			// A null or empty role list leaves every role box as it is.
			if (!Util.listNullOrEmpty(listaUsuarioSiteRole))
			{
				for (UsuarioSiteRole role : listaUsuarioSiteRole)
				{
					// Names are compared ignoring case; a role that matches none of the three
					// names is skipped, and a repeated role just ticks the same box again.
					if (role.getNome().equalsIgnoreCase(XorStringDecoderA.decode("")))
					{
						getChkComercial().setSelected(true);
					}
					else if (role.getNome().equalsIgnoreCase(XorStringDecoderA.decode("")))
						getChkTecnico().setSelected(true);
					else if (role.getNome().equalsIgnoreCase(XorStringDecoderA.decode("")))
						getChkAdministrador().setSelected(true);
				}
			}
		}
		else
		{
			// When there is no pojo to load, no roles are looked up and the active box is ticked
			// by default.
			getChkAtivo().setSelected(true);
		}
	}
}
