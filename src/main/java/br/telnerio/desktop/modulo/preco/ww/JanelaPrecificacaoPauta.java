/*
 * Builds a modal dialog for setting up to four tiered prices, each tier with a percentage field, a
 * price field and, when the ATACAREJO feature is on, a minimum-quantity field. When
 * PAUTA_PRECO_CADASTRO is active, the dialog shows only a PanelPautaFormacaoPreco; otherwise it
 * lays out one row per tier whose boolean property is set for the current filial. All editable
 * fields share one KeyListener, built with a reference to this dialog, so any keystroke in any
 * tier goes to the same recalculation object. The dialog keeps a clone of the parent panel's
 * FormacaoPreco as a baseline, taken at construction and retaken on every setVisible call.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.modulo.produto.ww.PanelPautaFormacaoPreco;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyListener;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.StringEncryptUtils;

public class JanelaPrecificacaoPauta extends UnicoDialog {

	/** atributos */
	private UnicoFormPanel<?> panelPrincipal;
	private UnicoForm panelPrincipalForm;
	/**
	 * Decimal places for every price field, taken from the constructor argument; must be assigned
	 * before the layout is built because the lazy price getters read it.
	 */
	private final int casasDecimaisPreco;
	/**
	 * Decimal places for the minimum-quantity fields, taken from the product's unit of measure, or
	 * 6 when no unit is found for the given id.
	 */
	private final int casasDecimaisUnidadeMedida;
	
	/** componentes */
	private UnicoLabel lblTituloPautaPercentual;
	private UnicoNumberField txtPercentualAjustadoPauta1;
	private UnicoNumberField txtPercentualAjustadoPauta2;
	private UnicoNumberField txtPercentualAjustadoPauta3;
	private UnicoNumberField txtPercentualAjustadoPauta4;
	private UnicoNumberField txtPrecoVendaAjustadoPauta1;
	private UnicoNumberField txtPrecoVendaAjustadoPauta2;
	private UnicoNumberField txtPrecoVendaAjustadoPauta3;
	private UnicoNumberField txtPrecoVendaAjustadoPauta4;
	private UnicoNumberField txtQuantidadeMinimaPauta1;
	private UnicoNumberField txtQuantidadeMinimaPauta2;
	private UnicoNumberField txtQuantidadeMinimaPauta3;
	private UnicoNumberField txtQuantidadeMinimaPauta4;
	/**
	 * Created once by getKeyListenerCalculaValores and attached to every price, percentage and
	 * quantity field.
	 */
	private transient KeyListener keyListenerCalculaValores;
	private PanelPautaFormacaoPreco panelPautas;

	/**
	 * Snapshot of the parent panel's pricing state, replaced by a fresh clone each time visibility
	 * changes.
	 */
	FormacaoPreco formacaoPrecoBase;
	PanelFormacaoPreco panelFormacaoPreco;

	/**
	 * Both final decimal counts and the parent panel are assigned before montaComponentesNaTela
	 * runs; the field getters called during layout read them, so moving the layout call earlier
	 * would configure fields with default values.
	 */
	JanelaPrecificacaoPauta(int casasDecimais, Long idUnidadeMedida, PanelFormacaoPreco panelFormacaoPreco) {
		super(StringEncryptUtils.decrypt(""));
		this.panelFormacaoPreco = panelFormacaoPreco;
		this.casasDecimaisPreco = casasDecimais;

		Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(idUnidadeMedida);
		// A null lookup result does not fail here; it falls back to six decimal places, so
		// quantity fields still accept fractional input.
		this.casasDecimaisUnidadeMedida = unidadeMedida != null ? unidadeMedida.getCasasdecimais().intValue() : 6;

		// Cloning keeps edits made through the parent panel from changing this baseline object in
		// place.
		formacaoPrecoBase = (FormacaoPreco) panelFormacaoPreco.getFormacaoPreco().clonar();
		// No parent frame is passed; the whole layout is built now, so every field of a shown tier
		// exists before the dialog is first displayed.
		this.montaComponentesNaTela(null);
		this.getBotaoCancelar().setText(StringEncryptUtils.decrypt(""));
	}

	@Override
	protected JPanel criarContentPanel() {
		return this.getPanelPrincipal();
	}

	/**
	 * Created lazily; the preferred size is chosen only on the first call, so feature toggles that
	 * change afterwards do not resize an existing dialog.
	 */
	public UnicoFormPanel<?> getPanelPrincipal() {
		
		if (this.panelPrincipal == null) {
			boolean isAtacarejoAtivo = this.isAtacarejoHabilitado();
			this.panelPrincipal = new UnicoFormPanel<>();
			this.panelPrincipal.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			
			// The tier-registration panel needs the largest area (650x280); the row layout needs
			// 500x120, or 600x120 when the extra quantity column of ATACAREJO is present.
			if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO))
				this.panelPrincipal.setPreferredSize(new Dimension(650, 280));
			else if(!isAtacarejoAtivo)
				this.panelPrincipal.setPreferredSize(new Dimension(500, 120));
			else
				this.panelPrincipal.setPreferredSize(new Dimension(600, 120));
		}
		
		return this.panelPrincipal;
	}

	public UnicoForm getPanelPrincipalForm() {
		if(this.panelPrincipalForm == null) {
			this.panelPrincipalForm = new UnicoForm();
		}
		
		return this.panelPrincipalForm;
	}

	/**
	 * Runs on both show and hide, so the title text and baseline are refreshed before the
	 * superclass changes visibility.
	 */
	@Override
	public void setVisible(boolean isVisible){ 

		/*
		 * Atualiza o título do percentual conforme o tipo de formação de preço
		 */
		this.getLblTituloPautaPercentual();

		/*
		 * Guarda uma cópia do estado atual da formação de preço
		 */
		formacaoPrecoBase = (FormacaoPreco) panelFormacaoPreco.getFormacaoPreco().clonar();
		// The clone above is taken before this call, so listeners reacting to the dialog appearing
		// already see the new baseline.
		super.setVisible(isVisible);
	}
	
	private boolean isAtacarejoHabilitado() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO);
	}

	@Override
	public void montaComponentesNaTela(JFrame jpaiPai) {
		// Com o cadastro de pauta ativo, a tela mostra apenas o painel de pautas.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			// In this branch none of the per-tier fields are created; only the separate tier panel
			// is added.
			this.getPanelPrincipal().add(StringEncryptUtils.decrypt(""), this.getPanelPautas(), true);
		}else {

			boolean isAtacarejoAtivo = this.isAtacarejoHabilitado();
	
			// Horizontal offset added to the percentage title: 45 + 238 = 283 without ATACAREJO,
			// and 45 + 0 = 45 with it, where a header label at offset 350 comes first.
			int qtdMinimaDeslocamentoEixoX = 0;
	
			if (!isAtacarejoAtivo) {
				// Sem atacarejo não há a coluna de quantidade mínima; desloca o título do percentual.
				qtdMinimaDeslocamentoEixoX = 238;
			}
	
			this.getPanelPrincipal().add(StringEncryptUtils.decrypt(""),
					this.getPanelPrincipalForm(), true);
	
			// The extra header is added only with ATACAREJO, matching the quantity fields that
			// appear only under the same condition in each tier row.
			if (isAtacarejoAtivo) {
				this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
						new UnicoLabel(StringEncryptUtils.decrypt("")), 350, false, false);
			}
	
			// getLblTituloPautaPercentual also sets the label text from the parent panel's margin
			// mode here; setVisible calls it again to refresh that text later.
			this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
					this.getLblTituloPautaPercentual(), 45 + qtdMinimaDeslocamentoEixoX, false, false);
	
			this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
					new UnicoLabel(StringEncryptUtils.decrypt("")), 102, false, true);
	
			// Tier 1 is shown only when property 6 is true for the current filial; its label
			// concatenates the string property 7. Tiers 2, 3 and 4 repeat this pattern with
			// properties 9/10, 12/13 and 15/16.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6)) {
	
				this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
						new UnicoLabel(StringEncryptUtils.decrypt("") + PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(),
								7)),
						240, false, false);
	
				// Within a row the order is: label, optional minimum quantity, percentage,
				// informative label, price; dropping the quantity keeps the remaining columns in
				// the same sequence.
				if (isAtacarejoAtivo) {
					this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
							this.getTxtQuantidadeMinimaPauta1(), 18, false, false);
				}
	
				this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
						this.getTxtPercentualAjustadoPauta1(), 7, false);
	
				// A new label is created per row, because a Swing component can belong to only one
				// parent at a time.
				this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
						this.criaLabelInformativo(true, true), 27, false, false);
	
				// The price field is the last component of each tier row and is the one call in
				// the row passing true as the final argument.
				this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
						this.getTxtPrecoVendaAjustadoPauta1(), 12, false, true);
			}
	
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9)) {
	
				this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
						new UnicoLabel(StringEncryptUtils.decrypt("") + PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(),
								10)),
						240, false, false);
	
				if (isAtacarejoAtivo) {
					this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
							this.getTxtQuantidadeMinimaPauta2(), 18, false, false);
				}
	
				this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
						this.getTxtPercentualAjustadoPauta2(), 7, false);
	
				this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
						this.criaLabelInformativo(true, true), 27, false, false);
	
				this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
						this.getTxtPrecoVendaAjustadoPauta2(), 12, false, true);
			}
	
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12)) {
	
				this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
						new UnicoLabel(StringEncryptUtils.decrypt("") + PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(),
								13)),
						240, false, false);
	
				if (isAtacarejoAtivo) {
					this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
							this.getTxtQuantidadeMinimaPauta3(), 18, false, false);
				}
	
				this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
						this.getTxtPercentualAjustadoPauta3(), 7, false);
	
				this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
						this.criaLabelInformativo(true, true), 27, false, false);
	
				this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
						this.getTxtPrecoVendaAjustadoPauta3(), 12, false, true);
			}
	
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15)) {
	
				this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
						new UnicoLabel(StringEncryptUtils.decrypt("")
								+ PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(),
										16)),
						240, false, false);
	
				if (isAtacarejoAtivo) {
					this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
							this.getTxtQuantidadeMinimaPauta4(), 18, false, false);
				}
	
				this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
						this.getTxtPercentualAjustadoPauta4(), 7, false);
	
				this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
						this.criaLabelInformativo(true, true), 27, false, false);
	
				this.getPanelPrincipalForm().addFormComponente(StringEncryptUtils.decrypt(""), null,
						this.getTxtPrecoVendaAjustadoPauta4(), 12, false, true);
			}
			// Reapplies the price decimal count to all four price fields, including those of tiers
			// whose property is off and that were never placed on the form; this call creates them
			// if absent.
			this.getTxtPrecoVendaAjustadoPauta1().setCasasDecimais(casasDecimaisPreco);
			this.getTxtPrecoVendaAjustadoPauta2().setCasasDecimais(casasDecimaisPreco);
			this.getTxtPrecoVendaAjustadoPauta3().setCasasDecimais(casasDecimaisPreco);
			this.getTxtPrecoVendaAjustadoPauta4().setCasasDecimais(casasDecimaisPreco);
		}
		
		// Runs in both branches so the form containers are sized after their components are added.
		this.getPanelPrincipal().packAllForms();
	}

	// Rótulo informativo: verde quando o sinal é positivo, vermelho quando é negativo.
	private UnicoLabel criaLabelInformativo(boolean isSinalPositivo, boolean isPrecoVenda) {
		String frase;

		UnicoLabel label = new UnicoLabel();
		// Turns off the label's suffix so the text appears exactly as set.
		label.setUtilizarSufixoLabel(false);

		// A positive sign gets green (RGB 0, 153, 0) and a negative one gets red; isPrecoVenda
		// picks only the text, never the color.
		if(isSinalPositivo){
			frase = isPrecoVenda ? StringEncryptUtils.decrypt("") : StringEncryptUtils.decrypt("");
			label.setText(frase);
			label.setForeground(new Color(0, 153, 0));
		}else{
			frase = isPrecoVenda ? StringEncryptUtils.decrypt("") : StringEncryptUtils.decrypt("");
			label.setText(frase);
			label.setForeground(Color.RED);
		}

		return label;
	}

	/*
	 * Listener compartilhado pelos campos de pauta para recalcular os valores
	 */
	public KeyListener getKeyListenerCalculaValores(){
		// Lazy creation guarantees a single listener instance, so a field configured through
		// several getters does not hold different listener objects.
		if(keyListenerCalculaValores == null){
			keyListenerCalculaValores = new JanelaPrecificacaoPautaCalculaValoresListener(this);
		}

		return keyListenerCalculaValores;
	}

	/*
	 * Preço vendas dos 4 campos de pauta
	 */
	public UnicoNumberField getTxtPrecoVendaAjustadoPauta1() {
		// Null check makes the getter idempotent: repeated calls, such as layout followed by the
		// decimal-place reapply, return the same field without adding the listener twice.
		if (this.txtPrecoVendaAjustadoPauta1 == null) {
			this.txtPrecoVendaAjustadoPauta1 = new UnicoNumberField("", StringEncryptUtils.decrypt(""));
			this.txtPrecoVendaAjustadoPauta1.addKeyListener(getKeyListenerCalculaValores());
			this.txtPrecoVendaAjustadoPauta1.setCasasDecimais(casasDecimaisPreco);

		}

		return this.txtPrecoVendaAjustadoPauta1;
	}

	public UnicoNumberField getTxtPrecoVendaAjustadoPauta2() {
		if (this.txtPrecoVendaAjustadoPauta2 == null) {
			this.txtPrecoVendaAjustadoPauta2 = new UnicoNumberField("", StringEncryptUtils.decrypt(""));
			this.txtPrecoVendaAjustadoPauta2.addKeyListener(getKeyListenerCalculaValores());
			this.txtPrecoVendaAjustadoPauta2.setCasasDecimais(casasDecimaisPreco);
		}

		return this.txtPrecoVendaAjustadoPauta2;
	}

	public UnicoNumberField getTxtPrecoVendaAjustadoPauta3() {
		if (this.txtPrecoVendaAjustadoPauta3 == null) {
			this.txtPrecoVendaAjustadoPauta3 = new UnicoNumberField("", StringEncryptUtils.decrypt(""));
			this.txtPrecoVendaAjustadoPauta3.addKeyListener(getKeyListenerCalculaValores());
			this.txtPrecoVendaAjustadoPauta3.setCasasDecimais(casasDecimaisPreco);
		}

		return this.txtPrecoVendaAjustadoPauta3;
	}

	public UnicoNumberField getTxtPrecoVendaAjustadoPauta4() {
		if (this.txtPrecoVendaAjustadoPauta4 == null) {
			this.txtPrecoVendaAjustadoPauta4 = new UnicoNumberField("", StringEncryptUtils.decrypt(""));
			this.txtPrecoVendaAjustadoPauta4.addKeyListener(getKeyListenerCalculaValores());
			this.txtPrecoVendaAjustadoPauta4.setCasasDecimais(casasDecimaisPreco);
		}

		return this.txtPrecoVendaAjustadoPauta4;
	}

	/*
	 * Quantidade Minima dos 4 campos de pauta
	 */
	public UnicoNumberField getTxtQuantidadeMinimaPauta1() {
		// Created only on first access, which under the row layout happens only with ATACAREJO
		// active for a shown tier, or when other code calls this getter.
		if(this.txtQuantidadeMinimaPauta1 == null) {
			this.txtQuantidadeMinimaPauta1 = new UnicoNumberField(StringEncryptUtils.decrypt(""));
			this.configurarCampoQuantidade(this.txtQuantidadeMinimaPauta1);
		}

		return this.txtQuantidadeMinimaPauta1;
	}

	public UnicoNumberField getTxtQuantidadeMinimaPauta2() {
		if(this.txtQuantidadeMinimaPauta2 == null) {
			this.txtQuantidadeMinimaPauta2 = new UnicoNumberField(StringEncryptUtils.decrypt(""));
			this.configurarCampoQuantidade(this.txtQuantidadeMinimaPauta2);
		}

		return this.txtQuantidadeMinimaPauta2;
	}

	public UnicoNumberField getTxtQuantidadeMinimaPauta3() {
		if(this.txtQuantidadeMinimaPauta3 == null) {
			this.txtQuantidadeMinimaPauta3 = new UnicoNumberField(StringEncryptUtils.decrypt(""));
			this.configurarCampoQuantidade(this.txtQuantidadeMinimaPauta3);
		}

		return this.txtQuantidadeMinimaPauta3;
	}

	public UnicoNumberField getTxtQuantidadeMinimaPauta4() {
		if(this.txtQuantidadeMinimaPauta4 == null) {
			this.txtQuantidadeMinimaPauta4 = new UnicoNumberField(StringEncryptUtils.decrypt(""));
			this.configurarCampoQuantidade(this.txtQuantidadeMinimaPauta4);
		}

		return this.txtQuantidadeMinimaPauta4;
	}

	/**
	 * Configures a minimum-quantity field: width 12, the shared listener,
	 * setValidaComponenteAoGravar false, setNaoReceberValorQuandoPossuirFoco true, and the
	 * unit-of-measure decimal count.
	 */
	public void configurarCampoQuantidade(UnicoNumberField f) {
		f.setTamanho(12);
		f.addKeyListener(this.getKeyListenerCalculaValores());
		f.setValidaComponenteAoGravar(false);
		f.setNaoReceberValorQuandoPossuirFoco(true);
		f.setCasasDecimais(casasDecimaisUnidadeMedida);
	}

	/*
	 * Percentual ajustado dos 4 campos de pauta
	 */
	public UnicoNumberField getTxtPercentualAjustadoPauta1() {

		if (this.txtPercentualAjustadoPauta1 == null) {
			this.txtPercentualAjustadoPauta1 = new UnicoNumberField("", StringEncryptUtils.decrypt(""));
			// Percentage fields start at zero, while price and quantity fields get no initial
			// value in this class.
			this.txtPercentualAjustadoPauta1.setValor(BigDecimal.ZERO);
			this.configurarCampoPercentual(this.txtPercentualAjustadoPauta1);
		}

		return this.txtPercentualAjustadoPauta1;
	}

	public UnicoNumberField getTxtPercentualAjustadoPauta2() {

		if (this.txtPercentualAjustadoPauta2 == null) {
			this.txtPercentualAjustadoPauta2 = new UnicoNumberField("", StringEncryptUtils.decrypt(""));
			this.txtPercentualAjustadoPauta2.setValor(BigDecimal.ZERO);
			this.configurarCampoPercentual(this.txtPercentualAjustadoPauta2);
		}

		return this.txtPercentualAjustadoPauta2;
	}

	public UnicoNumberField getTxtPercentualAjustadoPauta3() {

		if (this.txtPercentualAjustadoPauta3 == null) {
			this.txtPercentualAjustadoPauta3 = new UnicoNumberField("", StringEncryptUtils.decrypt(""));
			this.txtPercentualAjustadoPauta3.setValor(BigDecimal.ZERO);
			this.configurarCampoPercentual(this.txtPercentualAjustadoPauta3);
		}

		return this.txtPercentualAjustadoPauta3;
	}

	public UnicoNumberField getTxtPercentualAjustadoPauta4() {

		if (this.txtPercentualAjustadoPauta4 == null) {
			this.txtPercentualAjustadoPauta4 = new UnicoNumberField("", StringEncryptUtils.decrypt(""));
			this.txtPercentualAjustadoPauta4.setValor(BigDecimal.ZERO);
			this.configurarCampoPercentual(this.txtPercentualAjustadoPauta4);
		}

		return this.txtPercentualAjustadoPauta4;
	}

	public void configurarCampoPercentual(UnicoNumberField f) {
		f.setTamanho(12);
		// Percentages always use two decimal places, independent of the price and unit-of-measure
		// settings passed to the constructor.
		f.setCasasDecimais(2);
		f.addKeyListener(this.getKeyListenerCalculaValores());
		f.setValidaComponenteAoGravar(false);
		f.setNaoReceberValorQuandoPossuirFoco(true);
	}

	/**
	 * Unlike the other getters, this one changes the text on every call, not only at creation,
	 * choosing one of two texts by the parent panel's margin-of-contribution flag.
	 */
	public UnicoLabel getLblTituloPautaPercentual() {
		if (this.lblTituloPautaPercentual == null)
			this.lblTituloPautaPercentual = new UnicoLabel();

		if (panelFormacaoPreco.isMargemContribuicao())
			this.lblTituloPautaPercentual.setText(StringEncryptUtils.decrypt(""));
		else
			this.lblTituloPautaPercentual.setText(StringEncryptUtils.decrypt(""));

		return this.lblTituloPautaPercentual;
	}

	/**
	 * The tier panel receives the same parent panel and the same two decimal counts as this
	 * dialog's own fields, so both layouts round values the same way.
	 */
	public PanelPautaFormacaoPreco getPanelPautas() {
		if(this.panelPautas == null) {
			this.panelPautas = new PanelPautaFormacaoPreco();
			this.panelPautas.setPanelFormacaoPreco(panelFormacaoPreco);
			this.panelPautas.setCasasDecimaisPreco(casasDecimaisPreco);
			this.panelPautas.setCasasDecimaisCampoQuantidade(casasDecimaisUnidadeMedida);
		}

		return this.panelPautas;
	}

	/**
	 * Delegates saving entirely to the superclass; nothing from the tier fields is written here.
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		super.gravarObjeto();
	}
}
