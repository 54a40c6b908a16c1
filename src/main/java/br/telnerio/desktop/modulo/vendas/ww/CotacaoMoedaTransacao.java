/*
 * Edits one currency quote. When opened to change an existing quote, it loads the stored date and
 * value into the form. When saving, it rebuilds the quote from the form's currency text, date and
 * value, rounded to the chosen decimal places. The quote keeps a date-time, but the form edits
 * only the date.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.CotacaoMoeda;
import br.telnerio.commons.modulo.vendas.regranegocio.CotacaoMoedaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class CotacaoMoedaTransacao extends JanelaTransacao<CotacaoMoedaView> {

	private static final long serialVersionUID = -6755704778739031056L;

	public CotacaoMoedaTransacao(String id, String titulo) {
		super(id, titulo);

		setFormPanel(new CotacaoMoedaView());

		setRegraNegocio(new CotacaoMoedaRN());
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);

		// modo 1: alteração
		if (getModo() == 1) {
			CotacaoMoeda cotacao = (CotacaoMoeda) buscarObjeto(id);
			if (cotacao != null) {
				// A quote with no date-time leaves the date field empty. Otherwise only year,
				// month and day are copied, and the time of day is dropped.
				LocalDate data = null;
				if (cotacao.getDataHora() != null) {
					data = DataHoraFactory.of(cotacao.getDataHora().getYear(), cotacao.getDataHora().getMonthValue(), cotacao.getDataHora().getDayOfMonth());					
				}
				getFormPanel().getTxtData().setValor(data);
				getFormPanel().getTxtValor().setValor(cotacao.getValor());
			}
		}
	}

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		CotacaoMoeda cotacao = (CotacaoMoeda) super.getObjeto();
		cotacao.setDescricaoMoeda(getFormPanel().getComboMoeda().getTextoSelecionado());
		
		LocalDate data = getFormPanel().getTxtData().getLocalDate();
		// The saved time is always midnight, which matches the date-only value that setIdBinding
		// shows when the quote is reopened.
		LocalDateTime dataHora = DataHoraFactory.of(data.getYear(), data.getMonthValue(), data.getDayOfMonth(), 0, 0, 0);
		
		int casasDecimais = (Integer) getFormPanel().getCmbCasasDecimaisValor().getValor();
		BigDecimal valor = getFormPanel().getTxtValor().getValor();
		
		// Rounds to the selected number of places using half-even rounding: with 2 places, 5.125
		// becomes 5.12 and 5.135 becomes 5.14.
		cotacao.setValor(valor.setScale(casasDecimais, RoundingMode.HALF_EVEN));
		cotacao.setDataHora(dataHora);

		return cotacao;
	}

}
