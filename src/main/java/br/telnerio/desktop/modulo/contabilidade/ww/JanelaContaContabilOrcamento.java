/*
 * Shows a dialog where the user sees and edits twelve budget amounts for one accounting account,
 * held in a SaldoContabil record. The constructor looks up the record for the account's exercise,
 * the account and the current branch, and setObjeto builds a fresh record when none is found. The
 * record's twelve values are then copied into twelve number fields. getObjeto copies the fields
 * back into that same record by reflective property names built from a decoded prefix plus the
 * index 1 to 12. The lazily created field getters are what those reflective lookups reach.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.SaldoContabil;
import br.telnerio.commons.modulo.contabilidade.regranegocio.SaldoContabilRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import java.math.BigDecimal;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class JanelaContaContabilOrcamento extends UnicoDialog {

	public static final long serialVersionUID = 3991499094052971212L;

	/**
	 * Account being budgeted; it may be null, in which case no lookup is done and the new record
	 * gets no exercise or account id.
	 */
	private ContaContabil conta;

	private UnicoFormPanel panelGeral;

	/**
	 * Record read by setObjeto and written by getObjeto; after construction it is never null,
	 * because setObjeto creates one when the lookup found nothing.
	 */
	private SaldoContabil saldoContabil;

	/**
	 * Created on first access by their getters, so the form, setObjeto and getObjeto all share the
	 * same twelve instances.
	 */
	private UnicoNumberField editOrcamento1, editOrcamento2, editOrcamento3, editOrcamento4, editOrcamento5, editOrcamento6, 
	editOrcamento7, editOrcamento8, editOrcamento9, editOrcamento10, editOrcamento11, editOrcamento12;

	public JanelaContaContabilOrcamento(ContaContabil conta){
		super("Or\u00e7amento");
		this.conta = conta;
		if(conta != null) {
			// The lookup key is exercise id, account id and the branch id from the current
			// context; a null result is handled by setObjeto.
			saldoContabil = SaldoContabilRN.getInstance().buscaSaldoContabil(conta.getIdExercicioContabil(), conta.getId(),
					Contexto.getInstance().getFilial().getId());
		}
		// Runs after the lookup so a found record is kept and only a missing one is replaced.
		setObjeto();
	}

	@Override
	protected JPanel criarContentPanel() {
		panelGeral = new UnicoFormPanel<ContaContabil>();
		panelGeral.setTitulo("Or\u00e7amento");
        UnicoForm formOrcamento = new UnicoForm();
        // Each of the twelve fields is added the same way with width 20 and the same two flags;
        // getEditOrcamentoN creates the field here if it does not exist yet.
        formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditOrcamento1(), 20, false, true);
        formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditOrcamento2(), 20, false, true);
        formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditOrcamento3(), 20, false, true);
        formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditOrcamento4(), 20, false, true);
        formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditOrcamento5(), 20, false, true);
        formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditOrcamento6(), 20, false, true);
        formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditOrcamento7(), 20, false, true);
        formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditOrcamento8(), 20, false, true);
        formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditOrcamento9(), 20, false, true);
        formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditOrcamento10(), 20, false, true);
        formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditOrcamento11(), 20, false, true);
        formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                getEditOrcamento12(), 20, false, true);
		// The whole twelve-field form goes into the panel as one section.
		panelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), formOrcamento, true);
		return panelGeral;
	}

	public ContaContabil getConta() {
		return conta;
	}

	/**
	 * @return the editOrcamento1
	 */
	public UnicoNumberField getEditOrcamento1() {
		// Built once and then reused, with initial value zero so an unfilled field still yields a
		// number; the other eleven getters follow the same pattern.
		if (editOrcamento1 == null) {
			editOrcamento1 = new UnicoNumberField("PRECO", "");
			editOrcamento1.setComportamentoAtual(0);
			editOrcamento1.setValor(BigDecimal.ZERO);
		}
		return editOrcamento1;
	}

	/**
	 * @return the editOrcamento2
	 */
	public UnicoNumberField getEditOrcamento2() {
		if (editOrcamento2 == null) {
			editOrcamento2 = new UnicoNumberField("PRECO", "");
			editOrcamento2.setComportamentoAtual(0);
			editOrcamento2.setValor(BigDecimal.ZERO);
		}
		return editOrcamento2;
	}

	/**
	 * @return the editOrcamento3
	 */
	public UnicoNumberField getEditOrcamento3() {
		if (editOrcamento3 == null) {
			editOrcamento3 = new UnicoNumberField("PRECO", "");
			editOrcamento3.setComportamentoAtual(0);
			editOrcamento3.setValor(BigDecimal.ZERO);
		}
		return editOrcamento3;
	}

	/**
	 * @return the editOrcamento4
	 */
	public UnicoNumberField getEditOrcamento4() {
		if (editOrcamento4 == null) {
			editOrcamento4 = new UnicoNumberField("PRECO", "");
			editOrcamento4.setComportamentoAtual(0);
			editOrcamento4.setValor(BigDecimal.ZERO);
		}
		return editOrcamento4;
	}

	/**
	 * @return the editOrcamento5
	 */
	public UnicoNumberField getEditOrcamento5() {
		if (editOrcamento5 == null) {
			editOrcamento5 = new UnicoNumberField("PRECO", "");
			editOrcamento5.setComportamentoAtual(0);
			editOrcamento5.setValor(BigDecimal.ZERO);
		}
		return editOrcamento5;
	}

	/**
	 * @return the editOrcamento6
	 */
	public UnicoNumberField getEditOrcamento6() {
		if (editOrcamento6 == null) {
			editOrcamento6 = new UnicoNumberField("PRECO", "");
			editOrcamento6.setComportamentoAtual(0);
			editOrcamento6.setValor(BigDecimal.ZERO);
		}
		return editOrcamento6;
	}

	/**
	 * @return the editOrcamento7
	 */
	public UnicoNumberField getEditOrcamento7() {
		if (editOrcamento7 == null) {
			editOrcamento7 = new UnicoNumberField("PRECO", "");
			editOrcamento7.setComportamentoAtual(0);
			editOrcamento7.setValor(BigDecimal.ZERO);
		}
		return editOrcamento7;
	}

	/**
	 * @return the editOrcamento8
	 */
	public UnicoNumberField getEditOrcamento8() {
		if (editOrcamento8 == null) {
			editOrcamento8 = new UnicoNumberField("PRECO", "");
			editOrcamento8.setComportamentoAtual(0);
			editOrcamento8.setValor(BigDecimal.ZERO);
		}
		return editOrcamento8;
	}

	/**
	 * @return the editOrcamento9
	 */
	public UnicoNumberField getEditOrcamento9() {
		if (editOrcamento9 == null) {
			editOrcamento9 = new UnicoNumberField("PRECO", "");
			editOrcamento9.setComportamentoAtual(0);
			editOrcamento9.setValor(BigDecimal.ZERO);
		}
		return editOrcamento9;
	}

	/**
	 * @return the editOrcamento10
	 */
	public UnicoNumberField getEditOrcamento10() {
		if (editOrcamento10 == null) {
			editOrcamento10 = new UnicoNumberField("PRECO", "");
			editOrcamento10.setComportamentoAtual(0);
			editOrcamento10.setValor(BigDecimal.ZERO);
		}
		return editOrcamento10;
	}

	/**
	 * @return the editOrcamento11
	 */
	public UnicoNumberField getEditOrcamento11() {
		if (editOrcamento11 == null) {
			editOrcamento11 = new UnicoNumberField("PRECO", "");
			editOrcamento11.setComportamentoAtual(0);
			editOrcamento11.setValor(BigDecimal.ZERO);
		}
		return editOrcamento11;
	}

	/**
	 * @return the editOrcamento12
	 */
	public UnicoNumberField getEditOrcamento12() {
		if (editOrcamento12 == null) {
			editOrcamento12 = new UnicoNumberField("PRECO", "");
			editOrcamento12.setComportamentoAtual(0);
			editOrcamento12.setValor(BigDecimal.ZERO);
		}
		return editOrcamento12;
	}

	/**
	 * Prepara o saldo e preenche os campos dos doze meses a partir dele.
	 */
	public void setObjeto() {
		// A fresh record still gets the branch id even when conta is null, so getObjeto can return
		// a record keyed to at least the branch.
		if(saldoContabil == null) {
			saldoContabil = new SaldoContabil();
			if(conta != null) {
				saldoContabil.setIdExercicio(conta.getIdExercicioContabil());
				saldoContabil.setIdContaContabil(conta.getId());
			}
			saldoContabil.setIdFilial(Contexto.getInstance().getFilial().getId());
		}
		// The copy into the fields is queued on the Swing event thread, so right after the
		// constructor returns the fields can still show zero until that task runs.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// For i from 1 to 12, the i-th field is fetched from this dialog by name and given
				// the record's i-th value, so names on both sides must end in the same index.
				for (int i = 1; i <= 12; i++) {
					((UnicoNumberField)BeanUtil.get(JanelaContaContabilOrcamento.this, XorStringDecoderA.decryptWithFixedKey("") + i))
					.setValor(BeanUtil.get(saldoContabil, XorStringDecoderA.decryptWithFixedKey("") + (i) ));
				}
			}
		});
	}

	/**
	 * @return the saldoContabil
	 */
	public SaldoContabil getObjeto() {
		// Mirrors the loop in setObjeto in the other direction: each field's current value
		// overwrites the record property with the same index.
		for (int i = 1; i <= 12; i++) {
			UnicoNumberField field = (UnicoNumberField)BeanUtil.get(JanelaContaContabilOrcamento.this, XorStringDecoderA.decryptWithFixedKey("") + i);
			BeanUtil.set(saldoContabil, XorStringDecoderA.decryptWithFixedKey("") + (i), field.getValor());
		}

		// Returns the same instance held since construction, now updated, not a copy.
		return saldoContabil;
	}
}
