/*
 * Form panel for a sub-reseller with a single field: an entity picker limited to customer
 * entities, placed in one form and added to the panel. The picker is created lazily by its getter,
 * so initComponents and outside callers share one instance.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.domain.pojo.SubRevenda;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

public class SubRevendaView extends UnicoFormPanel<SubRevenda>
{
	private UnicoEntidadeComponente unicoEntidadeComponente;

	public SubRevendaView()
	{
		super();
		initComponents();
	}

	private void initComponents()
	{
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),getUnicoEntidadeComponente(),50,true);
		add(XorStringDecoderA.decode(""),form,true);
	}

	public UnicoEntidadeComponente getUnicoEntidadeComponente()
	{
		if(unicoEntidadeComponente == null)
		{
			// TipoEntidade.CLIENTE limits the picker to customer records.
			unicoEntidadeComponente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
		}
		return unicoEntidadeComponente;
	}
}
