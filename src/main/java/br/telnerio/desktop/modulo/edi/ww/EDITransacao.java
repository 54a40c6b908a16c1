/*
 * Edit window for one EDI record, bound to EDIRN and an EDIView built for the given data type.
 * Saving gathers the item table, fills a missing data type and encrypts a non-blank password;
 * loading an existing record decrypts the password and fills the view's items.
 */
package br.telnerio.desktop.modulo.edi.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.edi.EDI;
import br.telnerio.commons.domain.pojo.edi.TipoDadoEDI;
import br.telnerio.commons.modulo.edi.regranegocio.EDIItemRN;
import br.telnerio.commons.modulo.edi.regranegocio.EDIRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class EDITransacao extends JanelaTransacao<EDIView> {

	public static final long serialVersionUID = -1653964039327833714L;
	
	/**
	 * The data type given by the list window, used only when the record being saved has none.
	 */
	private TipoDadoEDI tipoDadoEDI;

	public EDITransacao(String id, TipoDadoEDI tipoDado) {
		super(id, XorStringDecoderA.decode(""));
		setFormPanel(new EDIView(tipoDado));
		setRegraNegocio(EDIRN.getInstance());
		this.tipoDadoEDI = tipoDado;
	}
	
	
	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		// Starts from the object bound by the base window; null passes through unchanged.
		EDI edi = (EDI) super.getObjeto();
		
		if (edi != null) {
			edi.setItens(getFormPanel().getTableItens().getFonteDados());

			// A stored data type is kept; only a missing one takes the type given at construction.
			if (edi.getTipoDado() == null) {
				edi.setTipoDado(tipoDadoEDI);
			}
			
			String senha = getFormPanel().getEditSenha().getValorString();
			// A blank password leaves the object's password as produced by the base binding.
			if (senha != null && !senha.trim().equals("")) {
				edi.setSenha(UnicoCrypt.cript(senha));
			}
		}
			
		return edi;
	}

	@Override
	public void setIdBinding(Object idRegistro) throws UnicoMensagemUsuarioException {
		super.setIdBinding(idRegistro);
		
		// modo 0 é a inclusão, sem registro para carregar
		if(getModo() != 0) {
			
			// Reloads the record by id, so idRegistro must be a Long outside insert mode.
			EDI edi = EDIRN.getInstance().buscarPorId((Long) idRegistro);
			
			if (edi != null) {
				
				if (edi.getSenha() != null && !edi.getSenha().trim().equals("")) {
					getFormPanel().getEditSenha().setValor(UnicoCrypt.decript(edi.getSenha()));
				}

				// Items are fetched separately by record id and passed with the separator type and
				// record type to build the view.
				getFormPanel().populaView(EDIItemRN.getInstance().buscaListaPorEDI(edi.getId()), edi.getTipoSeparador(), edi.getTipo());
				
				// Only result-set records refresh the pojo variable combo from the stored class
				// name.
				if (edi.getTipoDado().equals(TipoDadoEDI.RESULT_SET)) {						
					getFormPanel().atualizaVariaveisPojo(edi.getClasse(), getFormPanel().getComboVariavelPojo());
				}
			}
		}
	}
}
