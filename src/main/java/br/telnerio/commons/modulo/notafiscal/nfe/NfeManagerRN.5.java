package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EventoNfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaSituacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaCorrecao;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.StatusCartaCorrecao;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoNFE;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CartaCorrecaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;

import com.thoughtworks.xstream.XStreamException;
import java.nio.charset.StandardCharsets;

import unnamed.XorStringDecoderB;

public class NfeManagerRN extends AbstractRegraNegocioSimplificada {
	private TransmissorNfe nfe;
	private Sessao sessao;

	public void enviarCartaCorrecao(Long idCartaCorrecao) throws UnicoMensagemUsuarioException {
		// Buscar carta de correcao
		CartaCorrecao cartaCorrecao = CartaCorrecaoRN.getInstance().buscarPorId(idCartaCorrecao);
		if (cartaCorrecao == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		// Buscar a nota fiscal
		NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(cartaCorrecao.getIdNotaFiscal());
		if (nf == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		// Buscar a filial
		Filial filial = FilialRN.getInstance().buscarPorId(nf.getIdFilial());
		if (filial == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		// Buscar o estado
		Estado estado = (Estado) EstadoRN.getInstance().buscarPorId(filial.getIdEstado());
		if (estado == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + filial.getCodigo()
							+ XorStringDecoderB.decryptWithFixedKey(""));
		}
		// Verifica pendencias
		PendenciaNfeRN.getInstance().validarPorEventoChaveNfe(sessao, nf.getChaveNfe(), TipoEventoNFE.CARTACORRECAO);

		// Detalhamento de um evento
		DetalheEventoNFE detalheEvento = new DetalheEventoNFE();
		// Condicao de uso fixa
		detalheEvento.setCondicaoUso("");
		detalheEvento.setDescricaoEvento(TipoEventoNFE.CARTACORRECAO.getDescricao());
		detalheEvento.setCorrecao(cartaCorrecao.getDescricao());
		// Envio evento nfe
		EnvioEventoNFE envioEventoNFE = getEnvioEventoNFE(nf.getChaveNfe(), TipoEventoNFE.CARTACORRECAO,
				cartaCorrecao.getSequencia(), detalheEvento);

		// Atribuir a data digitada na carta de correcao
		envioEventoNFE.getEvento().getInformacaoEvento().setDataHoraEvento(cartaCorrecao.getDataHora());

		// Transmite o evento
		RetornoEnvioEventoNFE retornoEnvioEventoNFE = getInstanciaNFe().recepcaoEvento(envioEventoNFE, isValidarSchema());

		if (retornoEnvioEventoNFE.getStatusEvento().equals(128)) {
			Integer cStat = retornoEnvioEventoNFE.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento();
			String xMotivo = retornoEnvioEventoNFE.getRetornoEvento().getInformacaoRetornoEvento().getMotivo();
			// Retornos 135 e 136 sao tratados como sucesso
			cartaCorrecao.setCodigoRetorno(cStat);
			cartaCorrecao.setMensagemRetorno(xMotivo);
			if (cStat.equals(135) || cStat.equals(136)) {
				// Sucesso
				// Salva o xml retornado
				EventoNfeDistribuicao nfeProcEvento = new EventoNfeDistribuicao();
				nfeProcEvento.setEvento(retornoEnvioEventoNFE.getEnvioEventoAssinado().getEvento());
				nfeProcEvento.setRetornoEvento(retornoEnvioEventoNFE.getRetornoEvento());

				String xmlCancelamento = XStreamUtil.toXml(nfeProcEvento, false, EventoNfeDistribuicao.class);
				xmlCancelamento = xmlCancelamento.replace(
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""));

				cartaCorrecao.setArquivoTransmitido(xmlCancelamento.getBytes(StandardCharsets.UTF_8));
				cartaCorrecao.setStatus(StatusCartaCorrecao.AUTORIZADA);

				CartaCorrecaoRN.getInstance().alterar(cartaCorrecao, sessao);
			} else {
				// Rejeitado, retorna que não foi possível registrar o evento
				cartaCorrecao.setStatus(StatusCartaCorrecao.REJEITADA);
				CartaCorrecaoRN.getInstance().alterar(cartaCorrecao, sessao);
				PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, nf.getChaveNfe(), TipoEventoNFE.CANCELAMENTO, cStat,
						xMotivo);
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decryptWithFixedKey(""),
						cStat + XorStringDecoderB.decryptWithFixedKey("")
								+ xMotivo);
			}
		} else {
			cartaCorrecao.setStatus(StatusCartaCorrecao.REJEITADA);
			cartaCorrecao.setCodigoRetorno(retornoEnvioEventoNFE.getStatusEvento());
			cartaCorrecao.setMensagemRetorno(retornoEnvioEventoNFE.getMotivo());
			CartaCorrecaoRN.getInstance().alterar(cartaCorrecao, sessao);
			PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, nf.getChaveNfe(), TipoEventoNFE.CANCELAMENTO,
					retornoEnvioEventoNFE.getStatusEvento(), retornoEnvioEventoNFE.getMotivo());
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					retornoEnvioEventoNFE.getStatusEvento()
							+ XorStringDecoderB.decryptWithFixedKey("")
							+ retornoEnvioEventoNFE.getMotivo());
		}
	}

	private EnvioEventoNFE getEnvioEventoNFE(String chaveAcessoNFE, TipoEventoNFE tipoEvento, Integer sequencialEvento,
											 DetalheEventoNFE detalheEventoNFE) {
		// Informacao do evento
		InformacaoEventoNFE informacaoEvento = new InformacaoEventoNFE();
		informacaoEvento.setChaveAcessoNfe(chaveAcessoNFE);
		Filial filial = sessao.getFilial();
		if (Util.apenasNumeros(filial.getCnpj()).length() == 11) {
			informacaoEvento.setCpf(filial.getCnpj());
		} else {
			informacaoEvento.setCnpj(filial.getCnpj());
		}
		informacaoEvento.setOrgao(
				EstadoRN.getInstance().buscarPorId(filial.getIdEstado()).getCodigoIbge().toString());
		informacaoEvento.setTipoAmbiente(filial.getParametroNFE().getTipoAmbienteNfe());
		informacaoEvento.setTipoEvento(tipoEvento.getId());
		informacaoEvento.setSequenciaEvento(sequencialEvento);
		informacaoEvento.setDataHoraEvento(DataHoraFactory.getDataHora());
		informacaoEvento.setDetalheEventoNFE(detalheEventoNFE);
		// Id: prefixo + tipo do evento + chave da NF-e + sequencia do evento com dois digitos
		informacaoEvento.setId(
				XorStringDecoderB.decryptWithFixedKey("")
						+ tipoEvento.getId() + chaveAcessoNFE + Util.zeroEsquerda(sequencialEvento, 2));

		EventoNFE evento = new EventoNFE(informacaoEvento);

		// Lote envio eventos
		EnvioEventoNFE envioEventoNFE = new EnvioEventoNFE();
		envioEventoNFE.setLote("");
		envioEventoNFE.setEvento(evento);

		return envioEventoNFE;
	}

	public RetornoConsultaSituacaoNFE consultarNfe(String chaveNfe) throws UnicoMensagemUsuarioException {
		// Registra a pendencia da consulta pela chave
		PendenciaNfeRN.getInstance().gravarPorChaveConsultaNfe(sessao, chaveNfe);
		return getInstanciaNFe().consultar(chaveNfe, isValidarSchema());
	}

	public void recuperarAssinaturaNfe(Long idNotaFiscal) throws UnicoMensagemUsuarioException {
		NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
		if (nf != null) {
			if (nf.getArquivoXmlAutorizada() != null) {
				NfeDistribuicao nfe;
				try {
					nfe = (NfeDistribuicao) XStreamUtil.toObject(Util.byteArrayToString(nf.getArquivoXmlAutorizada()),
							NfeDistribuicao.class);
				} catch (XStreamException e) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decryptWithFixedKey("") + nf.getChaveNfe(), e);
				}
				if (nfe.getNfeXML().getSignature() == null) {
					nfe.setNfeXML(getInstanciaNFe().assinarNfe(nfe.getNfeXML()));
					nf.setArquivoXmlAutorizada(XStreamUtil.toXml(nfe, false, NfeDistribuicao.class).getBytes(StandardCharsets.UTF_8));
					NotaFiscalRN.getInstance().alterar(nf, sessao);
				}
			}
		}
	}

	public void recuperarAssinaturaCancelamentoNfe(Long idNotaFiscal) throws UnicoMensagemUsuarioException {
		NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
		if (nf != null) {
			if (nf.getArquivoXmlCancelada() != null) {
				EventoNfeDistribuicao evento;
				try {
					evento = (EventoNfeDistribuicao) XStreamUtil
							.toObject(Util.byteArrayToString(nf.getArquivoXmlCancelada()), EventoNfeDistribuicao.class);
				} catch (XStreamException e) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey("") + nf.getChaveNfe(), e);
				}
				if (evento.getEvento().getSignature() == null) {
					EnvioEventoNFE envioEventoNFE = new EnvioEventoNFE();
					envioEventoNFE.setLote("");
					envioEventoNFE.setEvento(evento.getEvento());
					evento.setEvento(getInstanciaNFe().assinarEvento(envioEventoNFE).getEvento());
					nf.setArquivoXmlCancelada(XStreamUtil.toXml(evento, false, EventoNfeDistribuicao.class).getBytes(StandardCharsets.UTF_8));
					NotaFiscalRN.getInstance().alterar(nf, sessao);
				}
			}
		}
	}

}
