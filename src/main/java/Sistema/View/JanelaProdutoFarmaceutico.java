package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TextInput;
import Sistema.Control.PdvControl;
import Sistema.Model.ProdutoPdv;
import Sistema.Util.FontePdv;
import Sistema.Util.PdvConf.OpcaoComboBox;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Lote;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.time.LocalDate;

/**
 * Collects lot data (number, manufacturing and expiry dates) and the ANVISA code or an exemption
 * reason for a pharmaceutical product, and writes them straight onto the given ProdutoPdv. The
 * constructor builds the panels, then fills in and disables fields whose values the product
 * already has. OK runs gravar: it builds a new Lote only when the product has none, validates the
 * ANVISA code and reason, and sets them on the product. If any check fails, gravar throws a
 * UnicoMensagemUsuarioException that is shown to the user, and the dialog stays open. isOk reports
 * whether gravar completed.
 */
public class JanelaProdutoFarmaceutico extends Dialog {
	private TextInput inputNumeroLote;
	private DateInput inputFabricacao;
	private DateInput inputVencimento;
	private TextInput inputCodigoAnvisa;
	private TextInput inputMotivoIsencao;
	private Button botaoOk;
	private Button botaoCancelar;
	private boolean ok;
	private ProdutoPdv produto;
	
	public JanelaProdutoFarmaceutico(ProdutoPdv produto) {
		super(OpcaoComboBox.decodeText(""));
		// Assigned before the panels are built, because getPanelProduto reads produto.toString().
		this.produto = produto;
		
		getContentPane().setLayout(new BorderLayout());
		
		getContentPane().add(getPanelProduto(), PdvControl.decodeLiteral(""));
		getContentPane().add(getFormComponents(), OpcaoComboBox.decodeText(""));
		getContentPane().add(getPanelBotoes(), PdvControl.decodeLiteral(""));
		
		pack();
		setLocationRelativeTo(null);
		
		// Runs after the panels exist; the lazy getters return the same instances already placed
		// in the form.
		setValoresComponents();
	}
	
	/**
	 * Lot fields are disabled only when the product already has a Lote, and the ANVISA field only
	 * when a code is present; gravar still reads the ANVISA field even when it is disabled.
	 */
	private void setValoresComponents() {
		Lote lote = produto.getLote();
		
		if(lote != null) {
			getInputNumeroLote().setText(lote.getCodigo());
			getInputNumeroLote().setEnabled(false);
			getInputFabricacao().setValor(lote.getFabricacao());
			getInputFabricacao().setEnabled(false);
			getInputVencimento().setValor(lote.getVencimento());
			getInputVencimento().setEnabled(false);
		}
		
		if(!Util.stringNullOrEmpty(produto.getCodigoAnvisa())) {
			getInputCodigoAnvisa().setText(produto.getCodigoAnvisa());
			getInputCodigoAnvisa().setEnabled(false);
		}
	}
	
	/**
	 * Lot checks apply only to a product without a lot. The lot must have a number and both dates,
	 * a manufacturing date no later than today, and a manufacturing date no later than expiry, so
	 * equal dates are accepted.
	 */
	private void gravar() throws UnicoMensagemUsuarioException {
		if(produto.getLote() == null) {
			String numLote = getInputNumeroLote().getText();
			LocalDate fab = getInputFabricacao().getValor();
			LocalDate vencto = getInputVencimento().getValor();
	
			if(Util.stringNullOrEmpty(numLote)) {
				throw new UnicoMensagemUsuarioException(OpcaoComboBox.decodeText(""), PdvControl.decodeLiteral(""));
			}
			
			if(fab == null) {
				throw new UnicoMensagemUsuarioException(OpcaoComboBox.decodeText(""), PdvControl.decodeLiteral(""));
			}
			
			if(vencto == null) {
				throw new UnicoMensagemUsuarioException(OpcaoComboBox.decodeText(""), PdvControl.decodeLiteral(""));
			}
			
			if(fab.compareTo(DataHoraFactory.getData()) > 0) {
				throw new UnicoMensagemUsuarioException(OpcaoComboBox.decodeText(""), PdvControl.decodeLiteral(""));
			}
			
			if(fab.compareTo(vencto) > 0) {
				throw new UnicoMensagemUsuarioException(OpcaoComboBox.decodeText(""), PdvControl.decodeLiteral(""));
			}
			
			Lote lote = new Lote();
			lote.setCodigo(numLote);
			lote.setFabricacao(fab);
			lote.setVencimento(vencto);
			
			produto.setLote(lote);
		}
		
		// Upper-casing makes the comparisons with the decoded constants below independent of how
		// the user typed the letters.
		String codigoAnvisa = getInputCodigoAnvisa().getText().toUpperCase();
		String motivoIsencao = getInputMotivoIsencao().getText();
		
		// The code must be non-empty and have 11 or 13 characters, or equal the decoded constant;
		// a 12-character code fails unless it matches that constant.
		if(Util.stringNullOrEmpty(codigoAnvisa) || (codigoAnvisa.length() != 11 && codigoAnvisa.length() != 13 && !codigoAnvisa.equals(OpcaoComboBox.decodeText("")))) {
			throw new UnicoMensagemUsuarioException(PdvControl.decodeLiteral(""), OpcaoComboBox.decodeText(""));
		}
		
		// When the code equals this constant, an exemption reason is required.
		if(codigoAnvisa.equals(PdvControl.decodeLiteral("")) && Util.stringNullOrEmpty(motivoIsencao)) {
			throw new UnicoMensagemUsuarioException(OpcaoComboBox.decodeText(""), PdvControl.decodeLiteral(""));
		}
		
		// A reason is accepted only alongside this constant code; a reason given with any other
		// code is rejected.
		if(!Util.stringNullOrEmpty(motivoIsencao) && !codigoAnvisa.equals(OpcaoComboBox.decodeText(""))) {
			throw new UnicoMensagemUsuarioException(PdvControl.decodeLiteral(""), OpcaoComboBox.decodeText(""));
		}
		

		// Both values are written to the product only after every check has passed.
		produto.setCodigoAnvisa(codigoAnvisa);
		produto.setMotivoIsencaoCodigoAnvisa(motivoIsencao);
	}
	
	private RoundedPanel getPanelProduto() {
		Label prod = new Label();
		prod.setText(produto.toString());
		prod.setFont(FontePdv.NEGRITO_22);
		
		RoundedPanel panelProd = new FormPanel();
		panelProd.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelProd.add(prod);
		return panelProd;
	}
	
	private FormPanel getFormComponents() {
		FormPanel painelForm = new FormPanel(Densidade.BAIXA);
		painelForm.addComponent(getInputNumeroLote(), PdvControl.decodeLiteral(""));
		painelForm.addComponent(getInputFabricacao(), OpcaoComboBox.decodeText(""));
		painelForm.addComponent(getInputVencimento(), PdvControl.decodeLiteral(""));
		painelForm.addComponent(getInputCodigoAnvisa(), OpcaoComboBox.decodeText(""));
		painelForm.addComponent(getInputMotivoIsencao(), PdvControl.decodeLiteral(""));
		
		return painelForm;
	}
	
	private RoundedPanel getPanelBotoes() {
		RoundedPanel painelBotoes = new FormPanel();
		painelBotoes.setLayout(new FlowLayout(FlowLayout.RIGHT));
		painelBotoes.add(getBotaoOk());
		painelBotoes.add(getBotaoCancelar());
		
		return painelBotoes;
	}
	
	private TextInput getInputNumeroLote() {
		if(inputNumeroLote == null) {
			inputNumeroLote = new TextInput(30);
			inputNumeroLote.setColumns(20);
		}
		
		return inputNumeroLote;
	}
	
	private DateInput getInputFabricacao() {
		if(inputFabricacao == null) {
			inputFabricacao = new DateInput();
			inputFabricacao.setColumns(7);
		}
		
		return inputFabricacao;
	}
	
	private DateInput getInputVencimento() {
		if(inputVencimento == null) {
			inputVencimento = new DateInput();
			inputVencimento.setColumns(7);
		}
		
		return inputVencimento;
	}
	
	private TextInput getInputCodigoAnvisa() {
		if(inputCodigoAnvisa == null) {
			inputCodigoAnvisa = new TextInput(13);
			inputCodigoAnvisa.setColumns(10);
		}
		
		return inputCodigoAnvisa;
	}
	
	private TextInput getInputMotivoIsencao() {
		if(inputMotivoIsencao == null) {
			inputMotivoIsencao = new TextInput(255);
			inputMotivoIsencao.setColumns(30);
		}
		
		return inputMotivoIsencao;
	}

	private Button getBotaoOk() {
		if(botaoOk == null) {
			botaoOk = new Button("");
			// ok is set and the dialog disposed only when gravar returns normally; a validation
			// exception is shown and the dialog stays open for correction.
			botaoOk.addActionListener(e -> {
				try {
					gravar();
					ok = true;
					this.dispose();
				} catch (UnicoMensagemUsuarioException ex) {
					getPC().exibeMensagem(ex);
				}
			});
		}
		
		return botaoOk;
	}

	private Button getBotaoCancelar() {
		if(botaoCancelar == null) {
			botaoCancelar = new Button(OpcaoComboBox.decodeText(""));
			botaoCancelar.addActionListener(e -> {
				// Disposes without calling gravar, so ok stays false and the ANVISA code and
				// reason are not written; a lot is attached only by gravar.
				this.dispose();
			});
		}
		
		return botaoCancelar;
	}
	
	/**
	 * True only after gravar has completed for this dialog.
	 */
	public boolean isOk() {
		return ok;
	}
}
