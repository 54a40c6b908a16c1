/*
 * Builds the edit form for an Entidade record in two tabs: the first holds code, inactive flag,
 * name, phone, mobile and commission fields, and the second holds an image panel. Each widget is
 * created lazily by its getter, so the constructor, initComponentes and populaView all work on the
 * same instances. populaView lets the superclass fill the form fields and then loads the picture,
 * using in-memory image data first and falling back to a stored path.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoImagePanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Dimension;

import unnamed.XorStringDecoderA;

public class EntregadorView	extends UnicoFormPanel<Entidade>
{

    private UnicoTextField txtCodigo;
	private UnicoTextField txtNome;
	private UnicoNumberField txtComissao;
    private UnicoMaskField txtTelefone;
    private UnicoMaskField txtCelular;
    private UnicoCheckBox chkInativo;
    private UnicoImagePanel panelImagem;


    public EntregadorView()
	{
        super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

        // Components are built and placed before the code field is registered below; the getters
        // would create it anyway, but initComponentes also puts it on the form.
        this.initComponentes();

		// The same code field is registered both as the sequencer component and as the default
		// component.
		this.setComponenteSequenciador(this.getTxtCodigo());
		this.setComponentDefault(this.getTxtCodigo());
	}

	private void initComponentes()
	{

        // Fields appear in the order of these calls, so moving a call moves the field on screen.
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCodigo(), 15, true, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkInativo(), 20, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNome(), 50, true, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtFone(), 20, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCelular(), 20, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtComissao(), 15, true, true);

		// This form is added before addNovaTab is called, and the image panel is added after it,
		// which separates the two into their own tabs.
		this.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

        this.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        this.add(XorStringDecoderA.decryptWithFixedKey(""), this.getPanelImagem(), true);

		// Packing runs once, after every form and panel has been added.
		this.packAllForms();
	}

    @Override
    public void populaView(Entidade entidade) throws UnicoMensagemUsuarioException {
        // The superclass runs even for a null entidade; the image step below is then skipped, and
        // the panel keeps whatever it showed before.
        super.populaView(entidade);
        if (entidade != null)
        {
            // Image data takes priority; the path is used only when there is no image and the path
            // is neither null nor empty, otherwise the panel is left untouched.
            if(entidade.getImagem() != null)
                this.getPanelImagem().setImage(entidade.getImagem());
            else
            {
                if(!Util.stringNullOrEmpty(entidade.getCaminhoImagem()))
                    this.getPanelImagem().setCaminhoImagem(entidade.getCaminhoImagem());
            }
        }
    }

    public UnicoImagePanel getPanelImagem()
    {
        if (this.panelImagem == null)
        {
            // Created once with a preferred size of 200 by 210; it is public so callers reach the
            // same panel that populaView fills.
            this.panelImagem = new UnicoImagePanel();
            this.panelImagem.setPreferredSize(new Dimension(200, 210));
        }
        return this.panelImagem;
    }

	private UnicoTextField getTxtCodigo()
	{
		if(this.txtCodigo == null)
		{
            this.txtCodigo = new UnicoTextField("");
		}
		return this.txtCodigo;
	}

	private UnicoTextField getTxtNome()
	{
		if(this.txtNome == null)
		{
            this.txtNome = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            // The name is the only field on this form marked as required.
            this.txtNome.setObrigatorio(true);
		}
		return this.txtNome;
	}

	private UnicoNumberField getTxtComissao()
	{
		if(this.txtComissao == null)
		{
            this.txtComissao = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtComissao;
	}

    public UnicoMaskField getTxtFone()
    {
        if(txtTelefone == null)
        {
            // The phone uses the TELEFONE_COM_COMPLEMENTO mask, while the mobile below uses
            // TELEFONE_9_DIGITOS, so the two accept different input formats.
            txtTelefone = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId() , XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtTelefone;
    }

    public UnicoMaskField getTxtCelular()
    {
        if(txtCelular == null)
        {
            txtCelular = new UnicoMaskField(TipoMascara.TELEFONE_9_DIGITOS.getId(), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtCelular;
    }

    private UnicoCheckBox getChkInativo()
    {
        if (chkInativo == null)
        {
            chkInativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkInativo;
    }
}
