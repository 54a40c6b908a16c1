/*
 * Reacts to changes in the tipo de dados da obra combo by enabling the matching group of obra
 * fields. One flag per group is derived from the selected TipoDadosObraEnum and the transaction
 * mode. Every field is then passed to formataComponente with those flags and the editable-mode
 * flag, so all field states are recomputed on each event.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.notafiscal.TipoDadosObraEnum;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class NotaFiscalViewInformacaoComplementarTipoDadosObraListener implements ItemListener {

	final NotaFiscalViewInformacaoComplementar informacaoComplementar;

	NotaFiscalViewInformacaoComplementarTipoDadosObraListener(NotaFiscalViewInformacaoComplementar informacaoComplementar) {
		this.informacaoComplementar = informacaoComplementar;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// modos 4 e 2 nao permitem edicao dos dados da obra
		boolean modoEditavel = informacaoComplementar.getTransacao().getModo() != 4 && informacaoComplementar.getTransacao().getModo() != 2;
		boolean usaEndereco = false;
		boolean usaCodigoObra = false;
		boolean usaCib = false;
		boolean possuiTipoObra = false;
		// ItemEvent.SELECTED is 1 and DESELECTED is 2, so both the new selection and the old one
		// trigger a recompute. The mode test is repeated in each branch, so in modes 2 and 4 every
		// flag stays false whatever the combo holds.
		if (e.getStateChange() == 1 || e.getStateChange() == 2)
			if (TipoDadosObraEnum.CODIGO_OBRA.equals(informacaoComplementar.getComboTipoDadosObra().getValor()) && informacaoComplementar.getTransacao().getModo() != 4 && informacaoComplementar.getTransacao().getModo() != 2) {
				usaCodigoObra = true;
				possuiTipoObra = true;
			} else if (TipoDadosObraEnum.CIB.equals(informacaoComplementar.getComboTipoDadosObra().getValor()) && informacaoComplementar.getTransacao().getModo() != 4 && informacaoComplementar.getTransacao().getModo() != 2) {
				usaCib = true;
				possuiTipoObra = true;
			} else if (TipoDadosObraEnum.ENDERECO.equals(informacaoComplementar.getComboTipoDadosObra().getValor()) && informacaoComplementar.getTransacao().getModo() != 4 && informacaoComplementar.getTransacao().getModo() != 2) {
				usaEndereco = true;
				possuiTipoObra = true;
			}
		// Example: CIB selected in an editable mode sets usaCib and possuiTipoObra to true. The
		// cadastro imobiliário field then gets true, true, the inscrição imobiliária field gets
		// true, false, and every code and address field gets false, false.
		this.informacaoComplementar.formataComponente(this.informacaoComplementar.getEditCodigoCadImobiliarioObra(), usaCib, usaCib, modoEditavel);
		this.informacaoComplementar.formataComponente(this.informacaoComplementar.getEditNumeroIdentificacaoObra(), usaCodigoObra, usaCodigoObra, modoEditavel);
		this.informacaoComplementar.formataComponente(this.informacaoComplementar.getEditCepObra(), usaEndereco, usaEndereco, modoEditavel);
		this.informacaoComplementar.formataComponente(this.informacaoComplementar.getEditLogradouroObra(), usaEndereco, usaEndereco, modoEditavel);
		this.informacaoComplementar.formataComponente(this.informacaoComplementar.getEditNumeroObra(), usaEndereco, usaEndereco, modoEditavel);
		this.informacaoComplementar.formataComponente(this.informacaoComplementar.getEditBairroObra(), usaEndereco, usaEndereco, modoEditavel);
		// The complement and inscrição imobiliária fields always get false as their third
		// argument, unlike the other fields of their group.
		this.informacaoComplementar.formataComponente(this.informacaoComplementar.getEditComplementoLocalObra(), usaEndereco, false, modoEditavel);
		this.informacaoComplementar.formataComponente(this.informacaoComplementar.getEditInscricaoImobiliariaObra(), possuiTipoObra, false, modoEditavel);
	}
}
