/*
 * Dialog that collects the year, the first and last NF-e numbers, the series and a justification
 * for an inutilization. It exposes them as strings through getAno, getNumeroInicial,
 * getNumeroFinal and getJustificativa. Each field is created lazily by its getter on first use, so
 * the constructor, the form builder and the validators share the same instances. When built from a
 * note, the dialog pre-fills and locks the fields so the range covers only that note's number.
 * With a null note, every field is left for the user to fill.
 */
package br.telnerio.desktop.modulo.notafiscal.nfe;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Janela que permite que o usuário forneça todas as informações necessárias
 * para realizar a inutilização de uma Nota Fiscal Eletrônica.
 */
public class JanelaInutilizacaoNFe extends UnicoDialog {

	private UnicoNumberField txtAno;
	private UnicoTextField txtJustificativa;
	private UnicoNumberField txtNumeroFinal;
	private UnicoNumberField txtNumeroInicial;
	private UnicoFormPanel panelInformacoes;
	private UnicoAutoCompletionComboBox comboSerie;
	
	public JanelaInutilizacaoNFe(NotaFiscal pNotaFiscal) {
		super(XorStringDecoderA.decode(""));
		
		if (pNotaFiscal != null){
			// The year field gets the characters at index 2 and 3 of the text of getYear(), so a
			// value of 2024 would give 24.
			getTxtAno().setValor(Integer.valueOf(String.valueOf(DataHoraFactory.getData().getYear()).substring(2,4) ));
			Integer pNumero = Integer.valueOf(pNotaFiscal.getNumeroNotaFiscal());
			// Initial and final numbers are both set to the note's number, so the range holds a
			// single number.
			getTxtNumeroInicial().setValor(pNumero);
			getTxtNumeroFinal().setValor(pNumero);
			getComboSerie().setValor(pNotaFiscal.getIdSerie());
			
			//Desabilita campos quando uma nota fiscal foi informada.
			getTxtAno().setEnabled(false);
			getTxtNumeroInicial().setEnabled(false);
			getTxtNumeroFinal().setEnabled(false);
			
			// The series stays editable when the note carried no series (null or zero), so the
			// user can still choose one.
			if (!Util.longNullOuZero(getComboSerie().getValorLong()) ){
				getComboSerie().setEnabled(false);
			}
			
		}
	}
	
	@Override
	protected JPanel criarContentPanel() {
		// The OK button gets the inutilization icon and a fixed label; the returned panel is the
		// dialog's whole content.
		getBotaoOk().setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INUTILIZACAO));
		getBotaoOk().setText(XorStringDecoderA.decode(""));
		return getPanelInformacoes();
	}

	
	public UnicoFormPanel getPanelInformacoes() {
		// Built once and reused; packAllForms runs only after every component has been added.
		if (panelInformacoes == null){
			panelInformacoes = new UnicoFormPanel();
			
			UnicoForm formGeral = new UnicoForm("");
			formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAno(), 10, false);
			formGeral.addFormComponente(XorStringDecoderA.decode(""), "", new UnicoLabel(XorStringDecoderA.decode("")), 150, true);
			formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroInicial(), 20, true);
			formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroFinal(), 20, true);
			formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSerie(), 10, true);
			formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtJustificativa(), 70, true);
			panelInformacoes.add(XorStringDecoderA.decode(""), formGeral, true);
			
			panelInformacoes.packAllForms();
		}
		return panelInformacoes;
	}

	public UnicoAutoCompletionComboBox getComboSerie() {
		if (comboSerie == null){
			comboSerie = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			// Options are not filled here; a listener asks SerieRN for the inutilization combo of
			// the current session.
			comboSerie.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					return SerieRN.getInstance().getComboInutilizacao(Contexto.getInstance().getSessao());
				}
			});
			
			comboSerie.setObrigatorio(true);
		}
		return comboSerie;
	}

	public UnicoNumberField getTxtAno() {
		if (txtAno == null) {
			txtAno = new UnicoNumberField(2, 0, XorStringDecoderA.decode(""));
			txtAno.setObrigatorio(true);
		}
		return txtAno;
	}

	public UnicoTextField getTxtJustificativa() {
		if (txtJustificativa == null) {
			// Constructed with a size argument of 255. The added validator rejects text shorter
			// than 15 characters, so a 14-character justification raises a user message.
			txtJustificativa = new UnicoTextField(255, XorStringDecoderA.decode(""));
			txtJustificativa.setObrigatorio(true);
			
			txtJustificativa.addValidador( new UnicoValidadorListener() {
				@Override
				public void validaCampo(UnicoFormComponent formComponente, String valor) throws UnicoMensagemUsuarioException {
					if(valor.length() < 15){
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			});
		}
		return txtJustificativa;
	}

	public UnicoNumberField getTxtNumeroFinal() {
		if (txtNumeroFinal == null) {
			txtNumeroFinal = new UnicoNumberField("",XorStringDecoderA.decode(""));
			txtNumeroFinal.setObrigatorio(true);
			txtNumeroFinal.setComportamentoAtual(1);
			txtNumeroFinal.addValidador( new UnicoValidadorListener() {
				@Override
				public void validaCampo(UnicoFormComponent formComponente, String valor) throws UnicoMensagemUsuarioException {
					
					// The check reads both fields' current values rather than the passed text. It
					// fails when the initial number is greater than the final one, as in 120 to
					// 100, while equal numbers pass.
					if(getTxtNumeroInicial().getValor().compareTo(getTxtNumeroFinal().getValor()) > 0){
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			});
		}
		return txtNumeroFinal;
	}

	public UnicoNumberField getTxtNumeroInicial() {
		if (txtNumeroInicial == null) {
			txtNumeroInicial = new UnicoNumberField("",XorStringDecoderA.decode(""));
			txtNumeroInicial.setObrigatorio(true);
			txtNumeroInicial.setComportamentoAtual(1);
		}
		return txtNumeroInicial;
	}

	public String getAno() {
		// Returns the raw text of the year field, with no formatting.
		return getTxtAno().getText();
	}
	
	public String getNumeroInicial() {
		// Converts the field value with Util.bigDecimal2String and a fixed format argument, the
		// same way as getNumeroFinal.
		return Util.bigDecimal2String(getTxtNumeroInicial().getValor(), XorStringDecoderA.decode(""));
	}

	public String getNumeroFinal() {
		return Util.bigDecimal2String(getTxtNumeroFinal().getValor(), XorStringDecoderA.decode(""));
	}

	public String getJustificativa() {
		// Returns the text as typed; the 15-character minimum is enforced by the field's
		// validator, not here.
		return getTxtJustificativa().getText();
	}
}
