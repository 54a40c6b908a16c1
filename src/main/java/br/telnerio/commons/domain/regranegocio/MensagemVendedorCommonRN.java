/*
 * Stores messages from sales representatives and lists them by date range. The rule object is
 * taken from the shared PoolRegraNegocio and passes date queries to its DAO. criaMensagemPorMap
 * builds a MensagemVendedor from a key/value map and saves it through the inherited incluir.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.MensagemVendedorCommonDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.MensagemVendedor;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MensagemVendedorCommonRN extends AbstractRegraNegocio<MensagemVendedor, MensagemVendedorCommonDAO> {

	public MensagemVendedorCommonRN() {
		super(new MensagemVendedorCommonDAO());
	}

	public MensagemVendedorCommonRN(MensagemVendedorCommonDAO dao) {
		super(dao);
	}

	public static MensagemVendedorCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(MensagemVendedorCommonRN.class);
	}

	public List<MensagemVendedor> buscaMensagensEmpresaParaVendedor(LocalDate dataInicio, LocalDate dataFim) {
		return getDao().buscaMensagensEmpresaParaVendedor(dataInicio, dataFim);
	}

	/** Grava a mensagem que o representante enviou pelo coletor (Apogeus). */
	public void criaMensagemPorMap(Sessao sessao, HashMap<String, Object> map) throws UnicoMensagemUsuarioException {
		// The representative code is optional. When it is missing or matches no seller, the
		// message is still saved, with a null seller id.
		Object codigoRepresentante = map.get(XorStringDecoderB.decode(""));
		Entidade representante = codigoRepresentante != null ? EntidadeCommonRN.getInstance().buscarVendedorPorCodigoApogeus(codigoRepresentante.toString()) : null;
		MensagemVendedor mensagem = new MensagemVendedor();
		mensagem.setIdVendedor(representante != null ? representante.getId() : null);
		// The date values are cast directly, so the map must already hold LocalDate and
		// LocalDateTime objects, or null; any other type fails with ClassCastException.
		mensagem.setData((LocalDate) map.get(XorStringDecoderB.decode("")));
		mensagem.setDataHora((LocalDateTime) map.get(XorStringDecoderB.decode("")));
		Object texto = map.get(XorStringDecoderB.decode(""));
		// The message text is trimmed; a missing entry stays null.
		mensagem.setMensagem(texto != null ? texto.toString().trim() : null);
		incluir(mensagem, sessao);
	}
}
