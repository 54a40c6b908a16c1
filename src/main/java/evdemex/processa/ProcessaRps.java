/*
 * Turns a finished operation into a service invoice. gerarNfse looks up the client by its code,
 * then picks a NaturezaOperacao through getCfop and a Serie through getSerie, builds the invoice
 * with NotaFiscalRN, marks it AUTORIZACAO, and saves it. Both helpers read record ids from
 * numbered properties of the session's filial. They throw UnicoMensagemUsuarioException when a
 * lookup finds nothing or the record fails a check, so nothing is built or saved unless the
 * client, the nature and the series all pass.
 */
package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.PendenciaRps;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;

import unnamed.XorStringDecoderB;

public class ProcessaRps {
	public void gerarNfse(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
		Entidade cliente = EntidadeRN.getInstance().buscarPorCodigo(operacao.getCliente());
		// A missing client stops the process before any nature or series lookup is made.
		if (cliente == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		NaturezaOperacao cfop = getCfop(cliente, sessao);
		Serie serie = getSerie(sessao);
		NotaFiscal nfse = NotaFiscalRN.getInstance().gerarNfseDeRps(sessao, operacao, cfop, serie, cliente);
		// Emission and entry/exit times both take the operation's end time, so the invoice is
		// dated when the operation finished rather than when it is generated.
		nfse.setPendenciaRps(PendenciaRps.AUTORIZACAO);
		nfse.setDataHoraEmissao(operacao.getHoraFinal());
		nfse.setDataHoraEntradaSaida(operacao.getHoraFinal());
		NotaFiscalRN.getInstance().gravarNotaFiscal(0, nfse, sessao);
	}

	private NaturezaOperacao getCfop(Entidade cliente, Sessao sessao) throws UnicoMensagemUsuarioException {
		NaturezaOperacao cfop;
		Estado estado = EstadoRN.getInstance().buscarPorId(cliente.getEndereco().getIdEstado());
		// An unknown state (null) is treated like the filial's own state. Property 704 is used
		// when the client's state code equals the filial's state, and property 705 otherwise.
		if (estado == null || estado.getCodigo().equals(sessao.getFilial().getEstado())) {
			Long idCfop = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 704);
			cfop = NaturezaOperacaoRN.getInstance().buscarPorId(idCfop);
			if (cfop == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
		} else {
			Long idCfop = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 705);
			cfop = NaturezaOperacaoRN.getInstance().buscarPorId(idCfop);
			if (cfop == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
		}
		// Only natures whose integration is null or NENHUM are accepted. Any other integration
		// type is rejected with a message that includes the nature's code.
		if (cfop.getIntegracao() != null && cfop.getIntegracao() != TipoIntegracaoFinanceiro.NENHUM) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + cfop.getCodigo() + XorStringDecoderB.decode(""));
		}
		return cfop;
	}

	/**
	 * Runs three checks in order: the series id read from property 703 must exist, must be a
	 * service invoice series, and must belong to the session's filial. The last two messages
	 * include the series model.
	 */
	private Serie getSerie(Sessao sessao) throws UnicoMensagemUsuarioException {
		Long idSerie = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 703);
		Serie serieNfse = SerieRN.getInstance().buscarPorId(idSerie);
		if (serieNfse == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		if (!serieNfse.isNotaFiscalServico()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + serieNfse.getModelo()
					+ XorStringDecoderB.decode(""));
		}
		if (!serieNfse.getIdfilial().equals(sessao.getIdFilial())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + serieNfse.getModelo()
					+ XorStringDecoderB.decode("") + sessao.getCodigoFilial());
		}
		return serieNfse;
	}
}
