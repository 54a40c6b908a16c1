/*
 * Form panel for GrupoFornecedor with a required numeric code and a required description, both
 * laid out in a single form added once at construction.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.domain.pojo.GrupoFornecedor;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class GrupoFornecedorView extends UnicoFormPanel<GrupoFornecedor>
{

    private UnicoNumberField txtCodigo;
	private UnicoTextField txtDescricao;

	public GrupoFornecedorView()
	{
		super();
		initComponents();
	}

	private void initComponents()
	{
		// The code field serves as both the sequencer and the default component; getTxtCodigo
		// creates it here, and getForm then reuses the same instance.
		this.setComponenteSequenciador(this.getTxtCodigo());
		this.setComponentDefault(this.getTxtCodigo());
        add(XorStringDecoderA.decryptWithFixedKey(""), this.getForm(), true);
	}

	private UnicoForm getForm()
	{
        // getForm builds a new form each time it is called, and initComponents is its only caller.
        UnicoForm form = new UnicoForm("");

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "Código", this.getTxtCodigo(), 10, true);
        form.addFormComponente("descricao", XorStringDecoderA.decryptWithFixedKey(""), this.getTxtDescricao(), 45, true);

		return form;
	}

	private UnicoNumberField getTxtCodigo()
	{
		if(this.txtCodigo == null)
		{
			this.txtCodigo = new UnicoNumberField("Código");
			this.txtCodigo.setObrigatorio(true);
		}
		return this.txtCodigo;
	}

	private UnicoTextField getTxtDescricao()
	{
		if(this.txtDescricao == null)
		{
            this.txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			this.txtDescricao.setObrigatorio(true);
		}
		return this.txtDescricao;
	}

}
