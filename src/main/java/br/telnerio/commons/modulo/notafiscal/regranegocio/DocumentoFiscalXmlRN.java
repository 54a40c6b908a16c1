/*
 * Writes the XML of one fiscal-document event by running two native SQL commands in a row. Both
 * commands are keyed by origin id, document id, event id and sequence. Any runtime failure is
 * turned into a message exception for the user.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.pojo.enuns.EventoDocumentoFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoOrigemDocumentoFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

/**
 * Guarda o xml de cada evento dos documentos fiscais (nf-e, nfc-e, ct-e, mdf-e, carta de correção),
 * um registro por origem, documento, evento e sequência: gravar de novo o mesmo evento troca o xml guardado.
 */
public class DocumentoFiscalXmlRN extends AbstractRegraNegocioSimplificada {

	public static DocumentoFiscalXmlRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(DocumentoFiscalXmlRN.class);
	}

	public void gravarDocumento(final Sessao sessao, final EventoDocumentoFiscal evento, final TipoOrigemDocumentoFiscal origem, final Long idOrigem,
			final String chaveAcesso, final Integer sequencia, final byte[] xml, final LocalDateTime dataEvento, final BigDecimal valor)
			throws UnicoMensagemUsuarioException {
		// Missing key parts or an empty XML make the call do nothing: nothing is written and no
		// exception is raised.
		if ((evento == null) || (origem == null) || (idOrigem == null) || (xml == null) || (xml.length == 0)) {
			return;
		}
		// A null sequence is stored as 0, so both commands get the same key whether or not the
		// caller gave one.
		final Integer sequenciaEvento = (sequencia == null) ? Integer.valueOf(0) : sequencia;
		final Long idUsuario = (sessao != null) ? sessao.getIdUsuario() : null;
		try {
			// The first command gets only the four key values. The second gets the same key
			// followed by the record data. The replace-on-rewrite rule in the class comment
			// depends on running them in this order.
			SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), origem.getId(), idOrigem, evento.getId(), sequenciaEvento);
			// A null event date becomes the current time and a null value becomes zero. The user
			// id stays null when there is no session. The last argument is always the current
			// time.
			SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), origem.getId(), idOrigem, evento.getId(), sequenciaEvento, chaveAcesso, xml,
					(dataEvento == null) ? LocalDateTime.now() : dataEvento, (valor == null) ? BigDecimal.ZERO : valor, idUsuario, LocalDateTime.now());
		} catch (RuntimeException e) {
			// Only RuntimeException is caught, and the original exception is kept as the cause of
			// the message exception.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}
	}
}
