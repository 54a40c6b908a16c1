/*
 * Prints a list of text lines in one of two ways. When the PDV is ECF, the lines go to the fiscal
 * printer as a management report; otherwise they go to the non-fiscal printer as a single block of
 * text. imprimirDocumento and imprimirDocumentoEvlarix share the same two private printing paths.
 * Those paths log the cause of a failure and return false instead of throwing. After a successful
 * fiscal print, imprimirDocumento builds a RetornoImpressao from the printer's counters; after a
 * non-fiscal print it fills in only the current date and time.
 */
package Requisitos.RN;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.Util;

import java.util.List;

import evdemex.RetornoImpressao;

import unnamed.XorStringDecoderA;

/**
 * Impressão de documentos recebidos do servidor (fila do PDV, pedidos do evlarix): num relatório gerencial da
 * impressora fiscal, quando o PDV é ECF, ou na impressora não fiscal.
 */
public final class ImprimeGerencial {

	private ImprimeGerencial() {
	}

	/**
	 * Imprime o documento e devolve os contadores do documento emitido; nulo quando a impressão falha, para que o
	 * documento continue na fila.
	 */
	public static RetornoImpressao imprimirDocumento(PdvControl pdvControl, List<String> relatorio, String codigoDav) {
		// A null code adds an empty suffix to the log line rather than the text "null".
		pdvControl.getLog().escreve(Log.INFO, XorStringDecoderA.decode("") + (codigoDav == null ? "" : codigoDav));
		if (pdvControl.isPdvEcf()) {
			if (!imprimirRelatorioGerencial(pdvControl, relatorio)) {
				return null;
			}
			RetornoImpressao retorno = new RetornoImpressao();
			// The counters are read only after the report succeeded, so they come from the printer
			// state that follows that report.
			retorno.setCoo(pdvControl.getImpressoraFiscal().getCOO(2));
			retorno.setGnf(pdvControl.getImpressoraFiscal().getGNF());
			retorno.setGrg(pdvControl.getImpressoraFiscal().getGRG());
			retorno.setEcfSerie(pdvControl.getEcfNumeroSerie());
			retorno.setDataHora(pdvControl.getImpressoraFiscal().getDataHoraUltimoDocumento());
			return retorno;
		}
		if (!imprimirNaoFiscal(pdvControl, relatorio)) {
			return null;
		}
		// The non-fiscal path has no printer counters, so only the date and time are set and the
		// other fields stay as the RetornoImpressao constructor left them.
		RetornoImpressao retorno = new RetornoImpressao();
		retorno.setDataHora(DataHoraFactory.getDataHora());
		return retorno;
	}

	/**
	 * Imprime as linhas de um pedido do evlarix; a falha fica registrada no log do PDV.
	 */
	public static void imprimirDocumentoEvlarix(PdvControl pdvControl, List<String> linhas) {
		// The path is chosen the same way as in imprimirDocumento, but nothing is returned and a
		// failure is only logged.
		boolean ok = pdvControl.isPdvEcf() ? imprimirRelatorioGerencial(pdvControl, linhas) : imprimirNaoFiscal(pdvControl, linhas);
		if (!ok) {
			pdvControl.getLog().escreve(Log.ERRO, XorStringDecoderA.decode(""));
		}
	}

	private static boolean imprimirRelatorioGerencial(PdvControl pdvControl, List<String> linhas) {
		// The report code comes from the PDV configuration; without a code the fiscal printer is
		// never called.
		String codigo = pdvControl.getConfiguracao().getCodigoRelatorioGerencial(XorStringDecoderA.decode(""));
		if (Util.stringNullOrEmpty(codigo)) {
			pdvControl.getLog().escreve(Log.ERRO, XorStringDecoderA.decode(""));
			return false;
		}
		return pdvControl.getImpressoraFiscalUtil().imprimeRelatorioGerencial(codigo, linhas);
	}

	private static boolean imprimirNaoFiscal(PdvControl pdvControl, List<String> linhas) {
		ImpressoraNaoFiscal impressora = pdvControl.getImpressoraNaoFiscal();
		if (impressora == null) {
			pdvControl.getLog().escreve(Log.ERRO, XorStringDecoderA.decode(""));
			return false;
		}
		StringBuilder texto = new StringBuilder();
		// Each line is followed by the platform line separator, so the printer receives one
		// string. An empty list sends an empty string.
		for (String linha : linhas) {
			texto.append(linha).append(System.lineSeparator());
		}
		try {
			impressora.imprimir(texto.toString());
			return true;
		} catch (UnicoMensagemUsuarioException e) {
			pdvControl.getLog().escreve(Log.ERRO, e);
			return false;
		}
	}
}
