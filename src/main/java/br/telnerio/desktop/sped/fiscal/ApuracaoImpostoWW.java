/*
 * List window for tax assessments that sets the ApuracaoImpostoRN singleton, a date column
 * renderer and the description column, then builds the window. New and edit actions open an
 * ApuracaoImpostoTransacao with this window as parent. The title suffix is shown as a reformatted
 * date.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoRN;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ApuracaoImpostoWW extends JanelaTrabalharCom<ApuracaoImpostoRN> {
	public ApuracaoImpostoWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(ApuracaoImpostoRN.getInstance());
		getTablePanel().getMapRenderer().put(
		        XorStringDecoderA.decryptWithFixedKey(""),
		        new UnicoDateTableCellRenderer(
		                XorStringDecoderA.decryptWithFixedKey("")));
		setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new ApuracaoImpostoTransacao(getId(),
		        XorStringDecoderA.decryptWithFixedKey(""));
	}

	/**
	 * The parent's suffix string is parsed into a LocalDate with one pattern and formatted with
	 * another. That string must match the parse pattern.
	 */
	@Override
	protected String getSufixoTituloJanela() {
		return Util
		        .formataDataHora(
		                DataHoraFactory.string2LocalDate(super
		                        .getSufixoTituloJanela(),
		                        XorStringDecoderA.decryptWithFixedKey("")),
		                XorStringDecoderA.decryptWithFixedKey(""));
	}

}
