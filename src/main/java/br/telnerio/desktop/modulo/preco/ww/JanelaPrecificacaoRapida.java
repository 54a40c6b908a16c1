/*
 * Quick-pricing dialog for a single product. It loads that product's FormacaoPreco and lets the
 * user type either a sale price or a profit percentage, deriving the other from it. It then saves
 * the new price and can print product labels. The constructor must load formacaoPreco before any
 * field getter runs, because the lazy getters read its decimal places; only then is the form
 * built, filled and focused on the sale price. One shared key listener keeps the sale and profit
 * fields and formacaoPreco in step, and a branch property chooses between MARKUP and
 * MARGEM_CONTRIBUICAO.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.PercentuaisComposicaoPrecoProduto;
import br.telnerio.commons.domain.pojo.PreferenciaUsuario;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PreferenciaUsuarioRN;
import br.telnerio.commons.modulo.etiqueta.EtiquetaProduto;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaProduto;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaCampoRN;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.commons.modulo.etiqueta.relatorio.EtiquetaDriverNativoRelatorio;
import br.telnerio.commons.modulo.etiqueta.relatorio.EtiquetaJasperRelatorio;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.preco.regranegocio.PrecificacaoRN;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Dialog state is formacaoPreco plus Swing components created lazily: each getter builds its
 * component on the first call and returns that same instance afterwards.
 */
@SuppressFBWarnings(value = "SE_BAD_FIELD_STORE", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class JanelaPrecificacaoRapida extends UnicoDialog {
	private static final long serialVersionUID = 1L;

	private UnicoFormPanel panelPrincipal;
	private UnicoForm panelPrincipalForm;
	private UnicoForm formQuantidadeEtiquetas;

	private UnicoTextField txtFilial;
	private UnicoNumberField txtCusto;
	private UnicoNumberField txtVenda;
	private UnicoNumberField txtLucro;
	private UnicoNumberField txtQuantidadeEtiquetas;

	private UnicoNumberField txtPercentualMinimo;
	private UnicoNumberField txtPercentualMaximo;
	private UnicoNumberField txtPrecoMinimo;
	private UnicoNumberField txtPrecoMaximo;

	private UnicoAutoCompletionComboBox comboModeloEtiqueta;

	private UnicoCheckBox chkLiberarProgamacaoImediatamente;
	private UnicoCheckBox chkNaoImprimirEtiqueta;
	/**
	 * Pricing record being edited. Every calculation and the final save read and write this one
	 * object, and it must be set before any field getter runs.
	 */
	private FormacaoPreco formacaoPreco;
	/**
	 * Created once by getkeyListener and attached to the sale, profit and label-quantity fields,
	 * so all three share the same handler.
	 */
	private KeyListener keyListener;

	public JanelaPrecificacaoRapida(Long idProduto) {
		super(unnamed.XorStringDecoderA.decryptWithFixedKey(""));

		// Must run before montaComponentesNaTela, because getTxtCusto, getTxtVenda and the range
		// fields call formacaoPreco.getCasasDecimais..., which would fail while the record is
		// still null.
		pesquisarFormacaoPreco(idProduto);

		getBotaoCancelar().setText(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		// montaComponentesNaTela does not use its janelaPai argument, so null is passed.
		montaComponentesNaTela(null);

		preencherComponentes();

		// Restores the last print choice. Property 664 holds whether labels were printed on the
		// previous save (it is written at the end of gravarObjeto), and this checkbox means the
		// opposite, hence the negation.
		getChkNaoImprimirEtiqueta().setSelected(
				!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 664));

		// setSelected does not fire the checkbox's ActionListener, so the label-model combo's
		// required flag is synced here by hand; later user clicks keep it in sync through that
		// listener.
		getComboModeloEtiqueta().setObrigatorio(!getChkNaoImprimirEtiqueta().isSelected());

		getTxtVenda().requestFocus();
	}

	/**
	 * Chooses the lookup by mode. With per-branch prices on and a non-null, non-zero context
	 * branch id, the record for that branch is fetched. With per-branch prices on but no branch
	 * id, the session-based lookup is used. Otherwise the product-wide record is loaded.
	 */
	private void pesquisarFormacaoPreco(Long idProduto) {
		if (isHabilitaPrecoPorFilial()) {
			if (!Util.longNullOuZero(Contexto.getInstance().getFilial().getId())) {
				this.formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(Contexto.getInstance().getSessao().getFilial(),
						Contexto.getInstance().getFilial().getId(), idProduto);
			} else {
				this.formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(Contexto.getInstance().getSessao(), idProduto);
			}
		} else {
			this.formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(Contexto.getInstance().getSessao(), idProduto);
		}
	}

	/**
	 * Reads boolean property 668 for the branch reloaded through FilialRN by the context branch
	 * id, not from the context branch object itself.
	 */
	private boolean isBuscarImpostosCadastroProduto() {
		return PropriedadeRN.getInstance()
				.getPropriedadeBoolean(FilialRN.getInstance().buscarPorId(Contexto.getInstance().getFilial().getId()),
						668);
	}

	/**
	 * True only when the context branch is not SIMPLESNACIONAL and property 170 is on. A null
	 * enquadramento passes the first test, so in that case property 170 alone decides.
	 */
	private boolean isHabilitaPisCofins() {
		TipoEnquadramentoFilial tipoEnquadramento = Contexto.getInstance().getFilial().getTipoEnquadramento();
		if ((tipoEnquadramento != TipoEnquadramentoFilial.SIMPLESNACIONAL)
				&& PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 170)) {
			return true;
		}
		return false;
	}

	/**
	 * Copies tax rates from the product record into formacaoPreco, but only when property 668 is
	 * on. ICMS is filled only when the current value is null or zero, so an existing percentage is
	 * kept. PIS/COFINS, when enabled, is always overwritten with the sum of both rates, e.g. 1.65
	 * + 7.60 gives 9.25; both must be non-null, since add is called on them.
	 */
	private void preencherPercentualImpostosDoCadastroNaFormacaoDePreco() {
		if (isBuscarImpostosCadastroProduto()) {
			if (Util.bigDecimalNullOrZero(this.formacaoPreco.getPercentualIcmsSaida())) {
				this.formacaoPreco.setPercentualIcmsSaida(this.formacaoPreco.getProduto().getAliquotaIcmsInterna());
			}
			if (isHabilitaPisCofins()) {
				this.formacaoPreco.setPercentualPisCofinsSaida(this.formacaoPreco.getProduto().getAliquotaPis().add(this.formacaoPreco.getProduto().getAliquotaCofins()));
			}
			/* Configura o valor de IPI de acordo com o tipo de calculo do IPI no produto */
			if (ModoCalculoIPI.ALIQUOTA.equals(this.formacaoPreco.getProduto().getModoCalculoIPI())) {
				// In ALIQUOTA mode the product's IPI value is a percentage and goes into
				// percentualDespesasVariaveisVenda.
				this.formacaoPreco.setPercentualDespesasVariaveisVenda(this.formacaoPreco.getProduto().getIpi());
			} else if (ModoCalculoIPI.UNIDADE.equals(this.formacaoPreco.getProduto().getModoCalculoIPI())) {
				// In UNIDADE mode the same IPI value is a per-unit amount stored in valorIpiSaida,
				// and the variable-expenses percentage is zeroed. For any other or null mode both
				// fields stay as loaded.
				this.formacaoPreco.setValorIpiSaida(this.formacaoPreco.getProduto().getIpi());
				this.formacaoPreco.setPercentualDespesasVariaveisVenda(BigDecimal.ZERO);
			}
		}
	}

	/**
	 * Initial fill. Taxes go in first, so formacaoPreco already holds them when
	 * calcularLucroMarkupAjustado and the min/max price calculations receive it. The mode is
	 * stored on the record before calculating. The profit field shows the adjusted profit
	 * percentage in MARGEM_CONTRIBUICAO mode and the adjusted markup percentage in MARKUP mode,
	 * the same choice the key listener makes.
	 */
	private void preencherComponentes() {
		preencherPercentualImpostosDoCadastroNaFormacaoDePreco();

		getTxtFilial().setValor(Contexto.getInstance().getFilial().getNome());
		getTxtCusto().setValor(this.formacaoPreco.getCustoCompra());
		getTxtVenda().setValor(this.formacaoPreco.getPrecoVendaAjustado());
		this.formacaoPreco.setModoCalculoPreco(getModoCalculoPreco());
		FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(this.formacaoPreco, this.formacaoPreco.getPrecoVendaAjustado());
		if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(getModoCalculoPreco())) {
			getTxtLucro().setValor(this.formacaoPreco.getPercentualLucroAjustado());
		} else {
			getTxtLucro().setValor(this.formacaoPreco.getPercentualMarkupAjustado());
		}
		preencherInformacoesLucro();
	}

	/**
	 * @return Tells if it is activated the application mode to use individual prices by branch
	 */
	public boolean isHabilitaPrecoPorFilial() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
	}

	/**
	 * Builds the shared listener lazily. Releases of Enter and Tab are consumed and ignored, so
	 * moving between fields does not recompute. A release in the sale field stores the typed
	 * price, recalculates, and shows profit or markup by mode. A release in the profit field
	 * stores the percentage, derives a price and writes it to both the sale field and the record.
	 * A release in the quantity field reads its value and changes nothing. Calling setValor on the
	 * other field produces no key event, so updates do not bounce back.
	 */
	public KeyListener getkeyListener() {
		if (this.keyListener == null) {
			this.keyListener = new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent evento) {
					if ((evento != null) && ((evento.getKeyCode() == KeyEvent.VK_ENTER) || evento.getKeyCode() == KeyEvent.VK_TAB)) {
						evento.consume();
						return;
					}

					if (evento != null) {
						// The cast relies on the listener being attached only to UnicoNumberField
						// instances: the sale, profit and quantity fields.
						BigDecimal valor = ((UnicoNumberField) evento.getSource()).getValor();

						if (evento.getSource().equals(txtVenda)) {
							formacaoPreco.setPrecoVendaAjustado(valor);
							formacaoPreco.setModoCalculoPreco(getModoCalculoPreco());
							FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, valor);
							if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(getModoCalculoPreco())) {
								getTxtLucro().setValor(formacaoPreco.getPercentualLucroAjustado());
							} else {
								getTxtLucro().setValor(formacaoPreco.getPercentualMarkupAjustado());
							}
						}

						if (evento.getSource().equals(txtLucro)) {
							formacaoPreco.setModoCalculoPreco(getModoCalculoPreco());
							BigDecimal novoValor = BigDecimal.ZERO;
							if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(getModoCalculoPreco())) {
								formacaoPreco.setPercentualLucroAjustado(valor);
								// Margin mode derives the price with
								// calcularValorPorPercentualInformado; markup mode below uses
								// calcularMarkupPorPercentualAjustado. Both branches write the
								// same result to the screen and to the record.
								novoValor = FormacaoPrecoRN.getInstance().calcularValorPorPercentualInformado(formacaoPreco, valor);
								getTxtVenda().setValor(novoValor);
								formacaoPreco.setPrecoVendaAjustado(novoValor);
							} else {
								formacaoPreco.setPercentualMarkupAjustado(valor);
								novoValor = FormacaoPrecoRN.getInstance().calcularMarkupPorPercentualAjustado(formacaoPreco, valor);
								getTxtVenda().setValor(novoValor);
								formacaoPreco.setPrecoVendaAjustado(novoValor);
							}
						}
					}
				};
			};
		}
		return this.keyListener;
	}

	/**
	 * The dialog's content is the main form panel from getPanelPrincipal, which
	 * montaComponentesNaTela fills.
	 */
	@Override
	protected JPanel criarContentPanel() {
		return getPanelPrincipal();
	}

	public UnicoFormPanel getPanelPrincipal() {
		if (this.panelPrincipal == null) {
			this.panelPrincipal = new UnicoFormPanel();
			// Five-pixel empty margin on every side, with a preferred size of 590 by 220 pixels.
			this.panelPrincipal.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			this.panelPrincipal.setPreferredSize(new Dimension(590, 220));
		}
		return this.panelPrincipal;
	}

	public UnicoForm getPanelPrincipalForm() {
		if (this.panelPrincipalForm == null) {
			this.panelPrincipalForm = new UnicoForm();
		}
		return this.panelPrincipalForm;
	}

	@Override
	public void setVisible(boolean visivel) {
		super.setVisible(visivel);
	}

	private UnicoForm getFormQuantidadeEtiquetas() {
		if (this.formQuantidadeEtiquetas == null) {
			this.formQuantidadeEtiquetas = new UnicoForm();
		}
		return this.formQuantidadeEtiquetas;
	}

	/**
	 * Lays out two forms inside panelPrincipal. The first holds the branch, cost, min/max
	 * percentages and prices, sale price, profit, and optionally the release checkbox. The second
	 * holds label quantity, the no-print checkbox and the label model. Each getter called here
	 * creates its component, which is why formacaoPreco must already be loaded.
	 */
	@Override
	public void montaComponentesNaTela(JFrame janelaPai) {

		getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), new UnicoLabel(unnamed.XorStringDecoderA.decryptWithFixedKey("")), 120, false);
		getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null, getTxtFilial(), 76, false, true);

		getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), new UnicoLabel(""), 90, false);
		getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), new UnicoLabel(unnamed.XorStringDecoderA.decryptWithFixedKey("")), 90, false);
		getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(unnamed.XorStringDecoderA.decryptWithFixedKey("")), 98, false, false);
		getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(unnamed.XorStringDecoderA.decryptWithFixedKey("")), 92, false, false);
		getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(unnamed.XorStringDecoderA.decryptWithFixedKey("")), 94, false, false);
		getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(unnamed.XorStringDecoderA.decryptWithFixedKey("")), 98, false, true);

		getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), new UnicoLabel(""), 120, false);
		getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null, getTxtCusto(), 10, false, false);
		getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null, getTxtPercentualMinimo(), 16, false, false);
		getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null, getTxtPercentualMaximo(), 15, false, false);
		getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null, getTxtPrecoMinimo(), 15, false, false);
		getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null, getTxtPrecoMaximo(), 16, false, true);

		getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), new UnicoLabel(unnamed.XorStringDecoderA.decryptWithFixedKey("")), 184, false);
		// The profit column header follows the pricing mode read at build time. The mode is read
		// again on every key release, so a property change while the dialog is open would alter
		// the calculations but not this header.
		if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(getModoCalculoPreco())) {
			getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), new UnicoLabel(unnamed.XorStringDecoderA.decryptWithFixedKey("")), 60, true);
		} else {
			getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), new UnicoLabel(unnamed.XorStringDecoderA.decryptWithFixedKey("")), 60, true);
		}
		getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), new UnicoLabel(""), 120, false);
		getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null, getTxtVenda(), 10, false, false);
		getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null, getTxtLucro(), 10, false, true);

		// The release-now checkbox is shown only when price scheduling applies today. It still
		// exists and defaults to selected when hidden, and gravarObjeto reads it either way.
		if (isProgramarPreco(DataHoraFactory.getData())) {
			getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), new UnicoLabel(""), 118, false);
			getPanelPrincipalForm().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null, getChkLiberarProgamacaoImediatamente(), 40, false, true);
		}

		getPanelPrincipal().add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), getPanelPrincipalForm(), true);

		getFormQuantidadeEtiquetas().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), new UnicoLabel(unnamed.XorStringDecoderA.decryptWithFixedKey("")), 120, false);
		getFormQuantidadeEtiquetas().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null, getTxtQuantidadeEtiquetas(), 10, false, false);
		getFormQuantidadeEtiquetas().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null, getChkNaoImprimirEtiqueta(), 40, false, true);

		getFormQuantidadeEtiquetas().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), new UnicoLabel(unnamed.XorStringDecoderA.decryptWithFixedKey("")), 120, false);
		getFormQuantidadeEtiquetas().addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null, getComboModeloEtiqueta(), 75, false, false);

		getPanelPrincipal().add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), getFormQuantidadeEtiquetas(), true);
		getPanelPrincipal().packAllForms();

		// The four range fields take the price's decimal places here, after packing, because their
		// getters do not read formacaoPreco.
		getTxtPercentualMinimo().setCasasDecimais(this.formacaoPreco.getCasasDecimaisPreco());
		getTxtPercentualMaximo().setCasasDecimais(this.formacaoPreco.getCasasDecimaisPreco());
		getTxtPrecoMinimo().setCasasDecimais(this.formacaoPreco.getCasasDecimaisPreco());
		getTxtPrecoMaximo().setCasasDecimais(this.formacaoPreco.getCasasDecimaisPreco());
	}

	public FormacaoPreco getFormacaoPreco() {
		return this.formacaoPreco;
	}

	/**
	 * Reads enum property 203 on every call. Only an exact string match with the text of MARKUP's
	 * id selects MARKUP. Anything else, including null or differently formatted text, falls back
	 * to MARGEM_CONTRIBUICAO.
	 */
	public ModoCalculoPreco getModoCalculoPreco() {
		String propriedadeEnum = (String) PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance().getFilial(), 203);
		if (ModoCalculoPreco.MARKUP.getId().toString().equals(propriedadeEnum)) {
			return ModoCalculoPreco.MARKUP;
		}
		return ModoCalculoPreco.MARGEM_CONTRIBUICAO;
	}

	/**
	 * Fills the min/max range fields. The branch is looked up by the record's idFilial, falling
	 * back to the context branch when the lookup returns null. MARKUP mode shows the markup
	 * min/max and other modes show the gross-profit min/max; PrecificacaoRN turns the same
	 * percentages and mode into minimum and maximum prices.
	 */
	private void preencherInformacoesLucro() {
		ModoCalculoPreco modoCalculoPreco = getModoCalculoPreco();
		Filial filial = FilialRN.getInstance().buscarPorId(getFormacaoPreco().getIdFilial());
		if (filial == null) {
			filial = Contexto.getInstance().getFilial();
		}

		PercentuaisComposicaoPrecoProduto percentuais = PrecificacaoRN.getInstance()
				.localizarPercentuaisComposicaoPreco(getFormacaoPreco().getProduto().getId(), filial);
		if (ModoCalculoPreco.MARKUP.equals(modoCalculoPreco)) {
			getTxtPercentualMinimo().setValor(percentuais.getPercentualMarkupMinimo());
			getTxtPercentualMaximo().setValor(percentuais.getPercentualMarkupMaximo());
		} else {
			getTxtPercentualMinimo().setValor(percentuais.getLucroBrutoMinimo());
			getTxtPercentualMaximo().setValor(percentuais.getLucroBrutoMaximo());
		}
		getTxtPrecoMinimo().setValor(PrecificacaoRN.getInstance().calcularPrecoMinimo(formacaoPreco, percentuais, modoCalculoPreco));
		getTxtPrecoMaximo().setValor(PrecificacaoRN.getInstance().calcularPrecoMaximo(formacaoPreco, percentuais, modoCalculoPreco));
	}

	/**
	 * Cost is display-only (disabled) and uses the cost decimal places, which may differ from the
	 * price decimal places used by the sale field.
	 */
	public UnicoNumberField getTxtCusto() {
		if (this.txtCusto == null) {
			this.txtCusto = new UnicoNumberField(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
			this.txtCusto.setValor(BigDecimal.ZERO);
			this.txtCusto.setEnabled(false);
			this.txtCusto.setCasasDecimais(this.formacaoPreco.getCasasDecimaisCusto());
		}
		return this.txtCusto;
	}

	public UnicoNumberField getTxtVenda() {
		if (this.txtVenda == null) {
			this.txtVenda = new UnicoNumberField("", unnamed.XorStringDecoderA.decryptWithFixedKey(""));
			this.txtVenda.setValor(BigDecimal.ZERO);
			this.txtVenda.setCasasDecimais(this.formacaoPreco.getCasasDecimaisPreco());
			this.txtVenda.addKeyListener(getkeyListener());
		}
		return this.txtVenda;
	}

	/**
	 * Profit is always shown with 2 decimals, whatever the price precision.
	 */
	public UnicoNumberField getTxtLucro() {
		if (this.txtLucro == null) {
			this.txtLucro = new UnicoNumberField("", unnamed.XorStringDecoderA.decryptWithFixedKey(""));
			this.txtLucro.setEditable(true);
			this.txtLucro.setValor(BigDecimal.ZERO);
			this.txtLucro.setCasasDecimais(2);
			this.txtLucro.setComportamentoAtual(0);
			this.txtLucro.addKeyListener(getkeyListener());
		}
		return this.txtLucro;
	}

	/**
	 * Starts at 1 with no decimals. The shared listener is attached here but ignores this field's
	 * value.
	 */
	public UnicoNumberField getTxtQuantidadeEtiquetas() {
		if (this.txtQuantidadeEtiquetas == null) {
			this.txtQuantidadeEtiquetas = new UnicoNumberField("", unnamed.XorStringDecoderA.decryptWithFixedKey(""));
			this.txtQuantidadeEtiquetas.setValor(BigDecimal.ONE);
			this.txtQuantidadeEtiquetas.setCasasDecimais(0);
			this.txtQuantidadeEtiquetas.addKeyListener(getkeyListener());
		}
		return this.txtQuantidadeEtiquetas;
	}

	public UnicoTextField getTxtFilial() {
		if (this.txtFilial == null) {
			this.txtFilial = new UnicoTextField(500, unnamed.XorStringDecoderA.decryptWithFixedKey(""));
			this.txtFilial.setEnabled(false);
		}
		return this.txtFilial;
	}

	/**
	 * The range fields are read-only, and setValidaComponenteAoGravar(false) leaves them out of
	 * save-time validation; the same holds for the three getters below.
	 */
	public UnicoNumberField getTxtPercentualMinimo() {
		if (this.txtPercentualMinimo == null) {
			this.txtPercentualMinimo = new UnicoNumberField("", unnamed.XorStringDecoderA.decryptWithFixedKey(""));
			this.txtPercentualMinimo.setValidaComponenteAoGravar(false);
			this.txtPercentualMinimo.setEditable(false);
		}
		return this.txtPercentualMinimo;
	}

	public UnicoNumberField getTxtPercentualMaximo() {
		if (this.txtPercentualMaximo == null) {
			this.txtPercentualMaximo = new UnicoNumberField("", unnamed.XorStringDecoderA.decryptWithFixedKey(""));
			this.txtPercentualMaximo.setValidaComponenteAoGravar(false);
			this.txtPercentualMaximo.setEditable(false);
		}
		return this.txtPercentualMaximo;
	}

	public UnicoNumberField getTxtPrecoMinimo() {
		if (this.txtPrecoMinimo == null) {
			this.txtPrecoMinimo = new UnicoNumberField("", unnamed.XorStringDecoderA.decryptWithFixedKey(""));
			this.txtPrecoMinimo.setValidaComponenteAoGravar(false);
			this.txtPrecoMinimo.setEditable(false);
		}
		return this.txtPrecoMinimo;
	}

	public UnicoNumberField getTxtPrecoMaximo() {
		if (this.txtPrecoMaximo == null) {
			this.txtPrecoMaximo = new UnicoNumberField("", unnamed.XorStringDecoderA.decryptWithFixedKey(""));
			this.txtPrecoMaximo.setValidaComponenteAoGravar(false);
			this.txtPrecoMaximo.setEditable(false);
		}
		return this.txtPrecoMaximo;
	}

	/**
	 * Delegates to ProdutoCommonRN with the session. gravarObjeto calls this several times, each
	 * time with a fresh date from DataHoraFactory.
	 */
	private boolean isProgramarPreco(LocalDate data) {
		return ProdutoCommonRN.getInstance().isProgramarPreco(data, Contexto.getInstance().getSessao());
	}

	/**
	 * Save sequence. super.gravarObjeto runs first, so if it throws, nothing below happens. The
	 * record is flagged as changed and, when scheduling applies, dated today.
	 * aplicarAlteracaoPreco then receives the scheduling and per-branch flags plus the release
	 * checkbox. A selected release checkbox releases the product's price for today, which also
	 * happens when the checkbox was never shown, because it defaults to selected. Labels print
	 * unless the user opted out, and property 664 stores that choice.
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		super.gravarObjeto();

		this.formacaoPreco.setPrecoAlterado(true);
		if (isProgramarPreco(DataHoraFactory.getData())) {
			this.formacaoPreco.setDataProgramada(DataHoraFactory.getData());
		}

		ProdutoRN.getInstance().aplicarAlteracaoPreco(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getId(), this.formacaoPreco,
				DataHoraFactory.getData(), true, isProgramarPreco(DataHoraFactory.getData()), isHabilitaPrecoPorFilial(),
				getChkLiberarProgamacaoImediatamente().isSelected());

		if (getChkLiberarProgamacaoImediatamente().isSelected()) {
			ProgramacaoAlteracaoPrecoRN.getInstance().liberarPrecoProdutoData(Contexto.getInstance().getSessao(), this.formacaoPreco.getProduto(), DataHoraFactory.getData());
		}

		// The field is read directly here; it is non-null because
		// getChkLiberarProgamacaoImediatamente already ran above. The second message is used only
		// for a scheduled price that was not released.
		MensagemSistema.showMensagemInformacao(unnamed.XorStringDecoderA.decryptWithFixedKey(""),
				((isProgramarPreco(DataHoraFactory.getData())) && (!this.chkLiberarProgamacaoImediatamente.isSelected()))
						? unnamed.XorStringDecoderA.decryptWithFixedKey("")
						: unnamed.XorStringDecoderA.decryptWithFixedKey(""));

		if (!getChkNaoImprimirEtiqueta().isSelected()) {
			emitirEtiqueta();
		}
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 664,
				!getChkNaoImprimirEtiqueta().isSelected());
	}

	/**
	 * Defaults to selected, so the price is released at once unless the user unticks it.
	 */
	public UnicoCheckBox getChkLiberarProgamacaoImediatamente() {
		if (this.chkLiberarProgamacaoImediatamente == null) {
			this.chkLiberarProgamacaoImediatamente = new UnicoCheckBox(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
			this.chkLiberarProgamacaoImediatamente.setSelected(true);
		}
		return this.chkLiberarProgamacaoImediatamente;
	}
	
	/**
	 * The listener keeps the label-model combo required only while printing is on. It fires on
	 * user clicks, not on setSelected from code.
	 */
	public UnicoCheckBox getChkNaoImprimirEtiqueta() {
		if (this.chkNaoImprimirEtiqueta == null) {
			this.chkNaoImprimirEtiqueta = new UnicoCheckBox(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
			getChkNaoImprimirEtiqueta().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					getComboModeloEtiqueta().setObrigatorio(!getChkNaoImprimirEtiqueta().isSelected());
				}
			});
		}
		return this.chkNaoImprimirEtiqueta;
	}

	/**
	 * Models load lazily through the listener, limited to the PRODUTO layout, and the user's
	 * last-used model id is preselected.
	 */
	public UnicoAutoCompletionComboBox getComboModeloEtiqueta() {
		if (this.comboModeloEtiqueta == null) {
			this.comboModeloEtiqueta = new UnicoAutoCompletionComboBox(unnamed.XorStringDecoderA.decryptWithFixedKey(""), 26);
			this.comboModeloEtiqueta.setCarregarComboboxListener(() -> ModeloEtiquetaRN.getInstance().getCombo(LayoutEtiqueta.PRODUTO));

			this.comboModeloEtiqueta.setValor(Contexto.getInstance().getUsuario().getPreferenciaUsuario().getIdUltimoModeloEtiquetaProduto());
		}
		return this.comboModeloEtiqueta;
	}

	/**
	 * Prints labels for the product at the price currently typed in the sale field. With no model
	 * selected, nothing is printed and the preference is not saved. Only when printing returns
	 * without an exception are the chosen model saved as the user's last and the label emission
	 * date updated, inside one transaction.
	 */
	private void emitirEtiqueta() {
		boolean sucessoEtiqueta = false;
		ModeloEtiquetaProduto modeloEtiquetaProduto = new ModeloEtiquetaProduto();
		PreferenciaUsuario preferenciaUsuario = Contexto.getInstance().getUsuario().getPreferenciaUsuario();

		Long idModelo = getComboModeloEtiqueta().getValorLong();

		if (idModelo != null) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			Produto produto = this.formacaoPreco.getProduto();
			String portaDeImpressora = preferenciaUsuario.getPortaImpressoraEtiqueta();
			// A user with no printer port configured gets a fixed default port.
			if (Util.stringNullOrEmpty(portaDeImpressora)) {
				portaDeImpressora = unnamed.XorStringDecoderA.decryptWithFixedKey("");
			}
			ModeloEtiqueta etiqueta = ModeloEtiquetaRN.getInstance().buscarPorId(idModelo, true);
			// The price field name comes from the model's fields that match getCamposConfigPreco.
			String campoPreco = modeloEtiquetaProduto.getCampoPreco(
					ModeloEtiquetaCampoRN.getInstance().buscaCampos(idModelo, modeloEtiquetaProduto.getCamposConfigPreco()));
			modeloEtiquetaProduto.setModeloEtiqueta(etiqueta);
			EtiquetaProduto etiquetaProduto = new EtiquetaProduto(produto, getTxtQuantidadeEtiquetas().getValor());
			// The label price comes from the sale field, so it reflects the value typed in this
			// dialog.
			modeloEtiquetaProduto.carregaPrecoProduto(produto, etiquetaProduto, campoPreco, null, 0l, getTxtVenda().getValor());
			modeloEtiquetaProduto.setEtiquetas(Collections.singletonList(etiquetaProduto));

			Map<String, Object> parametros = new HashMap<>();

			parametros.put(unnamed.XorStringDecoderA.decryptWithFixedKey(""), 0l);

			// A model with a non-empty script goes to the native driver with the printer port;
			// otherwise it goes to Jasper, which takes no port.
			try {
				if (!Util.stringNullOrEmpty(etiqueta.getScriptEtiqueta())) {
					imprimeEtiquetaDriverNativo(parametros, modeloEtiquetaProduto, portaDeImpressora);
				} else {
					imprimeEtiquetaJasper(parametros, modeloEtiquetaProduto);
				}
				sucessoEtiqueta = true;
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			} catch (Throwable e) {
				setCursor(Cursor.getDefaultCursor());
				if (e.getCause() instanceof UnicoMensagemUsuarioException) {
					UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
				} else {
					MensagemSistema.showMensagemAtencao(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
				}
			}
			// Resets the cursor after success and after either catch, since both catches absorb
			// the error.
			setCursor(Cursor.getDefaultCursor());
		}

		if (sucessoEtiqueta) {
			try {
				Sessao sessao = Contexto.getInstance().getSessao();
				ConnectionSql.inicioTransacao();

				preferenciaUsuario.setIdUltimoModeloEtiquetaProduto(getComboModeloEtiqueta().getValorLong());
				// A preference with a null or zero id is inserted; any other is updated.
				if (!Util.longNullOuZero(preferenciaUsuario.getId())) {
					PreferenciaUsuarioRN.getInstance().alterar(preferenciaUsuario, Contexto.getInstance().getSessao());
				} else {
					PreferenciaUsuarioRN.getInstance().incluir(preferenciaUsuario, Contexto.getInstance().getSessao());
				}

				// Atualizando data emissão da etiqueta
				ProdutoRN.getInstance().atualizaDataEmissaoEtiqueta(sessao, null, modeloEtiquetaProduto.getEtiquetas());
				ConnectionSql.commit();

			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		}
	}

	/**
	 * Jasper path: the report is built from the session, model and parameters with the two
	 * trailing arguments fixed at 1, and shown with no printer port.
	 */
	private void imprimeEtiquetaJasper(Map<String, Object> parametros, ModeloEtiquetaProduto modeloEtiquetaProduto) throws UnicoMensagemUsuarioException {
		JanelaRelatorio.visualizar(true,
				new EtiquetaJasperRelatorio().getRelatorio(Contexto.getInstance().getSessao(), modeloEtiquetaProduto, parametros, 1, 1), null);
	}

	/**
	 * Native-driver path: passes the printer port chosen in emitirEtiqueta to
	 * JanelaRelatorio.visualizar.
	 */
	private void imprimeEtiquetaDriverNativo(Map<String, Object> parametros, ModeloEtiquetaProduto modeloEtiquetaProduto, String porta)
			throws UnicoMensagemUsuarioException {
		JanelaRelatorio.visualizar(true,
				EtiquetaDriverNativoRelatorio.getInstance().getRelatorio(Contexto.getInstance().getSessao(), modeloEtiquetaProduto, parametros), porta);
	}

}
