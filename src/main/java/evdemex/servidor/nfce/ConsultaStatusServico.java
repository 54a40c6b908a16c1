/*
 * iniciar starts a background thread that calls consultar, closes the SQL connection, then waits
 * five minutes, and repeats forever. consultar walks the cached NFC-e parameters of every filial
 * and asks SEFAZ for the service status through ConsultarStatusServicoNfce. It then moves the
 * filial's StatusPdvFilial into or out of contingency through StatusPdvFilialHelper.
 */
package evdemex.servidor.nfce;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;

import evdemex.pojo.nfce.RetornoStatusServico;
import evdemex.servidor.ParametrosNfceSatServidor;
import evdemex.servidor.PdvLog;
import evdemex.servidor.TrnNfceLog;
import evdemex.servidor.nfce.funcoes.ConsultarStatusServicoNfce;

import unnamed.XorStringDecoderB;

/**
 * Consulta periódica, no servidor do PDV, do status do serviço de autorização da NFC-e de cada filial que emite NFC-e
 * integrada: com a SEFAZ fora de operação os PDVs da filial passam a emitir em contingência; com ela de volta, saem da
 * contingência (a não ser a contingência ligada pelo usuário).
 */
public class ConsultaStatusServico {

	private static final PdvLog log = TrnNfceLog.TRN_NFCE;
	/**
	 * 300,000 ms, that is five minutes between the end of one round and the start of the next.
	 */
	private static final long INTERVALO_MS = 300_000L;

	public void iniciar() {
		Thread thread = new Thread(() -> {
			do {
				try {
					consultar();
				} catch (Throwable ex) {
					log.erro(ex);
				} finally {
					ConnectionSql.closeConnection();
				}
				Util.espera(INTERVALO_MS);
			} while (true);
		}, XorStringDecoderB.decryptWithFixedKey(""));
		// Daemon, so this thread never keeps the JVM running on its own.
		thread.setDaemon(true);
		thread.start();
	}

	public void consultar() {
		for (ParametrosNfceSatServidor parametros : ParametrosNfceSatServidor.getParametrosNfce()) {
			// Filiais without parameters or without NFC-e integration are skipped.
			if (parametros.getParametroNfceSat() == null || !parametros.getParametroNfceSat().isIntegracaoNfce()) {
				continue;
			}
			Filial filial = parametros.getFilial();
			// Each filial has its own try, so one failing status call is logged with the filial
			// code and the rest are still checked.
			try {
				TransmissorNfeLocal transmissor = TransmissorNfceUtil.get(filial);
				RetornoStatusServico retorno = new ConsultarStatusServicoNfce().consultar(transmissor);
				StatusPdvFilial status = StatusPdvFilialHelper.getStatus(filial.getCodigo());
				if (retorno.isEmOperacao()) {
					// Leaves contingency only when the filial isn't in NORMAL form and the
					// contingency wasn't turned on by the user, so a manual contingency stays
					// until undone.
					if (status.getFormaEmissao() != FormaEmissaoNfe.NORMAL && !status.isContigenciaHabilitadaPeloUsuario()) {
						log.info(XorStringDecoderB.decryptWithFixedKey(""), filial.getCodigo());
						StatusPdvFilialHelper.sairContigencia(filial.getEstado());
					}
				} else if (status.getFormaEmissao() == FormaEmissaoNfe.NORMAL) {
					// Enters contingency only from NORMAL. A filial already in another form is
					// left as it is, so repeated failures don't switch it again.
					log.info(XorStringDecoderB.decryptWithFixedKey(""), filial.getCodigo(), XorStringDecoderB.decryptWithFixedKey(""),
							retorno.getStatus(), XorStringDecoderB.decryptWithFixedKey(""), retorno.getMotivo());
					StatusPdvFilialHelper.alterarParaContigencia(filial.getCodigo());
				}
			} catch (Throwable ex) {
				log.erro(XorStringDecoderB.decryptWithFixedKey("") + filial.getCodigo(), ex);
			}
		}
	}
}
