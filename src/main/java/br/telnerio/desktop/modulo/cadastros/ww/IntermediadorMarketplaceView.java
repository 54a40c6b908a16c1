/*
 * A form for editing an IntermediadorMarketplace, with partner, partner type, name, CNPJ and user
 * fields. Choosing a partner other than OUTROS fills the name, type and CNPJ from that enum
 * constant. OUTROS or an empty choice clears them. Unless PAF NFC-e rules apply, an ECOMMERCE
 * partner type makes CNPJ and user optional. When a record is loaded, the stored type, CNPJ and
 * name of an OUTROS intermediary are applied again afterwards on the event thread.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.IntermediadorMarketplace;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoParceiroIntegracao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class IntermediadorMarketplaceView extends UnicoFormPanel<IntermediadorMarketplace> {

	private UnicoEnumComboBox<ParceiroIntegracao> comboParceiro;
	private UnicoEnumComboBox<TipoParceiroIntegracao> comboTipoParceiro;
	private UnicoTextField editNome;
	
	private UnicoMaskField editCnpj;
	private UnicoTextField editUsuario;

	public IntermediadorMarketplaceView() {
		initComponent();
	}

	private void initComponent() {
		UnicoForm painelFormulario = new UnicoForm();
		
		painelFormulario.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""),
				getComboParceiro(), 20, true);

		painelFormulario.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 
				getComboTipoParceiro(), 20, true);
		
		painelFormulario.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 
				getEditNome(), 40, true);
		
		painelFormulario.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 
				getEditCnpj(), 20, true);

		painelFormulario.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 
				getEditUsuario(), 40, true);

		add(XorStringDecoderA.decryptWithFixedKey(""), painelFormulario, true);
	}

	public UnicoTextField getEditNome() {
		if (editNome == null) {
			editNome = new UnicoTextField(60, XorStringDecoderA.decryptWithFixedKey(""));
			editNome.setObrigatorio(true);
		}
		return editNome;
	}

	public UnicoEnumComboBox<ParceiroIntegracao> getComboParceiro() {
		if (comboParceiro == null) {
			comboParceiro = new UnicoEnumComboBox<ParceiroIntegracao>(ParceiroIntegracao.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboParceiro.setObrigatorio(true);
			// These two partners are taken out of the list, so they cannot be chosen in this form.
			comboParceiro.removeItem(ParceiroIntegracao.MADEIRAMADEIRA);
			comboParceiro.removeItem(ParceiroIntegracao.UNIPLUS_SHOP);
			
			comboParceiro.addFocusListener(new FocusAdapter() {
				// Holds the partner selected when the combo gained focus. On focus loss the fields
				// are reloaded only if the selection changed: from none to a value, from a value
				// to another value, or from a value to none.
				ParceiroIntegracao tipoIntegracao = null;
				
				@Override
				public void focusGained(FocusEvent e) {
					tipoIntegracao = (ParceiroIntegracao) getComboParceiro().getSelectedItem();
				}
				@Override
				public void focusLost(FocusEvent e) {
					if (tipoIntegracao == null && getComboParceiro().getValor() != null ||
						tipoIntegracao != null && !tipoIntegracao.equals(comboParceiro.getValor())) {
						
						carregaDadosAlterados();
					}
				}
			});
			
			// Any item change moves focus to the partner type combo.
			comboParceiro.addItemListener((evento) -> {
				UtilDesktop.setFocoNoComponente(getComboTipoParceiro());
			});
		}
		return comboParceiro;
	}

	public UnicoEnumComboBox<TipoParceiroIntegracao> getComboTipoParceiro() {
		if (comboTipoParceiro == null) {
			comboTipoParceiro = new UnicoEnumComboBox<TipoParceiroIntegracao>(TipoParceiroIntegracao.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoParceiro.setObrigatorio(true);
			
			// The listener is installed only when PAF NFC-e rules do not apply, so under those
			// rules CNPJ and user always stay required.
			if (!FilialRN.getInstance().aplicaRegrasDoPafNfce(Contexto.getInstance().getSessao())) {
				comboTipoParceiro.addItemListener((evento) -> {
					if (TipoParceiroIntegracao.ECOMMERCE.equals(comboTipoParceiro.getSelectedItem())) {
						getEditCnpj().setObrigatorio(false);
						// The fields become optional, so any invalid mark they already show is
						// cleared.
						getEditCnpj().marcarValido();
						getEditUsuario().setObrigatorio(false);
						getEditUsuario().marcarValido();
					} else {
						getEditCnpj().setObrigatorio(true);
						getEditUsuario().setObrigatorio(true);
					}
				});
			}
		}
		
		return comboTipoParceiro;
	}

	public UnicoMaskField getEditCnpj() {
		if (editCnpj == null) {
			editCnpj = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decryptWithFixedKey(""));
			editCnpj.setObrigatorio(true);
		}
		return editCnpj;
	}

	public UnicoTextField getEditUsuario() {
		if (editUsuario == null) {
			editUsuario = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			editUsuario.setObrigatorio(true);
		}
		return editUsuario;
	}

	@Override
	public void populaView(IntermediadorMarketplace intermediador) throws UnicoMensagemUsuarioException {
		super.populaView(intermediador);
		
		// For OUTROS the name, type and CNPJ come from the record rather than from the enum. They
		// are set again here, deferred until after events already queued on the event thread.
		SwingUtilities.invokeLater(() -> {
			if (intermediador != null && ParceiroIntegracao.OUTROS.equals(intermediador.getParceiroIntegracao())) {
				getComboTipoParceiro().setValor(intermediador.getTipoParceiro());
				getEditCnpj().setValor(intermediador.getCnpj());
				getEditNome().setValor(intermediador.getNome());
			}
		});
		
	}
	
	/**
	 * For a selected partner P other than OUTROS, the name becomes P.getDescricao(), the type
	 * P.getTipo() and the CNPJ P.getCnpj(). Otherwise type, name and CNPJ are cleared. The user
	 * field is never changed here.
	 */
	private void carregaDadosAlterados() {
		if (getComboParceiro().getSelectedItem() != null 
				&& !ParceiroIntegracao.OUTROS.equals(getComboParceiro().getSelectedItem())) {
			getEditNome().setValor(((ParceiroIntegracao) getComboParceiro().getSelectedItem()).getDescricao());
			getComboTipoParceiro().setValor(((ParceiroIntegracao) getComboParceiro().getSelectedItem()).getTipo());
			getEditCnpj().setValor(((ParceiroIntegracao) getComboParceiro().getSelectedItem()).getCnpj());
		} else {
			getComboTipoParceiro().setValor(null);
			getEditNome().setValor("");
			getEditCnpj().setValor("");
		}
	}
}
