/*
 * Defines the desktop panel for editing a ClassificacaoTributariaIbsCbs record: a first form with
 * code, CST, name, rate type, the two reduction percentages, seven flag boxes and three dates,
 * then a second form with fifteen document-kind boxes plus two text fields. The constructor passes
 * two strings to the UnicoFormPanel superclass and then builds both forms. Every input lives in a
 * private field that its public getter creates and configures on first call, so layout code and
 * validators can reach a component in any order. The start and end validity date fields check each
 * other, and each re-runs the other's validation when needed.
 */
package br.telnerio.desktop.modulo.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.fiscal.CSTIbsCbs;
import br.telnerio.commons.domain.pojo.enuns.fiscal.TipoAliquotaClassificacaoTributariaIbsCbs;
import br.telnerio.commons.domain.pojo.fiscal.ClassificacaoTributariaIbsCbs;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

/**
 * Form panel bound to ClassificacaoTributariaIbsCbs; the component fields hold the inputs the
 * panel lays out.
 */
public class ClassificacaoTributariaIbsCbsView extends UnicoFormPanel<ClassificacaoTributariaIbsCbs> {

	/**
	 * Each component field stays null until its getter runs; read it through the getter, because a
	 * direct read can see null.
	 */
	private UnicoEnumComboBox<CSTIbsCbs> comboCst;
	private UnicoTextField editCodigo;
	private UnicoTextField editNome;
	private UnicoEnumComboBox<TipoAliquotaClassificacaoTributariaIbsCbs> comboTipoAliquota;
	private UnicoNumberField editPercentualReducaoIbs;
	private UnicoNumberField editPercentualReducaoCbs;
	private UnicoCheckBox checkGrupoTributacaoRegular;
	private UnicoCheckBox checkCreditoPresumido;
	private UnicoCheckBox checkMonofasico;
	private UnicoCheckBox checkMonofasicoRetencao;
	private UnicoCheckBox checkMonofasicoRetidoAnteriormente;
	private UnicoCheckBox checkMonofasicoDiferido;
	private UnicoCheckBox checkGrupoEstornoCredito;
	private UnicoDateField editDataInicioVigencia;
	private UnicoDateField editDataFimVigencia;
	private UnicoDateField editDataAtualizacao;
	private UnicoCheckBox checkNfea;
	private UnicoCheckBox checkNfe;
	private UnicoCheckBox checkNfce;
	private UnicoCheckBox checkCte;
	private UnicoCheckBox checkCteos;
	private UnicoCheckBox checkBpe;
	private UnicoCheckBox checkBpeta;
	private UnicoCheckBox checkBpetm;
	private UnicoCheckBox checkNf3e;
	private UnicoCheckBox checkNfse;
	private UnicoCheckBox checkNfsevia;
	private UnicoCheckBox checkNfcom;
	private UnicoCheckBox checkNfag;
	private UnicoCheckBox checkNfgas;
	private UnicoCheckBox checkDere;
	private UnicoTextField editAnexo;
	private UnicoTextField editLink;

	/**
	 * The superclass constructor runs first, so the panel that add and addNovaTab write to exists
	 * before initComponents fills it.
	 */
	public ClassificacaoTributariaIbsCbsView() {
		super(decryptWithFixedKey(""), decryptWithFixedKey(""));
		initComponents();
	}

	/**
	 * Builds both forms by calling each component's getter, which creates the component on that
	 * call. For each entry the call passes a label, a second string, the component, a numeric
	 * width and a boolean. In the first form the boolean is false for the rate type, IBS
	 * reduction, start date and end date, and true for every other entry. Each group ends on a
	 * true entry, for example rate type (37), IBS (20), CBS (20, true).
	 */
	private void initComponents() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(decryptWithFixedKey(""), "", getEditCodigo(), 20, true);
		form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getComboCst(), 70,
				true);
		form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getEditNome(), 100,
				true);
		form.addFormComponente(decryptWithFixedKey(""),
				decryptWithFixedKey(""), getComboTipoAliquota(), 37, false);
		form.addFormComponente(decryptWithFixedKey(""),
				decryptWithFixedKey(""), getEditPercentualReducaoIbs(), 20, false);
		form.addFormComponente(decryptWithFixedKey(""),
				decryptWithFixedKey(""), getEditPercentualReducaoCbs(), 20, true);
		form.addFormComponente(decryptWithFixedKey(""), "",
				getCheckGrupoTributacaoRegular(), 50, true);
		form.addFormComponente(decryptWithFixedKey(""), "", getCheckCreditoPresumido(), 50, true);
		form.addFormComponente(decryptWithFixedKey(""), "", getCheckMonofasico(), 50, true);
		form.addFormComponente(decryptWithFixedKey(""), "", getCheckMonofasicoRetencao(), 50,
				true);
		form.addFormComponente(decryptWithFixedKey(""), "",
				getCheckMonofasicoRetidoAnteriormente(), 50, true);
		form.addFormComponente(decryptWithFixedKey(""), "", getCheckMonofasicoDiferido(), 50,
				true);
		form.addFormComponente(decryptWithFixedKey(""), "",
				getCheckGrupoEstornoCredito(), 50, true);
		form.addFormComponente(decryptWithFixedKey(""),
				decryptWithFixedKey(""), getEditDataInicioVigencia(), 20, false);
		form.addFormComponente(decryptWithFixedKey(""),
				decryptWithFixedKey(""), getEditDataFimVigencia(), 20, false);
		form.addFormComponente(decryptWithFixedKey(""),
				decryptWithFixedKey(""), getEditDataAtualizacao(), 20, true);
		// The first form is added to the panel before the new tab is created.
		add(decryptWithFixedKey(""), form, true);

		// The second form is added only after this call, so moving this call changes which section
		// that form follows.
		addNovaTab(decryptWithFixedKey(""),
				decryptWithFixedKey(""));
		// The fifteen document-kind boxes all use width 50 and true, so reordering them changes
		// only their display order.
		UnicoForm form1 = new UnicoForm("");
		form1.addFormComponente(decryptWithFixedKey(""), "", getCheckNfea(), 50, true);
		form1.addFormComponente(decryptWithFixedKey(""), "", getCheckNfe(), 50, true);
		form1.addFormComponente(decryptWithFixedKey(""), "", getCheckNfce(), 50, true);
		form1.addFormComponente(decryptWithFixedKey(""), "", getCheckCte(), 50, true);
		form1.addFormComponente(decryptWithFixedKey(""), "", getCheckCteos(), 50, true);
		form1.addFormComponente(decryptWithFixedKey(""), "", getCheckBpe(), 50, true);
		form1.addFormComponente(decryptWithFixedKey(""), "", getCheckBpeta(), 50, true);
		form1.addFormComponente(decryptWithFixedKey(""), "", getCheckBpetm(), 50, true);
		form1.addFormComponente(decryptWithFixedKey(""), "", getCheckNf3e(), 50, true);
		form1.addFormComponente(decryptWithFixedKey(""), "", getCheckNfse(), 50, true);
		form1.addFormComponente(decryptWithFixedKey(""), "", getCheckNfsevia(), 50, true);
		form1.addFormComponente(decryptWithFixedKey(""), "", getCheckNfcom(), 50, true);
		form1.addFormComponente(decryptWithFixedKey(""), "", getCheckNfag(), 50, true);
		form1.addFormComponente(decryptWithFixedKey(""), "", getCheckNfgas(), 50, true);
		form1.addFormComponente(decryptWithFixedKey(""), "", getCheckDere(), 50, true);
		form1.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getEditAnexo(), 10,
				true);
		form1.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getEditLink(), 100,
				true);
		add(decryptWithFixedKey(""), form1, true);
	}

	/**
	 * Creates the CST combo from the CSTIbsCbs enum constants and marks it required. It is one of
	 * only three required inputs, with code and name.
	 */
	public UnicoEnumComboBox<CSTIbsCbs> getComboCst() {
		if (comboCst == null) {
			comboCst = new UnicoEnumComboBox<>(CSTIbsCbs.class, decryptWithFixedKey(""));
			comboCst.setObrigatorio(true);
		}
		return comboCst;
	}

	/**
	 * The code field is required and is also handed to setComponenteSequenciador. This happens
	 * once, on first creation, so later getter calls do not register it again.
	 */
	public UnicoTextField getEditCodigo() {
		if (editCodigo == null) {
			editCodigo = new UnicoTextField("");
			editCodigo.setObrigatorio(true);
			setComponenteSequenciador(editCodigo);
		}
		return editCodigo;
	}

	/**
	 * Required name field; unlike the code field, it is not passed to setComponenteSequenciador.
	 */
	public UnicoTextField getEditNome() {
		if (editNome == null) {
			editNome = new UnicoTextField(decryptWithFixedKey(""));
			editNome.setObrigatorio(true);
		}
		return editNome;
	}

	/**
	 * The rate type combo lists the TipoAliquotaClassificacaoTributariaIbsCbs constants and is not
	 * marked required, so it may be left empty.
	 */
	public UnicoEnumComboBox<TipoAliquotaClassificacaoTributariaIbsCbs> getComboTipoAliquota() {
		if (comboTipoAliquota == null) {
			comboTipoAliquota = new UnicoEnumComboBox<>(TipoAliquotaClassificacaoTributariaIbsCbs.class,
					decryptWithFixedKey(""));
		}
		return comboTipoAliquota;
	}

	/**
	 * The two reduction fields are built the same way, each with an empty first argument, and
	 * neither is marked required.
	 */
	public UnicoNumberField getEditPercentualReducaoIbs() {
		if (editPercentualReducaoIbs == null) {
			editPercentualReducaoIbs = new UnicoNumberField("",
					decryptWithFixedKey(""));
		}
		return editPercentualReducaoIbs;
	}

	public UnicoNumberField getEditPercentualReducaoCbs() {
		if (editPercentualReducaoCbs == null) {
			editPercentualReducaoCbs = new UnicoNumberField("",
					decryptWithFixedKey(""));
		}
		return editPercentualReducaoCbs;
	}

	/**
	 * Like the other check boxes, this one is built from two strings and gets no extra setup, so
	 * it only holds a boolean choice.
	 */
	public UnicoCheckBox getCheckGrupoTributacaoRegular() {
		if (checkGrupoTributacaoRegular == null) {
			checkGrupoTributacaoRegular = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
		}
		return checkGrupoTributacaoRegular;
	}

	public UnicoCheckBox getCheckCreditoPresumido() {
		if (checkCreditoPresumido == null) {
			checkCreditoPresumido = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
		}
		return checkCreditoPresumido;
	}

	public UnicoCheckBox getCheckMonofasico() {
		if (checkMonofasico == null) {
			checkMonofasico = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
		}
		return checkMonofasico;
	}

	public UnicoCheckBox getCheckMonofasicoRetencao() {
		if (checkMonofasicoRetencao == null) {
			checkMonofasicoRetencao = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
		}
		return checkMonofasicoRetencao;
	}

	public UnicoCheckBox getCheckMonofasicoRetidoAnteriormente() {
		if (checkMonofasicoRetidoAnteriormente == null) {
			checkMonofasicoRetidoAnteriormente = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
		}
		return checkMonofasicoRetidoAnteriormente;
	}

	public UnicoCheckBox getCheckMonofasicoDiferido() {
		if (checkMonofasicoDiferido == null) {
			checkMonofasicoDiferido = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
		}
		return checkMonofasicoDiferido;
	}

	public UnicoCheckBox getCheckGrupoEstornoCredito() {
		if (checkGrupoEstornoCredito == null) {
			checkGrupoEstornoCredito = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
		}
		return checkGrupoEstornoCredito;
	}

	/**
	 * The document-kind getters from here through getCheckDere share one lazy pattern. Adding a
	 * kind means a field, a getter like these and a matching form1 entry in initComponents.
	 */
	public UnicoCheckBox getCheckNfea() {
		if (checkNfea == null) {
			checkNfea = new UnicoCheckBox(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
		}
		return checkNfea;
	}

	public UnicoCheckBox getCheckNfe() {
		if (checkNfe == null) {
			checkNfe = new UnicoCheckBox(decryptWithFixedKey(""), decryptWithFixedKey(""));
		}
		return checkNfe;
	}

	public UnicoCheckBox getCheckNfce() {
		if (checkNfce == null) {
			checkNfce = new UnicoCheckBox(decryptWithFixedKey(""), decryptWithFixedKey(""));
		}
		return checkNfce;
	}

	public UnicoCheckBox getCheckCte() {
		if (checkCte == null) {
			checkCte = new UnicoCheckBox(decryptWithFixedKey(""), decryptWithFixedKey(""));
		}
		return checkCte;
	}

	public UnicoCheckBox getCheckCteos() {
		if (checkCteos == null) {
			checkCteos = new UnicoCheckBox(decryptWithFixedKey(""), decryptWithFixedKey(""));
		}
		return checkCteos;
	}

	public UnicoCheckBox getCheckBpe() {
		if (checkBpe == null) {
			checkBpe = new UnicoCheckBox(decryptWithFixedKey(""), decryptWithFixedKey(""));
		}
		return checkBpe;
	}

	public UnicoCheckBox getCheckBpeta() {
		if (checkBpeta == null) {
			checkBpeta = new UnicoCheckBox(decryptWithFixedKey(""), decryptWithFixedKey(""));
		}
		return checkBpeta;
	}

	public UnicoCheckBox getCheckBpetm() {
		if (checkBpetm == null) {
			checkBpetm = new UnicoCheckBox(decryptWithFixedKey(""), decryptWithFixedKey(""));
		}
		return checkBpetm;
	}

	public UnicoCheckBox getCheckNf3e() {
		if (checkNf3e == null) {
			checkNf3e = new UnicoCheckBox(decryptWithFixedKey(""), decryptWithFixedKey(""));
		}
		return checkNf3e;
	}

	public UnicoCheckBox getCheckNfse() {
		if (checkNfse == null) {
			checkNfse = new UnicoCheckBox(decryptWithFixedKey(""), decryptWithFixedKey(""));
		}
		return checkNfse;
	}

	public UnicoCheckBox getCheckNfsevia() {
		if (checkNfsevia == null) {
			checkNfsevia = new UnicoCheckBox(decryptWithFixedKey(""), decryptWithFixedKey(""));
		}
		return checkNfsevia;
	}

	public UnicoCheckBox getCheckNfcom() {
		if (checkNfcom == null) {
			checkNfcom = new UnicoCheckBox(decryptWithFixedKey(""), decryptWithFixedKey(""));
		}
		return checkNfcom;
	}

	public UnicoCheckBox getCheckNfag() {
		if (checkNfag == null) {
			checkNfag = new UnicoCheckBox(decryptWithFixedKey(""), decryptWithFixedKey(""));
		}
		return checkNfag;
	}

	public UnicoCheckBox getCheckNfgas() {
		if (checkNfgas == null) {
			checkNfgas = new UnicoCheckBox(decryptWithFixedKey(""), decryptWithFixedKey(""));
		}
		return checkNfgas;
	}

	public UnicoCheckBox getCheckDere() {
		if (checkDere == null) {
			checkDere = new UnicoCheckBox(decryptWithFixedKey(""), decryptWithFixedKey(""));
		}
		return checkDere;
	}

	/**
	 * The attachment and link fields are plain optional text fields with no validator.
	 */
	public UnicoTextField getEditAnexo() {
		if (editAnexo == null) {
			editAnexo = new UnicoTextField(decryptWithFixedKey(""));
		}
		return editAnexo;
	}

	public UnicoTextField getEditLink() {
		if (editLink == null) {
			editLink = new UnicoTextField(decryptWithFixedKey(""));
		}
		return editLink;
	}

	/**
	 * Creates the start date field with a validator that compares the typed text with the end date
	 * field's current value.
	 */
	public UnicoDateField getEditDataInicioVigencia() {
		if (editDataInicioVigencia == null) {
			editDataInicioVigencia = new UnicoDateField(decryptWithFixedKey(""));
			// The validator runs with the previous value and the new text; throwing
			// UnicoMensagemUsuarioException rejects the input with a message for the user.
			editDataInicioVigencia.addValidador((valorAnterior, texto) -> {
				// Rejects the start only if an end date exists, the text parses as a date, and the
				// end is strictly earlier. Example: with an end of 10/03, typing 15/03 throws.
				// Typing 10/03 passes because before is false on equal dates. Blank or unparsable
				// text skips the check.
				if (getEditDataFimVigencia().getValor() != null && Util.string2LocalDate(
						texto) != null && getEditDataFimVigencia().getValor().before(DataHoraFactory.localDate2Date(
								DataHoraFactory.string2LocalDate(texto, "")))) {
					throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""),
							decryptWithFixedKey(""));
				}
				// If the end field was left invalid by an earlier comparison, validating it again
				// lets it clear its error now that the start has changed. Otherwise the end would
				// stay marked invalid after a valid start is typed.
				if (!getEditDataFimVigencia().isValido()) {
					getEditDataFimVigencia().validar();
				}
			});
		}
		return editDataInicioVigencia;
	}

	/**
	 * Mirror of the start date field: its validator compares the typed end date with the start
	 * field's value.
	 */
	public UnicoDateField getEditDataFimVigencia() {
		if (editDataFimVigencia == null) {
			editDataFimVigencia = new UnicoDateField(decryptWithFixedKey(""));
			editDataFimVigencia.addValidador((valorAnterior, texto) -> {
				// Rejects the end only when a start exists, the text parses, and the start is
				// strictly later. Example: with a start of 15/03, typing 10/03 throws, while
				// typing 15/03 is accepted.
				if (getEditDataInicioVigencia().getValor() != null && Util.string2LocalDate(
						texto) != null && getEditDataInicioVigencia().getValor().after(DataHoraFactory.localDate2Date(
								DataHoraFactory.string2LocalDate(texto, "")))) {
					throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""),
							decryptWithFixedKey(""));
				}
				// Re-runs validation on the start field when it is currently invalid, so fixing
				// the end date can also clear an error shown on the start.
				if (!getEditDataInicioVigencia().isValido()) {
					getEditDataInicioVigencia().validar();
				}
			});
		}
		return editDataFimVigencia;
	}

	/**
	 * The update date has no validator and is not tied to the validity dates, so any parsable date
	 * is accepted.
	 */
	public UnicoDateField getEditDataAtualizacao() {
		if (editDataAtualizacao == null) {
			editDataAtualizacao = new UnicoDateField(decryptWithFixedKey(""));
		}
		return editDataAtualizacao;
	}
}
