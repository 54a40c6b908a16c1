/*
 * Decides whether the connected fiscal printer may be used and stores the result on PdvControl. A
 * PDV that is not an ECF is always authorized. Otherwise the auxiliary ecf.properties file must
 * exist, and the printer must report a serial number, clock and grand total. These must match the
 * loaded control data: the same serial, a clock within one hour, and an equal grand total. Each
 * failure stores its reason as the printer's error message, which isNotAutorizadaExibeMensagem
 * shows to the user.
 */
package Requisitos.RN;

import Requisitos.Utils.ImpressoraFiscalControle;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

public class PafEcfUtil {

		private static PdvControl pc = PdvControl.getPdvControl();

		/**
		 * Returns the inverse of isAutorizada: true means not authorized, and message COM1722 has
		 * already shown the reason isAutorizada stored.
		 */
		public static boolean isNotAutorizadaExibeMensagem() {

			if (!isAutorizada()) {
				pc.exibeMensagem("COM1722", pc.getImpressoraFiscal().getMensagemErro());
				return true;
			}

			return false;
		}

		public static boolean isAutorizada() {

			if ( ! pc.isPdvEcf() ) {
				pc.setImpressoraFiscalAutorizada(true);
				return true;
			}

			boolean autorizada = true;
			LocalDateTime dataHora = null;
			BigDecimal grandeTotal = null;

			//ver se existe arquivo
			if (!(new File("ecf.properties").exists())) {
				// This early return leaves the authorized flag on PdvControl unchanged, unlike
				// every other outcome.
				pc.getImpressoraFiscal().setMensagemErro("Arquivo criptografado de autorização da ecf não encontrado");
				return false;
			}

			// carrega o controle
			ImpressoraFiscalControle impressoraFiscalControle = pc.getImpressoraFiscalControle();
			// Loads the control data before its serial number and GtAtual are read below.
			impressoraFiscalControle.carrega(true);

			String numeroSerie = pc.getImpressoraFiscal().getNumeroSerie();

			// The clock and grand total are read only when a serial number came back, so a null
			// serial leaves all three null and one check covers them.
			if ( numeroSerie != null ) {
				dataHora = pc.getImpressoraFiscal().getDataHora();
				grandeTotal = pc.getImpressoraFiscal().getGrandeTotal();
			}

			if (numeroSerie == null || dataHora == null || grandeTotal == null) {
				pc.getImpressoraFiscal().setMensagemErro("Impressora fiscal desligada ou sem papel ou sem comunicação");
				autorizada = false;
			} else {
			
				if (!impressoraFiscalControle.getNumeroSerie().equals(numeroSerie)) {
					pc.getImpressoraFiscal().setMensagemErro("Número de série não autorizado");
					autorizada = false;
				}
	
				if (autorizada) {
					// Signed gap in seconds between computer time and printer time; up to 3600
					// either way is accepted. For example, a printer 61 minutes ahead gives 3660
					// and is rejected, while exactly 60 minutes passes.
					long segundos = ChronoUnit.SECONDS.between(DataHoraFactory.getDataHora(), dataHora);
					if (segundos > 3600 || segundos < -3600) {
						pc.getImpressoraFiscal().setMensagemErro("Data/Hora da ECF difere em mais de 60 minutos:\nData/Hora do computador: "+Util.formataDataHora(DataHoraFactory.getDataHora(),"dd/MM/yy HH:mm:ss")+"\nData/Hora da ECF: "+Util.formataDataHora(dataHora,"dd/MM/yy HH:mm:ss"));
						autorizada = false;
					}
				}
	
				if ( autorizada ) {
					// compareTo rather than equals, so values differing only in scale, such as
					// 10.0 and 10.00, count as equal. A mismatch logs both totals and fails
					// authorization.
					if (impressoraFiscalControle.getGtAtual().compareTo(grandeTotal) != 0 ) {
					
						if ( impressoraFiscalControle.getGtAtual().compareTo(grandeTotal) != 0 ) {
							pc.getLog().escreve("ERRO    ", "GT Divergente Ecf="+grandeTotal.toString()+ " Ctrl="+impressoraFiscalControle.getGtAtual());
						}
						
						if (impressoraFiscalControle.getGtAtual().compareTo(grandeTotal) != 0 ) {
							pc.getImpressoraFiscal().setMensagemErro("Grande total e CRZ ou CRO ou Venda Bruta divergentes");
							autorizada = false;
						}
						
					}
				}
			}

			// Stored so other code can read the outcome without asking the printer again.
			pc.setImpressoraFiscalAutorizada(autorizada);

			return autorizada;

		}

	}
