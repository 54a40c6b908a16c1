/*
 * Checks that NFC-e numbering for this PDV matches the NFC-e series registered for the filial,
 * using the PDV number as the series code. verificarConfiguracao only warns and opens the
 * numbering setup screen when that series is missing. validar compares the last number emitted,
 * taken from the network client in network mode and from local rules otherwise, with the series'
 * sequential, which must be exactly one more. After a successful check a persisted flag is set, so
 * later calls return at once.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Util.DownloadArquivo;
import Sistema.Util.PdvConf.NumeracaoNfceViewPdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.MapConfig;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.config.PdvChave;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;

import java.math.BigDecimal;

public class ValidaNumeracaoNfce {

	private final PdvControl pc;
	
	public ValidaNumeracaoNfce() {
		this.pc = PdvControl.getPdvControl();
	}
	
	public void verificarConfiguracao() {

		Integer nroPdv = pc.getNumeroPdvInt();
		Long idFilial = pc.getSessao().getIdFilial();
		String codigoFilial = pc.getSessao().getCodigoFilial();

		String codigoModelo = ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId();

		// The series is found by NFC-e model id, PDV number as series code, and filial id.
		Serie serie = SerieRN.getInstance().buscarPorCodigoIdFilial(codigoModelo, nroPdv.toString(), idFilial);

		if (serie == null) {

			pc.exibeMensagem(DownloadArquivo.decodeString(""), TicketRefeicao.unscrambleString("") + nroPdv);

			new NumeracaoNfceViewPdv().setVisible(true);

		}

	}

	public void validar() throws UnicoMensagemUsuarioException {

		MapConfig validado = new MapConfig(PdvChave.NUMERO_VALIDADO);

		// Once the flag is stored as true, validar never rechecks.
		if (validado.isTrue(PdvChave.NUMERO_VALIDADO))
			return;

		int nfceOn = pc.getConfiguracao().getInt(DownloadArquivo.decodeString(""));

		// A zero in this configuration key turns the check off, and the flag stays unset.
		if (nfceOn == 0)
			return;

		String numeroPdv = pc.getNumeroPdv();
		String codigoFilial = pc.getSessao().getCodigoFilial();

		String ultimoNumero = "";

		if (pc.isModoOperacaoRede()) {
			try {

				ultimoNumero = pc.getClientNfce().buscarUltimoNumeroEmitido(codigoFilial, numeroPdv);

			} catch (UnicoMensagemUsuarioException e) {

				// A network failure is logged and validar returns without setting the flag, so the
				// next call tries again.
				pc.getLog().escreveErro("", e);
				return;

			}
		} else
			ultimoNumero = OperacaoNfceRN.getInstance().buscarUltimoNumeroEmitido(codigoFilial, numeroPdv);

		if (Util.stringNullOrEmpty(ultimoNumero))
			ultimoNumero = "";

		Serie serie = SerieRN.getInstance().buscarPorCodigoIdFilial(
				ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId(), numeroPdv, pc.getSessao().getIdFilial());

		if (serie == null)
			throw new UnicoMensagemUsuarioException(TicketRefeicao.unscrambleString(""), DownloadArquivo.decodeString(""));

		// Example: last emitted 41 gives 42, so the series sequential must equal 42; a value of 43
		// throws with both numbers in the message.
		BigDecimal proximoSequencial = new BigDecimal(ultimoNumero).add(BigDecimal.ONE);

		if (serie.getSequencialnotafiscal().compareTo(proximoSequencial) != 0)
			throw new UnicoMensagemUsuarioException(TicketRefeicao.unscrambleString(""), DownloadArquivo.decodeString("") + new BigDecimal(ultimoNumero) + TicketRefeicao.unscrambleString("") + serie.getSequencialnotafiscal());

		// The flag is written only after every check above passed.
		validado.setValor(PdvChave.NUMERO_VALIDADO, true);
		validado.gravar(pc.getSessao());

	}

}
