/*
 * Edits the extra data of one item, either firearm data or medication data, chosen by the
 * TipoProdutoEspecifico given to the constructor. The constructor stores the item, the type and
 * the base product, then builds the content panel: the firearm form or the medication form, the
 * button panel, F10 and Escape shortcuts, then packing and centering. Each field is created lazily
 * by its getter, so the panel builders and gravarObjeto always work on the same instances. The
 * forms are filled from the item, and the medication fields fall back to the product. gravarObjeto
 * copies the values back onto the item, checking medication input first.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEspecificoInterface;
import br.telnerio.commons.domain.pojo.enuns.TipoArmaFogo;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaProdutoEspecificoDefault extends UnicoDialog {
	
    private UnicoEnumComboBox<TipoArmaFogo> comboTipoArma;
    private UnicoTextField editNumeroSerieArma;
    private UnicoTextField editNumeroSerieCano;
    private UnicoTextArea editDescricao;
    private UnicoTextField editCodigoANVISA;
    private UnicoTextField editMotivoIsencaoCodigoANVISA;
    private UnicoNumberField editPrecoMaximoConsumidor;
    private UnicoDateField editDataFabricacao;
    private UnicoDateField editDataValidade;
    private UnicoTextField editNumeroLote;
	
	/**
	 * The item is edited in place: the panel builders read from it and gravarObjeto writes to it.
	 */
	private final ProdutoEspecificoInterface item;
    private final TipoProdutoEspecifico tipoProdutoEspecifico;
    /**
     * Used only as a fallback source for the ANVISA code, the exemption reason and the maximum
     * consumer price when the item has none.
     */
    private final Produto produto;
    
    public JanelaProdutoEspecificoDefault(TipoProdutoEspecifico tipo,
    		ProdutoEspecificoInterface itemEspecifico, Produto produtoBase) {
    	
        super(XorStringDecoderA.decryptWithFixedKey("") + tipo.getDescricao());
        this.item = itemEspecifico;
        this.tipoProdutoEspecifico = tipo;
        this.produto = produtoBase;
        // The three fields are assigned before this call because the panel builders read item,
        // type and product.
        criarContentPanel();
    }

	@Override
	public void montaComponentesNaTela(JFrame janela) {}

	@SuppressWarnings("rawtypes")
	@Override
	public void montaComponentesNaTela(JFrame janela, boolean expandir) {}
    

   
 	@SuppressWarnings({"unchecked", "rawtypes" })
 	@Override
 	protected JPanel criarContentPanel() {
 		UnicoFormPanel panel = new UnicoFormPanel<>();
 		panel.setLayout(new BorderLayout());
 		// Only ARMA gets the firearm panel; every other type, including null, gets the medication
 		// panel.
 		panel.add(TipoProdutoEspecifico.ARMA.equals(tipoProdutoEspecifico) ? getPanelArma() : getPanelMedicamento(),
 				XorStringDecoderA.decryptWithFixedKey(""));
 		panel.add(getPanelBotoes(), XorStringDecoderA.decryptWithFixedKey(""));
 		// The shortcuts reuse the OK and Cancel button actions, so F10 and Escape behave exactly
 		// like those buttons.
 		Janela.configuraTeclaAtalho(panel, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());
		Janela.configuraTeclaAtalho(panel, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());
        // The forms are packed before the panel becomes the content pane and repacked after it.
        // pack() then sizes the dialog to that layout, and a null argument to
        // setLocationRelativeTo centers it on screen.
        panel.packAllForms();
        setContentPane(panel);
        panel.repackAllForms();
        pack();
        setLocationRelativeTo(null);
		return panel;
	}
	
	@SuppressWarnings("rawtypes")
	private UnicoFormPanel<?> getPanelArma() {
		UnicoFormPanel panel = new UnicoFormPanel();
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoArma(), 20, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroSerieArma(), 20, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroSerieCano(), 20, false, true);
        form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getEditDescricao(), 50, 3, false, false);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form);
        // The values are set after the fields join the form, through the same getters that
        // gravarObjeto reads later.
        getComboTipoArma().setValor(this.item.getTipoArma());
        getEditNumeroSerieArma().setValor(this.item.getNumeroSerieArma());
        getEditNumeroSerieCano().setValor(this.item.getNumeroSerieCanoArma());
        getEditDescricao().setValor(this.item.getDescricaoArma());
        return panel;
	}
	
	@SuppressWarnings("rawtypes")
	private UnicoFormPanel<?> getPanelMedicamento() {
		UnicoFormPanel panel = new UnicoFormPanel();
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCodigoANVISA(), 15, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditMotivoIsencaoCodigoANVISA(), 50, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPrecoMaximoConsumidor(), 10, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        UnicoForm form1 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroLote(), 20, true);
        form1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataFabricacao(), 15, false);
        form1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataValidade(), 15, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form1, true);
        // An item value is used unless it is null or empty, otherwise the product's value is used.
        // For example, an empty item code with a product code set shows the product code. For the
        // price, null or zero counts as empty, so an item price of 0 with a product price of 12.50
        // shows 12.50.
        getEditCodigoANVISA().setValor(!Util.stringNullOrEmpty(this.item.getCodigoAnvisa()) ? this.item.getCodigoAnvisa() : this.produto.getCodigoAnvisa());
        getEditMotivoIsencaoCodigoANVISA().setValor(!Util.stringNullOrEmpty(this.item.getMotivoIsencaoCodigoAnvisa()) ? this.item.getMotivoIsencaoCodigoAnvisa() :this.produto.getMotivoIsencaoCodigoAnvisa());
        getEditPrecoMaximoConsumidor().setValor(!Util.bigDecimalNullOrZero(this.item.getPrecoMaximoConsumidor()) ? this.item.getPrecoMaximoConsumidor() : this.produto.getPrecoMaximoConsumidor());
        // The lot number and lot dates have no product fallback and come only from the item.
        getEditDataFabricacao().setValor(this.item.getFabricacaoLote());
        getEditDataValidade().setValor(this.item.getVencimentoLote());
        getEditNumeroLote().setValor(this.item.getNumeroLote());
        return panel;
	}
	
	public UnicoTextField getEditCodigoANVISA() {
        // Created on the first call and reused afterwards, like every field getter here.
        if (editCodigoANVISA == null) {
        	editCodigoANVISA = new UnicoTextField(13, "");
        	editCodigoANVISA.setComportamentoDigitacao(2);
        }        
        return editCodigoANVISA;
    }
	
	public UnicoTextField getEditMotivoIsencaoCodigoANVISA() {
		if (editMotivoIsencaoCodigoANVISA == null) {
			editMotivoIsencaoCodigoANVISA = new UnicoTextField(255, "");
		}
		return editMotivoIsencaoCodigoANVISA;
	}
	
	public UnicoNumberField getEditPrecoMaximoConsumidor() {
		if (editPrecoMaximoConsumidor == null) {
			editPrecoMaximoConsumidor = new UnicoNumberField("", "");
		}
		return editPrecoMaximoConsumidor;
	}
	
	public UnicoDateField getEditDataFabricacao() {
		if (editDataFabricacao == null) {
			editDataFabricacao = new UnicoDateField("");
		}
		return editDataFabricacao;
	}
	
	public UnicoDateField getEditDataValidade() {
		if (editDataValidade == null) {
			editDataValidade = new UnicoDateField("");
		}
		return editDataValidade;
	}
	
	public UnicoTextField getEditNumeroLote() {
		if (editNumeroLote == null) {
			editNumeroLote = new UnicoTextField(30, "");
		}
		return editNumeroLote;
	}
	
	public UnicoEnumComboBox<TipoArmaFogo> getComboTipoArma() {
		if (comboTipoArma == null) {
			comboTipoArma = new UnicoEnumComboBox<> (TipoArmaFogo.class, XorStringDecoderA.decryptWithFixedKey(""));
			// The type combo and all three firearm fields below are marked required.
			comboTipoArma.setObrigatorio(true);
		}
		return comboTipoArma;
	}
	
	public UnicoTextField getEditNumeroSerieArma() {
		if (editNumeroSerieArma == null) {
			editNumeroSerieArma = new UnicoTextField(15, XorStringDecoderA.decryptWithFixedKey(""));
			editNumeroSerieArma.setObrigatorio(true);
		}
		return editNumeroSerieArma;
	}
	
	public UnicoTextField getEditNumeroSerieCano() {
		if (editNumeroSerieCano == null) {
			editNumeroSerieCano = new UnicoTextField(15, XorStringDecoderA.decryptWithFixedKey(""));
			editNumeroSerieCano.setObrigatorio(true);
		}
		return editNumeroSerieCano;
	}
	
	public UnicoTextArea getEditDescricao() {
        if (editDescricao == null) {
        	editDescricao = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
        	// The description is capped at 256 characters and is also required.
        	editDescricao.setTamanhoMaximo(256);
        	editDescricao.setObrigatorio(true);
        }
        
        return editDescricao;
    }
	
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// Firearm data is copied straight onto the item without the checks that the medication
		// branch applies, and the method returns before reaching them.
		if (TipoProdutoEspecifico.ARMA.equals(tipoProdutoEspecifico)) {
			this.item.setTipoArma((TipoArmaFogo) getComboTipoArma().getValor());
			this.item.setNumeroSerieArma(getEditNumeroSerieArma().getValorString());
			this.item.setNumeroSerieCanoArma(getEditNumeroSerieCano().getValorString());
			this.item.setDescricaoArma(getEditDescricao().getValorSring());
			return;
		}

		// If the trimmed ANVISA code matches a specific value, ignoring case, and the exemption
		// reason is empty, focus moves to the reason field. A user-message exception is then
		// thrown before anything is written to the item.
		if (!Util.stringNullOrEmpty(getEditCodigoANVISA().getValorString())
				&& getEditCodigoANVISA().getValorString().trim().equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey(""))
				&& Util.stringNullOrEmpty(getEditMotivoIsencaoCodigoANVISA().getValorString())) {
			UtilDesktop.setFocoNoComponente(getEditMotivoIsencaoCodigoANVISA());
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), 
					XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		// vazioLote is 0 only when the lot number and both dates are all empty.
		int vazioLote = Util.stringNullOrEmpty(getEditNumeroLote().getValorString()) 
				&& getEditDataFabricacao().getLocalDate() == null
				&& getEditDataValidade().getLocalDate() == null ? 0 : 1;
		
		// completoLote is 0 only when all three are filled. The lot fields must be either all
		// empty or all filled.
		int completoLote = !Util.stringNullOrEmpty(getEditNumeroLote().getValorString())
				&& getEditDataFabricacao().getLocalDate() != null
				&& getEditDataValidade().getLocalDate() != null ? 0 : 1;
		
		// Both flags are 1 when the lot is partly filled. For example, a lot number with no dates
		// gives vazioLote 1 and completoLote 1, so the exception is thrown. The message part is
		// chosen like this: if the number is empty, the fabrication date picks one of two texts;
		// if the number is present, a third text is used. A common suffix is always appended.
		if (vazioLote != 0 && completoLote != 0){
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), 
					(Util.stringNullOrEmpty(getEditNumeroLote().getValorString()) ? 
							(getEditDataFabricacao().getLocalDate() != null ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey("")) 
							: XorStringDecoderA.decryptWithFixedKey(""))
						+ XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		// This is reached only after both checks pass, so the item is changed either in full or
		// not at all.
		this.item.setCodigoAnvisa(getEditCodigoANVISA().getValorString());
		this.item.setPrecoMaximoConsumidor(getEditPrecoMaximoConsumidor().getValor());
		this.item.setMotivoIsencaoCodigoAnvisa(getEditMotivoIsencaoCodigoANVISA().getValorString());
		this.item.setNumeroLote(getEditNumeroLote().getValorString());
		this.item.setFabricacaoLote(getEditDataFabricacao().getLocalDate());
		this.item.setVencimentoLote(getEditDataValidade().getLocalDate());
	}
	
}
