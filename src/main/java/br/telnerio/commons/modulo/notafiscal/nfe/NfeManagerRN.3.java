package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DestinatarioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EventoNfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusRetornoEvento;
import br.telnerio.commons.core.documentosfiscais.util.XMLValidator;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.SituacaoManifestacaoDestinatario;
import br.telnerio.commons.domain.pojo.enuns.SituacaoNfe;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.SituacaoDocumentoFiscalFornecedor;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoFiscalFornecedor;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.DocumentoFiscalFornecedorRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalOrigemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import recursos.documentosfiscais.RecursosDocumentosFiscais;

import unnamed.XorStringDecoderB;

public class NfeManagerRN extends AbstractRegraNegocioSimplificada {
    private Sessao sessao;

    /**
     * Manifestar a operação de um DFe
     *
     * @throws UnicoMensagemUsuarioException
     */
    public String manifestacaoDestinatario(Sessao sessao, DocumentoFiscalFornecedor documentoFiscalFornecedor, SituacaoManifestacaoDestinatario situacao, String justificativa) throws UnicoMensagemUsuarioException {
        if (situacao.equals(documentoFiscalFornecedor.getSituacaoManifestacao())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + situacao.getDescricao().toLowerCase() + XorStringDecoderB.decode(""));
        }
        RetornoEnvioEventoNFE retorno = manifestacaoDestinatarioEvento(documentoFiscalFornecedor.getId().toString(), documentoFiscalFornecedor.getChaveAcesso(), situacao, justificativa);

        if (retorno.getStatusEvento().equals(128)) {
            Integer ce = retorno.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento();
            String motivo = retorno.getRetornoEvento().getInformacaoRetornoEvento().getMotivo();
            if (retorno.getRetornoEvento().getInformacaoRetornoEvento().isEventoHomologado()) {
                documentoFiscalFornecedor.setSituacaoManifestacao(situacao);

                if (documentoFiscalFornecedor.getSituacaoManifestacao().isOperacaoDesconhecidaNaoRealizada()) {
                    if (Util.longNullOuZero(documentoFiscalFornecedor.getIdNotaFiscal())) {
                        documentoFiscalFornecedor.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.NAO_REALIZADA_DESCONHECIDA);
                    } else {
                        documentoFiscalFornecedor.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.EXCLUSAO_PENDENTE);
                    }
                } else if (documentoFiscalFornecedor.getSituacaoNfe().equals(SituacaoNfe.AUTORIZADA) && (SituacaoDocumentoFiscalFornecedor.NAO_REALIZADA_DESCONHECIDA.equals(documentoFiscalFornecedor.getSituacaoDocumentoFiscal()) || SituacaoDocumentoFiscalFornecedor.EXCLUSAO_PENDENTE.equals(documentoFiscalFornecedor.getSituacaoDocumentoFiscal()))) {
                    if (!Util.longNullOuZero(documentoFiscalFornecedor.getIdNotaFiscal())) {
                        documentoFiscalFornecedor.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.XML_IMPORTADO);
                    } else {
                        documentoFiscalFornecedor.setSituacaoDocumentoFiscal(SituacaoDocumentoFiscalFornecedor.IMPORTACAO_PENDENTE);
                    }
                }

                DocumentoFiscalFornecedorRN.getInstance().alterar(documentoFiscalFornecedor, sessao);

                justificativa = ce + XorStringDecoderB.decode("") + motivo;
                if (ce.equals(StatusRetornoEvento.DUPLICIDADE.getId())) {
                    justificativa = justificativa + XorStringDecoderB.decode("");
                }
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), ce + XorStringDecoderB.decode("") + motivo);
            }
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), retorno.getStatusEvento() + XorStringDecoderB.decode("") + retorno.getMotivo());
        }

        return justificativa;
    }

    public RetornoEnvioEventoNFE manifestacaoDestinatarioEvento(String idLote, String chaveAcesso, SituacaoManifestacaoDestinatario sit, String justificativa) throws UnicoMensagemUsuarioException {
        //validando pendencia de evento de nf-e
        PendenciaNfeRN.getInstance().validarPorEventoChaveNfe(sessao, chaveAcesso, sit.getTipoEventoNFE());

        DetalheEventoNFE detalhe = new DetalheEventoNFE();
        detalhe.setDescricaoEvento(sit.getTipoEventoNFE().getDescricao());
        if (!Util.stringNullOrEmpty(justificativa)) {
            detalhe.setJustificativa(justificativa);
        }

        EnvioEventoNFE envio = getEnvioEventoNFE(chaveAcesso, sit.getTipoEventoNFE(), 1, detalhe);
        envio.setLote(idLote);
        envio.getEvento().getInformacaoEvento().setOrgao(XorStringDecoderB.decode(""));

        RetornoEnvioEventoNFE retorno = getInstanciaNFe().recepcaoEvento(envio, isValidarSchema());

        Integer cstat;
        String motivo;
        if (retorno.getRetornoEvento() != null) {
            cstat = retorno.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento();
            motivo = retorno.getRetornoEvento().getInformacaoRetornoEvento().getMotivo();
        } else {
            cstat = retorno.getStatusEvento();
            motivo = retorno.getMotivo();
        }
        PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, chaveAcesso, sit.getTipoEventoNFE(), cstat, motivo);

        return retorno;
    }

    public void transmitirNFeEpec(Long idNotaFiscal, String motivoSubstituicaoEpec, LocalDate dataContingenciaEpec, String horaContingenciaEpec) throws UnicoMensagemUsuarioException {
        NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
        notaFiscal.setMotivoContingencia(motivoSubstituicaoEpec);
        notaFiscal.setDataContingencia(Util.formataDataHora(dataContingenciaEpec, ""));
        notaFiscal.setHoraContingencia(horaContingenciaEpec);
        if (!NotaFiscalRN.getInstance().permiteTransmissaoEpec(notaFiscal)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }
        Filial filialNota = FilialRN.getInstance().buscarPorId(notaFiscal.getIdFilial());
        if (filialNota == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }
        Estado estadoFilial = EstadoRN.getInstance().buscarPorId(filialNota.getIdEstado());
        if (estadoFilial == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + filialNota.getCodigo() + XorStringDecoderB.decode(""));
        }
        Estado estadoNota = EstadoRN.getInstance().buscarPorId(notaFiscal.getIdEstado());
        DestinatarioEventoNFE destinatario = new DestinatarioEventoNFE();
        if (!estadoNota.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            String cpfCnpj = Util.apenasNumeros(notaFiscal.getCnpjCpf());
            if (cpfCnpj.length() == 11) {
                destinatario.setCpf(cpfCnpj);
            } else {
                destinatario.setCnpj(cpfCnpj);
            }
        } else {
            destinatario.setIdEstrangeiro(notaFiscal.getCnpjCpf());
        }
        destinatario.setUf(notaFiscal.getEstado());
        final TipoContribuinte tipoContribuinte = notaFiscal.getTipoContribuinte();
        if (tipoContribuinte == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        if (tipoContribuinte.isIeObrigatoria()) {
            destinatario.setInscricaoEstadual(Util.apenasNumeros(notaFiscal.getInscricaoEstadual()));
        }
        destinatario.setValorNotaFiscal(notaFiscal.getValorTotalNota());
        destinatario.setValorIcms(notaFiscal.getIcms());
        destinatario.setValorIcmsSubstituicao(notaFiscal.getIcmsSubstituicao());


        DetalheEventoNFE detalhe = new DetalheEventoNFE();
        detalhe.setDescricaoEvento(TipoEventoNFE.EPEC.getDescricao());
        detalhe.setCodigoAutor(estadoFilial.getCodigoIbge().toString());
        detalhe.setTipoAutor("");
        detalhe.setVersaoAplicativo(UnicoSistema.getVersaoParaSefaz());
        detalhe.setDataHoraEmissao(notaFiscal.getDataHoraEmissao());
        detalhe.setTipoNotaFiscal(notaFiscal.isNotaSaida() ? "" : "");
        String inscEstadFilial = filialNota.getInscricaoEstadual();
        detalhe.setInscricaoEstadualEmitente(Util.apenasNumeros(inscEstadFilial));
        detalhe.setDestinatario(destinatario);

        notaFiscal.setFormaEmissaoNfe(FormaEmissaoNfe.CONTINGENCIA_EPEC);
        NfeXML nfeXML = new GeradorXMLNFE().gerarXml(sessao, notaFiscal);
        String chaveAcessoNFe = nfeXML.getInformacao().getChave().replace(XorStringDecoderB.decode(""), "");

        final String assinarNFe = XStreamUtil.toXml(getInstanciaNFe().assinarNfe(nfeXML), true, new Class[]{NfeXML.class});
        StringBuilder parteXml = new StringBuilder();
        parteXml.append(XorStringDecoderB.decode(""))
                .append(sessao.getFilial().getParametroNFE().getVersaoLayoutNfe().getVersaoXml())
                .append(XorStringDecoderB.decode(""));
        parteXml.append(assinarNFe);
        parteXml.append(XorStringDecoderB.decode(""));

        XMLValidator.validar(RecursosDocumentosFiscais.getResource(XorStringDecoderB.decode("")), parteXml.toString());
        EnvioEventoNFE envioEpec = getEnvioEventoNFE(chaveAcessoNFe, TipoEventoNFE.EPEC, 1, detalhe);
        envioEpec.getEvento().getInformacaoEvento().setOrgao(XorStringDecoderB.decode(""));

        PendenciaNfeRN.getInstance().validarPorEventoChaveNfe(sessao, nfeXML.getInformacao().getChave(), TipoEventoNFE.EPEC);

        RetornoEnvioEventoNFE retornoEpec = getInstanciaNFe().recepcaoEvento(envioEpec, isValidarSchema());

        Integer cstat = retornoEpec.getStatusEvento();
        String motivo = retornoEpec.getMotivo();

        mandarMensagem(retornoEpec.getStatusEvento() + XorStringDecoderB.decode("") + retornoEpec.getMotivo());
        try {
            if (retornoEpec.getStatusEvento().equals(128)) {
                cstat = retornoEpec.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento();
                motivo = retornoEpec.getRetornoEvento().getInformacaoRetornoEvento().getMotivo();
                if (cstat.equals(136)) {
                    mandarMensagem(cstat + XorStringDecoderB.decode("") + motivo);

                    EventoNfeDistribuicao distribuicao = new EventoNfeDistribuicao();
                    distribuicao.setEvento(retornoEpec.getEnvioEventoAssinado().getEvento());
                    distribuicao.setRetornoEvento(retornoEpec.getRetornoEvento());

                    notaFiscal.setStatus(StatusNotaFiscal.NFE_EMITIDA_EPEC);
                    notaFiscal.setProtocoloEpec(retornoEpec.getRetornoEvento().getInformacaoRetornoEvento().getProtocolo());
                    notaFiscal.setNotaFiscalItens(NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId()));
                    notaFiscal.setInfoCompGerada(NotaFiscalRN.getInstance().gerarObservacaoNotaFiscal(notaFiscal, NotaFiscalOrigemRN.getInstance().getMapOrigens(notaFiscal.getId())));
                    notaFiscal.setInfoFiscoGerada(NotaFiscalRN.getInstance().gerarObservacaoFiscoNotaFiscal(notaFiscal));
                    NfeXML nfeEpec = new GeradorXMLNFE().gerarXml(sessao, notaFiscal);
                    notaFiscal.setArquivoXmlContingencia(XStreamUtil.toXml(nfeEpec, false, new Class[]{NfeXML.class}).getBytes(StandardCharsets.UTF_8));
                    String xmlEvento = XStreamUtil.toXml(distribuicao, false, new Class[]{EventoNfeDistribuicao.class});

                    notaFiscal.setArquivoXmlEventoEpec(xmlEvento.getBytes(StandardCharsets.UTF_8));
                    notaFiscal.setChaveNfe(chaveAcessoNFe);
                    notaFiscal.setTipoAmbienteNfe(sessao.getFilial().getParametroNFE().getTipoAmbienteNfe().getId());
                    NotaFiscalItemRN.getInstance().alteraChaveAcesso(notaFiscal, chaveAcessoNFe, sessao);
                    NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);
                } else {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), cstat + XorStringDecoderB.decode("") + motivo);
                }
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), retornoEpec.getStatusEvento() + XorStringDecoderB.decode("") + retornoEpec.getMotivo());
            }
        } catch (UnicoMensagemUsuarioException u) {
            ConnectionSql.rollback();
            ConnectionSql.inicioTransacao();

            PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, chaveAcessoNFe, TipoEventoNFE.EPEC, cstat, motivo);
            ConnectionSql.commit();
            throw u;
        }
    }
}
