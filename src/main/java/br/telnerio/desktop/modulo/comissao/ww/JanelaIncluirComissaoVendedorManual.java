/*
 * Collects a salesperson's manually entered commission movement in a dialog and turns it into a
 * ComissaoVendedor. The movement can be tied to one source document, chosen by type: paper fiscal
 * coupon, invoice, NFC-e or SAT. Changing the type combo calls exibeComponentes, which hides every
 * document field and shows only the pair for that type. getComissaoVendedor reads that pair, looks
 * the document up in the current branch, validates date and commission value and builds the
 * object; populaview does the reverse, filling the fields from an existing record. Every input
 * component is created lazily by its getter and cached, so populaview and the form layout share
 * the same instances whichever runs first.
 */
package br.telnerio.desktop.modulo.comissao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.TipoComissao;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoComboBox;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoComissao;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.financeiro.ComissaoVendedor;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UtilDesktop;

import java.util.Map;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * One instance handles either a new entry, where idComissaoAlterado stays null, or the edit of an
 * existing record.
 */
public abstract class JanelaIncluirComissaoVendedorManual extends UnicoDialog {

	private UnicoForm formPrincipal;
	private UnicoFormPanel panel;
	private UnicoForm formTipoDocumento;

	/**
	 * Salesperson the built commission belongs to; set once by a constructor and copied unchanged
	 * into every result of getComissaoVendedor.
	 */
	private Long idVendedor;
	/**
	 * Id of the record being edited, or null for a new entry; getComissaoVendedor copies it into
	 * the result, so a new entry comes out with a null id.
	 */
	private Long idComissaoAlterado;

	/**
	 * Selector for the kind of source document; its item listener decides which of the document
	 * fields below are visible.
	 */
	private UnicoEnumComboBox<TipoDocumentoComboBox> comboTipoDocumento;
	private UnicoTextField editNota;
	private UnicoAutoCompletionComboBox comboSerieNota;
	private UnicoTextField editCupom;
	private UnicoTextField editPdv;
	private UnicoTextField editNFCE;
	private UnicoTextField editSerieNFCE;
	private UnicoTextField editSAT;
	private UnicoTextField editSerieSAT;

	private UnicoEnumComboBox<TipoMovimentoComissao> comboTipoMovimento;
	private UnicoDateField editDataMovimento;
	private UnicoNumberField editValorBaseCalculo;
	private UnicoNumberField editValorAbatimentos;
	private UnicoNumberField editValorComissao;
	private UnicoTextField editObservacao;

	/**
	 * Opens an empty dialog for a new entry; only the salesperson is known, so idComissaoAlterado
	 * stays null.
	 */
	public JanelaIncluirComissaoVendedorManual(final Long idVendedorInicial) {
		super(XorStringDecoderA.decode(""));

		this.idVendedor = idVendedorInicial;
	}

	/**
	 * Opens the dialog to edit an existing record, keeping its salesperson and id and filling
	 * every field through populaview; comissao must not be null.
	 */
	public JanelaIncluirComissaoVendedorManual(final ComissaoVendedor comissao) {
		super(XorStringDecoderA.decode(""));

		this.idVendedor = comissao.getIdVendedor();
		this.idComissaoAlterado = comissao.getId();
		this.populaview(comissao);
	}

	@Override
	protected JPanel criarContentPanel() {

		// exibeComponentes calls repackAllForms on this panel, so it relies on the panel being
		// assigned here before any document type change is handled.
		this.panel = new UnicoFormPanel();

		this.formPrincipal = new UnicoForm();
		this.formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboTipoMovimento(), 30, true, false);
		this.formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditDataMovimento(), 15, true, true);
		this.formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboTipoDocumento(), 30, true, true);
		// The nested document form sits directly below the type combo, so the visible document
		// pair appears next to its selector.
		this.formPrincipal.addFormComponente(XorStringDecoderA.decode(""), this.getFormTipoDocumento(), true);
		this.formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditValorBaseCalculo(), 15, true, false);
		this.formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditValorAbatimentos(), 15, true, false);
		this.formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditValorComissao(), 15, true, true);
		this.formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditObservacao(), 50, true, true);

		this.panel.add(XorStringDecoderA.decode(""), this.formPrincipal, true);

		return this.panel;
	}

	/**
	 * Built once and holding all eight document fields; which of them show is decided only by each
	 * field's own visibility, not by this form.
	 */
	public UnicoForm getFormTipoDocumento() {

		if (this.formTipoDocumento == null) {
			this.formTipoDocumento = new UnicoForm();
			this.formTipoDocumento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditCupom(), 15, false, false);
			this.formTipoDocumento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditPdv(), 7, false, false);
			this.formTipoDocumento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNota(), 15, false, false);
			this.formTipoDocumento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboSerieNota(), 12, false, false);
			this.formTipoDocumento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditNFCE(), 15, false, false);
			this.formTipoDocumento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditSerieNFCE(), 12, false, false);
			this.formTipoDocumento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditSAT(), 15, false, false);
			this.formTipoDocumento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditSerieSAT(), 12, false, false);
			// Zero margins on the nested form, since it is laid out inside the main form.
			this.formTipoDocumento.setMargem(0, 0, 0, 0);
		}

		return this.formTipoDocumento;
	}

	/**
	 * Converts the screen into a ComissaoVendedor or throws UnicoMensagemUsuarioException with a
	 * message for the user. Document checks run first, then the date, then the commission value,
	 * so a bad document is reported before a missing date. At most one document id is filled:
	 * cupom fiscal, NFC-e and SAT all end in idCupomFiscal, the invoice in idNotaFiscal. When the
	 * document fields are left empty both stay null and the commission is built without a link.
	 */
	public ComissaoVendedor getComissaoVendedor() throws UnicoMensagemUsuarioException {

		Long idCupomFiscal = null;
		Long idNotaFiscal = null;
		final Long idFinanceiro = null; // sempre nulo

		if (this.getComboTipoDocumento().getValor().equals(TipoDocumentoComboBox.CUPOM_FISCAL)) {

			int pdv;
			int cupom;

			// Empty or non-numeric text becomes 0 instead of an error; for example PDV "" and
			// cupom "123" looks up coupon 123 on PDV 0.
			try {
				pdv = Integer.parseInt(this.getEditPdv().getText().trim());
			} catch (final NumberFormatException e) {
				pdv = 0;
			}

			try {
				cupom = Integer.parseInt(this.getEditCupom().getText().trim());
			} catch (final NumberFormatException e) {
				cupom = 0;
			}

			// A coupon number of 0 or less, including unparseable text, means no document: the
			// lookup is skipped and idCupomFiscal stays null without any error.
			if (cupom > 0) {

				// The coupon must exist for this PDV and number in the current branch, matched by
				// the branch codigo; an unknown pair aborts the whole build with a user message.
				final Operacao cupomFiscal = OperacaoRN.getInstance().getObjetoPorPdvCooFilial(pdv, cupom, Contexto.getInstance().getFilial().getCodigo());

				if (cupomFiscal == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
																							XorStringDecoderA.decode(""));
				}
				else {
					idCupomFiscal = cupomFiscal.getId();
				}
			}

		}
		else if (this.getComboTipoDocumento().getValor().equals(TipoDocumentoComboBox.NOTA_FISCAL)) {

			final String nota = this.getEditNota().getValorString();
			final Long codigoSerie = this.getComboSerieNota().getValorLong();
			Serie serie = null;
			// A null or zero series code counts as no series, so SerieRN is not queried.
			if (!Util.longNullOuZero(codigoSerie)) {
				serie = SerieRN.getInstance().buscarPorId(codigoSerie);
			}

			// Only one of number or series given is an error: the lookup runs only when both are
			// present, so nf stays null and the exception below fires. Both absent skips linking
			// entirely.
			if (serie != null || nota != null) {

				NotaFiscal nf = null;

				if (serie != null && nota != null) {
					// The invoice is searched among outgoing (SAIDA) notes of the current branch,
					// matched by branch id rather than codigo, using the series code and model.
					nf = NotaFiscalRN.getInstance().buscarPorNumeroModeloSerieIdFilial(nota, serie.getCodigo(), serie.getModelo(), Contexto.getInstance().getFilial().getId(),
																																							TipoNotaFiscal.SAIDA);
				}

				if (nf == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
				else {
					idNotaFiscal = nf.getId();
				}
			}

		}
		else if (this.getComboTipoDocumento().getValor().equals(TipoDocumentoComboBox.NFCE)) {

			final String nota = this.getEditNFCE().getValorString();
			final String serie = this.getEditSerieNFCE().getValorString();

			// Same both-or-neither rule as the invoice: either field alone fails, both empty means
			// no link, and both filled must match an operation in the current branch.
			if (nota != null || serie != null) {

				Operacao operacao = null;
				if (nota != null && serie != null) {
					operacao = OperacaoRN.getInstance().getObjetoPorNFCESerieFilial(nota, serie, Contexto.getInstance().getFilial().getCodigo());
				}

				if (operacao == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
				else {
					// An NFC-e is stored as an operation, so its id goes into idCupomFiscal just
					// like a paper coupon.
					idCupomFiscal = operacao.getId();
				}
			}

		}
		else if (this.getComboTipoDocumento().getValor().equals(TipoDocumentoComboBox.SAT)) {

			final String nota = this.getEditSAT().getValorString();
			final String serie = this.getEditSerieSAT().getValorString();

			if (nota != null || serie != null) {
				Operacao operacao = null;
				if (nota != null && serie != null) {
					// SAT uses its own lookup but the same both-or-neither rule, and its id also
					// ends in idCupomFiscal.
					operacao = OperacaoRN.getInstance().getObjetoPorSATSerieFilial(nota, serie, Contexto.getInstance().getFilial().getCodigo());
				}

				if (operacao == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
				else {
					idCupomFiscal = operacao.getId();
				}
			}
		}

		// Checked only after the document lookups, so document errors take precedence over a
		// missing date.
		if (this.getEditDataMovimento().getLocalDate() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		// Null and zero are both rejected; the base and abatement values are not checked here.
		if (Util.bigDecimalNullOrZero(this.getEditValorComissao().getValor())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		final ComissaoVendedor comissaoVendedor = new ComissaoVendedor();

		// Null for a new entry, the edited record's id otherwise.
		comissaoVendedor.setId(this.idComissaoAlterado);
		comissaoVendedor.setDataMovimento(this.getEditDataMovimento().getLocalDate());
		comissaoVendedor.setIdCupomFiscal(idCupomFiscal);
		// The branch always comes from the session context, not from the edited record.
		comissaoVendedor.setIdFilial(Contexto.getInstance().getFilial().getId());
		comissaoVendedor.setIdFinanceiro(idFinanceiro);
		comissaoVendedor.setIdNotaFiscal(idNotaFiscal);
		comissaoVendedor.setIdVendedor(this.idVendedor);
		comissaoVendedor.setObservacao(this.getEditObservacao().getValorString());
		// The type is always MANUAL, for new and edited records alike.
		comissaoVendedor.setTipoComissao(TipoComissao.MANUAL);
		// Read through getSelectedItem and cast, so the combo must hold TipoMovimentoComissao
		// items.
		comissaoVendedor.setTipoMovimento((TipoMovimentoComissao) this.getComboTipoMovimento().getSelectedItem());
		comissaoVendedor.setValorAbatimentos(this.getEditValorAbatimentos().getValor());
		comissaoVendedor.setValorBaseCalculo(this.getEditValorBaseCalculo().getValor());
		comissaoVendedor.setValorComissao(this.getEditValorComissao().getValor());

		return comissaoVendedor;
	}

	/**
	 * The listener is attached once, at creation, so every selection change, including those made
	 * by populaview, refreshes the visible document fields.
	 */
	private UnicoEnumComboBox<TipoDocumentoComboBox> getComboTipoDocumento() {
		if (this.comboTipoDocumento == null) {
			this.comboTipoDocumento = new UnicoEnumComboBox(TipoDocumentoComboBox.class, "");
			this.comboTipoDocumento.addItemListener(e -> JanelaIncluirComissaoVendedorManual.this.exibeComponentes());

		}
		return this.comboTipoDocumento;
	}

	public UnicoTextField getEditNota() {
		if (this.editNota == null) {
			this.editNota = new UnicoTextField(10, XorStringDecoderA.decode(""));
			// Invoice, NFC-e and SAT fields start hidden; only cupom and PDV start visible, the
			// cupom fiscal layout, until exibeComponentes runs.
			this.editNota.setVisible(false);
		}
		return this.editNota;
	}

	public UnicoAutoCompletionComboBox getComboSerieNota() {
		if (this.comboSerieNota == null) {
			// Series choices come from SerieRN; getComissaoVendedor reads the chosen code back
			// with getValorLong.
			this.comboSerieNota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			this.comboSerieNota.setRegraNegocio(SerieRN.getInstance());
			this.comboSerieNota.setVisible(false);
		}
		return this.comboSerieNota;
	}

	public UnicoTextField getEditCupom() {
		if (this.editCupom == null) {
			this.editCupom = new UnicoTextField(10, XorStringDecoderA.decode(""));
			this.editCupom.setVisible(true);
		}
		return this.editCupom;
	}

	public UnicoTextField getEditPdv() {
		if (this.editPdv == null) {
			this.editPdv = new UnicoTextField(3, XorStringDecoderA.decode(""));
			this.editPdv.setVisible(true);
		}
		return this.editPdv;
	}

	public UnicoEnumComboBox<TipoMovimentoComissao> getComboTipoMovimento() {
		if (this.comboTipoMovimento == null) {
			this.comboTipoMovimento = new UnicoEnumComboBox(TipoMovimentoComissao.class, XorStringDecoderA.decode(""));
		}
		return this.comboTipoMovimento;
	}

	public UnicoDateField getEditDataMovimento() {
		if (this.editDataMovimento == null) {
			this.editDataMovimento = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return this.editDataMovimento;
	}

	public UnicoNumberField getEditValorBaseCalculo() {
		if (this.editValorBaseCalculo == null) {
			this.editValorBaseCalculo = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return this.editValorBaseCalculo;
	}

	public UnicoNumberField getEditValorAbatimentos() {
		if (this.editValorAbatimentos == null) {
			this.editValorAbatimentos = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return this.editValorAbatimentos;
	}

	public UnicoNumberField getEditValorComissao() {
		if (this.editValorComissao == null) {
			this.editValorComissao = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return this.editValorComissao;
	}

	public UnicoTextField getEditObservacao() {
		if (this.editObservacao == null) {
			this.editObservacao = new UnicoTextField(255, XorStringDecoderA.decode(""));
		}
		return this.editObservacao;
	}

	public UnicoTextField getEditNFCE() {
		if (this.editNFCE == null) {
			this.editNFCE = new UnicoTextField(11, XorStringDecoderA.decode(""));
			this.editNFCE.setVisible(false);
		}
		return this.editNFCE;
	}

	public UnicoTextField getEditSerieNFCE() {
		if (this.editSerieNFCE == null) {
			this.editSerieNFCE = new UnicoTextField(4, XorStringDecoderA.decode(""));
			this.editSerieNFCE.setVisible(false);
		}
		return this.editSerieNFCE;
	}

	public UnicoTextField getEditSAT() {
		if (this.editSAT == null) {
			this.editSAT = new UnicoTextField(11, XorStringDecoderA.decode(""));
			this.editSAT.setVisible(false);
		}
		return this.editSAT;
	}

	public UnicoTextField getEditSerieSAT() {
		if (this.editSerieSAT == null) {
			this.editSerieSAT = new UnicoTextField(20, XorStringDecoderA.decode(""));
			this.editSerieSAT.setVisible(false);
		}
		return this.editSerieSAT;
	}

	/**
	 * Fills the fields from an existing record. The document type is chosen in this order: an
	 * invoice id wins; otherwise the model value read from the linked operation picks NFC-e or
	 * SAT; anything else falls back to cupom fiscal. Setting the type combo triggers
	 * exibeComponentes, so the matching fields become visible.
	 */
	public void populaview(final ComissaoVendedor comissao) {

		this.getComboTipoMovimento().setSelectedItem(comissao.getTipoMovimento());
		this.getEditDataMovimento().setValor(comissao.getDataMovimento());

		// Fetched before the branches and for every record, since the non-invoice branches compare
		// its model value.
		final Map dadosCupom = OperacaoRN.getInstance().buscarValoresPorID(comissao.getIdCupomFiscal(), 
																																	XorStringDecoderA.decode(""), 
																																	XorStringDecoderA.decode(""), 
																																	XorStringDecoderA.decode(""), 
																																	XorStringDecoderA.decode(""), 
																																	XorStringDecoderA.decode(""), 
																																	XorStringDecoderA.decode(""));

		// An invoice link takes priority over any operation link.
		if (comissao.getIdNotaFiscal() != null) {

			this.getComboTipoDocumento().setSelectedItem(TipoDocumentoComboBox.NOTA_FISCAL);

			final Map dadosNota = NotaFiscalRN.getInstance().buscarValoresPorID(comissao.getIdNotaFiscal(), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

			// A null or empty result leaves the invoice fields blank while the type is still set
			// to NOTA_FISCAL.
			if (!Util.mapNullOrEmpty(dadosNota)) {

				this.getEditNota().setValor(dadosNota.get(XorStringDecoderA.decode("")));
				this.getComboSerieNota().setSelectedItem(dadosNota.get(XorStringDecoderA.decode("")));
			}

		}
		else if (ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId().equals(dadosCupom.get(XorStringDecoderA.decode("")))) {

			// The model test calls equals on the ModeloNotaFiscal id, so a missing value in the
			// map simply fails the test and falls through to the next branch.
			this.getComboTipoDocumento().setSelectedItem(TipoDocumentoComboBox.NFCE);
			this.getEditNFCE().setValor(dadosCupom.get(XorStringDecoderA.decode("")));
			this.getEditSerieNFCE().setValor(dadosCupom.get(XorStringDecoderA.decode("")));

		}
		else if (ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId().equals(dadosCupom.get(XorStringDecoderA.decode("")))) {

			this.getComboTipoDocumento().setSelectedItem(TipoDocumentoComboBox.SAT);
			// The SAT number is turned into text with String.valueOf, while the series value is
			// passed on as it comes.
			this.getEditSAT().setValor(String.valueOf(dadosCupom.get(XorStringDecoderA.decode(""))));
			this.getEditSerieSAT().setValor(dadosCupom.get(XorStringDecoderA.decode("")));

		}
		else {

			// Also reached when the record has no linked operation, so a commission without any
			// document reopens with the cupom fiscal type selected.
			this.getComboTipoDocumento().setSelectedItem(TipoDocumentoComboBox.CUPOM_FISCAL);

			// Cupom and PDV are written as text so that getComissaoVendedor can parse them back
			// with Integer.parseInt.
			this.getEditCupom().setValor(String.valueOf(dadosCupom.get(XorStringDecoderA.decode(""))));
			this.getEditPdv().setValor(String.valueOf(dadosCupom.get(XorStringDecoderA.decode(""))));
		}

		this.getEditValorBaseCalculo().setValor(comissao.getValorBaseCalculo());
		this.getEditValorAbatimentos().setValor(comissao.getValorAbatimentos());
		this.getEditValorComissao().setValor(comissao.getValorComissao());
		this.getEditObservacao().setValor(comissao.getObservacao());
	}

	/**
	 * Shows only the fields of the chosen document type and moves focus to its number field.
	 * Hiding everything first means switching types never leaves the previous pair on screen.
	 */
	public void exibeComponentes() {

		this.ocultaComponentes();

		if (this.getComboTipoDocumento().getValor().equals(TipoDocumentoComboBox.CUPOM_FISCAL)) {

			// Inside each branch the equals test is already known to be true, so the pair is
			// always made visible here.
			this.getEditCupom().setVisible(this.getComboTipoDocumento().getValor().equals(TipoDocumentoComboBox.CUPOM_FISCAL));
			this.getEditPdv().setVisible(this.getComboTipoDocumento().getValor().equals(TipoDocumentoComboBox.CUPOM_FISCAL));

			UtilDesktop.setFocoNoComponente(this.getEditCupom());
		}
		else if (this.getComboTipoDocumento().getValor().equals(TipoDocumentoComboBox.NOTA_FISCAL)) {

			this.getEditNota().setVisible(this.getComboTipoDocumento().getValor().equals(TipoDocumentoComboBox.NOTA_FISCAL));
			this.getComboSerieNota().setVisible(this.getComboTipoDocumento().getValor().equals(TipoDocumentoComboBox.NOTA_FISCAL));

			UtilDesktop.setFocoNoComponente(this.getEditNota());
		}
		else if (this.getComboTipoDocumento().getValor().equals(TipoDocumentoComboBox.NFCE)) {

			this.getEditNFCE().setVisible(this.getComboTipoDocumento().getValor().equals(TipoDocumentoComboBox.NFCE));
			this.getEditSerieNFCE().setVisible(this.getComboTipoDocumento().getValor().equals(TipoDocumentoComboBox.NFCE));

			UtilDesktop.setFocoNoComponente(this.getEditNFCE());
		}
		else if (this.getComboTipoDocumento().getValor().equals(TipoDocumentoComboBox.SAT)) {

			this.getEditSAT().setVisible(this.getComboTipoDocumento().getValor().equals(TipoDocumentoComboBox.SAT));
			this.getEditSerieSAT().setVisible(this.getComboTipoDocumento().getValor().equals(TipoDocumentoComboBox.SAT));

			UtilDesktop.setFocoNoComponente(this.getEditSAT());
		}

		// Visibility changes alter the forms' size, so the panel is laid out again; this needs
		// criarContentPanel to have set panel.
		this.panel.repackAllForms();
	}

	/**
	 * Hides all eight document fields; exibeComponentes then shows again only the pair for the
	 * selected type.
	 */
	private void ocultaComponentes() {
		this.getEditNota().setVisible(false);
		this.getComboSerieNota().setVisible(false);
		this.getEditCupom().setVisible(false);
		this.getEditPdv().setVisible(false);
		this.getEditNFCE().setVisible(false);
		this.getEditSerieNFCE().setVisible(false);
		this.getEditSAT().setVisible(false);
		this.getEditSerieSAT().setVisible(false);
	}
}
