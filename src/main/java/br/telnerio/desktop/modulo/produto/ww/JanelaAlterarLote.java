/*
 * Edits an existing lote in a dialog with a code field and two date fields, all marked required.
 * The constructor keeps the lote id and product id and preloads the three fields from the given
 * Lote. criarContentPanel lays those same field instances into one form. gravarObjeto runs the
 * base save step and then a duplicate-code check scoped to the context's filial.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaAlterarLote extends UnicoDialog{

	private UnicoTextField txtLote;
	private UnicoDateField txtEmissao;
	private UnicoDateField txtVencimento;
	
	/**
	 * Copied from the Lote at construction and passed to the duplicate check in gravarObjeto; the
	 * Lote object itself is not kept.
	 */
	private final Long idLote;
	private final Long idProduto;
	
	public JanelaAlterarLote(Lote lote) {
		super(XorStringDecoderA.decode(""));
		idLote = lote.getId();
		idProduto = lote.getIdProduto();
		// Calling the lazy getters here creates the fields if needed, so the form built in
		// criarContentPanel shows these same preloaded instances.
		getTxtLote().setValor(lote.getCodigo());
		getTxtEmissao().setValor(lote.getFabricacao());
		getTxtVencimento().setValor(lote.getVencimento());
	}

    public UnicoTextField getTxtLote() {
        if (txtLote == null) {
        	txtLote = new UnicoTextField(30, XorStringDecoderA.decode(""));
        	txtLote.setObrigatorio(true);
        }
        return txtLote;
    }
    
    
    public UnicoDateField getTxtEmissao() {
        if (txtEmissao == null) {
        	txtEmissao = new UnicoDateField(XorStringDecoderA.decode(""));
        	txtEmissao.setObrigatorio(true);
        }
        return txtEmissao;
    }
    
    public UnicoDateField getTxtVencimento() {
        if (txtVencimento == null) {
        	txtVencimento = new UnicoDateField(XorStringDecoderA.decode(""));
        	txtVencimento.setObrigatorio(true);
        }
        return txtVencimento;
    }
    
    @SuppressWarnings("unchecked")
	@Override
	protected JPanel criarContentPanel() {
    	UnicoForm form = new UnicoForm();
    	
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtLote(), 28, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEmissao(), 14, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtVencimento(), 14, false, true);

		UnicoFormPanel panel = new UnicoFormPanel();
		panel.add(XorStringDecoderA.decode(""),form,true);
		panel.packAllForms();
				
		return panel;
	}
    
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		super.gravarObjeto();
		
		// Runs only if the base save step returned without throwing. The code is read as text from
		// the field, and any UnicoMensagemUsuarioException raised here propagates out of
		// gravarObjeto to its caller.
		LoteRN.getInstance().validarLoteDuplicado(Contexto.getInstance().getFilial().getId(), idLote, getTxtLote().getValorString(), idProduto);
		
	}
}
