/*
 * Builds a StatusPdvRequest describing this PDV from three sources: the session and user held by
 * PdvControl, the stored Controle record and the last document returned by OperacaoRN. ping
 * gathers the values, falling back to defaults when a record is missing, then copies them into a
 * new request. getVersao prefixes the dated version text with a string chosen by fiscal mode.
 * Nothing is cached, so every call queries ControleRN and OperacaoRN again.
 */
package Sistema.Remoto.Util;

import Sistema.Control.PdvControl;
import Sistema.Terceiros.Serasa;
import Sistema.evlarix.BalcaoCommonAcao;

import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.time.LocalDateTime;
import java.time.LocalTime;

import evdemex.dto.pdv.StatusPdvRequest;

/**
 * Classe utilitaria para montar o status deste PDV
 *
 */
public class PingUtil {

	private PingUtil() {
	}

	/**
	 * Monta a requisicao com o status do PDV
	 *
	 * @param pdvControl
	 */
	public static StatusPdvRequest ping(PdvControl pdvControl) {
		// Defaults used when no Controle or no last document exists: a fixed past moment at
		// midnight, replicator counter 0 and empty document fields.
		LocalDateTime ultimaCarga = DataHoraFactory.of(DataHoraFactory.of(2010, 1, 1), LocalTime.of(0, 0));
		Long ultimoRepl = 0L;
		String ultimoDoc = "";
		String serieNfce = "";
		String versao = getVersao(pdvControl);

		Controle controle = ControleRN.getInstance().buscar();
		if (controle != null) {
			if (controle.getUltimaCarga() != null) {
				ultimaCarga = controle.getUltimaCarga();
			}
			// Unlike ultimaCarga, ultimoRepl is copied without a null check.
			ultimoRepl = controle.getContadorReplicadorLog();
		}

		// Looks up the last document for this PDV's branch code and PDV number.
		Operacao operacaoResult = OperacaoRN.getInstance().getUltimoDocumento(pdvControl.getSessao().getCodigoFilial(),
				pdvControl.getNumeroPdvInt());
		if (operacaoResult != null) {
			serieNfce = operacaoResult.getSerieNfce();
			// A positive COO becomes the document number, e.g. COO 123 gives "123"; with COO 0 the
			// NFC-e number is sent instead.
			ultimoDoc = operacaoResult.getCoo().intValue() > 0 ? String.valueOf(operacaoResult.getCoo())
					: operacaoResult.getNumeroNfce();
		}

		StatusPdvRequest request = new StatusPdvRequest();
		request.setFilial(pdvControl.getSessao().getCodigoFilial());
		request.setPdv(pdvControl.getNumeroPdvInt());
		request.setUsuario(pdvControl.getUsuario().getCodigo());
		request.setUuidSessao(pdvControl.getUsuario().getUuidSessao());
		request.setLocacaoPDV(pdvControl.getLocacaoPdv());
		request.setSerieNfce(serieNfce);
		request.setUltimaCarga(ultimaCarga);
		request.setUltimoDoc(ultimoDoc);
		request.setUltimoIdReplicador(ultimoRepl);
		request.setVersao(versao);
		return request;
	}

	/**
	 * NFC-e and the fallback branch use Serasa's helper while SAT uses BalcaoCommonAcao's; isNfce
	 * is tested first, so it wins when both flags are true.
	 */
	private static String getVersao(PdvControl pdvControl) {
		String versao = UnicoSistema.getVersaoComData();
		if (pdvControl.isNfce()) {
			return Serasa.decodeString("") + versao;
		} else if (pdvControl.isSat()) {
			return BalcaoCommonAcao.decodeString("") + versao;
		}
		return Serasa.decodeString("") + versao;
	}
}
