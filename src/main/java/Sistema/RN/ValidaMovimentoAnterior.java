/*
 * Works out the last earlier day with sales for this ECF and, if that day has not been checked
 * yet, marks it as checked and decides whether its movement needs correcting. validar looks back
 * for that movement date and for a nearby Z reduction. It then uses validaCRZReducoesZ to walk
 * back through earlier reductions to a start date, and runs CorrigeMovimento from that date to the
 * movement date when the movement did not close with a Z reduction. validarReducaoAnterior
 * separately records a pending Z reduction read from the fiscal printer when an INI flag asks for
 * it. Both paths write the last validated date on the shared Controle record.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.LinhaCupom;
import Sistema.Model.ReducaoZPdv;
import Sistema.Model.TotalizadorOperacao;
import Sistema.Util.INIFile;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;

public class ValidaMovimentoAnterior {

	private final PdvControl pdvControl = PdvControl.getPdvControl();

	public ValidaMovimentoAnterior() {
	}

	public void validar() {
		
		pdvControl.getLog().escreve("", TotalizadorOperacao.decodeOperacaoText(""));
		
		String codigoFilial = pdvControl.getSessao().getCodigoFilial();
		String ecfNumeroSerie = pdvControl.getEcfNumeroSerie();

		int dia = 1;

		// Today is queried first; if nothing is found, the loop tries today minus 1 up to today
		// minus 30 days and stops at the first date found.
		LocalDate dataMovimentoAnterior = OperacaoRN.getInstance().getDataMovimentoAnterior(codigoFilial,
				DataHoraFactory.getData(), ecfNumeroSerie);
		for (; dia < 31 && dataMovimentoAnterior == null; dia++)
			dataMovimentoAnterior = OperacaoRN.getInstance().getDataMovimentoAnterior(codigoFilial,
					DataHoraFactory.getData().minusDays(dia), ecfNumeroSerie);

		// No movement in the last 31 days: only a log line is written and nothing is marked as
		// validated.
		if (dataMovimentoAnterior == null) {
			pdvControl.getLog().escreve("", LinhaCupom.xorDecode(""));
			return;
		}

		final LocalDate dataMovimento = dataMovimentoAnterior;

		final Controle controle = ControleRN.getInstance().buscar();
		// A stored date on or after this movement means it was already checked, so each movement
		// date is processed at most once.
		if (controle.getUltimaDataMovimentoValidada() != null
				&& controle.getUltimaDataMovimentoValidada().compareTo(dataMovimentoAnterior) >= 0) {
			pdvControl.getLog().escreve("", TotalizadorOperacao.decodeOperacaoText("") + dataMovimentoAnterior + LinhaCupom.xorDecode(""));
			return;
		}

		// The date is saved before any correction runs, and a save failure is only logged, so
		// processing continues either way.
		controle.setUltimaDataMovimentoValidada(dataMovimentoAnterior);
		try {

			ControleRN.getInstance().alterar(controle, pdvControl.getSessao());

		} catch (UnicoMensagemUsuarioException e) {
			pdvControl.getLog().escreveErro("", e);
		}

		ReducaoZ reducaoZ = ReducaoZRN.getInstance().buscarReducaoZ(dataMovimentoAnterior, ecfNumeroSerie);

		int crz = 1;

		// Looks for a Z reduction on the movement date and then up to 29 days before it, stopping
		// at the first one found.
		for (; crz < 30 && reducaoZ == null; crz++) {
			reducaoZ = ReducaoZRN.getInstance().buscarReducaoZ(dataMovimentoAnterior.minusDays(crz), ecfNumeroSerie);
		}

		LocalDate dataInicio;

		boolean fechouMovimentoSemReducaoZ;

		if (reducaoZ != null) {

			dataInicio = validaCRZReducoesZ(reducaoZ.getCrz(), codigoFilial, reducaoZ.getData(), ecfNumeroSerie);

			fechouMovimentoSemReducaoZ = !OperacaoRN.getInstance().isMovimentoFechaComReducaoZ(codigoFilial, dataMovimentoAnterior,
					ecfNumeroSerie);

			pdvControl.getLog().escreve("", TotalizadorOperacao.decodeOperacaoText("") + dataMovimentoAnterior + LinhaCupom.xorDecode("") + (fechouMovimentoSemReducaoZ == false));
		} else {

			// With no reduction in range, correction covers the 30 days before the movement date.
			dataInicio = dataMovimentoAnterior.minusDays(30);

			fechouMovimentoSemReducaoZ = true;

			pdvControl.getLog().escreve("", TotalizadorOperacao.decodeOperacaoText("") + dataMovimentoAnterior);

		}

		if (fechouMovimentoSemReducaoZ) {

			new CorrigeMovimento().corrigir(dataInicio, dataMovimento);

		}

	}
	
	/**
	 * Walks back from a reduction to the start date for correction, by the counter crz. Example:
	 * crz 10, and the previous movement's reduction has crz 7. Since 7 is less than 9, dif is 3,
	 * the missing counters 8 and 9 are logged, and the walk recurses from crz 7 and its date. If
	 * that reduction had crz 9, its date would be returned. A previous movement without a
	 * reduction recurses from that earlier date with the same crz. With no earlier movement, the
	 * result is the date minus 30 days.
	 */
	public LocalDate validaCRZReducoesZ(int crz, String codigoFilial, LocalDate data, String ecfNumeroSerie) {

		LocalDate dataAnterior = OperacaoRN.getInstance().getDataMovimentoAnterior(codigoFilial, data, ecfNumeroSerie);

		if (dataAnterior == null)
			return data.minusDays(30);

		ReducaoZ reducaoZ = ReducaoZRN.getInstance().buscarReducaoZ(dataAnterior, ecfNumeroSerie);

		if (reducaoZ == null) {
			return validaCRZReducoesZ(crz, codigoFilial, dataAnterior, ecfNumeroSerie);
		} else if (reducaoZ.getCrz() < crz - 1) {

			final int dif = crz - reducaoZ.getCrz();

			for (int i = 1; i < dif; i++) {

				pdvControl.getLog().escreve("", LinhaCupom.xorDecode("") + (reducaoZ.getCrz() + i) + TotalizadorOperacao.decodeOperacaoText(""));
			}
			return validaCRZReducoesZ(reducaoZ.getCrz(), codigoFilial, reducaoZ.getData(), ecfNumeroSerie);
		} else
			return reducaoZ.getData();

	}

	public void validarReducaoAnterior() throws UnicoMensagemUsuarioException {

		// Runs only when the fiscal printer is authorized and the INI flag read below is true.
		if (!pdvControl.isImpressoraFiscalAutorizada() )
			return;

		File file = new File("");
		INIFile arquivoIni = new INIFile(file.getPath());

		boolean executaReducaoZSemVenda = arquivoIni.getBooleanProperty(LinhaCupom.xorDecode(""), TotalizadorOperacao.decodeOperacaoText(""));

		if (!executaReducaoZSemVenda)
			return;

		ReducaoZPdv reducaoAnterior = pdvControl.getImpressoraFiscalUtil().getReducaoZ(false);

		if (reducaoAnterior != null) {

			// The reduction is recorded with a zero amount and a zero count.
			pdvControl.getImpressoraFiscalUtil().gravaReducaoZ(reducaoAnterior, BigDecimal.ZERO, 0);

			// The flag is cleared and saved before updating Controle, so the same reduction is not
			// recorded again on the next call.
			arquivoIni.setBooleanProperty(LinhaCupom.xorDecode(""), TotalizadorOperacao.decodeOperacaoText(""), false, null);
			arquivoIni.save();

			Controle controle = ControleRN.getInstance().buscar();
			// The reduction's movement date becomes the last validated date, so validar later
			// skips that movement.
			controle.setUltimaDataMovimentoValidada(reducaoAnterior.getDataMovimento());
			ControleRN.getInstance().alterar(controle, pdvControl.getSessao());

		}
	}

}
