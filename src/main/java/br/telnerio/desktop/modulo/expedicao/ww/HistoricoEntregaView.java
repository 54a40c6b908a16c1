/*
 * Form panel for a HistoricoEntrega holding a code, a description and a cargo document status.
 * Each field is created lazily by its getter and laid out in one form by initComponents.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.domain.pojo.enuns.StatusCargaDocumento;
import br.telnerio.commons.domain.pojo.vendas.HistoricoEntrega;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class HistoricoEntregaView extends UnicoFormPanel<HistoricoEntrega> {

	private UnicoTextField editCodigo;
	private UnicoTextField editDescricao;
	private UnicoEnumComboBox<StatusCargaDocumento> comboStatus;

	public HistoricoEntregaView() {
		initComponents();
	}

	/**
	 * Fields are added in the order code, description, status.
	 */
	private void initComponents() {
		
		UnicoForm formGeral = new UnicoForm();

		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditCodigo(), 20, true);
		formGeral.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getEditDescricao(), 50, true);
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboStatus(), 20, true);

		add(XorStringDecoderA.decryptWithFixedKey(""), formGeral, true);

	}

	/**
	 * Created once on first call; the code field, not the description, is the one registered with
	 * setComponenteSequenciador.
	 */
	public UnicoTextField getEditCodigo() {
		if (editCodigo == null) {
			editCodigo = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
			setComponenteSequenciador(editCodigo);
		}
		return editCodigo;
	}

	/**
	 * Created once on first call and, unlike the code field, not registered as the sequencer.
	 */
	public UnicoTextField getEditDescricao() {
		if (editDescricao == null) {
			editDescricao = new UnicoTextField(255, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editDescricao;
	}

	/**
	 * Offers only the statuses returned by StatusCargaDocumento.getListaParaHistorico, not every
	 * value of the enum.
	 */
	public UnicoEnumComboBox<StatusCargaDocumento> getComboStatus() {
		if (comboStatus == null) {
			comboStatus = new UnicoEnumComboBox<>(StatusCargaDocumento.class, StatusCargaDocumento.getListaParaHistorico(), "");
		}
		return comboStatus;
	}
}
