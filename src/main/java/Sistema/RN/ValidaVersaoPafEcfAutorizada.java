/*
 * Decides whether the running PAF-ECF version is authorized for the connected fiscal printer.
 * NFC-e or SAT mode and test ECFs pass at once, and the demo build skips the check. Otherwise, if
 * the program's version is not newer than the one stored in the printer control, the Controle
 * record is updated and the check passes. A newer version causes an authorization request built
 * from the printer's data to be sent through LogTrackerSpring. A matching reply stores the grand
 * total and the new version, so later starts pass locally; any other outcome shows a message and
 * returns false.
 */
package Sistema.RN;

import Requisitos.DadosPafEcf;

import Sistema.BaseLocal.CargaBaseLocal;
import Sistema.Componentes.InformacoesCliente;
import Sistema.Control.PdvControl;
import Sistema.Model.ListaEcfTeste;
import Sistema.View.Pdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.logtracker.LogTrackerSpring;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.regranegocio.ControleRN;

import java.math.BigDecimal;

import evdemex.DadosAutorizacaoEcf;

public class ValidaVersaoPafEcfAutorizada {

	public static boolean isAutorizada(final PdvControl pdvControl) throws UnicoMensagemUsuarioException {
		// NFC-e ou SAT dispensa a validação
		if (pdvControl.isNfceOuSat()) {
			return true;
		}

		if ((ListaEcfTeste.isEcfTeste(pdvControl.getEcfNumeroSerie(), Util.apenasNumeros(pdvControl.getEcfCnpj())))) {
			return true;
		}

		// Stays true in the demo build, where no check is done.
		boolean autorizado = true;

		String versaoPaf = pdvControl.getImpressoraFiscalControle().getVersaoPaf();

		// Na versão demo a validação não é feita
		if (!Pdv.isPdvDemoJar()) {
			
			// Se já foi autorizado passa!
			if(isVersaoAtualMenorIgual(DadosPafEcf.VERSAO, versaoPaf)) {
				// The program version is at or below the stored one, so the stored version is
				// already authorized and no request is sent.
				atualizaControle(pdvControl);
				return autorizado;
			}

			pdvControl.getLog().escreve("", InformacoesCliente.decryptString("") + DadosPafEcf.VERSAO + CargaBaseLocal.decodeText(""));
			pdvControl.getLog().escreve("", InformacoesCliente.decryptString("") + versaoPaf);

			String retorno = null;
			// The grand total is read once, so the value sent in the request is the same value
			// stored on success.
			BigDecimal gt = pdvControl.getImpressoraFiscal().getGrandeTotal();

			DadosAutorizacaoEcf pedido = new DadosAutorizacaoEcf();
			pedido.setNumeroSerie(pdvControl.getEcfNumeroSerie());
			pedido.setCnpj(pdvControl.getEcfCnpj());
			pedido.setModelo(pdvControl.getEcfModelo());
			pedido.setFabricante(pdvControl.getEcfMarca());
			pedido.setGt(gt);
			pedido.setCro(pdvControl.getEcfCro());
			pedido.setModeloEcf(pdvControl.getModeloEcf());
			pedido.setVersaoPaf(DadosPafEcf.VERSAO);
			pedido.setObservacao(CargaBaseLocal.decodeText(""));

			boolean isAutorizadoPaf = false;
			// The reply must match a fixed text, ignoring case; any other text counts as a
			// refusal.
			if (((retorno = new LogTrackerSpring().versaoPafEcfAutorizada(pedido.geraPedido())) != null)
					&& (retorno.equalsIgnoreCase(InformacoesCliente.decryptString("")))) {
				pdvControl.getLog().escreve("", CargaBaseLocal.decodeText("") + DadosPafEcf.VERSAO + InformacoesCliente.decryptString(""));
				
				pdvControl.getImpressoraFiscalControle().setGtAtual(gt);
				// Storing the program version here makes the next start pass through the version
				// comparison without contacting the service.
				pdvControl.getImpressoraFiscalControle().setVersaoPaf(DadosPafEcf.VERSAO);
				pdvControl.getImpressoraFiscalControle().grava();
				isAutorizadoPaf = true;
			}

			if (!isAutorizadoPaf) {

				autorizado = false;

				// A null reply gets a message naming the version, while a refusal shows the reply
				// text itself.
				if (retorno == null) {
					pdvControl.exibeMensagem(CargaBaseLocal.decodeText(""), InformacoesCliente.decryptString("") + DadosPafEcf.VERSAO + CargaBaseLocal.decodeText(""));
					
				} else {
					pdvControl.exibeMensagem(InformacoesCliente.decryptString(""), CargaBaseLocal.decodeText("") + retorno);
					
				}
			}

		}

		return autorizado;
	}

	/**
	 * Splits both versions into parts and compares them as integers from left to right, where the
	 * first differing part decides. Example: program parts 2,1,0 against stored parts 2,0,9 differ
	 * at the second part, and 1 <= 0 is false, so authorization is requested. Equal parts, or a
	 * different number of parts, return true.
	 */
	private static boolean isVersaoAtualMenorIgual(String versaoPafEvdemex, String versaoPaf) {

		final String[] versaoEvdemexSep = versaoPafEvdemex.split(InformacoesCliente.decryptString(""));
		final String[] versaoPafSep = versaoPaf.split(CargaBaseLocal.decodeText(""));

		if (versaoEvdemexSep.length != versaoPafSep.length)
			return true;

		for (int versao = 0; versao < versaoEvdemexSep.length; versao++) {

			final int vEvdemexSep = Util.string2int(versaoEvdemexSep[versao]);
			final int vPafSep = Util.string2int(versaoPafSep[versao]);

			if (vEvdemexSep != vPafSep) {
				return vEvdemexSep <= vPafSep;
			}
		}

		return true;
	}

	private static void atualizaControle(final PdvControl pdvControl) throws UnicoMensagemUsuarioException {

		final Controle controle = ControleRN.getInstance().buscar();

		// ctrlpafecf is reset to zero only when a Controle record exists; otherwise nothing is
		// saved.
		if (controle != null) {

			controle.setCtrlpafecf(0);
			ControleRN.getInstance().alterar(controle, pdvControl.getSessao());

		}
	}

}
