package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDiretorioComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public abstract class PanelImportarParaNota extends UnicoFormPanel {

	private ButtonGroup radioGroup;
	private UnicoRadioButton rbArquivoXML;
	private UnicoRadioButton rbXMLSefaz;
	private UnicoTextField txtChaveNfe;
	private UnicoButton botaoImportarPorChave;
	private UnicoDiretorioComponente fileChooser;
	private UnicoButton botaoImportarArquivo;
	private AbstractAction actionRadio;
	private CardLayout cardLayout;
	private JPanel panelCard;
	private UnicoFormPanel panelNFe;
	private UnicoFormPanel panelChaveNfe;
	private UnicoForm formImportacao;

	/**
	 * verificaBotoes runs after initComponents so the card shown and the key field's required flag
	 * match whichever radio initComponents preselected.
	 */
	public PanelImportarParaNota() {
		initComponents();
		verificaBotoes();		
	}

	private void initComponents() {
		// Grouping both radios first makes them mutually exclusive before any setSelected below,
		// so selecting one clears the other.
		getRadioGroup();
		// When the license reports NF-e management for the current branch's CNPJ, no radio form is
		// added and the file option is forced; otherwise each radio appears only if its feature is
		// active.
		if (!LicencaManager.getInstance().isNfeGestao(Contexto.getInstance().getFilial().getCnpj())) {
			UnicoForm form = new UnicoForm();
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_XML_NFE_SEFAZ)) {
				form.addFormComponente(XorStringDecoderA.decode(""), null, getRbXMLSefaz(), 30, false, false);
				getRbXMLSefaz().setSelected(true);
			} 
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_XML_NFE)) {
				form.addFormComponente(XorStringDecoderA.decode(""), null, getRbArquivoXML(), 30, false, false);
				// Sefaz download wins as the default when both features are active; the file
				// option is preselected only if the Sefaz radio was not.
				if (!getRbXMLSefaz().isSelected()) {					
					getRbArquivoXML().setSelected(true);
				}
			}						
			add(XorStringDecoderA.decode(""), form, true);
		} else {
			getRbArquivoXML().setSelected(true);
		}
		add(XorStringDecoderA.decode(""), getPanelCard(),true);
		packAllForms();
	}

	public CardLayout getCardLayout() {
		if (cardLayout == null) {
			cardLayout = new CardLayout();
		}
		return cardLayout;
	}

	public JPanel getPanelCard() {
		if (panelCard == null) {
			// The card panel gets its own CardLayout, which verificaBotoes reads back through
			// getLayout() to switch cards.
			panelCard = new JPanel(new CardLayout());
			panelCard.add(getPaneImportarXMLlNFe(), XorStringDecoderA.decode(""));
			panelCard.add(getPanelChaveNfe(), XorStringDecoderA.decode(""));
		}
		return panelCard;
	}

	public UnicoFormPanel getPanelChaveNfe() {
		if (panelChaveNfe == null) {
			panelChaveNfe = new UnicoFormPanel();
			panelChaveNfe.setTitulo(XorStringDecoderA.decode(""));
			UnicoForm chaveNfe = new UnicoForm();
			chaveNfe.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtChaveNfe(), 70, false, false);
			chaveNfe.addFormComponente(XorStringDecoderA.decode(""), getBotaoImportarPorChave(), 15, true);
			panelChaveNfe.add(XorStringDecoderA.decode(""), chaveNfe, true);
		}
		return panelChaveNfe;
	}

	public UnicoTextField getTxtChaveNfe() {
		if (txtChaveNfe == null) {
			txtChaveNfe = new UnicoTextField(44, XorStringDecoderA.decode(""));
		}
		return txtChaveNfe;
	}
	
	public UnicoButton getBotaoImportarPorChave() {
		if (botaoImportarPorChave == null) {
			botaoImportarPorChave = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
			botaoImportarPorChave.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					try {
						acaoImportarNfe(getArquivo());
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return botaoImportarPorChave;
	}

	public UnicoButton getBotaoImportarArquivo() {
		if (botaoImportarArquivo == null) {
			botaoImportarArquivo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
			botaoImportarArquivo.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					try {
						acaoImportarNfe(getArquivo());
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return botaoImportarArquivo;
	}

	public UnicoFormPanel getPaneImportarXMLlNFe() {
		if (panelNFe == null) {
			panelNFe = new UnicoFormPanel();
			panelNFe.setTitulo(XorStringDecoderA.decode(""));
			UnicoPanel panelXML = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
			panelXML.add(new UnicoLabel(XorStringDecoderA.decode("")));
			panelXML.add(getFileChooser());
			panelXML.add(getBotaoImportarArquivo());
			panelXML.setPreferredSize(new Dimension(750,30));
			panelNFe.add(XorStringDecoderA.decode(""), panelXML, true);
		}
		return panelNFe;
	}

	public ButtonGroup getRadioGroup() {
		if (radioGroup == null) {
			radioGroup = new ButtonGroup();
			radioGroup.add(getRbXMLSefaz());
			radioGroup.add(getRbArquivoXML());
		}
		return radioGroup;
	}

	public UnicoRadioButton getRbArquivoXML() {
		if (rbArquivoXML == null) {
			rbArquivoXML = new UnicoRadioButton(XorStringDecoderA.decode(""));
			rbArquivoXML.setText(XorStringDecoderA.decode(""));
			rbArquivoXML.setActionCommand(XorStringDecoderA.decode(""));
			rbArquivoXML.addActionListener(getActionRadio());
		}
		return rbArquivoXML;
	}

	public UnicoRadioButton getRbXMLSefaz() {
		if (rbXMLSefaz == null) {
			rbXMLSefaz = new UnicoRadioButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			rbXMLSefaz.addActionListener(getActionRadio());
		}
		return rbXMLSefaz;
	}

	public UnicoDiretorioComponente getFileChooser() {
		if (fileChooser == null) {
			fileChooser = new UnicoDiretorioComponente(UnicoDiretorioComponente.Tipo.ARQUIVO, XorStringDecoderA.decode(""), true);
			fileChooser.setPreferredSize(new Dimension(500, 20));
			// The starting folder comes from branch property 645, which getArquivo updates with
			// the folder of each accepted file.
			fileChooser.setCaminhoDefault(PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 645));
		}
		return fileChooser;
	}

	public AbstractAction getActionRadio() {
		if (actionRadio == null) {
			actionRadio = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					verificaBotoes();
				}
			};
		}
		return actionRadio;
	}

	public void verificaBotoes() {
		// Shows the card for the selected source; when neither radio is selected the card and the
		// field flags stay as they are.
		CardLayout card = (CardLayout)getPanelCard().getLayout();		
		if (getRbArquivoXML().isSelected()) {
			card.show(getPanelCard(), XorStringDecoderA.decode(""));
			desabilitaCamposObrigatorios(4);			
		} else if(getRbXMLSefaz().isSelected()) {
			card.show(getPanelCard(), XorStringDecoderA.decode(""));
			desabilitaCamposObrigatorios(6);
		}		
	}

	/**
	 * The key field is required and validated on save only for type 6, the value verificaBotoes
	 * passes for the Sefaz option; 4, passed for the file option, clears both flags.
	 */
	public void desabilitaCamposObrigatorios(int tipoImportacao) {
		getTxtChaveNfe().setObrigatorio(tipoImportacao == 6);
		getTxtChaveNfe().setValidaComponenteAoGravar(tipoImportacao == 6);		
	}

	/**
	 * Implemented by subclasses to consume the XML bytes; it receives null if neither radio is
	 * selected when a button fires.
	 */
	public abstract void acaoImportarNfe(byte[] arquivo);

	/**
	 * Produces the XML bytes for the selected source, throwing UnicoMensagemUsuarioException with
	 * a user message when the input is invalid or reading fails, and returning null when no radio
	 * is selected.
	 */
	private byte[] getArquivo() throws UnicoMensagemUsuarioException {
		byte[] xml = null;
		if (getRbArquivoXML().isSelected()) {
			File arquivo = getFileChooser().getArquivo();
			// Rejects a missing, nonexistent or directory path, or one whose upper-cased path
			// lacks the expected ending, before any property is stored.
			if (arquivo == null || !arquivo.exists() || arquivo.isDirectory() || !arquivo.getPath().toUpperCase().endsWith(XorStringDecoderA.decode(""))) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
			// Remembers the file's folder under property 645 for the session, so the chooser can
			// start there next time.
			PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 645, arquivo.getParent());

			try {
				xml = Util.file2ByteArrayNormalizerXML(arquivo);
			} catch (Throwable t) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), t);
			}
		} else if(getRbXMLSefaz().isSelected()) {
			String chaveNFe = getTxtChaveNfe().getValorString();
			// Keys shorter than 44 characters are refused before the download is attempted; longer
			// ones pass through unchanged.
			if (chaveNFe == null || chaveNFe.length() < 44) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}

			xml = NfeManagerView.getInstance().reconhecerEBaixarNFe(chaveNFe);
			// A copy of the downloaded XML is written under the application directory, named from
			// the key text plus a suffix; the key is read from the field again here.
			String arquivoXMLSalvar = getTxtChaveNfe().getValorString() + XorStringDecoderA.decode("");
			Util.salvarInputStreamEmDisco(new ByteArrayInputStream(xml), Util.getDiretorioAplicacao() + Util.fileSeparator + XorStringDecoderA.decode("") + Util.fileSeparator + arquivoXMLSalvar);
		}

		return xml;
	}
}
