/*
 * Business rules for correction letters (carta correção) of a nota fiscal. gravar fills defaults
 * for operation 0 and flags the nota fiscal as having a correction letter before delegating to the
 * base save. incluir and alterar each run the base operation and then register the XML document of
 * an authorized letter through DocumentoFiscalXmlRN.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.CartaCorrecaoCommonDAO;
import br.telnerio.commons.domain.pojo.CartaCorrecao;
import br.telnerio.commons.domain.pojo.enuns.EventoDocumentoFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusCartaCorrecao;
import br.telnerio.commons.domain.pojo.enuns.TipoOrigemDocumentoFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.DocumentoFiscalXmlRN;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CartaCorrecaoCommonRN extends AbstractRegraNegocio<CartaCorrecao, CartaCorrecaoCommonDAO> {

	/**
	 * Construtor.
	 */
	public CartaCorrecaoCommonRN() {
		super(new CartaCorrecaoCommonDAO());
	}

	/**
	 * Construtor.
	 * 
	 * @param dao
	 *            CartaCorrecaoCommonDAO
	 */
	public CartaCorrecaoCommonRN(final CartaCorrecaoCommonDAO dao) {
		super(dao);
	}

	public List<CartaCorrecao> buscarListaPorIdNotaFiscal(final Long idNotaFiscal) {
		return getDao().buscarListaPorIdNotaFiscal(idNotaFiscal);
	}

	/**
	 * Only operation 0 is handled here. A null status becomes NORMAL, and a sequence of 0 or less
	 * is replaced by getSequenciaPorIdNotaFiscal for the same nota fiscal. The nota fiscal is
	 * flagged through NotaFiscalCommonRN before super.gravar runs.
	 */
	@Override
	public Long gravar(final int operacao, final CartaCorrecao cartaCorrecao, final Sessao sessao) throws UnicoMensagemUsuarioException {
		if (operacao == 0) {
			if (cartaCorrecao.getStatus() == null)
				cartaCorrecao.setStatus(StatusCartaCorrecao.NORMAL);
			if (cartaCorrecao.getSequencia() <= 0)
				cartaCorrecao.setSequencia(getSequenciaPorIdNotaFiscal(cartaCorrecao.getIdNotaFiscal()));
			NotaFiscalCommonRN.getInstance().setPossuiCartaCorrecao(sessao, cartaCorrecao.getIdNotaFiscal(), true);
		}
		return super.gravar(operacao, cartaCorrecao, sessao);
	}

	@Override
	public Long incluir(final CartaCorrecao cartaCorrecao, final Sessao sessao) throws UnicoMensagemUsuarioException {
		// The XML step runs only after the base insert returns, and the id from the insert is
		// returned unchanged.
		final Long id = super.incluir(cartaCorrecao, sessao);
		gravarDocumentoFiscalXml(cartaCorrecao, sessao);
		return id;
	}

	@Override
	public void alterar(final CartaCorrecao cartaCorrecao, final Sessao sessao) throws UnicoMensagemUsuarioException {
		super.alterar(cartaCorrecao, sessao);
		gravarDocumentoFiscalXml(cartaCorrecao, sessao);
	}

	public int getSequenciaPorIdNotaFiscal(final Long idNotaFiscal) {
		return getDao().getSequenciaPorIdNotaFiscal(idNotaFiscal);
	}

	/**
	 * Does nothing unless the status is AUTORIZADA. It reads one value of the nota fiscal by id as
	 * the access key; calling toString means that a missing value throws. It then records an
	 * AUTORIZACAO event of origin CARTA_CORRECAO_NFE with the letter id, sequence, transmitted
	 * file, date-time and a zero amount.
	 */
	private void gravarDocumentoFiscalXml(final CartaCorrecao cartaCorrecao, final Sessao sessao) throws UnicoMensagemUsuarioException {
		if (StatusCartaCorrecao.AUTORIZADA.equals(cartaCorrecao.getStatus())) {
			final String chaveAcesso = NotaFiscalCommonRN.getInstance().buscarValoresPorID(cartaCorrecao.getIdNotaFiscal(), XorStringDecoderB.decryptWithFixedKey("")).get(XorStringDecoderB.decryptWithFixedKey(""))
					.toString();
			DocumentoFiscalXmlRN.getInstance().gravarDocumento(sessao, EventoDocumentoFiscal.AUTORIZACAO, TipoOrigemDocumentoFiscal.CARTA_CORRECAO_NFE, cartaCorrecao.getId(), chaveAcesso, cartaCorrecao.getSequencia(),
					cartaCorrecao.getArquivoTransmitido(), cartaCorrecao.getDataHora(), BigDecimal.ZERO);
		}
	}

	public static CartaCorrecaoCommonRN getInstance() {
		return (CartaCorrecaoCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(CartaCorrecaoCommonRN.class);
	}

}
