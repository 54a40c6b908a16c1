package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EventoNfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.econf.DetalhePagamentoEconf;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoNFE;
import br.telnerio.commons.domain.pojo.enuns.fiscal.StatusConciliacaoFinanceira;
import br.telnerio.commons.domain.pojo.fiscal.ConciliacaoFinanceira;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.fiscal.ConciliacaoFinanceiraDetalheRN;
import br.telnerio.commons.domain.regranegocio.fiscal.ConciliacaoFinanceiraRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import evdemex.servidor.nfce.TransmissorNfceUtil;

import unnamed.XorStringDecoderB;

public class NfeManagerRN extends AbstractRegraNegocioSimplificada {

    private Sessao sessao;

    public void cancelarNFe(NotaFiscal nota, String justificativa, boolean cancelarNotaFiscal)
            throws UnicoMensagemUsuarioException {
        if (permiteConsultarStatusServidor()) {
            if (!verificaServicoEmOperacao()) {
                return;
            }
        }
        PendenciaNfeRN.getInstance().validarPorEventoChaveNfe(sessao, nota.getChaveNfe(), TipoEventoNFE.CANCELAMENTO);
        ConnectionSql.inicioTransacao();
        if (cancelarNotaFiscal) {
            mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
            NotaFiscalRN.getInstance().cancelaNotaFiscal(sessao, nota.getId(), TipoAcaoExcluir.CANCELAR, true);
            nota = NotaFiscalRN.getInstance().buscarPorId(nota.getId());
        }
        mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
        DetalheEventoNFE detalhe = new DetalheEventoNFE();
        detalhe.setDescricaoEvento(TipoEventoNFE.CANCELAMENTO.getDescricao());
        detalhe.setProtocolo(nota.getProtocoloNfe());
        detalhe.setJustificativa(justificativa);
        EnvioEventoNFE envioEventoNFE =
                getEnvioEventoNFE(nota.getChaveNfe(), TipoEventoNFE.CANCELAMENTO, 1, detalhe);
        RetornoEnvioEventoNFE retorno = getInstanciaNFe().recepcaoEvento(envioEventoNFE, isValidarSchema());
        RetornoEnvioEventoNFE retornoEnvio = retorno;
        Integer statusEvento = retorno.getStatusEvento();
        String motivo = retorno.getMotivo();
        mandarMensagem(
                retornoEnvio.getStatusEvento() + XorStringDecoderB.decryptWithFixedKey("") + retornoEnvio.getMotivo());
        try {
            if (retornoEnvio.getStatusEvento().equals(128)) {
                statusEvento = retornoEnvio.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento();
                motivo = retornoEnvio.getRetornoEvento().getInformacaoRetornoEvento().getMotivo();
                if (statusEvento.equals(135)) {
                    mandarMensagem(statusEvento + XorStringDecoderB.decryptWithFixedKey("") + motivo);
                    EventoNfeDistribuicao distribuicao;
                    EventoNfeDistribuicao xmlDistribuicao = distribuicao = new EventoNfeDistribuicao();
                    distribuicao.setEvento(retornoEnvio.getEnvioEventoAssinado().getEvento());
                    distribuicao.setRetornoEvento(retornoEnvio.getRetornoEvento());
                    nota.setCanceladoPorEvento(true);
                    nota.setStatus(StatusNotaFiscal.CANCELADA);
                    nota.setCodigoStatusProtocoloNfe(statusEvento);
                    nota.setMensagemProtocoloNfe(motivo);
                    nota.setJustificativaCancelamentoNfe(justificativa);
                    justificativa =
                            XStreamUtil.toXml(xmlDistribuicao, false, new Class[]{EventoNfeDistribuicao.class});
                    nota.setArquivoXmlCancelada(justificativa.getBytes(StandardCharsets.UTF_8));
                    NotaFiscalRN.getInstance().alterar(nota, sessao);
                    ConnectionSql.commit();
                } else {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                            statusEvento + XorStringDecoderB.decryptWithFixedKey("") + motivo);
                }
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        retornoEnvio.getStatusEvento() + XorStringDecoderB.decryptWithFixedKey("")
                                + retornoEnvio.getMotivo());
            }
        } catch (UnicoMensagemUsuarioException e) {
            // Garantir rollback
            ConnectionSql.rollback();
            ConnectionSql.inicioTransacao();

            PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, nota.getChaveNfe(), TipoEventoNFE.CANCELAMENTO,
                    statusEvento, motivo);
            ConnectionSql.commit();

            throw e;
        }
    }

    /**
     * Envia a Conciliação Financeira de referência a SEFAZ.
     *
     * @param conciliacaoId Id da conciliação financeira
     */
    public void enviarConciliacaoFinanceira(Long conciliacaoId) throws UnicoMensagemUsuarioException {
        ConciliacaoFinanceira financeira = ConciliacaoFinanceiraRN.getInstance().buscarPorId(conciliacaoId);
        if (!financeira.getStatus().isPodeTransmitir())
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
                    .insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                    .append(financeira.getStatus().getDescricao()).append(XorStringDecoderB.decryptWithFixedKey(""))
                    .toString());
        financeira.setTransmissao(true);
        Filial filial = FilialRN.getInstance().buscarPorId(financeira.getIdFilial());
        PendenciaNfeRN.getInstance().validarPorEventoChaveNfe(sessao, financeira.getChaveAcesso(),
                TipoEventoNFE.ECONF);
        DetalheEventoNFE detalhe;
        DetalheEventoNFE detalheEvento = detalhe = new DetalheEventoNFE();
        detalhe.setDescricaoEvento(TipoEventoNFE.ECONF.getDescricao());
        detalhe.setVersaoAplicativo(UnicoSistema.getVersaoParaSefaz());
        detalhe.setPagamentos(ConciliacaoFinanceiraDetalheRN.getInstance().buscarListaPorConciliacao(conciliacaoId)
                .stream().peek(pagamento -> {
                    // Sem CNPJ do estabelecimento, usa o CNPJ e a UF da filial
                    if (Util.stringNullOrEmpty(pagamento.getCnpjEstabelecimento())) {
                        pagamento.setCnpjEstabelecimento(Util.apenasNumeros(filial.getCnpj()));
                        pagamento.setUfEstabelecimento(filial.getEstado());
                    }
                }).map(DetalhePagamentoEconf::new).collect(Collectors.toList()));
        EnvioEventoNFE envioEventoNFE =
                getEnvioEventoNFE(financeira.getChaveAcesso(), TipoEventoNFE.ECONF,
                        ConciliacaoFinanceiraRN.getInstance().buscarSequencia(financeira.getChaveAcesso()),
                        detalheEvento);
        EnvioEventoNFE envio = envioEventoNFE;
        envioEventoNFE.getEvento().getInformacaoEvento().setDataHoraEvento(financeira.getData());
        envioEventoNFE.getEvento().getInformacaoEvento().setModeloNotaFiscal(financeira.getModelo());
        RetornoEnvioEventoNFE retornoEnvio;
        RetornoEnvioEventoNFE retornoFinal;
        if (ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.equals(financeira.getModelo())) {
            retornoFinal = retornoEnvio = getTransmissorNfceLocal(filial).recepcaoEvento(envio, isValidarSchema());
        } else {
            retornoFinal = retornoEnvio = getInstanciaNFe().recepcaoEvento(envio, isValidarSchema());
        }
        if (retornoEnvio.getStatusEvento().equals(128)) {
            Integer statusEvento =
                    retornoFinal.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento();
            String motivo = retornoFinal.getRetornoEvento().getInformacaoRetornoEvento().getMotivo();
            financeira.setCodigoRetorno(statusEvento);
            financeira.setMensagemRetorno(motivo);
            if (statusEvento.equals(135) || statusEvento.equals(136)) {
                EventoNfeDistribuicao distribuicao;
                EventoNfeDistribuicao arquivo = distribuicao = new EventoNfeDistribuicao();
                distribuicao.setEvento(retornoFinal.getEnvioEventoAssinado().getEvento());
                distribuicao.setRetornoEvento(retornoFinal.getRetornoEvento());
                financeira.setXmlAutorizacao(
                        XStreamUtil.toXml(arquivo, false, new Class[]{EventoNfeDistribuicao.class})
                                .replace(XorStringDecoderB.decryptWithFixedKey(""),
                                        XorStringDecoderB.decryptWithFixedKey(""))
                                .getBytes(StandardCharsets.UTF_8));
                financeira.setStatus(StatusConciliacaoFinanceira.AUTORIZADA);
                financeira.setAmbiente(envio.getEvento().getInformacaoEvento().getTipoAmbiente());
                financeira.setNumeroProtocolo(
                        retornoFinal.getRetornoEvento().getInformacaoRetornoEvento().getProtocolo());
                financeira.setSequencia(envio.getEvento().getInformacaoEvento().getSequenciaEvento());
                ConciliacaoFinanceiraRN.getInstance().alterar(financeira, sessao);
                mandarMensagem(statusEvento + XorStringDecoderB.decryptWithFixedKey("") + motivo);
            } else {
                financeira.setStatus(StatusConciliacaoFinanceira.REJEITADA);
                ConciliacaoFinanceiraRN.getInstance().alterar(financeira, sessao);
                PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, financeira.getChaveAcesso(),
                        TipoEventoNFE.ECONF, statusEvento, motivo);
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        statusEvento + XorStringDecoderB.decryptWithFixedKey("") + motivo);
            }
        } else {
            financeira.setStatus(StatusConciliacaoFinanceira.REJEITADA);
            financeira.setCodigoRetorno(retornoFinal.getStatusEvento());
            financeira.setMensagemRetorno(retornoFinal.getMotivo());
            ConciliacaoFinanceiraRN.getInstance().alterar(financeira, sessao);
            PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, financeira.getChaveAcesso(),
                    TipoEventoNFE.ECONF, retornoFinal.getStatusEvento(), retornoFinal.getMotivo());
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    retornoFinal.getStatusEvento() + XorStringDecoderB.decryptWithFixedKey("")
                            + retornoFinal.getMotivo());
        }
    }

    private TransmissorNfeLocal getTransmissorNfceLocal(Filial filial) throws UnicoMensagemUsuarioException {
        return TransmissorNfceUtil.get(filial);
    }

    /**
     * Cancela uma Conciliação Financeira previamente enviada.
     *
     * @param conciliacaoId Id da conciliação financeira
     */
    public void cancelarConciliacaoFinanceira(Long conciliacaoId) throws UnicoMensagemUsuarioException {
        ConciliacaoFinanceira financeira = ConciliacaoFinanceiraRN.getInstance().buscarPorId(conciliacaoId);
        if (!financeira.getStatus().isPodeCancelar())
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
                    .insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                    .append(financeira.getStatus().getDescricao()).append(XorStringDecoderB.decryptWithFixedKey(""))
                    .toString());
        financeira.setTransmissao(true);
        PendenciaNfeRN.getInstance().validarPorEventoChaveNfe(sessao, financeira.getChaveAcesso(),
                TipoEventoNFE.ECONF_CANCELAMENTO);
        DetalheEventoNFE detalhe;
        (detalhe = new DetalheEventoNFE()).setDescricaoEvento(TipoEventoNFE.ECONF_CANCELAMENTO.getDescricao());
        detalhe.setVersaoAplicativo(UnicoSistema.getVersaoParaSefaz());
        EnvioEventoNFE envioEventoNFE =
                getEnvioEventoNFE(financeira.getChaveAcesso(), TipoEventoNFE.ECONF_CANCELAMENTO,
                        ConciliacaoFinanceiraRN.getInstance().buscarSequencia(financeira.getChaveAcesso()),
                        detalhe);
        EnvioEventoNFE envio = envioEventoNFE;
        envioEventoNFE.getEvento().getInformacaoEvento().setDataHoraEvento(financeira.getData());
        envioEventoNFE.getEvento().getInformacaoEvento().getDetalheEventoNFE()
                .setProtocoloEvento(financeira.getNumeroProtocolo());
        RetornoEnvioEventoNFE retornoEnvio;
        RetornoEnvioEventoNFE retornoFinal;
        if (ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.equals(financeira.getModelo())) {
            Filial filial = FilialRN.getInstance().buscarPorId(financeira.getIdFilial());
            retornoFinal = retornoEnvio = getTransmissorNfceLocal(filial).recepcaoEvento(envio, isValidarSchema());
        } else {
            retornoFinal = retornoEnvio = getInstanciaNFe().recepcaoEvento(envio, isValidarSchema());
        }
        if (retornoEnvio.getStatusEvento().equals(128)) {
            Integer statusEvento =
                    retornoFinal.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento();
            String motivo = retornoFinal.getRetornoEvento().getInformacaoRetornoEvento().getMotivo();
            financeira.setCodigoRetorno(statusEvento);
            financeira.setMensagemRetorno(motivo);
            if (statusEvento.equals(135) || statusEvento.equals(136)) {
                EventoNfeDistribuicao distribuicao;
                EventoNfeDistribuicao arquivo = distribuicao = new EventoNfeDistribuicao();
                distribuicao.setEvento(retornoFinal.getEnvioEventoAssinado().getEvento());
                distribuicao.setRetornoEvento(retornoFinal.getRetornoEvento());
                financeira.setXmlCancelamento(
                        XStreamUtil.toXml(arquivo, false, new Class[]{EventoNfeDistribuicao.class})
                                .replace(XorStringDecoderB.decryptWithFixedKey(""),
                                        XorStringDecoderB.decryptWithFixedKey(""))
                                .getBytes(StandardCharsets.UTF_8));
                financeira.setStatus(StatusConciliacaoFinanceira.CANCELADA);
                ConciliacaoFinanceiraRN.getInstance().alterar(financeira, sessao);
                mandarMensagem(statusEvento + XorStringDecoderB.decryptWithFixedKey("") + motivo);
            } else {
                PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, financeira.getChaveAcesso(),
                        TipoEventoNFE.ECONF_CANCELAMENTO, statusEvento, motivo);
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        statusEvento + XorStringDecoderB.decryptWithFixedKey("") + motivo);
            }
        } else {
            PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, financeira.getChaveAcesso(),
                    TipoEventoNFE.ECONF_CANCELAMENTO, retornoFinal.getStatusEvento(), retornoFinal.getMotivo());
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    retornoFinal.getStatusEvento() + XorStringDecoderB.decryptWithFixedKey("")
                            + retornoFinal.getMotivo());
        }
    }

}
