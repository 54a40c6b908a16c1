/*
 * Dialog that asks for a start number, an end number, a series and a justification, and on save
 * voids that number range through OperacaoNfceRN. gravarObjeto first rejects a start above the end
 * and a justification shorter than 15 characters, then runs inutilizarNumeracoes inside
 * UnicoTransacao.persistir and shows a message afterwards. Confirming the start number copies it
 * into the end field, so a single number needs only one entry. The constructor shows the dialog
 * itself, so callers do not call setVisible.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaInutilizacaoNfceView extends UnicoDialog {

	private UnicoNumberField textNumeroInicial;

	private UnicoNumberField textNumeroFinal;

	private UnicoNumberField textSerie;

	private UnicoTextField textJustificativa;

	/**
	 * setVisible(true) runs at the end of construction, after the superclass constructor has run.
	 */
	public JanelaInutilizacaoNfceView() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		setVisible(true);
	}

	@Override
	protected JPanel criarContentPanel() {
		
		UnicoForm form = new UnicoForm("");
		
		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey("")
				, 
				XorStringDecoderA.decryptWithFixedKey("")
				, getTextNumeroInicial(), 15, true);
		
		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey("")
				, 
				XorStringDecoderA.decryptWithFixedKey("")
				, getTextNumeroFinal(), 15, true);

		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey("")
				, 
				XorStringDecoderA.decryptWithFixedKey("")
				, getTextSerie(), 15, true);
		
		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey("")
				, 
				XorStringDecoderA.decryptWithFixedKey("")
				, getTextJustificativa(), 70, true);
		
		UnicoFormPanel formPanel = new UnicoFormPanel();

		formPanel.add(
				XorStringDecoderA.decryptWithFixedKey("")
				, form, true);

		return formPanel;
		
	}

	private UnicoNumberField getTextNumeroInicial() {
		
		if (textNumeroInicial == null) {
			textNumeroInicial = new UnicoNumberField("", "");
			// Ao confirmar o número inicial, o final recebe o mesmo valor
			textNumeroInicial.addActionListener(evento -> {
				getTextNumeroFinal().setValor(getTextNumeroInicial().getValor());
			});
			
			textNumeroInicial.setComportamentoAtual(1);
		}

		return textNumeroInicial;
		
	}

	private UnicoNumberField getTextNumeroFinal() {
		
		if (textNumeroFinal == null) {
			textNumeroFinal = new UnicoNumberField("", "");
			
			textNumeroFinal.setComportamentoAtual(1);
		}
		
		return textNumeroFinal;
		
	}

	private UnicoNumberField getTextSerie() {
		
		if (textSerie == null) {
			textSerie = new UnicoNumberField(""
					, 
					XorStringDecoderA.decryptWithFixedKey("")
					);
		}
		
		return textSerie;
		
	}

	/**
	 * Marked required; the minimum length is checked separately in gravarObjeto.
	 */
	private UnicoTextField getTextJustificativa() {
		
		if (textJustificativa == null) {
			textJustificativa = new UnicoTextField(200, "");
			textJustificativa.setObrigatorio(true);
		}
		return textJustificativa;

	}

	/**
	 * The start and end values are truncated to int. For example, start 10 and end 5 throws before
	 * anything is saved, and a 14-character justification is rejected while 15 passes. The success
	 * message is reached only if persistir returns without throwing.
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {

		int numeroInicial = getTextNumeroInicial().getValor().intValue();
		int numeroFinal = getTextNumeroFinal().getValor().intValue();
		
		if (numeroInicial > numeroFinal) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderA.decryptWithFixedKey("")
					, 
					XorStringDecoderA.decryptWithFixedKey("")
					);
		}
		
		String justificativa = getTextJustificativa().getText();
		
		if (justificativa.length() < 15) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderA.decryptWithFixedKey("")
					, 
					XorStringDecoderA.decryptWithFixedKey("")
					);
		}
		
		// The series is sent as the text form of the field's number value.
		String serie = getTextSerie().getValor().toString();
		
		// The two trailing null arguments are passed as given; the lambda captures the locals read
		// above, which is why they are read before the transaction.
		UnicoTransacao.persistir(() -> {
			OperacaoNfceRN.getInstance().inutilizarNumeracoes(Contexto.getInstance().getSessao(), serie, numeroInicial, numeroFinal, justificativa, null, null);
		});
		
		MensagemSistema.showMensagemAtencao(
				XorStringDecoderA.decryptWithFixedKey("")
				, 
				XorStringDecoderA.decryptWithFixedKey("")
				);
		
	}

}
