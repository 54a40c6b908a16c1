/*
 * Runs the subtotal area of a fiscal-note editing view. It lays out number fields for the
 * discount, added charges, tax totals and retentions, and shows or hides groups depending on the
 * owning view and the branch in the context. When the user changes an editable value, a focus
 * listener spreads that value over the note items through the business-rule singletons and then
 * asks the owning view to recompute the note total. In the other direction, totalizaValores copies
 * the note object's computed totals back into the fields. All work goes through the shared
 * NotaFiscalView2 and its item list, and the retotalizandoValores flag blocks a nested
 * recomputation of other expenses.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.CampoRateioCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImpostoRateio;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.vendas.regranegocio.MotivoDescontoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

/**
 * Each field is created lazily by its getter. A field therefore exists once anything asks for it,
 * even if initComponents never placed it in a form.
 */
public class NotaFiscalViewSubTotal extends UnicoFormPanel {

	/**
	 * Owning view; it supplies the items, the note object, the note type flags, the parameters and
	 * the sibling panels that every recalculation here goes through.
	 */
	private NotaFiscalView2 notaFiscalView;
	private UnicoNumberField txtTotalSemDescontoProdutoServico;
	private UnicoNumberField txtTotalProdutoServico;
	private UnicoNumberField txtBaseDescontoSubtotal;
	private UnicoNumberField txtPercentualDescontoNota;
	private UnicoNumberField txtValorDescontoNota;
	private UnicoNumberField txtValorLiquidoNota;
	private UnicoAutoCompletionComboBox comboMotivoDescontoNota;
	private UnicoNumberField txtValorSubsICMS;
	private UnicoNumberField txtValorFrete;
	private UnicoNumberField txtValorSeguro;
	private UnicoNumberField txtValorOutrasDespesas;
	private UnicoNumberField txtValorIPI;

	private UnicoNumberField editTotalIcmsMonoRet;

	private UnicoNumberField txtValorFunrural;
	private UnicoNumberField txtBaseICMS;
	private UnicoNumberField txtValorICMS;
	private UnicoNumberField txtBaseSubsICMS;
	private UnicoNumberField txtValorISS;
	private UnicoNumberField txtValorRetencaoISS;
	private UnicoNumberField txtValorPIS;
	private UnicoNumberField txtValorCOFINS;
	private UnicoNumberField txtValorPISRetido;
	private UnicoNumberField txtValorCOFINSRetido;
	private UnicoNumberField txtValorIR;
	private UnicoNumberField txtValorINSS;
	private UnicoNumberField txtValorContribuicaoSocial;
	private UnicoNumberField txtValorImpostoImportacao;
	private UnicoNumberField txtValorDespesasAduaneiras;
	private UnicoNumberField txtTotalImpostosIncentivados;
	private UnicoNumberField txtValorImpostoAproximado;
	private UnicoNumberField txtValorVendor;
	private UnicoNumberField txtValorFCPInterno;
	private UnicoNumberField txtValorFCPST;
	private UnicoNumberField txtBaseICMSSTAnterior;
	private UnicoNumberField txtValorICMSSTAnterior;
	private UnicoNumberField txtBaseIcmsEfetivo;
	private UnicoNumberField txtValorIcmsEfetivo;

	/**
	 * A single instance is shared by the percentage, discount value and net value fields.
	 */
	private FocusListener focusAdapterCalculaDesconto;
	/**
	 * A single instance is shared by every field that re-totals on focus loss, so its remembered
	 * previous value belongs to whichever field gained focus last.
	 */
	private FocusAdapter focusAdapterCalculaTotais;

	/**
	 * True only while totalizaValores is spreading the other-expenses sum it just computed. If
	 * totalizaValores runs again during that spreading, it skips the sum and the spreading.
	 */
	private boolean retotalizandoValores;

	private UnicoNumberField editBaseCalculoIbsCbs;
	private UnicoNumberField editValorIbsUf;
	private UnicoNumberField editValorIbsMun;
	private UnicoNumberField editValorIbs;
	private UnicoNumberField editValorCbs;

	/**
	 * The view must be stored before initComponents, because the layout queries it for the MEI,
	 * entry-note and similar flags.
	 */
	public NotaFiscalViewSubTotal(NotaFiscalView2 notaFiscalView) {
		super(1);

		this.notaFiscalView = notaFiscalView;

		initComponents();
	}

	/**
	 * Builds the groups in display order: subtotal and discount, added values, optional IBS/CBS,
	 * ICMS and taxes, then retentions. Groups and fields are left out according to the view flags
	 * read at this moment.
	 */
	private void initComponents() {
		UnicoForm formSubTotal = new UnicoForm(XorStringDecoderA.decode(""));
		formSubTotal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotalSemDescontoProdutoServico(), 15, false, true);
		formSubTotal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotalProdutoServico(), 15, false, true);
		formSubTotal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBaseDescontoSubtotal(), 15, false, true);
		formSubTotal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualDescontoNota(), 15, true);
		formSubTotal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorDescontoNota(), 15, true);
		formSubTotal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorLiquidoNota(), 15, false, true);
		formSubTotal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMotivoDescontoNota(), 30, true);
		this.add(XorStringDecoderA.decode(""), formSubTotal, true);

		UnicoForm formValores = new UnicoForm(XorStringDecoderA.decode(""));
		// MEI notes get no ICMS ST or FCP ST fields.
		if (!getNotaFiscalView().isMei()) {
			formValores.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorSubsICMS(), 15, true);
			formValores.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorFCPST(), 15, true);
		}
		formValores.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorFrete(), 15, true);
		formValores.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorSeguro(), 15, true);
		formValores.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorOutrasDespesas(), 15, true);
		// Also excluded for MEI: the IPI and the monophasic ICMS retention total.
		if (!getNotaFiscalView().isMei()) {
			formValores.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorIPI(), 15, true);
			formValores.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTotalIcmsMonoRet(), 15, true);
		}
		// Only entry notes let the user type a vendor value.
		if (getNotaFiscalView().isNotaEntrada()) {
			formValores.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorVendor(), 15, true);
		}
		// Read once, for the branch in the context at construction time; nothing in this class
		// rebuilds the layout if that changes later.
		boolean habilitarIbsCbs = ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial());
		// The flag passed for this group is the opposite of habilitarIbsCbs, so it varies with
		// whether the IBS/CBS group follows.
		this.add(XorStringDecoderA.decode(""), formValores, !habilitarIbsCbs);

		// The IBS/CBS fields are display-only; totalizaValores fills them.
		if (habilitarIbsCbs) {
			UnicoForm formIbsCbs = new UnicoForm(XorStringDecoderA.decode(""));
			formIbsCbs.setMargem(5, 24, 7, 7);
			this.add(XorStringDecoderA.decode(""), formIbsCbs, true);
			formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseCalculoIbsCbs(), 15, true);
			formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIbsUf(), 15, true);
			formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIbsMun(), 15, true);
			formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIbs(), 15, true);
			formIbsCbs.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorCbs(), 15, true);
		}

		// For MEI notes neither the ICMS/tax group nor the retention group is added.
		if (!getNotaFiscalView().isMei()) {
			UnicoForm formIcms = new UnicoForm(XorStringDecoderA.decode(""));
			formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBaseICMS(), 15, true);
			formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorICMS(), 15, true);
			formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorFCPInterno(), 15, true);
			formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBaseIcmsEfetivo(), 15, true);
			formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorIcmsEfetivo(), 15, true);
			formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBaseSubsICMS(), 15, true);
			formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBaseICMSSTAnterior(), 15, true);
			formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorICMSSTAnterior(), 15, true);
			formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorPIS(), 15, true);
			formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorCOFINS(), 15, true);
			// Import tax and customs expenses are offered only on entry notes.
			if (getNotaFiscalView().isNotaEntrada()) {
				formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorImpostoImportacao(), 15, true);
				formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorDespesasAduaneiras(), 15, true);
			}
			formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorImpostoAproximado(), 15, true);
			formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotalImpostosIncentivados(), 15, true);
			formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorFunrural(), 15, true);
			this.add(XorStringDecoderA.decode(""), formIcms, true);

			// Every retention field is display-only and is filled from the note in
			// totalizaValores.
			UnicoForm formRetencoes = new UnicoForm(XorStringDecoderA.decode(""));
			formRetencoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorISS(), 15, true);
			formRetencoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorRetencaoISS(), 15, true);
			formRetencoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorPISRetido(), 15, true);
			formRetencoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorCOFINSRetido(), 15, true);
			formRetencoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorIR(), 15, true);
			formRetencoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorINSS(), 15, true);
			formRetencoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorContribuicaoSocial(), 15, true);
			this.add(XorStringDecoderA.decode(""), formRetencoes, false);
		}
	}

	/**
	 * The gross total without discount is display-only.
	 */
	public UnicoNumberField getTxtTotalSemDescontoProdutoServico() {
		if (txtTotalSemDescontoProdutoServico == null) {
			txtTotalSemDescontoProdutoServico = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtTotalSemDescontoProdutoServico.setEnabled(false);
		}
		return txtTotalSemDescontoProdutoServico;
	}

	public UnicoNumberField getTxtTotalProdutoServico() {
		if (txtTotalProdutoServico == null) {
			txtTotalProdutoServico = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtTotalProdutoServico.setEnabled(false);
		}
		return txtTotalProdutoServico;
	}

	/**
	 * A percentage edit is handed to the shared discount listener, the same one used by the
	 * discount value and net value fields.
	 */
	public UnicoNumberField getTxtPercentualDescontoNota() {
		if (txtPercentualDescontoNota == null) {
			txtPercentualDescontoNota = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtPercentualDescontoNota.addFocusListener(getFocusAdapterCalculaDesconto());
		}
		return txtPercentualDescontoNota;
	}

	/**
	 * Holds the discount base that totalizaValores obtains from the items; when that base is zero
	 * the discount fields stay disabled.
	 */
	public UnicoNumberField getTxtBaseDescontoSubtotal() {
		if (txtBaseDescontoSubtotal == null) {
			txtBaseDescontoSubtotal = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtBaseDescontoSubtotal.setEnabled(false);
		}
		return txtBaseDescontoSubtotal;
	}

	/**
	 * Shares the discount listener with the percentage and net fields. totalizaValores overwrites
	 * it with the note's subtotal discount.
	 */
	public UnicoNumberField getTxtValorDescontoNota() {
		if (txtValorDescontoNota == null) {
			txtValorDescontoNota = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorDescontoNota.addFocusListener(getFocusAdapterCalculaDesconto());
		}
		return txtValorDescontoNota;
	}

	/**
	 * The net value is editable too, and goes through the same discount listener as the percentage
	 * and discount value.
	 */
	public UnicoNumberField getTxtValorLiquidoNota() {
		if (txtValorLiquidoNota == null) {
			txtValorLiquidoNota = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorLiquidoNota.addFocusListener(getFocusAdapterCalculaDesconto());
		}
		return txtValorLiquidoNota;
	}

	/**
	 * The options come from MotivoDescontoRN.
	 */
	public UnicoAutoCompletionComboBox getComboMotivoDescontoNota() {
		if (comboMotivoDescontoNota == null) {
			comboMotivoDescontoNota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboMotivoDescontoNota.setRegraNegocio(MotivoDescontoRN.getInstance());
		}
		return comboMotivoDescontoNota;
	}

	/**
	 * Editing this value on an entry note with manually entered totals spreads it over the items
	 * as the ICMS ST value.
	 */
	public UnicoNumberField getTxtValorSubsICMS() {
		if (txtValorSubsICMS == null) {
			txtValorSubsICMS = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorSubsICMS.addFocusListener(getFocusAdapterCalculaTotais());
		}
		return txtValorSubsICMS;
	}

	/**
	 * Freight is spread over the items with tax recalculation and the confirmation flag set.
	 */
	public UnicoNumberField getTxtValorFrete() {
		if (txtValorFrete == null) {
			txtValorFrete = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorFrete.addFocusListener(getFocusAdapterCalculaTotais());
		}
		return txtValorFrete;
	}

	public UnicoNumberField getTxtValorSeguro() {
		if (txtValorSeguro == null) {
			txtValorSeguro = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorSeguro.addFocusListener(getFocusAdapterCalculaTotais());
		}
		return txtValorSeguro;
	}

	/**
	 * totalizaValores may overwrite this field with the sum of the taxes that the parameters say
	 * to add to other expenses.
	 */
	public UnicoNumberField getTxtValorOutrasDespesas() {
		if (txtValorOutrasDespesas == null) {
			txtValorOutrasDespesas = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorOutrasDespesas.addFocusListener(getFocusAdapterCalculaTotais());
		}
		return txtValorOutrasDespesas;
	}

	/**
	 * Spread as the IPI value only on entry notes with manually entered totals; otherwise the
	 * listener only re-totals the note.
	 */
	public UnicoNumberField getTxtValorIPI() {
		if (txtValorIPI == null) {
			txtValorIPI = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorIPI.addFocusListener(getFocusAdapterCalculaTotais());
		}
		return txtValorIPI;
	}

	/**
	 * Display-only, filled from the note's monophasic ICMS retention total.
	 */
	public UnicoNumberField getEditTotalIcmsMonoRet() {
		if (editTotalIcmsMonoRet == null) {
			editTotalIcmsMonoRet = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editTotalIcmsMonoRet.setEnabled(false);
		}
		return editTotalIcmsMonoRet;
	}

	/**
	 * Created disabled, but it carries both the totals listener and a second listener that moves
	 * focus on.
	 */
	public UnicoNumberField getTxtValorFunrural() {
		if (txtValorFunrural == null) {
			txtValorFunrural = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorFunrural.setEnabled(false);
			txtValorFunrural.addFocusListener(getFocusAdapterCalculaTotais());
			txtValorFunrural.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// After focus leaves Funrural, focus goes to the transaction's next button.
					getNotaFiscalView().getTransacao().getBtnProximo().requestFocus();
				}
			});
		}
		return txtValorFunrural;
	}

	/**
	 * On a manual-entry note this value is spread as the ICMS base and must add up exactly to the
	 * note's ICMS base.
	 */
	public UnicoNumberField getTxtBaseICMS() {
		if (txtBaseICMS == null) {
			txtBaseICMS = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtBaseICMS.addFocusListener(getFocusAdapterCalculaTotais());
		}
		return txtBaseICMS;
	}

	/**
	 * Also blocked by the listener when it is positive and not below the gross note total.
	 */
	public UnicoNumberField getTxtValorICMS() {
		if (txtValorICMS == null) {
			txtValorICMS = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorICMS.addFocusListener(getFocusAdapterCalculaTotais());
		}
		return txtValorICMS;
	}

	public UnicoNumberField getTxtBaseSubsICMS() {
		if (txtBaseSubsICMS == null) {
			txtBaseSubsICMS = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtBaseSubsICMS.addFocusListener(getFocusAdapterCalculaTotais());
		}
		return txtBaseSubsICMS;
	}

	/**
	 * Display-only, like the ISS retention field.
	 */
	public UnicoNumberField getTxtValorISS() {
		if (txtValorISS == null) {
			txtValorISS = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorISS.setEnabled(false);
		}
		return txtValorISS;
	}

	public UnicoNumberField getTxtValorRetencaoISS() {
		if (txtValorRetencaoISS == null) {
			txtValorRetencaoISS = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorRetencaoISS.setEnabled(false);
		}
		return txtValorRetencaoISS;
	}

	/**
	 * On a manual-entry note, a PIS value that cannot be spread exactly is replaced by the note's
	 * PIS and a warning is shown.
	 */
	public UnicoNumberField getTxtValorPIS() {
		if (txtValorPIS == null) {
			txtValorPIS = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorPIS.addFocusListener(getFocusAdapterCalculaTotais());
		}
		return txtValorPIS;
	}

	/**
	 * Handled like PIS: a mismatch after spreading restores the note's COFINS value and shows a
	 * warning.
	 */
	public UnicoNumberField getTxtValorCOFINS() {
		if (txtValorCOFINS == null) {
			txtValorCOFINS = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorCOFINS.addFocusListener(getFocusAdapterCalculaTotais());
		}
		return txtValorCOFINS;
	}

	public UnicoNumberField getTxtValorCOFINSRetido() {
		if (txtValorCOFINSRetido == null) {
			txtValorCOFINSRetido = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorCOFINSRetido.setEnabled(false);
		}
		return txtValorCOFINSRetido;
	}

	public UnicoNumberField getTxtValorPISRetido() {
		if (txtValorPISRetido == null) {
			txtValorPISRetido = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorPISRetido.setEnabled(false);
		}
		return txtValorPISRetido;
	}

	public UnicoNumberField getTxtValorIR() {
		if (txtValorIR == null) {
			txtValorIR = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorIR.setEnabled(false);
		}
		return txtValorIR;
	}

	public UnicoNumberField getTxtValorINSS() {
		if (txtValorINSS == null) {
			txtValorINSS = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorINSS.setEnabled(false);
		}
		return txtValorINSS;
	}

	public UnicoNumberField getTxtValorContribuicaoSocial() {
		if (txtValorContribuicaoSocial == null) {
			txtValorContribuicaoSocial = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorContribuicaoSocial.setEnabled(false);
		}
		return txtValorContribuicaoSocial;
	}

	/**
	 * Spread through calculaRateioValor, not CalculoImpostoRateio, and the note's import tax must
	 * then match exactly.
	 */
	public UnicoNumberField getTxtValorImpostoImportacao() {
		if (txtValorImpostoImportacao == null) {
			txtValorImpostoImportacao = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorImpostoImportacao.addFocusListener(getFocusAdapterCalculaTotais());
		}
		return txtValorImpostoImportacao;
	}

	/**
	 * Customs expenses re-total the note and then send focus to the transaction's next button.
	 */
	public UnicoNumberField getTxtValorDespesasAduaneiras() {
		if (txtValorDespesasAduaneiras == null) {
			txtValorDespesasAduaneiras = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorDespesasAduaneiras.addFocusListener(getFocusAdapterCalculaTotais());
			txtValorDespesasAduaneiras.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					getNotaFiscalView().getTransacao().getBtnProximo().requestFocus();
				}
			});
		}
		return txtValorDespesasAduaneiras;
	}

	/**
	 * Approximate tax, incentivised taxes and the retention values are never typed here;
	 * totalizaValores sets them.
	 */
	public UnicoNumberField getTxtValorImpostoAproximado() {
		if (txtValorImpostoAproximado == null) {
			txtValorImpostoAproximado = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorImpostoAproximado.setEnabled(false);
		}
		return txtValorImpostoAproximado;
	}

	public UnicoNumberField getTxtTotalImpostosIncentivados() {
		if (txtTotalImpostosIncentivados == null) {
			txtTotalImpostosIncentivados = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtTotalImpostosIncentivados.setEnabled(false);
		}
		return txtTotalImpostosIncentivados;
	}

	/**
	 * The vendor listener keeps its own previous value, separate from the shared totals listener.
	 */
	public UnicoNumberField getTxtValorVendor() {
		if (txtValorVendor == null) {
			txtValorVendor = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorVendor.addFocusListener(new FocusAdapter() {

				BigDecimal vendor = BigDecimal.ZERO;

				@Override
				public void focusGained(FocusEvent e) {
					vendor = txtValorVendor.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					// The comparison uses compareTo, so a value that only differs in scale, such
					// as 10.0 and 10.00, is not treated as a change. After a real change the
					// financial total is recomputed first and the vendor is then spread over the
					// view's items.
					if (vendor.compareTo(txtValorVendor.getValor()) != 0) {
						getNotaFiscalView().getPanelFinanceiro().calcularValorTotalFinanceiro();
						NotaFiscalItemRN.getInstance().ratearVendor(txtValorVendor.getValor(), getNotaFiscalView().getNotaFiscalItens());
					}
				}

			});
		}
		return txtValorVendor;
	}

	/**
	 * The FCP, prior ST and effective ICMS fields are all display-only, filled from the note.
	 */
	public UnicoNumberField getTxtValorFCPInterno() {
		if (txtValorFCPInterno == null) {
			txtValorFCPInterno = new UnicoNumberField(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			txtValorFCPInterno.setEnabled(false);
		}
		return txtValorFCPInterno;
	}

	public UnicoNumberField getTxtValorFCPST() {
		if (txtValorFCPST == null) {
			txtValorFCPST = new UnicoNumberField(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			txtValorFCPST.setEnabled(false);
		}
		return txtValorFCPST;
	}

	public UnicoNumberField getTxtBaseICMSSTAnterior() {
		if (txtBaseICMSSTAnterior == null) {
			txtBaseICMSSTAnterior = new UnicoNumberField(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			txtBaseICMSSTAnterior.setEnabled(false);
		}
		return txtBaseICMSSTAnterior;
	}

	public UnicoNumberField getTxtValorICMSSTAnterior() {
		if (txtValorICMSSTAnterior == null) {
			txtValorICMSSTAnterior = new UnicoNumberField(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			txtValorICMSSTAnterior.setEnabled(false);
		}
		return txtValorICMSSTAnterior;
	}

	public UnicoNumberField getTxtBaseIcmsEfetivo() {
		if (txtBaseIcmsEfetivo == null) {
			txtBaseIcmsEfetivo = new UnicoNumberField(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			txtBaseIcmsEfetivo.setEnabled(false);
		}
		return txtBaseIcmsEfetivo;
	}

	public UnicoNumberField getTxtValorIcmsEfetivo() {
		if (txtValorIcmsEfetivo == null) {
			txtValorIcmsEfetivo = new UnicoNumberField(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			txtValorIcmsEfetivo.setEnabled(false);
		}
		return txtValorIcmsEfetivo;
	}

	/**
	 * Created on first use with this panel as its argument, then reused by every discount field.
	 */
	public FocusListener getFocusAdapterCalculaDesconto() {
		if (focusAdapterCalculaDesconto == null) {
			focusAdapterCalculaDesconto = new NotaFiscalViewSubTotalCalculoDescontoListener(this);
		}
		return focusAdapterCalculaDesconto;
	}

	/**
	 * Created once and reused by every field that triggers a re-total.
	 */
	public FocusAdapter getFocusAdapterCalculaTotais() {
		if (focusAdapterCalculaTotais == null) {
			focusAdapterCalculaTotais = new FocusAdapter() {
				// Set on each focus gain, so each focus loss compares against the value its own
				// field had on entry; this holds because one field gains focus before it loses it.
				BigDecimal valorAnterior = BigDecimal.ZERO;

				@Override
				public void focusGained(FocusEvent evt) {
					valorAnterior = ((UnicoNumberField) evt.getSource()).getValor();
				}

				@Override
				public void focusLost(FocusEvent evt) {
					try {
						BigDecimal valor = ((UnicoNumberField) evt.getSource()).getValor();

						// An unchanged value ends the handler, so tabbing through fields triggers
						// no spreading, no dialog and no re-total.
						if (valor.compareTo(valorAnterior) == 0) {
							return;
						}

						// The product panel is marked as totalled before validation, so this
						// happens even when a check below then fails.
						getNotaFiscalView().getPanelProduto().setTotaisCalculados(true);

						// ICMS, PIS and COFINS are rejected when positive and at least the gross
						// note total. With a gross total of 100.00, 100.00 fails, 99.99 passes,
						// and zero always passes.
						if ((evt.getSource() == getTxtValorICMS() || evt.getSource() == getTxtValorPIS() || evt.getSource() == getTxtValorCOFINS())
								&& valor.compareTo(BigDecimal.ZERO) > 0 && valor.compareTo(getNotaFiscalView().getTotalBrutoNotaFiscal()) >= 0) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						}
						
						if (evt.getSource() == txtValorDescontoNota) {
							calculaRateioDescontoSubTotal(getTxtValorDescontoNota().getValor());
						} else if (evt.getSource() == txtValorFrete) {
							calculaRateioValor(XorStringDecoderA.decode(""), getTxtValorFrete().getValor(), true, true, false);
						} else if (evt.getSource() == txtValorSeguro) {
							calculaRateioValor(XorStringDecoderA.decode(""), getTxtValorSeguro().getValor(), true, true, false);
						} else if (evt.getSource() == txtValorOutrasDespesas) {
							calculaRateioValor(XorStringDecoderA.decode(""), getTxtValorOutrasDespesas().getValor(), true, true, false);
						} else if (evt.getSource() == txtValorDespesasAduaneiras) {
							calculaRateioValor(XorStringDecoderA.decode(""), getTxtValorDespesasAduaneiras().getValor(), false, false, false);
						} else if (evt.getSource() == getNotaFiscalView().getPanelInformacoesComplementares().getTxtValorTaxaSiscomex()) {
							calculaRateioValor(XorStringDecoderA.decode(""), getNotaFiscalView().getPanelInformacoesComplementares().getTxtValorTaxaSiscomex().getValor(), false, false, true);
						} else if (evt.getSource() == getNotaFiscalView().getPanelInformacoesComplementares().getTxtValorAFRMM()) {
							calculaRateioValor(XorStringDecoderA.decode(""), getNotaFiscalView().getPanelInformacoesComplementares().getTxtValorAFRMM().getValor(), false, false, true);
						}

						Filial filial = Contexto.getInstance().getFilial();

						// This manual-entry path spreads the typed tax total over the product
						// table rows and then checks that the note's total equals what was typed.
						// A mismatch throws, except for PIS and COFINS, which fall back to the
						// note's value with a warning.
						if (getNotaFiscalView().isNotaEntrada() && getNotaFiscalView().isInformarValoresSubtotalManualmente()) {
							// The product table's own data list is passed, so the spreading works
							// directly on the rows the table shows.
							List listItens = getNotaFiscalView().getPanelProduto().getTableProduto().getFonteDados();

							if (evt.getSource() == txtValorIPI) {
								CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(filial, listItens, CampoRateioCalculoImposto.VALOR_IPI, getTxtValorIPI().getValor(), getNotaFiscalView().getTipoDocumento());

								NotaFiscal nota = getNotaFiscalView().getObjeto();
								// The IPI total read back from the note must equal the typed value
								// exactly; otherwise the user gets an error and the field is
								// marked invalid.
								if (nota.getIpi().compareTo(getTxtValorIPI().getValor()) != 0) {
									throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
								}

							} else if (evt.getSource() == txtValorPIS) {
								BigDecimal valorPIS = getTxtValorPIS().getValor();
								CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(filial, listItens, CampoRateioCalculoImposto.VALOR_PIS, valorPIS, getNotaFiscalView().getTipoDocumento());

								NotaFiscal nota = getNotaFiscalView().getObjeto();
								// The typed value was saved before spreading, so it is compared
								// against what the items actually add up to.
								if (valorPIS.compareTo(nota.getPis()) != 0) {
									getTxtValorPIS().setValor(nota.getPis());
									MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
								}
							} else if (evt.getSource() == txtValorCOFINS) {
								BigDecimal valorCOFINS = getTxtValorCOFINS().getValor();
								CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(filial, listItens, CampoRateioCalculoImposto.VALOR_COFINS, valorCOFINS, getNotaFiscalView().getTipoDocumento());

								NotaFiscal nota = getNotaFiscalView().getObjeto();
								if (valorCOFINS.compareTo(nota.getCofins()) != 0) {

									getTxtValorCOFINS().setValor(nota.getCofins());
									MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
								}
							} else if (evt.getSource() == txtBaseICMS) {
								CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(filial, listItens, CampoRateioCalculoImposto.BASE_ICMS, getTxtBaseICMS().getValor(), getNotaFiscalView().getTipoDocumento());

								NotaFiscal nota = getNotaFiscalView().getObjeto();
								// The typed ICMS base and the note's ICMS base must match exactly
								// after spreading.
								if (nota.getBaseIcms().compareTo(getTxtBaseICMS().getValor()) != 0) {
									throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
								}
							} else if (evt.getSource() == txtValorICMS) {

								CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(filial, listItens, CampoRateioCalculoImposto.VALOR_ICMS, getTxtValorICMS().getValor(), getNotaFiscalView().getTipoDocumento());

								NotaFiscal nota = getNotaFiscalView().getObjeto();
								if (nota.getIcms().compareTo(getTxtValorICMS().getValor()) != 0) {
									throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
								}
							} else if (evt.getSource() == txtBaseSubsICMS) {
								CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(filial, listItens, CampoRateioCalculoImposto.BASE_ICMS_ST, getTxtBaseSubsICMS().getValor(), getNotaFiscalView().getTipoDocumento());

								NotaFiscal nota = getNotaFiscalView().getObjeto();

								// The typed ICMS ST base must come back unchanged from the note
								// after spreading.
								if (nota.getBaseIcmsSubstituicao().compareTo(getTxtBaseSubsICMS().getValor()) != 0) {
									throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
								}

							} else if (evt.getSource() == txtValorSubsICMS) {
								CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(filial, listItens, CampoRateioCalculoImposto.VALOR_ICMS_ST, getTxtValorSubsICMS().getValor(), getNotaFiscalView().getTipoDocumento());

								NotaFiscal nota = getNotaFiscalView().getObjeto();

								if (nota.getIcmsSubstituicao().compareTo(getTxtValorSubsICMS().getValor()) != 0) {
									throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
								}
							} else if (evt.getSource() == txtValorFunrural) {
								// The Funrural value is spread through the FUNTURAL constant and
								// must match the note's Funrural afterwards.
								CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(filial, listItens, CampoRateioCalculoImposto.FUNTURAL, getTxtValorFunrural().getValor(), getNotaFiscalView().getTipoDocumento());

								NotaFiscal nota = getNotaFiscalView().getObjeto();

								if (nota.getFunrural().compareTo(getTxtValorFunrural().getValor()) != 0) {
									throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
								}
							} else if (evt.getSource() == txtValorImpostoImportacao) {
								calculaRateioValor(XorStringDecoderA.decode(""), getTxtValorImpostoImportacao().getValor(), false, false, true);
								NotaFiscal nota = getNotaFiscalView().getObjeto();

								if (nota.getImpostoImportacao().compareTo(getTxtValorImpostoImportacao().getValor()) != 0) {
									throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
								}
							}
							// On manual-entry entry notes the financial total is recomputed here,
							// before the general note total.
							getNotaFiscalView().getPanelFinanceiro().calcularValorTotalFinanceiro();
						}
						
						// Runs after every changed value that passed the checks; an exception
						// skips it.
						getNotaFiscalView().calculaTotalNotaFiscal();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
						if (evt.getComponent() != null) {
							((UnicoFormComponent) evt.getComponent()).marcarInvalido(e.getMessage());
						}
					}
				}
			};
		}

		return focusAdapterCalculaTotais;
	}

	/**
	 * Spreads a subtotal discount over the eligible items in proportion to their gross totals,
	 * then recalculates taxes or totals. Items are skipped when they are kit parents, are excluded
	 * from the note total, are refused by NotaFiscalItemRN for the context branch, or are gifts.
	 */
	public void calculaRateioDescontoSubTotal(BigDecimal desconto) throws UnicoMensagemUsuarioException {
		// Only eligible items add to this divisor.
		BigDecimal totalBruto = BigDecimal.ZERO; // divisor do calculo de rateio
		List<NotaFiscalItem> itens = getNotaFiscalView().getNotaFiscalItens();
		// descontando da base total se o item não permitir que receba rateio de desconto subtotal
		List<NotaFiscalItem> itensEmpresa = new ArrayList<NotaFiscalItem>(); // itens que podem receber rateio de desconto subtotal
		for (NotaFiscalItem item : itens) {
			if (item.getTipoKit() == TipoKit.KIT_PAI.getId() || item.isNaoConsiderarValorTotalNota()
					|| !NotaFiscalItemRN.getInstance().permiteDescontoSubtotal(item, Contexto.getInstance().getFilial())
					|| item.isBrinde()) {
				continue;
			}
			totalBruto = totalBruto.add(item.getTotalBruto());
			itensEmpresa.add(item);
		}
		// With no positive eligible gross total nothing is spread and nothing is recalculated.
		if (totalBruto.compareTo(BigDecimal.ZERO) <= 0) {
			return;
		}
		// A zero discount clears the named field on every item in the view, including ineligible
		// ones.
		if (desconto.compareTo(BigDecimal.ZERO) == 0) {
			Util.zeraValorListaPojo(itens, XorStringDecoderA.decode(""));
		} else {
			BigDecimal valorAplicar = totalBruto.subtract(desconto);

			// Requires more cents left after the discount than there are eligible items. With 3
			// items totalling 10.00, a discount of 9.98 leaves 2 cents, 2 <= 3, so it fails. A
			// discount of 9.96 leaves 4 cents and passes.
			if (valorAplicar.multiply(Util.CEM).setScale(0, RoundingMode.FLOOR).compareTo(new BigDecimal(itensEmpresa.size())) <= 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + Util.newLine() + XorStringDecoderA.decode(""));
			}

			BigDecimal totalProporcional = BigDecimal.ZERO;
			BigDecimal totalDesconto = BigDecimal.ZERO;
			BigDecimal maiorDesconto = BigDecimal.ZERO;
			NotaFiscalItem itemMaiorValor = null;
			for (NotaFiscalItem item : itensEmpresa) {
				if (item.getTipoKit() == TipoKit.KIT_PAI.getId() || item.isNaoConsiderarValorTotalNota()) {
					continue;
				}
				// Each share is gross/total times the discount: the division is kept at 30
				// decimals and the result is rounded to 2 places with HALF_DOWN. For items of 10,
				// 20 and 30 with a discount of 10, the shares are 1.67, 3.33 and 5.00.
				totalProporcional = item.getTotalBruto().divide(totalBruto, 30, RoundingMode.HALF_EVEN).multiply(desconto).setScale(2, RoundingMode.HALF_DOWN);
				totalDesconto = totalDesconto.add(totalProporcional);
				item.setDescontoSubtotal(totalProporcional);
				// The strict greater-than keeps the first item among those tied for the highest
				// gross total.
				if (itemMaiorValor == null || item.getTotalBruto().compareTo(itemMaiorValor.getTotalBruto()) > 0) {
					itemMaiorValor = item;
				}
			}
			// tenta diminuir a diferenca no item de maior valor
			BigDecimal diferenca = desconto.subtract(totalDesconto);
			// The rounding remainder, which may be negative, goes to the largest item. Three items
			// of 10.00 with a discount of 10.00 each get 3.33, which sums to 9.99, so the first
			// item is raised to 3.34.
			if (itemMaiorValor != null) {
				itemMaiorValor.setDescontoSubtotal(itemMaiorValor.getDescontoSubtotal().add(diferenca));
			}
		}
		
		int calculoPorItem = 0;
		
		ParametrosNotaFiscalInterface parametrosNF = this.getNotaFiscalView().getParametrosNotaFiscal();
		
		// With no parameters, calculoPorItem stays 0 and is treated as automatic calculation.
		if (parametrosNF != null) {
			calculoPorItem = parametrosNF.isInformarTotaisManualmente() ? 1 : 0;
		}
		
		// Taxes are recalculated for output notes and for non-import own-issue entry notes without
		// manual totals. Every other case only re-totals product and service items.
		if (getNotaFiscalView().isNotaSaida() || (getNotaFiscalView().isNotaEntrada() && getNotaFiscalView().isEmissaoPropria() && !getNotaFiscalView().isImportacao() && calculoPorItem != 1)) {
			getNotaFiscalView().getPanelProduto().calcularImpostosItens();
			getNotaFiscalView().getPanelServico().calcularImpostosItens();
		} else {
			getNotaFiscalView().getPanelProduto().calcularTotalItens();
			getNotaFiscalView().getPanelServico().calcularTotalItens();
		}
	}

	/**
	 * Works on the view's current item list.
	 */
	public void calculaRateioValor(String campo, BigDecimal valor, boolean fazerRateioImpostos, boolean validaSolicitaConfirmacao, boolean rateioInformadoAdicionalEtapaRateioItens) throws UnicoMensagemUsuarioException {
		calculaRateioValor(getNotaFiscalView().getNotaFiscalItens(), campo, valor, fazerRateioImpostos, validaSolicitaConfirmacao, rateioInformadoAdicionalEtapaRateioItens);
	}

	/**
	 * Delegates the spreading of the named field to NotaFiscalItemCommonRN, together with the
	 * complementary/adjustment flag, then picks the follow-up recalculation.
	 */
	public void calculaRateioValor(List<NotaFiscalItem> itens, String campo, BigDecimal valor, boolean fazerRateioImpostos, boolean validaSolicitaConfirmacao, boolean rateioInformadoAdicionalEtapaRateioItens) throws UnicoMensagemUsuarioException {
		NotaFiscalItemCommonRN.getInstance().calculaRateioValor(itens, campo, valor, getNotaFiscalView().isNotaComplementarAjuste(), rateioInformadoAdicionalEtapaRateioItens);
		
		int calculoPorItem = 0;
		
		ParametrosNotaFiscalInterface parametrosNF = this.getNotaFiscalView().getParametrosNotaFiscal();
		if (parametrosNF != null) {
			calculoPorItem = parametrosNF.isInformarTotaisManualmente() ? 1 : 0;
		}
		
		Boolean isImportacao = getNotaFiscalView().isImportacao();
		Boolean isSaida = getNotaFiscalView().isNotaSaida();
		// Own-issue entry notes count here only when they are not imports and totals are not
		// entered manually.
		Boolean isEntradaEmissaoPropria = getNotaFiscalView().isNotaEntrada() && getNotaFiscalView().isEmissaoPropria() && !isImportacao && calculoPorItem != 1;
		
		// When taxes are requested for an output note or a qualifying entry note, both panels are
		// handled in this block and the method returns before the final service re-total.
		if (fazerRateioImpostos && (isSaida || isEntradaEmissaoPropria)) {
			boolean calcularImposto = true;

			// An entry note asks the user first; answering No re-totals the items without
			// recalculating taxes.
			if (isEntradaEmissaoPropria) {
				int result = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				calcularImposto = result == JOptionPane.YES_OPTION;
			}

			if (calcularImposto) {
				getNotaFiscalView().getPanelProduto().calcularImpostosItens();
				getNotaFiscalView().getPanelServico().calcularImpostosItens();
			} else {
				getNotaFiscalView().getPanelProduto().calcularTotalItens();
				getNotaFiscalView().getPanelServico().calcularTotalItens();
			}

			return;
		} else if (calculoPorItem != 1 && !isImportacao) {
			// apenas atualizar os impostos como Base ICMS, PIS etc
			getNotaFiscalView().getPanelProduto().calcularBaseValorIpiPisCofinsItens();
		} else {
			getNotaFiscalView().getPanelProduto().calcularTotalItens();
		}
		
		// Reached only by the two paths that did not return early.
		getNotaFiscalView().getPanelServico().calcularTotalItens();
	}

	/**
	 * Copies the note object's computed totals into the fields, controls whether the discount
	 * fields are enabled, and recomputes the configured other-expenses sum before the final note
	 * total. It creates every field it touches through the getters, including fields left out of
	 * the layout.
	 */
	public void totalizaValores() throws UnicoMensagemUsuarioException {
		NotaFiscal nota = getNotaFiscalView().getObjeto();

		getNotaFiscalView().getPanelFinanceiro().calcularValorTotalFinanceiro(nota.getNotaFiscalItens(), nota.getValorVendor());
		getNotaFiscalView().getPanelProduto().getTxtTotalBrutoProdutos().setValor(nota.getTotalProduto());
		getNotaFiscalView().getPanelServico().getTxtTotalBrutoServicos().setValor(nota.getTotalServicos());
		// Only entry notes spread the vendor value over the note items here.
		if (getNotaFiscalView().isNotaEntrada()) {
			NotaFiscalItemRN.getInstance().ratearVendor(nota.getValorVendor(), nota.getNotaFiscalItens());
		}
		getTxtValorDescontoNota().setValor(nota.getDescontoSubtotal());
		getTxtValorFunrural().setValor(nota.getFunrural());
		getTxtTotalImpostosIncentivados().setValor(nota.getValorImpostosIncentivados());
		getTxtValorRetencaoISS().setValor(nota.getRetencaoISS());
		getTxtValorISS().setValor(nota.getIss());
		getTxtValorImpostoAproximado().setValor(nota.getImpostoAproximado());
		getTxtValorFCPST().setValor(nota.getIcmsFundoPobrezaST());
		getTxtValorFCPInterno().setValor(nota.getIcmsFundoPobrezaInterno());
		// The discount base comes from NotaFiscalRN for the note items and the context branch, and
		// controls whether the discount fields are enabled.
		BigDecimal baseDesconto = NotaFiscalRN.getInstance().buscarBaseDescontoDosItens(nota.getNotaFiscalItens(), Contexto.getInstance().getFilial());
		getTxtBaseDescontoSubtotal().setValor(baseDesconto);

		// Enabled state is changed only while the transaction is editable; otherwise the fields
		// keep their current state.
		if (getNotaFiscalView().getTransacao().isTranscaoEditavel()) {
			boolean bloquearDesconto = false;
			// se for nota criada a partir do pedido, a propriedade da filial pode bloquear os descontos
			if (getNotaFiscalView().isNotaOriginadaDePedido()) {
				// The lock is read from branch property 491 and only applies to notes created from
				// an order.
				bloquearDesconto = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 491);
			}
			// A null or zero discount base also keeps the discount fields disabled.
			boolean liberaCamposDesconto = !bloquearDesconto && !Util.bigDecimalNullOrZero(baseDesconto);
			getTxtPercentualDescontoNota().setEnabled(liberaCamposDesconto);
			getTxtValorDescontoNota().setEnabled(liberaCamposDesconto);
			getTxtValorLiquidoNota().setEnabled(liberaCamposDesconto);
		}
		// On manual-entry entry notes the tax fields are not overwritten, so the values the user
		// typed stay on screen.
		if (!getNotaFiscalView().isNotaEntrada() || !getNotaFiscalView().isInformarValoresSubtotalManualmente()) {
			getTxtBaseICMS().setValor(nota.getBaseIcms());
			getTxtValorICMS().setValor(nota.getIcms());
			getTxtValorIPI().setValor(nota.getIpi());
			getEditTotalIcmsMonoRet().setValor(nota.getTotalIcmsMonofasicoRetencao());
			getTxtValorImpostoImportacao().setValor(nota.getImpostoImportacao());
			getTxtValorPIS().setValor(nota.getPis());
			getTxtValorCOFINS().setValor(nota.getCofins());
			getTxtValorPISRetido().setValor(nota.getPisRetido());
			getTxtValorCOFINSRetido().setValor(nota.getCofinsRetido());
			getTxtBaseSubsICMS().setValor(nota.getBaseIcmsSubstituicao());
			getTxtValorSubsICMS().setValor(nota.getIcmsSubstituicao());
			getTxtValorContribuicaoSocial().setValor(nota.getContribuicaoSocial());
			getTxtValorINSS().setValor(nota.getInss());
			getTxtValorIR().setValor(nota.getImpostoRenda());
			getTxtValorDespesasAduaneiras().setValor(nota.getDespesasImportacao());
			getTxtBaseICMSSTAnterior().setValor(nota.getBaseICMSSTAnterior());
			getTxtValorICMSSTAnterior().setValor(nota.getValorICMSSTAnterior());
			getTxtBaseIcmsEfetivo().setValor(nota.getBaseIcmsEfetivo());
			getTxtValorIcmsEfetivo().setValor(nota.getValorIcmsEfetivo());
			getEditBaseCalculoIbsCbs().setValor(nota.getBaseCalculoIbsCbs());
			getEditValorIbsMun().setValor(nota.getValorIbsMun());
			getEditValorIbsUf().setValor(nota.getValorIbsUf());
			getEditValorIbs().setValor(nota.getValorIbs());
			getEditValorCbs().setValor(nota.getValorCbs());
		}

		// Each parameter switch becomes 0 or 1; with no parameters all stay 0 and other expenses
		// are left alone.
		int somarCofins = 0;
		int somarPis = 0;
		int somarSiscomex = 0;
		int somarDespAces = 0;
		int somarIcms = 0;

		ParametrosNotaFiscalInterface parametrosNotaFiscal = getNotaFiscalView().getParametrosNotaFiscal();
		if (parametrosNotaFiscal != null && parametrosNotaFiscal.isSomarCofinsOutrasDesp()) {
			somarCofins = 1;
		}
		if (parametrosNotaFiscal != null && parametrosNotaFiscal.isSomarPisOutrasDesp()) {
			somarPis = 1;
		}
		if (parametrosNotaFiscal != null && parametrosNotaFiscal.isSomarSiscomexOutrasDesp()) {
			somarSiscomex = 1;
		}
		if (parametrosNotaFiscal != null && parametrosNotaFiscal.isSomarDespAcesOutrasDesp()) {
			somarDespAces = 1;
		}
		if (parametrosNotaFiscal != null && parametrosNotaFiscal.isSomarIcmsOutrasDesp()) {
			somarIcms = 1;
		}

		if (!retotalizandoValores) {
			BigDecimal outrasDespesas = BigDecimal.ZERO;

			if (somarPis == 1) {
				outrasDespesas = outrasDespesas.add(nota.getPis());
			}
			if (somarCofins == 1) {
				outrasDespesas = outrasDespesas.add(nota.getCofins());
			}
			if (somarSiscomex == 1) {
				// The Siscomex amount is read from the complementary panel field, not from the
				// note.
				outrasDespesas = outrasDespesas.add(getNotaFiscalView().getPanelInformacoesComplementares().getTxtValorTaxaSiscomex().getValor());
			}
			if (somarDespAces == 1) {
				outrasDespesas = outrasDespesas.add(nota.getDespesasImportacao());
			}
			if (somarIcms == 1) {
				outrasDespesas = outrasDespesas.add(nota.getIcms());
			}

			// Runs when at least one switch is on, even if the sum is zero. With PIS 12.50 and
			// ICMS 30.00 switched on, other expenses becomes 42.50 and is spread over the items
			// without taxes or confirmation.
			if (somarPis != 0 || somarCofins != 0 || somarSiscomex != 0 || somarDespAces != 0 || somarIcms != 0) {
				getTxtValorOutrasDespesas().setValor(outrasDespesas);

				// The flag is raised only around the spreading call, so a nested call to this
				// method skips this block.
				retotalizandoValores = true;
				calculaRateioValor(XorStringDecoderA.decode(""), outrasDespesas, false, false, false);
				retotalizandoValores = false;
			}
		}
		// The note total is computed only after the other-expenses spreading has updated the
		// items.
		getNotaFiscalView().calculaTotalNotaFiscal(nota, false);
		// The percentage is filled in only when the note has a discount and the field is still
		// zero, using the discount and the base shown above.
		if (nota.getDescontoSubtotal().compareTo(BigDecimal.ZERO) > 0 && getTxtPercentualDescontoNota().getValor().compareTo(BigDecimal.ZERO) == 0) {
			getTxtPercentualDescontoNota().setValor(Util.percentual(nota.getDescontoSubtotal(), getTxtBaseDescontoSubtotal().getValor()));
		}

		// The observation text and the complementary import and triangulation fields are refreshed
		// after the totals.
		getNotaFiscalView().gerarObservacaoNotaFiscal();
		
		getNotaFiscalView().getPanelInformacoesComplementares().atualizaCamposImportacao(getNotaFiscalView().isImportacao());
		getNotaFiscalView().getPanelInformacoesComplementares().atualizarCamposTriangulacao(nota.getNotaFiscalItens());
	}

	/**
	 * Enables the typed tax-total fields only for editable entry notes whose parameters ask for
	 * manual totals and that are not credit or ICMS credit transfer notes; otherwise all of them
	 * are disabled.
	 */
	public void habilitaCamposParaRateioDeImpostos() {
		ParametrosNotaFiscalInterface parametroNF = getNotaFiscalView().getParametrosNotaFiscal();
		boolean editavel = getTransacao().isTranscaoEditavel() && getNotaFiscalView().isNotaEntrada() && parametroNF != null && parametroNF.isInformarTotaisManualmente() && !getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms();

		for (UnicoNumberField txt : getComponentesDeRateioImpostos()) {
			txt.setEnabled(editavel);
		}
	}

	/**
	 * Builds a fresh list of the eight fields whose typed values are spread over items. Funrural
	 * and import tax are not in this list.
	 */
	private List<UnicoNumberField> getComponentesDeRateioImpostos() {
		List<UnicoNumberField> retorno = new ArrayList<UnicoNumberField>();
		retorno.add(getTxtBaseICMS());
		retorno.add(getTxtValorICMS());
		retorno.add(getTxtValorPIS());
		retorno.add(getTxtValorCOFINS());
		retorno.add(getTxtBaseSubsICMS());
		retorno.add(getTxtValorSubsICMS());
		retorno.add(getTxtValorIPI());
		retorno.add(getTxtValorDespesasAduaneiras());

		return retorno;
	}

	/**
	 * True when any of those fields holds a non-null, non-zero value.
	 */
	private boolean possuiValorImpostoRateadoInformado() {
		boolean retorno = getComponentesDeRateioImpostos().stream().filter(c -> {
			if (!Util.bigDecimalNullOrZero(c.getValor())) {
				return true;
			}
			return false;
		}).count() > 0;
		return retorno;
	}

	/**
	 * Called before an item is added. Returns false when the user refuses to discard the spread
	 * tax values, and true in every other case.
	 */
	public boolean verificaRateioImpostos(NotaFiscalItem item) throws UnicoMensagemUsuarioException {
		// Solicita a confirmação para zerar os valores de impostos rateados
		boolean prosseguirAdicionarItem = true;

		// The question is asked only for entry notes with rows already in the product table,
		// manual subtotal entry, and at least one typed tax value.
		if (getNotaFiscalView().isNotaEntrada() && getNotaFiscalView().getPanelProduto().getTableProduto().getFonteDados().size() > 0 && getNotaFiscalView().isInformarValoresSubtotalManualmente() && possuiValorImpostoRateadoInformado()) {
			int result = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			if (result == JOptionPane.YES_OPTION) {
				zerarValoresRateados(item);
			} else {
				prosseguirAdicionarItem = false;
			}
		}

		return prosseguirAdicionarItem;
	}

	/**
	 * Clears every spread tax on the table rows and on the incoming item, spreads zero other
	 * values again, then resets the fields and the totals.
	 */
	private void zerarValoresRateados(NotaFiscalItem item) throws UnicoMensagemUsuarioException {
		// A new list is used so the incoming item is included without adding it to the table's own
		// data list.
		List<NotaFiscalItem> itens = new ArrayList<NotaFiscalItem>();
		itens.addAll(getNotaFiscalView().getPanelProduto().getTableProduto().getFonteDados());
		if (item != null) {
			itens.add(item);
		}

		// zerar todos os campos de impostos dos itens
		for (CampoRateioCalculoImposto campo: CampoRateioCalculoImposto.values()) {
			CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(Contexto.getInstance().getFilial(), itens, campo, BigDecimal.ZERO, getNotaFiscalView().getTipoDocumento());
		}
		// refazer o rateio dos impostos dos itens
		calculaRateioValor(XorStringDecoderA.decode(""), BigDecimal.ZERO, false, false, true);

		// zerar o valor da tela
		getComponentesDeRateioImpostos().forEach(e -> {
			e.setValor(BigDecimal.ZERO);
			e.marcarValido();
		});

		// The financial total is recomputed before the note total, the same order used in the
		// focus listener.
		getNotaFiscalView().getPanelFinanceiro().calcularValorTotalFinanceiro();
		getNotaFiscalView().calculaTotalNotaFiscal();
	}

	public NotaFiscalView2 getNotaFiscalView() {
		return notaFiscalView;
	}


	/**
	 * Display-only IBS/CBS fields. They are created and filled by totalizaValores even when their
	 * group is not in the layout.
	 */
	public UnicoNumberField getEditBaseCalculoIbsCbs() {
		if (editBaseCalculoIbsCbs == null) {
			editBaseCalculoIbsCbs = new UnicoNumberField("", "");
			editBaseCalculoIbsCbs.setEnabled(false);
		}
		return editBaseCalculoIbsCbs;
	}

	public UnicoNumberField getEditValorIbsUf() {
		if (editValorIbsUf == null) {
			editValorIbsUf = new UnicoNumberField("", "");
			editValorIbsUf.setEnabled(false);
		}
		return editValorIbsUf;
	}

	public UnicoNumberField getEditValorIbsMun() {
		if (editValorIbsMun == null) {
			editValorIbsMun = new UnicoNumberField("", "");
			editValorIbsMun.setEnabled(false);
		}
		return editValorIbsMun;
	}

	public UnicoNumberField getEditValorIbs() {
		if (editValorIbs == null) {
			editValorIbs = new UnicoNumberField("", "");
			editValorIbs.setEnabled(false);
		}
		return editValorIbs;
	}

	public UnicoNumberField getEditValorCbs() {
		if (editValorCbs == null) {
			editValorCbs = new UnicoNumberField("", "");
			editValorCbs.setEnabled(false);
		}
		return editValorCbs;
	}
}
