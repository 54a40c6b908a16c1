/*
 * A dialog that collects print settings for transfer requests: an output panel and an ordering
 * choice. criarContentPanel places the output panel first and the ordering form below it. Both
 * components are created on demand by public getters, so the code that opens the dialog can read
 * the chosen output and ordering through them.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.domain.pojo.enuns.OrdenacaoImpressaoRequisicaoTransferencia;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaImpressaoRequisicaoTransferencia extends UnicoDialog {
	private SaidaImpressaoPanel saidaImpressaoPanel;
	private UnicoEnumComboBox<OrdenacaoImpressaoRequisicaoTransferencia> comboBoxOrdenacao;
	
	public JanelaImpressaoRequisicaoTransferencia(UnicoFormPanel painel) {
		super(XorStringDecoderA.decode(""));
		// Only the text of the inherited OK button changes; its action stays as the parent dialog
		// defines it.
		this.getBotaoOk().setText(XorStringDecoderA.decode(""));
	}
	
	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel contentPanel = new UnicoFormPanel();
		UnicoForm unicoForm = new UnicoForm();
        unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBoxOrdenacao(), 30, false, true);
		contentPanel.add(XorStringDecoderA.decode(""), getSaidaImpressaoPanel(), true);
		contentPanel.add(XorStringDecoderA.decode(""), unicoForm, true);

		return contentPanel;
	}
	
	/**
	 * @return the saidaImpressaoPanel
	 */
	public SaidaImpressaoPanel getSaidaImpressaoPanel() {
		if (this.saidaImpressaoPanel == null) {
			this.saidaImpressaoPanel = new SaidaImpressaoPanel(0);
		}
		return this.saidaImpressaoPanel;
	}
	
	public UnicoEnumComboBox<OrdenacaoImpressaoRequisicaoTransferencia> getComboBoxOrdenacao() {
        if(this.comboBoxOrdenacao == null) {
            // Lists the values of OrdenacaoImpressaoRequisicaoTransferencia. The form places it at
            // width 30.
            this.comboBoxOrdenacao = new UnicoEnumComboBox<>(OrdenacaoImpressaoRequisicaoTransferencia.class, XorStringDecoderA.decode(""));
        }
        return this.comboBoxOrdenacao;
	}
}
