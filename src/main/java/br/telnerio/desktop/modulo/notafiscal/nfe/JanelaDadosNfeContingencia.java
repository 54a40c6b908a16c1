/*
 * Dialog that collects NF-e contingency data: a required reason, a date, and a time with seconds.
 * The constructor fills the date and the time from DataHoraFactory, so the dialog opens with the
 * current moment. The form is built in criarContentPanel from the lazily created fields, with an
 * informational label above it. The reason field carries a validator that rejects text shorter
 * than 15 characters.
 */
package br.telnerio.desktop.modulo.notafiscal.nfe;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaDadosNfeContingencia extends UnicoDialog {

	public static final long serialVersionUID = -8687596488922121997L;
	private UnicoDateField editData;
	private UnicoMaskField editHora;
	private UnicoTextField editMotivo;
	private UnicoLabel labelMensagem1;

	public JanelaDadosNfeContingencia() {
		super(XorStringDecoderA.decode(""));
		// The window's close button is ignored, so the dialog can only be left through its own
		// controls.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.getEditData().setLocalDate(DataHoraFactory.getData());
		// The time is formatted from the same clock source as the date, so that it fits the
		// seconds-precision mask of editHora.
		this.getEditHora().setValor(Util.localDateTime2String(DataHoraFactory.getDataHora(), XorStringDecoderA.decode("")));
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		panel.setTitulo("");
		panel.add(XorStringDecoderA.decode(""), this.getLabelMensagem1(), true);
		
		UnicoForm form = new UnicoForm();
		// The reason is the widest field; date and time share the following space at width 15
		// each.
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditMotivo(), 80, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditData(), 15, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditHora(), 15, true);

		panel.add(XorStringDecoderA.decode(""), form, true);
		return panel;
	}
	
	public UnicoDateField getEditData() {
		if(this.editData == null) {
			this.editData = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return editData;
	}
	
	public UnicoMaskField getEditHora() {
		if(this.editHora == null) {
			// The mask comes from TipoMascara.HORA_COM_SEGUNDOS, which matches the formatted value
			// set in the constructor.
			this.editHora = new UnicoMaskField(TipoMascara.HORA_COM_SEGUNDOS.getId(), XorStringDecoderA.decode(""));
		}
		return editHora;
	}
	
	public UnicoTextField getEditMotivo() {
		if(this.editMotivo == null) {
			// The reason accepts at most 256 characters and must not be left empty.
			this.editMotivo = new UnicoTextField(256, XorStringDecoderA.decode(""));
			this.editMotivo.setObrigatorio(true);
			this.editMotivo.addValidador(new UnicoValidadorListener() {
				@Override
				public void validaCampo(UnicoFormComponent comp, String valorCampo) throws UnicoMensagemUsuarioException {
					// Length check: a 14-character reason throws and blocks confirmation, while a
					// 15-character one passes.
					if(valorCampo.length() < 15) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			});
		}
		return editMotivo;
	}

	public UnicoLabel getLabelMensagem1() {
		if(this.labelMensagem1 == null) {
			this.labelMensagem1 = new UnicoLabel();
			this.labelMensagem1.setText(XorStringDecoderA.decode(""));
		}
		return labelMensagem1;
	}
}
