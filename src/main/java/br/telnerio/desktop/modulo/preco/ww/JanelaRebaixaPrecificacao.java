/*
 * Shows a dialog for editing the rebaixa of the FormacaoPreco owned by a PanelFormacaoPreco, with
 * a reason combo box, a numeric value field and a note area. The constructor reads the product's
 * cost decimal places, builds the form, then fills the fields from that FormacaoPreco. While the
 * user types in the value field, a shared key listener recalculates the rebaixa costs on the same
 * FormacaoPreco. On save, the fields are written back to it, and the panel recalculates its values
 * and its minimum sale price.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.MotivoRebaixaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = "SE_BAD_FIELD_STORE", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class JanelaRebaixaPrecificacao extends UnicoDialog {
	private static final long serialVersionUID = 1L;
	private UnicoFormPanel panelPrincipal;
	private UnicoForm panelPrincipalForm;
	/**
	 * Holds the cost decimal places of the product whose id reaches the constructor. It sets the
	 * value field's precision and the scale of the saved rebaixa.
	 */
	private final int casasDecimaisCusto;

	private UnicoAutoCompletionComboBox cbxMotivosRebaixa;
	private UnicoNumberField txtValorRebaixa;
	private UnicoTextArea txtObservacao;
	
	/**
	 * Created lazily and shared by the value field and the note area, so both get the same
	 * Enter/Tab handling.
	 */
	private KeyListener keyListener;

	/**
	 * May be null or empty, in which case getIdsFiliais falls back to the current branch.
	 */
	private Long[] idsFiliais;
	
	PanelFormacaoPreco panelFormacaoPreco;

	/**
	 * casasDecimaisCusto and panelFormacaoPreco are assigned before montaComponentesNaTela because
	 * building the value field reads both. It uses the decimal places for its precision and checks
	 * the panel to decide whether to attach the key listener. Filling the fields comes last
	 * because it needs the components to exist.
	 */
	JanelaRebaixaPrecificacao(Long id, Long[] idsFiliais, PanelFormacaoPreco panelFormacaoPreco) {
		super(XorStringDecoderA.decryptWithFixedKey(""));	
		this.idsFiliais = idsFiliais;
		this.panelFormacaoPreco = panelFormacaoPreco;
		this.casasDecimaisCusto = ProdutoRN.getInstance().getCasasDecimaisCusto(id);
		montaComponentesNaTela(null);
		atribuirValoresParaCampos();
		
		getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));
	}
	
	/**
	 * Reads the rebaixa, the note and the reason id from the panel's FormacaoPreco. It is the
	 * inverse of preencherValorViewFormacaoPreco.
	 */
	private void atribuirValoresParaCampos() {
		getTxtValorRebaixa().setValor(panelFormacaoPreco.getFormacaoPreco().getRebaixa());
		getTxtObservacao().setValor(panelFormacaoPreco.getFormacaoPreco().getObservacaoRebaixa());
		getCbxMotivosRebaixa().setValor(panelFormacaoPreco.getFormacaoPreco().getIdMotivoRebaixa());
	}

	@Override
	protected JPanel criarContentPanel() {
		return getPanelPrincipal();
	}

	public UnicoFormPanel getPanelPrincipal() {
		if (panelPrincipal == null) {
			panelPrincipal = new UnicoFormPanel<>();
			panelPrincipal.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			panelPrincipal.setPreferredSize(new Dimension(320, 140));
		}
		return panelPrincipal;
	}

	public UnicoForm getPanelPrincipalForm() {
		if (panelPrincipalForm == null) {
			panelPrincipalForm = new UnicoForm();
		}
		return panelPrincipalForm;
	}


	@Override
	public void montaComponentesNaTela(JFrame frame) {
		getPanelPrincipal().add(XorStringDecoderA.decryptWithFixedKey(""), getPanelPrincipalForm(), true);

		getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 60, false, false);
		getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxMotivosRebaixa(), 40, false, true);
		
		getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, labelSifra(), 60, false, false);
		getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtValorRebaixa(), 40, true);
		
		getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 60, false, false);
		getPanelPrincipalForm().addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtObservacao(), 40, 4, true);
		
		// Runs after the value field was created by the rows above, so it overrides the two
		// decimal places set in configurarCampoDigitavel. With casasDecimaisCusto = 4, the field
		// ends with four.
		getTxtValorRebaixa().setCasasDecimais(casasDecimaisCusto);

		getPanelPrincipal().packAllForms();

	}

	private UnicoLabel labelSifra() {
		UnicoLabel labelSifra = new UnicoLabel();
		labelSifra.setUtilizarSufixoLabel(false);
		labelSifra.setText(XorStringDecoderA.decryptWithFixedKey(""));
		labelSifra.setForeground(Color.RED);
		return labelSifra;
	}
	
	public UnicoAutoCompletionComboBox getCbxMotivosRebaixa() {
		if (this.cbxMotivosRebaixa == null) {
			this.cbxMotivosRebaixa = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 6005);
			this.cbxMotivosRebaixa.setRegraNegocio(MotivoRebaixaRN.getInstance());
		}
		return this.cbxMotivosRebaixa;
	}
	
	public UnicoNumberField getTxtValorRebaixa() {
		if (this.txtValorRebaixa == null) {
			this.txtValorRebaixa = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			this.txtValorRebaixa.setValor(BigDecimal.ZERO);
			// The field is disabled when the boolean property 589 is true for the current branch.
			this.txtValorRebaixa.setEnabled(!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial() ,589));
			configurarCampoDigitavel(this.txtValorRebaixa);
		}
		return this.txtValorRebaixa;
	}

	public UnicoTextArea getTxtObservacao() {
		if (this.txtObservacao == null) {
			this.txtObservacao = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
			this.txtObservacao.addKeyListener(getKeyListener());
		}
		return this.txtObservacao;
	}
	
	public Long[] getIdsFiliais() {
		// With no branches given, the current context branch becomes the only one and is stored
		// for later calls.
		if (idsFiliais == null || idsFiliais.length == 0) {
			this.idsFiliais = new Long[]{Contexto.getInstance().getFilial().getId()};
		}
		// Returns a clone so callers cannot change the dialog's own array.
		return idsFiliais.clone();
	}
	
	private void preencherValorViewFormacaoPreco() {
		// setScale without a rounding mode throws ArithmeticException when the value has more
		// nonzero decimals than casasDecimaisCusto. For example, 1.235 at scale 2 fails, while
		// 1.20 at scale 4 becomes 1.2000.
		panelFormacaoPreco.getFormacaoPreco().setRebaixa(getTxtValorRebaixa().getValor().setScale(this.casasDecimaisCusto));
		panelFormacaoPreco.getFormacaoPreco().setObservacaoRebaixa(getTxtObservacao().getValorSring());
		panelFormacaoPreco.getFormacaoPreco().setIdMotivoRebaixa(getCbxMotivosRebaixa().getValorLong());
	}
	
	private void configurarCampoDigitavel(UnicoNumberField numberField){
		numberField.setTamanho(12);
		numberField.setCasasDecimais(2);
		// The listener reads panelFormacaoPreco on each key release, so it is attached only when a
		// panel exists.
		if (panelFormacaoPreco != null) {
			numberField.addKeyListener(getKeyListener());
		}
		numberField.setNaoReceberValorQuandoPossuirFoco(true);
	}
	
	public KeyListener getKeyListener() {
		if (keyListener == null) {
			keyListener = new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent evento) {
					// Enter and Tab are consumed and never trigger a recalculation.
					if ((evento != null) && ((evento.getKeyCode() == KeyEvent.VK_ENTER) || (evento.getKeyCode() == KeyEvent.VK_TAB))) {
						evento.consume();
						return;
					}
					
					// Only key releases in the value field recalculate; in the note area the
					// listener does nothing beyond consuming Enter and Tab. Each release passes
					// the current field value to calculaCustosRebaixa, which changes the panel's
					// FormacaoPreco right away, before any save.
					if (evento != null && getTxtValorRebaixa().equals(evento.getSource())){
						BigDecimal valor = getTxtValorRebaixa().getValor();
						FormacaoPrecoRN.getInstance().calculaCustosRebaixa(Contexto.getInstance().getSessao(),
								panelFormacaoPreco.getFormacaoPreco(), valor);
					}
				}
			};
		}
		return keyListener;
	}
	
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// If the parent's save throws UnicoMensagemUsuarioException, nothing is copied back and
		// the panel is not recalculated.
		super.gravarObjeto();
		preencherValorViewFormacaoPreco();
		
		// Runs after the copy, so the panel's recalculation and the minimum sale price use the new
		// rebaixa, note and reason.
		panelFormacaoPreco.calcularValores(false, true);
		panelFormacaoPreco.carregaValoresPrecoMinimoVenda();
	}
	
}
