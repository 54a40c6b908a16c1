/*
 * Runs the life cycle of electronic cargo manifests (MDF-e) against the SEFAZ web service through
 * a TransmissorMdfe that is built on first use. It covers emission with a fallback to contingency,
 * queries that bring the local record back in line with the service, cancellation, closure, driver
 * inclusion, freight payment events, and the printed PDF made with JasperReports. Most operations
 * follow the same path: load the record through an RN singleton, call the transmitter, test the
 * returned status code, then store the protocol data and an XStream-serialized distribution XML
 * back through the RN layer. Failed events are recorded through PendenciaNfeRN before an exception
 * is thrown. Progress text goes to the ListenerProcesso, and the Sessao supplies the filial whose
 * MDF-e parameters decide how transmission behaves.
 */
package br.telnerio.commons.modulo.manifesto;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.TransmissorMdfe;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.TransmissorMdfeFactory;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.CondutorVeiculoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.CteMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.DispositivoValePedagioMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.EnvioMDFe;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.EstadoPercursoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.EventoMdfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.EventoPagamentoTransporteMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoANTT;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoCIOT;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoConsultaMDFENaoEncerrado;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoModalMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoResponsavelSeguro;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoSeguradora;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoSeguro;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoViagemMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacoesDocumentosFiscaisMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.ManifestoDocumentoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.MdfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.MunicipioDescargaMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.NfeMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.NotaFiscalMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoConsultaMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoConsultaMDFENaoEncerrado;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoConsultaStatusServicoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoEnvioMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoEventoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.ValePedagioMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.VeiculoMDFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.BarCodeUtil;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.ListenerProcesso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoImagemParametroFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoMDFE;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoSaidaDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoTransporte;
import br.telnerio.commons.domain.pojo.enuns.manifesto.FormaEmissaoManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.StatusEventoPagamentoFrete;
import br.telnerio.commons.domain.pojo.enuns.manifesto.StatusManifesto;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoCondutorVeiculo;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoEventoPagFrete;
import br.telnerio.commons.domain.pojo.vendas.MeioTransporte;
import br.telnerio.commons.domain.regranegocio.ManifestoEventoPagFreteCommonRN;
import br.telnerio.commons.domain.regranegocio.ManifestoInfoPagFreteCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.MeioTransporteRN;
import br.telnerio.commons.modulo.manifesto.regranegocio.GeradorXmlManifestoRN;
import br.telnerio.commons.modulo.manifesto.regranegocio.ManifestoCondutorVeiculoRN;
import br.telnerio.commons.modulo.manifesto.regranegocio.ManifestoDocumentoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;

import java.awt.Desktop;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import recursos.documentosfiscais.RecursosDocumentosFiscais;

import unnamed.XorStringDecoderB;

/**
 * An instance is tied to one Sessao and caches one transmitter, so callers working for another
 * filial need a new manager. The suppression covers the raw map and list types handed to
 * JasperReports.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class MdfeManager {

    // Built on the first getTransmissor call from the session filial and reused after that.
    // Nothing here resets it, so a later change of the session filial does not rebuild it.
    private TransmissorMdfe transmissorMdfe;

    // Supplies the filial whose MDF-e parameters are read throughout, and is passed to every RN
    // call that saves data.
    private final Sessao sessao;
    // Gets each progress and status message, always with 0 as the second argument. It can be
    // swapped through setListenerProcesso.
    private ListenerProcesso listenerProcesso;

    // No service call happens here. Because the transmitter is built lazily, a factory failure
    // only shows up when the first operation runs.
    public MdfeManager(Sessao sessao, ListenerProcesso listenerProcesso) {
        this.sessao = sessao;
        this.listenerProcesso = listenerProcesso;
    }

    // Checks for null and then assigns, so the factory runs once per manager. A factory exception
    // leaves the field null, and the next call tries again.
    public TransmissorMdfe getTransmissor() throws UnicoMensagemUsuarioException {
        if (transmissorMdfe == null) {
            transmissorMdfe = TransmissorMdfeFactory.getTransmissorMdfe(this.sessao.getFilial());
        }
        return transmissorMdfe;
    }

    // The result can be null; verificarContingencia treats a null result as an unavailable
    // service.
    public RetornoConsultaStatusServicoMDFE consultarStatus() throws UnicoMensagemUsuarioException {
        return getTransmissor().getStatusServico();
    }

    // Emits one manifest: it picks normal or contingency form, builds the XML, persists the key,
    // and then either stores the contingency XML or transmits. A missing id throws before any
    // service call.
    public void processaMdfe(Long idManifesto) throws UnicoMensagemUsuarioException {
        ManifestoDocumento manifesto = ManifestoDocumentoRN.getInstance().buscarPorId(idManifesto);
        if (manifesto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + idManifesto);
        }
        boolean contingencia;
        // The assignment sits on the left of the &&, so the contingency check (and any status
        // query or exception it raises) runs on every call. Only when the service is reachable and
        // the manifest already has a key is it queried first. If atualizarMdfe finds it
        // authorized, nothing is left to send.
        if (!(contingencia = verificarContingencia()) && !Util.stringNullOrEmpty(manifesto.getChaveAcesso())) {
            if (atualizarMdfe(manifesto)) {
                return;
            }
        }
        // Reached when the manifest has no key yet, when the query found it not authorized, or
        // when contingency is active.
        listenerProcesso.mandarMensagem(XorStringDecoderB.decode(""), 0);

        if (contingencia) {
            manifesto.setFormaEmissao(FormaEmissaoManifesto.CONTINGENCIA);
        } else {
            // A manifest that already has a contingency date keeps contingency form even after the
            // service comes back. A later transmission therefore carries the form under which the
            // key was first issued.
            if (manifesto.getDataContingencia() == null) {
                manifesto.setFormaEmissao(FormaEmissaoManifesto.NORMAL);
            } else {
                manifesto.setFormaEmissao(FormaEmissaoManifesto.CONTINGENCIA);
            }
        }
        // The XML is built from the in-memory manifest after its form was set, so the form goes
        // into the generated key.
        ManifestoDocumentoXML manifestoXml = GeradorXmlManifestoRN.getInstance().getManifestoDocumentoXML(manifesto);
        // Contingency form needs the signed key and the supplementary information block.
        // imprimirDaMDFE later reads that block's QR code.
        if (FormaEmissaoManifesto.CONTINGENCIA.equals(manifesto.getFormaEmissao())) {
            final String assinarChaveMdfe = assinarChaveMdfe(manifestoXml.getInformacao().getChave());
            manifestoXml.setInformacaoSuplementarMDFE(GeradorXmlManifestoRN.getInstance().getInformacaoSuplementarMDFE(manifestoXml, assinarChaveMdfe));
        }
        // The key from the freshly generated XML replaces any earlier key on the record.
        manifesto.setChaveAcesso(manifestoXml.getInformacao().getChave());
        // Records the environment of the current session filial, not one taken from the manifest.
        manifesto.setTipoAmbiente(this.sessao.getFilial().getParametroMDFE().getTipoAmbienteMdfe());
        // The contingency timestamp set here is what makes a later call keep contingency form. The
        // stored distribution XML has no protocol, and printing falls back to it when no
        // authorized XML exists.
        if (contingencia) {
            manifesto.setDataContingencia(DataHoraFactory.getDataHora());
            manifesto.setStatus(StatusManifesto.CONTINGENCIA);
            manifesto.setDescricaoSituacao(XorStringDecoderB.decode(""));
            MdfeDistribuicao mdfeDistribuicao = new MdfeDistribuicao();
            mdfeDistribuicao.setManifestoDocumentoXML(manifestoXml);
            manifesto.setArquivoXmlContingencia(XStreamUtil.toXml(mdfeDistribuicao, false, MdfeDistribuicao.class));
        }
        // The record is saved before transmission, so the new key and form stay stored even if
        // transmitirMDFe throws.
        ManifestoDocumentoRN.getInstance().alterar(manifesto, sessao);
        if (contingencia) {
            listenerProcesso.mandarMensagem(XorStringDecoderB.decode(""), 0);
        } else {
            transmitirMDFe(manifesto, manifestoXml);
        }
    }

    // Sends the signed XML and applies the result. Code 100 marks the manifest authorized, and any
    // other code marks it rejected and records a pending item. Code 539 can then trigger a resync
    // under a different key.
    private void transmitirMDFe(ManifestoDocumento manifesto, ManifestoDocumentoXML manifestoXml) throws UnicoMensagemUsuarioException {
        // Runs before sending; if it throws, no request goes out and the record keeps the state
        // saved by processaMdfe.
        PendenciaNfeRN.getInstance().validarPorIdMdfe(sessao, manifesto);
        // A null return would fail on the next line; the result is used without a null check.
        RetornoEnvioMDFE retorno = getTransmissor().processaMdfe(manifestoXml);
        listenerProcesso.mandarMensagem(retorno.getCodigoStatus() + XorStringDecoderB.decode("") + retorno.getDescricaoStatus(), 0);
        manifesto.setDescricaoSituacao(retorno.getDescricaoStatus());
        // Only 100 is treated as success here. Every other code, including ones that might mean
        // delay, takes the rejected branch.
        if (retorno.getCodigoStatus().equals(100)) {
            manifesto.setProtocolo(retorno.getProtocolo().getInformacaoProtocoloMDFE().getProtocolo().toString());
            manifesto.setDataRecepcaoProtocolo(retorno.getProtocolo().getInformacaoProtocoloMDFE().getDataRecebimento());
            manifesto.setStatus(StatusManifesto.AUTORIZADO);
            // The distribution pairs the XML returned by the service with its protocol.
            // imprimirDaMDFE reads this pairing back from getArquivoXmlAutorizado.
            MdfeDistribuicao mdfeDistribuicao = new MdfeDistribuicao();
            mdfeDistribuicao.setVersao("");
            mdfeDistribuicao.setManifestoDocumentoXML(retorno.getManifestoDocumentoXML());
            mdfeDistribuicao.setProtocoloRecebimentoMDFE(retorno.getProtocolo());
            manifesto.setArquivoXmlAutorizado(XStreamUtil.toXml(mdfeDistribuicao, false, MdfeDistribuicao.class));

        } else {
            // The rejected status and description are saved, and the code and text are logged
            // through gravarTransmissaoMdfe for the pending list.
            manifesto.setStatus(StatusManifesto.REJEITADO);
            PendenciaNfeRN.getInstance().gravarTransmissaoMdfe(Contexto.getInstance().getSessao(), manifesto.getId(), retorno.getCodigoStatus(), retorno.getDescricaoStatus());
        }
        // This save uses the session from Contexto rather than the manager's own sessao, unlike
        // the other saves in this class.
        ManifestoDocumentoRN.getInstance().alterar(manifesto, Contexto.getInstance().getSessao());
        //539: recupera a chave de acesso informada na descricao do retorno
        if (retorno.getCodigoStatus().equals(539)) {
            String mensagem = retorno.getDescricaoStatus();
            int ii = mensagem.indexOf(XorStringDecoderB.decode(""));
            int ff = mensagem.indexOf(XorStringDecoderB.decode(""));
            // If either marker is missing, the method ends quietly and the manifest stays
            // rejected.
            if (ii > -1 && ff > -1) {
                // The substring starts 7 characters after the first marker's index and stops at
                // the second marker. If the marker text changes, this offset must change with it.
                ii += 7;
                String chaveFaltante = mensagem.substring(ii, ff);
                String complemento = XorStringDecoderB.decode("") + chaveFaltante + XorStringDecoderB.decode("");
                // The filial parameter decides between adopting the key from the message and
                // resyncing, or stopping with an exception that shows the key to the user.
                if (this.sessao.getFilial().getParametroMDFE().isAtualizarPorChaveAnteriorMdfe()) {
                    listenerProcesso.mandarMensagem(complemento + XorStringDecoderB.decode(""), 0);
                    // The key is changed only on the in-memory object; it is saved when
                    // atualizarMdfe persists the record.
                    manifesto.setChaveAcesso(chaveFaltante);
                    atualizarMdfe(manifesto);
                } else {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), complemento
                            + XorStringDecoderB.decode(""));
                }
            }
        }
    }

    // Decides whether emission must use contingency. It queries the service only when the last
    // successful check is older than three minutes or was never done. Returns true only if the
    // check fails and the filial allows contingency; otherwise a failure throws.
    private boolean verificarContingencia() throws UnicoMensagemUsuarioException {
        boolean contingencia = false;

        boolean informarStatus = true;
        // With no stored timestamp, informarStatus stays true and the service is queried.
        if (sessao.getFilial().getParametroMDFE().getUltimaConsultaStatusMdfe() != null) {
            LocalDateTime agora = DataHoraFactory.getDataHora();
            long segundos = ChronoUnit.SECONDS.between(sessao.getFilial().getParametroMDFE().getUltimaConsultaStatusMdfe(), agora);
            // For example, a check 120 seconds ago gives 120 > 180 false, so no query is made and
            // the method returns false. A check 200 seconds ago triggers a new query.
            if (segundos > 60 * 3) { //acima de tres minutos
                informarStatus = true;
            } else {
                informarStatus = false;
            }
        }
        if (informarStatus) {
            listenerProcesso.mandarMensagem(XorStringDecoderB.decode(""), 0);
            boolean atualizarUltimaConsulta = true;
            try {
                RetornoConsultaStatusServicoMDFE statusRetornado;
                // A null status counts as a failure, the same as an exception or an unexpected
                // code.
                if ((statusRetornado = consultarStatus()) == null) {
                    listenerProcesso.mandarMensagem(XorStringDecoderB.decode(""), 0);
                    atualizarUltimaConsulta = false;
                } else {
                    listenerProcesso.mandarMensagem(statusRetornado.getCodigoStatus() + XorStringDecoderB.decode("") + statusRetornado.getDescricaoStatus(), 0);
                    if (!Util.stringNullOrEmpty(statusRetornado.getObservacao())) {
                        listenerProcesso.mandarMensagem(statusRetornado.getObservacao(), 0);
                    }
                    // Only code 107 counts as a good status. It is the only case where the
                    // last-check time is written, to a freshly loaded Filial that is then saved.
                    if (statusRetornado.getCodigoStatus().equals(107)) {
                        Filial filial = FilialRN.getInstance().buscarPorId(sessao.getFilial().getId());
                        filial.getParametroMDFE().setUltimaConsultaStatusMdfe(DataHoraFactory.getDataHora());
                        FilialRN.getInstance().alterar(filial, sessao);
                    } else {
                        // Any other code counts as a failure, even though a status was received.
                        atualizarUltimaConsulta = false;
                    }
                }
            } catch (UnicoMensagemUsuarioException ex) {
                // The exception is turned into a progress message instead of being rethrown, so
                // the contingency decision below still runs.
                listenerProcesso.mandarMensagem(XorStringDecoderB.decode("") + ex.getMessage() + XorStringDecoderB.decode(""), 0);
                atualizarUltimaConsulta = false;
            }
            // On failure, the filial's contingency parameter chooses between switching to
            // contingency and stopping the emission with an exception.
            if (!atualizarUltimaConsulta) {
                if (sessao.getFilial().getParametroMDFE().isContingenciaSeNecessarioMdfe()) {
                    listenerProcesso.mandarMensagem(XorStringDecoderB.decode(""), 0);
                    contingencia = true;
                } else {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            }
        }
        // False covers two cases: a successful status query, and a recent check inside the
        // three-minute window.
        return contingencia;
    }

    // Calls gravarPorChaveConsultaMdfe for the key before querying the service, so the query is
    // recorded even if the transmitter then throws.
    public RetornoConsultaMDFE consultarMDFe(String chave) throws UnicoMensagemUsuarioException {
        PendenciaNfeRN.getInstance().gravarPorChaveConsultaMdfe(sessao, chave);
        return getTransmissor().consultarMDFe(chave);
    }

    // Cancels an authorized manifest, using the protocol stored on the record. On success it
    // stores the cancel data and the event XML; on rejection it leaves the manifest unchanged and
    // throws.
    public void cancelarMDFe(ManifestoDocumento mdfe, String motivo) throws UnicoMensagemUsuarioException {
        // The filial and state come from the manifest's own filial, not the session filial, so the
        // event carries the issuing filial's state code and digit-only CNPJ.
        Filial filial = FilialRN.getInstance().buscarPorId(mdfe.getIdFilial());
        Estado estado = EstadoRN.getInstance().buscarPorId(filial.getIdEstado());
        LocalDateTime dataHora = DataHoraFactory.getDataHora();
        PendenciaNfeRN.getInstance().validarPorEventoChaveMdfe(sessao, mdfe.getChaveAcesso(), TipoEventoMDFE.CANCELAMENTO);
        RetornoEventoMDFE retorno;
        // The call and the check are combined: any code other than 135 or 136 counts as a
        // rejection.
        if (!(retorno = getTransmissor().cancelarMDFe(estado.getCodigoIbge(), Util.apenasNumeros(filial.getCnpj()), mdfe.getChaveAcesso(), dataHora, mdfe.getProtocolo(), motivo)).getInformacaoRetornoEventoMDFE().getCodigoStatus().equals(135)
                && !retorno.getInformacaoRetornoEventoMDFE().getCodigoStatus().equals(136)) {
            // The pending item is recorded before the throw, so a rejection leaves a trace even
            // though nothing is saved on the manifest.
            PendenciaNfeRN.getInstance().gravarEventoMdfe(sessao, mdfe.getChaveAcesso(), TipoEventoMDFE.CANCELAMENTO, retorno.getInformacaoRetornoEventoMDFE().getCodigoStatus(), retorno.getInformacaoRetornoEventoMDFE().getDescricaoStatus());
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), retorno.getInformacaoRetornoEventoMDFE().getCodigoStatus() + XorStringDecoderB.decode("") + retorno.getInformacaoRetornoEventoMDFE().getDescricaoStatus());
        }
        mdfe.setStatus(StatusManifesto.CANCELADO);
        mdfe.setMotivoCancelamento(motivo);
        mdfe.setDataCancelamento(retorno.getInformacaoRetornoEventoMDFE().getDataRecebimento());
        mdfe.setDescricaoSituacao(retorno.getInformacaoRetornoEventoMDFE().getDescricaoStatus());
        // The protocol goes through Util.all2Atring before it is stored as text.
        mdfe.setProtocoloCancelamento(Util.all2Atring(retorno.getInformacaoRetornoEventoMDFE().getProtocolo()));

        EventoMdfeDistribuicao eventoMdfeDistribuicao = new EventoMdfeDistribuicao();
        eventoMdfeDistribuicao.setEventoMDFE(retorno.getEventoMDFEAssinado());
        eventoMdfeDistribuicao.setRetornoEventoMDFE(retorno);
        // The motivo parameter is reused to hold the event XML. This is only correct because
        // setMotivoCancelamento already ran above; moving that line below would store XML as the
        // reason.
        motivo = XStreamUtil.toXml(eventoMdfeDistribuicao, false, EventoMdfeDistribuicao.class);
        mdfe.setArquivoXmlCancelado(motivo);

        // All cancel fields are saved in one alterar call, after the XML has been built.
        ManifestoDocumentoRN.getInstance().alterar(mdfe, sessao);
    }

    // Closes a manifest at the given date, state and city. The state and city are looked up only
    // to get their IBGE codes for the event; the given ids are then stored on the record.
    public void encerrarMDFe(ManifestoDocumento mdfe, LocalDate dataEncerramento, Long idEstado, Long idCidade) throws UnicoMensagemUsuarioException {
        // Here the pending check runs before any lookup, while cancelarMDFe runs it after loading
        // the filial and state.
        PendenciaNfeRN.getInstance().validarPorEventoChaveMdfe(sessao, mdfe.getChaveAcesso(), TipoEventoMDFE.ENCERRAMENTO);
        Filial filial = FilialRN.getInstance().buscarPorId(mdfe.getIdFilial());
        Estado estado = EstadoRN.getInstance().buscarPorId(filial.getIdEstado());
        Cidade cidade = CidadeRN.getInstance().buscarPorId(idCidade);
        Estado estadoEncerramento = EstadoRN.getInstance().buscarPorId(idEstado);
        LocalDateTime dataHora = DataHoraFactory.getDataHora();
        RetornoEventoMDFE retorno;
        // The first state code is the issuing filial's; the closure state and city codes come from
        // the ids the caller passed in.
        if (!(retorno = getTransmissor().encerrarMDFe(estado.getCodigoIbge(), Util.apenasNumeros(filial.getCnpj()), mdfe.getChaveAcesso(), dataHora, mdfe.getProtocolo(), dataEncerramento, estadoEncerramento.getCodigoIbge(), cidade.getCodigoIBGE())).getInformacaoRetornoEventoMDFE().getCodigoStatus().equals(135)
                && !retorno.getInformacaoRetornoEventoMDFE().getCodigoStatus().equals(136)) {
            PendenciaNfeRN.getInstance().gravarEventoMdfe(sessao, mdfe.getChaveAcesso(), TipoEventoMDFE.ENCERRAMENTO, retorno.getInformacaoRetornoEventoMDFE().getCodigoStatus(), retorno.getInformacaoRetornoEventoMDFE().getDescricaoStatus());
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), retorno.getInformacaoRetornoEventoMDFE().getCodigoStatus() + XorStringDecoderB.decode("") + retorno.getInformacaoRetornoEventoMDFE().getDescricaoStatus());
        }
        // The caller's closure date is stored, and the time the service received the event is
        // stored separately as the registration date.
        mdfe.setStatus(StatusManifesto.ENCERRADO);
        mdfe.setDataEncerramento(dataEncerramento);
        mdfe.setIdCidadeEncerramento(idCidade);
        mdfe.setIdEstadoEncerramento(idEstado);
        mdfe.setDataRegistroEncerramento(retorno.getInformacaoRetornoEventoMDFE().getDataRecebimento());
        mdfe.setDescricaoSituacao(retorno.getInformacaoRetornoEventoMDFE().getDescricaoStatus());
        mdfe.setProtocoloEncerramento(Util.all2Atring(retorno.getInformacaoRetornoEventoMDFE().getProtocolo()));
        EventoMdfeDistribuicao eventoMdfeDistribuicao = new EventoMdfeDistribuicao();
        eventoMdfeDistribuicao.setEventoMDFE(retorno.getEventoMDFEAssinado());
        eventoMdfeDistribuicao.setRetornoEventoMDFE(retorno);

        // The event distribution pairs the signed event with the service's reply, the same as for
        // cancellation.
        mdfe.setArquivoXmlEncerrado(XStreamUtil.toXml(eventoMdfeDistribuicao, false, EventoMdfeDistribuicao.class));
        ManifestoDocumentoRN.getInstance().alterar(mdfe, sessao);
    }

    // Adds a driver to an authorized manifest by event. It validates the driver locally, asks
    // ManifestoCondutorVeiculoRN for the next event sequence, and inserts the driver row only
    // after the service accepts the event.
    public void incluirCondutor(Long manifestoDocumentoId, Long motoristaId) throws UnicoMensagemUsuarioException {
        ManifestoDocumento manifesto = ManifestoDocumentoRN.getInstance().buscarPorId(manifestoDocumentoId);
        // The pending check runs before the driver lookup, so it can fail even for a driver who
        // would pass the local rules.
        PendenciaNfeRN.getInstance().validarPorEventoChaveMdfe(sessao, manifesto.getChaveAcesso(), TipoEventoMDFE.INCLUSAO_CONDUTOR);
        Entidade motorista = EntidadeRN.getInstance().buscarPorId(motoristaId);

        // Each check throws in turn: the driver must be a natural person, must have a CPF, and
        // must not already be linked. If getCondutores is null, the duplicate check is skipped.
        if (!motorista.getTipoPessoa().equals(TipoPessoa.FISICA)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else if (Util.stringNullOrEmpty(motorista.getCnpjCpf())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else if (manifesto.getCondutores() != null) {
            for (ManifestoCondutorVeiculo item : manifesto.getCondutores()) {
                // Duplicates are found by motorista id; the same CPF under another entity id would
                // not be caught.
                if (item.getIdMotorista().equals(motorista.getId())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            }
        }
        Filial filial = FilialRN.getInstance().buscarPorId(manifesto.getIdFilial());
        Estado estado = EstadoRN.getInstance().buscarPorId(filial.getIdEstado());
        LocalDateTime dataHora = DataHoraFactory.getDataHora();
        // The sequence is read before sending and stored on the new row, so the next inclusion
        // should get a higher number.
        Integer sequenciaEventoIncluirCondutor = ManifestoCondutorVeiculoRN.getInstance().buscarProximaSequenciaPorIdManifesto(manifestoDocumentoId);
        RetornoEventoMDFE retorno;
        // The event carries the driver's name and CPF as stored on the entity; rejection rules are
        // the same as for the other events.
        if (!(retorno = getTransmissor().inclusaoCondutor(estado.getCodigoIbge(), Util.apenasNumeros(filial.getCnpj()), manifesto.getChaveAcesso(), dataHora, sequenciaEventoIncluirCondutor, motorista.getNome(), motorista.getCnpjCpf())).getInformacaoRetornoEventoMDFE().getCodigoStatus().equals(135)
                && !retorno.getInformacaoRetornoEventoMDFE().getCodigoStatus().equals(136)) {
            PendenciaNfeRN.getInstance().gravarEventoMdfe(sessao, manifesto.getChaveAcesso(), TipoEventoMDFE.INCLUSAO_CONDUTOR, retorno.getInformacaoRetornoEventoMDFE().getCodigoStatus(), retorno.getInformacaoRetornoEventoMDFE().getDescricaoStatus());
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), retorno.getInformacaoRetornoEventoMDFE().getCodigoStatus() + XorStringDecoderB.decode("") + retorno.getInformacaoRetornoEventoMDFE().getDescricaoStatus());
        }
        // The row is marked as included by event and keeps the sequence, protocol and event XML.
        // atualizarMdfe builds rows with the same fields when it resyncs.
        ManifestoCondutorVeiculo condutor = new ManifestoCondutorVeiculo();
        condutor.setIdManifesto(manifestoDocumentoId);
        condutor.setIdMotorista(motoristaId);
        condutor.setIncluidoPorEvento(true);
        condutor.setSequenciaEvento(sequenciaEventoIncluirCondutor);
        condutor.setDataRegistroEvento(retorno.getInformacaoRetornoEventoMDFE().getDataRecebimento());
        condutor.setProtocoloEvento(Util.all2Atring(retorno.getInformacaoRetornoEventoMDFE().getProtocolo()));
        EventoMdfeDistribuicao eventoMdfeDistribuicao = new EventoMdfeDistribuicao();
        eventoMdfeDistribuicao.setEventoMDFE(retorno.getEventoMDFEAssinado());
        eventoMdfeDistribuicao.setRetornoEventoMDFE(retorno);
        condutor.setArquivoXmlEvento((XStreamUtil.toXml(eventoMdfeDistribuicao, false, EventoMdfeDistribuicao.class)));
        ManifestoCondutorVeiculoRN.getInstance().incluir(condutor, sessao);
    }

    // Builds the printed manifest (DAMDFE) from the stored distribution XML into a one-row
    // JasperReports data source. It exports a PDF that is saved to disk, opened, or returned in
    // memory, depending on tipoSaida. Lombok's SneakyThrows lets checked exceptions from the body
    // escape without being declared.
    @SneakyThrows
    public InputStream imprimirDaMDFE(Long idManifesto, TipoSaidaDocumento tipoSaida) throws UnicoMensagemUsuarioException {
        // jpParametros holds only the sub-report streams passed to fillReport; all document data
        // goes through the single map in jpArrayParams.
        Map<String, Object> jpParametros = new HashMap<>();

        List<Map<String, ?>> jpArrayParams = new ArrayList<>();
        // The stored filial image is preferred. The configured file path is read only when no
        // stored image exists and the file is present.
        String logoImagemFilial = this.sessao.getFilial().getParametroMDFE().getArquivoImagemDamdfe();
        byte[] imagem = FilialRN.getInstance().getImagem(this.sessao.getFilial().getId(), TipoCampoImagemParametroFilial.IMAGEM_MDFE);
        if (imagem == null) {
            if (new File(logoImagemFilial).exists()) {
                imagem = Util.file2ByteArray(new File(logoImagemFilial));
            }
        }
        ManifestoDocumento manifesto = ManifestoDocumentoRN.getInstance().buscarPorId(idManifesto);
        MdfeDistribuicao mdfeDistribuicao;
        // The authorized XML is used when present. Otherwise the contingency XML is used, which
        // has no protocol.
        if (!Util.stringNullOrEmpty(manifesto.getArquivoXmlAutorizado())) {
            mdfeDistribuicao = (MdfeDistribuicao) XStreamUtil.toObject(manifesto.getArquivoXmlAutorizado(), null, false, MdfeDistribuicao.class);
        } else {
            mdfeDistribuicao = (MdfeDistribuicao) XStreamUtil.toObject(manifesto.getArquivoXmlContingencia(), null, false, MdfeDistribuicao.class);
        }
        // Every field of the printout goes into this one map, which becomes the single row of the
        // report's data source.
        Map<String, Object> params = new HashMap<>();
        params.put(XorStringDecoderB.decode(""), UnicoSistema.getNomeSistema());
        params.put(XorStringDecoderB.decode(""), mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getIdentificacaoMDFE().getModal().getDescricao());
        params.put(XorStringDecoderB.decode(""), mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getIdentificacaoMDFE().getNumeroManifesto());
        params.put(XorStringDecoderB.decode(""), mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getIdentificacaoMDFE().getModelo());
        params.put(XorStringDecoderB.decode(""), Util.all2Atring(mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getIdentificacaoMDFE().getSerie()));
        params.put(XorStringDecoderB.decode(""), "");

        params.put(XorStringDecoderB.decode(""), Util.localDateTime2String(mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getIdentificacaoMDFE().getDataHoraEmissao(), ""));
        // The key shown and encoded comes from the XML's Id attribute after a replace. It is
        // stored once formatted and once raw.
        String chaveAcesso = mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getId();
        chaveAcesso = chaveAcesso.replace(XorStringDecoderB.decode(""), "");
        params.put(XorStringDecoderB.decode(""), Util.formatarStringComVerificacao(chaveAcesso, ""));
        params.put(XorStringDecoderB.decode(""), chaveAcesso);
        // Defaults to false and is set to true only in the contingency branch below.
        params.put(XorStringDecoderB.decode(""), false);

        String situacao = "";
        // Authorized or closed manifests show the protocol number and the receipt time. A
        // contingency manifest shows its contingency time. Any other status shows an empty
        // situation.
        if (StatusManifesto.AUTORIZADO.equals(manifesto.getStatus()) || StatusManifesto.ENCERRADO.equals(manifesto.getStatus())) {
            situacao = mdfeDistribuicao.getProtocoloRecebimentoMDFE().getInformacaoProtocoloMDFE().getProtocolo() + XorStringDecoderB.decode("")
                    + Util.formataDataHora(mdfeDistribuicao.getProtocoloRecebimentoMDFE().getInformacaoProtocoloMDFE().getDataRecebimento(), "");
        } else if (StatusManifesto.CONTINGENCIA.equals(manifesto.getStatus())) {
            situacao = XorStringDecoderB.decode("") + Util.localDateTime2String(manifesto.getDataContingencia(), "") + XorStringDecoderB.decode("");
            params.put(XorStringDecoderB.decode(""), true);
        }
        params.put(XorStringDecoderB.decode(""), situacao);
        // The image can still be null here when neither the stored image nor the file was found.
        params.put(XorStringDecoderB.decode(""), Util.getImageFromBytes(imagem));
        // True only when the XML's environment is HOMOLOGACAO.
        params.put(XorStringDecoderB.decode(""), TipoAmbiente.HOMOLOGACAO.equals(mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getIdentificacaoMDFE().getTipoAmbiente()));
        params.put(XorStringDecoderB.decode(""), Util.all2Atring(mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getInformacaoModalMDFE().getModal().getCiot()));
        params.put(XorStringDecoderB.decode(""), mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getIdentificacaoMDFE().getEstadoCarregamento());
        params.put(XorStringDecoderB.decode(""), mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getIdentificacaoMDFE().getEstadoDescarregamento());
        params.put(XorStringDecoderB.decode(""), Util.localDateTime2String(mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getIdentificacaoMDFE().getDataHoraInicioViagem(), ""));
        // The modal's own registry number is used first, with the ANTT block's number as the
        // fallback when it is empty.
        String rntrc = mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getInformacaoModalMDFE().getModal().getRegistroNacional();
        if (Util.stringNullOrEmpty(rntrc) && mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getInformacaoModalMDFE().getModal().getInformacaoANTT() != null) {
            rntrc = mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getInformacaoModalMDFE().getModal().getInformacaoANTT().getRegistroNacional();
        }
        params.put(XorStringDecoderB.decode(""), rntrc);

        // The owner's registry from the main vehicle is used first. If it is empty and the plate
        // matches a vehicle registered as PROPRIO, the modal's registry number from above is used
        // instead.
        String rntrcAntt = "";
        if (mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getInformacaoModalMDFE().getModal().getVeiculoPrincipal().getProprietario() != null) {
            rntrcAntt = mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getInformacaoModalMDFE().getModal().getVeiculoPrincipal().getProprietario().getRegistroTransporte();
        }
        if (Util.stringNullOrEmpty(rntrcAntt)) {
            String placaVeiculo = mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getInformacaoModalMDFE().getModal().getVeiculoPrincipal().getPlaca();
            MeioTransporte veiculo = MeioTransporteRN.getInstance().buscarPorPlaca(placaVeiculo);
            if (veiculo != null && TipoTransporte.PROPRIO.equals(veiculo.getTipoTransporte())) {
                rntrcAntt = rntrc;
            }
        }

        // The main vehicle is always the first row; trailers follow in XML order.
        List<Map<String, ?>> veiculos = new ArrayList<>();
        Map<String, Object> veiculo;
        veiculo = new HashMap<>();
        //Veiculo principal
        veiculo.put(XorStringDecoderB.decode(""), Util.formatarString(mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getInformacaoModalMDFE().getModal().getVeiculoPrincipal().getPlaca(), XorStringDecoderB.decode("")));
        veiculo.put(XorStringDecoderB.decode(""), mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getInformacaoModalMDFE().getModal().getVeiculoPrincipal().getRenavam());
        veiculo.put(XorStringDecoderB.decode(""), rntrcAntt);
        veiculos.add(veiculo);

        if (!Util.listNullOrEmpty(mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getInformacaoModalMDFE().getModal().getReboques())) {
            for (VeiculoMDFE reboque : mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getInformacaoModalMDFE().getModal().getReboques()) {
                veiculo = new HashMap<>();
                veiculo.put(XorStringDecoderB.decode(""), Util.formatarString(reboque.getPlaca(), XorStringDecoderB.decode("")));
                veiculo.put(XorStringDecoderB.decode(""), reboque.getRenavam());
                // A trailer with no owner gets no registry entry in its row.
                if (reboque.getProprietario() != null) {
                    veiculo.put(XorStringDecoderB.decode(""), reboque.getProprietario().getRegistroTransporte());
                }
                veiculos.add(veiculo);
            }
        }
        params.put(XorStringDecoderB.decode(""), veiculos);
        params.put(XorStringDecoderB.decode(""), "");

        // The three document counts and the cargo weight come from the XML totals, not from the
        // database.
        params.put(XorStringDecoderB.decode(""), Util.seBigDecimalNullOrZeroEntao(mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getTotalizadorMDFE().getQuantidadeCTe(), BigDecimal.ZERO).toString());
        params.put(XorStringDecoderB.decode(""), Util.seBigDecimalNullOrZeroEntao(mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getTotalizadorMDFE().getQuantidadeNotaFiscal(), BigDecimal.ZERO).toString());
        params.put(XorStringDecoderB.decode(""), Util.seBigDecimalNullOrZeroEntao(mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getTotalizadorMDFE().getQuantidadeNFe(), BigDecimal.ZERO).toString());
        params.put(XorStringDecoderB.decode(""), Util.bigDecimal2String(mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getTotalizadorMDFE().getPesoCarga(), XorStringDecoderB.decode("")));
        // The state codes of the route are joined into one string; it stays empty when the
        // identification or its route list is null.
        String ufsPercurso = "";
        if (mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getIdentificacaoMDFE() != null && mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getIdentificacaoMDFE().getEstadosPercurso() != null) {
            ufsPercurso = mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getIdentificacaoMDFE().getEstadosPercurso().stream().map(EstadoPercursoMDFE::getUf).collect(Collectors.joining(XorStringDecoderB.decode("")));
        }
        params.put(XorStringDecoderB.decode(""), ufsPercurso);

        // The mandatory insurance and CIOT text comes first. The manifest's free-text complement
        // is added after a CRLF only when both parts are non-empty.
        String informacoesObrigatorias = gerarInformacoesObrigatorias(mdfeDistribuicao);
        if (!Util.stringNullOrEmpty(manifesto.getInformacaoComplementar())) {
            informacoesObrigatorias += (Util.stringNullOrEmpty(informacoesObrigatorias) ? "" : "\r\n") + manifesto.getInformacaoComplementar();
        }
        params.put(XorStringDecoderB.decode(""), informacoesObrigatorias);

        //Emitente
        params.put(XorStringDecoderB.decode(""), mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getEmitenteMDFE().getRazaoSocial());
        params.put(XorStringDecoderB.decode(""), mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getEmitenteMDFE().getEnderecoMDFE().getLogradouro());
        params.put(XorStringDecoderB.decode(""), mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getEmitenteMDFE().getEnderecoMDFE().getNumero());
        params.put(XorStringDecoderB.decode(""), mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getEmitenteMDFE().getEnderecoMDFE().getComplemento());
        params.put(XorStringDecoderB.decode(""), mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getEmitenteMDFE().getEnderecoMDFE().getBairro());
        params.put(XorStringDecoderB.decode(""), mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getEmitenteMDFE().getEnderecoMDFE().getNomeCidade());
        params.put(XorStringDecoderB.decode(""), mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getEmitenteMDFE().getEnderecoMDFE().getUf());
        params.put(XorStringDecoderB.decode(""), Util.formatarString(mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getEmitenteMDFE().getEnderecoMDFE().getCep(), XorStringDecoderB.decode("")));
        String cpfCnpjEmitente = mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getEmitenteMDFE().getCnpj();
        if (Util.stringNullOrEmpty(cpfCnpjEmitente)) {
            cpfCnpjEmitente = mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getEmitenteMDFE().getCpf();
        }
        params.put(XorStringDecoderB.decode(""), Util.formataCpfCnpj(cpfCnpjEmitente));
        params.put(XorStringDecoderB.decode(""), mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getEmitenteMDFE().getInscricaoEstadual());

        // The toll voucher block comes from the modal, or from the ANTT block when the modal has
        // none.
        List<Map<String, ?>> jpParamValePedagio = new ArrayList<>();
        ValePedagioMDFE valePedagioMDFE = mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getInformacaoModalMDFE().getModal().getValePedagio();
        if (valePedagioMDFE == null) {
            if (mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getInformacaoModalMDFE().getModal().getInformacaoANTT() != null) {
                valePedagioMDFE = mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getInformacaoModalMDFE().getModal().getInformacaoANTT().getValePedagio();
            }
        }
        if (valePedagioMDFE != null) {
            for (DispositivoValePedagioMDFE pedagio : valePedagioMDFE.getDispositivos()) {
                Map<String, Object> jpValePedagio = new HashMap<>();
                String cnpjCpf;
                // The payer's CNPJ is used whenever it is non-null, even if empty; the CPF is used
                // only when the CNPJ is null.
                if (pedagio.getCnpjResponsavelPagamento() != null) {
                    cnpjCpf = pedagio.getCnpjResponsavelPagamento();
                } else {
                    cnpjCpf = pedagio.getCpfResponsavelPagamento();
                }

                jpValePedagio.put(XorStringDecoderB.decode(""), Util.formataCpfCnpj(cnpjCpf));
                jpValePedagio.put(XorStringDecoderB.decode(""), Util.formataCpfCnpj(pedagio.getCnpjFornecedor()));
                jpValePedagio.put(XorStringDecoderB.decode(""), pedagio.getNumeroComprovante());
                jpParamValePedagio.add(jpValePedagio);
            }
            // The count is set only when a voucher block exists, but the list at 509 is always
            // set, possibly empty.
            params.put(XorStringDecoderB.decode(""), jpParamValePedagio.size());
        }

        params.put(XorStringDecoderB.decode(""), jpParamValePedagio);

        // The drivers printed are those in the XML's main vehicle, so drivers added later by event
        // do not appear.
        List<CondutorVeiculoMDFE> condutores = mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getInformacaoModalMDFE().getModal().getVeiculoPrincipal().getCondutores();
        List<Map<String, Object>> condutoresParams = new ArrayList<>();
        if (condutores != null) {
            for (CondutorVeiculoMDFE condutor : condutores) {
                Map<String, Object> condutorParam = new HashMap<>();
                condutorParam.put(XorStringDecoderB.decode(""), condutor.getNome());
                condutorParam.put(XorStringDecoderB.decode(""), Util.formataCpfCnpj(condutor.getCpf()));
                condutoresParams.add(condutorParam);
            }
        }
        params.put(XorStringDecoderB.decode(""), condutoresParams);

        // Each electronic document row gets the emitter CNPJ cut from its key plus the full key,
        // and paper notes get their CNPJ plus number and date. The rows keep the order of the
        // unloading cities.
        InformacoesDocumentosFiscaisMDFE informacoesDocumentosFiscais = mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getInformacoesDocumentosFiscaisMDFE();
        List<Map<String, Object>> docs = new ArrayList<>();
        Map<String, Object> doc;
        String chaveSemPrefixo;

        if (informacoesDocumentosFiscais != null) {
            for (MunicipioDescargaMDFE municipioDescarga : informacoesDocumentosFiscais.getMunicipiosDescarga()) {
                if (municipioDescarga.getCtes() != null) {
                    for (CteMDFE cte : municipioDescarga.getCtes()) {
                        chaveAcesso = cte.getChaveAcesso();
                        // Characters 6 to 19 of the key give 14 digits. For a 44-digit key this
                        // takes the block right after the first six digits.
                        chaveSemPrefixo = chaveAcesso.substring(6, 6 + 14); //cnpj do emitente
                        doc = new HashMap<>();
                        doc.put(XorStringDecoderB.decode(""), "");
                        doc.put(XorStringDecoderB.decode(""), Util.formatarStringComVerificacao(chaveSemPrefixo, ""));
                        doc.put(XorStringDecoderB.decode(""), Util.formatarStringComVerificacao(chaveAcesso, ""));
                        docs.add(doc);
                    }
                }
                if (municipioDescarga.getNfes() != null) {
                    for (NfeMDFE nfe : municipioDescarga.getNfes()) {
                        chaveAcesso = nfe.getChaveAcesso();
                        chaveSemPrefixo = chaveAcesso.substring(6, 6 + 14); //cnpj do emitente
                        doc = new HashMap<>();
                        doc.put(XorStringDecoderB.decode(""), "");
                        doc.put(XorStringDecoderB.decode(""), Util.formatarStringComVerificacao(chaveSemPrefixo, ""));
                        doc.put(XorStringDecoderB.decode(""), Util.formatarStringComVerificacao(chaveAcesso, ""));
                        docs.add(doc);
                    }
                }
                // Paper notes have no key, so the row shows the note number followed by the issue
                // date.
                if (municipioDescarga.getNotasFiscais() != null) {
                    for (NotaFiscalMDFE nota : municipioDescarga.getNotasFiscais()) {
                        String numeroSerieEmissao = nota.getNumeroNotaFiscal() + " " + Util.formataDataHora(nota.getEmissao(), "");
                        String cnpj = nota.getCnpj();
                        doc = new HashMap<>();
                        doc.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                        doc.put(XorStringDecoderB.decode(""), Util.formatarStringComVerificacao(cnpj, ""));
                        doc.put(XorStringDecoderB.decode(""), numeroSerieEmissao);
                        docs.add(doc);
                    }
                }
            }
            // The document list and the QR code are set only when the XML has a fiscal documents
            // block. Without it, neither parameter is added.
            params.put(XorStringDecoderB.decode(""), docs);
            String qrCodeString = mdfeDistribuicao.getManifestoDocumentoXML().getInformacaoSuplementarMDFE() != null
                    ? mdfeDistribuicao.getManifestoDocumentoXML().getInformacaoSuplementarMDFE().getQrCode() : "";
            if (!Util.stringNullOrEmpty(qrCodeString)) {
                // The QR code is added only for a non-empty string; 550 is passed as the size of
                // the image.
                params.put(XorStringDecoderB.decode(""), BarCodeUtil.getInputStreamQrCode(qrCodeString, 550));
            }
        }
        jpArrayParams.add(params);
        try {
            // The main report and four sub-reports are read from bundled resources. The
            // sub-reports are passed in as parameters so the main report can fill them.
            InputStream jasperStream = RecursosDocumentosFiscais.get(XorStringDecoderB.decode(""));

            InputStream subReportPrimeiro = RecursosDocumentosFiscais.get(XorStringDecoderB.decode(""));
            InputStream subReportSegundo = RecursosDocumentosFiscais.get(XorStringDecoderB.decode(""));
            InputStream subReportTerceiro = RecursosDocumentosFiscais.get(XorStringDecoderB.decode(""));
            InputStream subReportQuarto = RecursosDocumentosFiscais.get(XorStringDecoderB.decode(""));

            jpParametros.put(XorStringDecoderB.decode(""), subReportPrimeiro);
            jpParametros.put(XorStringDecoderB.decode(""), subReportSegundo);
            jpParametros.put(XorStringDecoderB.decode(""), subReportTerceiro);
            jpParametros.put(XorStringDecoderB.decode(""), subReportQuarto);

            // Exactly one row is filled, built from the params map.
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperStream, jpParametros, new JRMapCollectionDataSource(jpArrayParams));
            // The file name uses the key stored on the manifest record, not the one taken from the
            // XML.
            String nomeDanfe = XorStringDecoderB.decode("") + manifesto.getChaveAcesso() + XorStringDecoderB.decode("");

            //Trunca o arquivo caso ja exista
            if (new File(nomeDanfe).exists()) {
                // Opening the stream and closing it empties the existing file. This happens for
                // every output type, including PDF_MEMORIA.
                try (FileOutputStream ignored = new FileOutputStream(nomeDanfe)) {
                } catch (IOException ioe) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + nomeDanfe + XorStringDecoderB.decode(""), ioe, true);
                }
            }
            // The PDF is built in memory first; the output type only decides where the bytes go.
            byte[] bytes = JasperExportManager.exportReportToPdf(jasperPrint);
            // Both disk outputs overwrite the named file, and TELA then opens it with the
            // desktop's default viewer.
            if (tipoSaida.equals(TipoSaidaDocumento.TELA) || tipoSaida.equals(TipoSaidaDocumento.PDF_DISCO)) {
                BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(nomeDanfe));
                outputStream.write(bytes);
                outputStream.close();
                if (tipoSaida.equals(TipoSaidaDocumento.TELA)) {
                    Desktop.getDesktop().open(new File(nomeDanfe));
                }
            } else if (tipoSaida.equals(TipoSaidaDocumento.PDF_MEMORIA)) {
                // Only PDF_MEMORIA returns a stream.
                return new ByteArrayInputStream(bytes);
            }
        } catch (IOException | JRException e) {
            // Fill, export and file errors are turned into a user exception carrying the original
            // message.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + e.getMessage() + XorStringDecoderB.decode(""));
        }
        // Returns null for both disk outputs and for any other output type.
        return null;
    }

    // Builds the mandatory-information text for the printout: one insurance section, then one CIOT
    // section on a new line. Returns an empty string when neither exists.
    private String gerarInformacoesObrigatorias(MdfeDistribuicao mdfeDistribuicao) {
        final StringBuilder observacao = new StringBuilder();

        List<InformacaoSeguro> informacoesSeguro;
        // The header is written once when the list is non-null, even if the list is empty.
        if ((informacoesSeguro = mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getInformacaoSeguro()) != null) {
            observacao.append(XorStringDecoderB.decode(""));
            for (InformacaoSeguro informacaoSeguro : informacoesSeguro) {
                final InformacaoResponsavelSeguro informacaoResponsavelSeguro;
                if ((informacaoResponsavelSeguro = informacaoSeguro.getInformacaoResponsavelSeguro()) != null) {
                    observacao.append(XorStringDecoderB.decode("")).append(informacaoResponsavelSeguro.getTipoResponsavelSeguro().getDescricao()).append(" ");
                    // A responsible party's CNPJ is preferred, and the CPF is written only when
                    // the CNPJ is empty.
                    if (!Util.stringNullOrEmpty(informacaoResponsavelSeguro.getCnpj())) {
                        observacao.append(XorStringDecoderB.decode(""))
                                .append(Util.formataCpfCnpj(informacaoResponsavelSeguro.getCnpj()))
                                .append(XorStringDecoderB.decode(""));
                    } else if (!Util.stringNullOrEmpty(informacaoResponsavelSeguro.getCpf())) {
                        observacao.append(XorStringDecoderB.decode(""))
                                .append(Util.formataCpfCnpj(informacaoResponsavelSeguro.getCpf()))
                                .append(XorStringDecoderB.decode(""));
                    }
                }
                final InformacaoSeguradora informacaoSeguradora;
                // The insurer's name is written, followed by its CNPJ only when present.
                if ((informacaoSeguradora = informacaoSeguro.getInformacaoSeguradora()) != null) {
                    observacao.append(XorStringDecoderB.decode(""))
                            .append(informacaoSeguradora.getNome()).append(" ");
                    if (!Util.stringNullOrEmpty(informacaoSeguradora.getCnpj())) {
                        observacao.append(XorStringDecoderB.decode(""))
                                .append(Util.formataCpfCnpj(informacaoSeguradora.getCnpj()))
                                .append(XorStringDecoderB.decode(""));
                    }
                }
                if (!Util.stringNullOrEmpty(informacaoSeguro.getNumeroApolice())) {
                    observacao.append(XorStringDecoderB.decode(""))
                            .append(informacaoSeguro.getNumeroApolice()).append(" ");
                }
                final List<String> averbacoes;
                // The averbação numbers are joined with single spaces after their label.
                if (!Util.listNullOrEmpty((averbacoes = informacaoSeguro.getAverbacoes()))) {
                    observacao.append(XorStringDecoderB.decode("")).append(String.join(" ", averbacoes));
                }
            }
        }

        InformacaoModalMDFE modal;
        InformacaoANTT informacaoANTT;
        List<InformacaoCIOT> ciots;
        // The CIOT section is written only when the modal, its ANTT block and a non-empty CIOT
        // list all exist.
        if ((modal = mdfeDistribuicao.getManifestoDocumentoXML().getInformacao().getInformacaoModalMDFE()) != null
                && (informacaoANTT = modal.getModal().getInformacaoANTT()) != null
                && !Util.listNullOrEmpty((ciots = informacaoANTT.getInformacaoCIOT()))) {
            // The CRLF goes in only when the insurance part already wrote something, so an empty
            // insurance part leaves no blank first line.
            observacao.append((Util.stringNullOrEmpty(observacao.toString()) ? "" : "\r\n"))
                    .append(XorStringDecoderB.decode(""));

            // Unlike the insurance parties, the CPF wins here: the CNPJ is used only when the CPF
            // is empty. The entries are joined with spaces.
            observacao.append(ciots.stream().map(ciot -> {
                String str = ciot.getCiot() + " ";
                if (!Util.stringNullOrEmpty(ciot.getCpf())) {
                    str += (XorStringDecoderB.decode("") + Util.formataCpfCnpj(ciot.getCpf())) + " ";
                } else if (!Util.stringNullOrEmpty(ciot.getCNPJ())) {
                    str += (XorStringDecoderB.decode("") + Util.formataCpfCnpj(ciot.getCNPJ())) + " ";
                }
                return str;
            }).collect(Collectors.joining(" ")));
        }
        return observacao.toString();
    }

    // Writes the given bytes to a file built from the directory parts and name. A write failure is
    // added to mensagem with the identificacao instead of being thrown, so callers must check
    // mensagem.
    @SneakyThrows
    public void criaArquivoXML(byte[] retornoArquivo, String diretorio, String diretorioGerado, Object identificacao, StringBuilder mensagem, String nomeArquivo) {
        // The path is diretorio, then diretorioGerado, then fixed decoded pieces around
        // nomeArquivo. The directory must already exist, or the open fails into the catch.
        try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(diretorio + "" + diretorioGerado + XorStringDecoderB.decode("") + nomeArquivo + XorStringDecoderB.decode("")))) {
            bufferedOutputStream.write(retornoArquivo);
        } catch (IOException ioe) {
            mensagem.append(XorStringDecoderB.decode("")).append(identificacao).append(XorStringDecoderB.decode("")).append(ioe).append(Util.lineSeparator);
        }
    }

    // Queries the service by the record's current key and applies the result. Returns true only
    // when the manifest ends up authorized or in a later state; a null query result gives false
    // without saving.
    public boolean atualizarMdfe(ManifestoDocumento manifestoDocumento) throws UnicoMensagemUsuarioException {
        listenerProcesso.mandarMensagem(XorStringDecoderB.decode("") + manifestoDocumento.getChaveAcesso() + XorStringDecoderB.decode(""), 0);
        RetornoConsultaMDFE retorno;
        // The query goes through consultarMDFe, so each sync also records the query through
        // PendenciaNfeRN.
        if ((retorno = consultarMDFe(manifestoDocumento.getChaveAcesso())) != null) {
            listenerProcesso.mandarMensagem(retorno.getCodigoStatus() + XorStringDecoderB.decode("") + retorno.getDescricaoStatus(), 0);
            listenerProcesso.mandarMensagem(XorStringDecoderB.decode(""), 0);
            return atualizarMdfe(manifestoDocumento, retorno);
        } else {
            return false;
        }
    }

    // Applies a query result to the record and saves it in both branches. Codes 100, 101 and 132
    // rebuild and sign the XML and replay the returned events; any other code saves only the
    // description.
    private boolean atualizarMdfe(ManifestoDocumento manifestoDocumento, RetornoConsultaMDFE retorno) throws UnicoMensagemUsuarioException {
        if (retorno != null) {
            // The three flags are checked together; any one of them takes the same path and sets
            // AUTORIZADO.
            final boolean autorizada = retorno.getCodigoStatus().equals(100);
            final boolean autorizadaForaPrazo = retorno.getCodigoStatus().equals(101);
            final boolean denegada = retorno.getCodigoStatus().equals(132);

            if (autorizada || autorizadaForaPrazo || denegada) {
                manifestoDocumento.setStatus(StatusManifesto.AUTORIZADO);
                manifestoDocumento.setDescricaoSituacao(retorno.getProtocoloRecebimentoMDFE().getInformacaoProtocoloMDFE().getDescricaoStatus());
                manifestoDocumento.setProtocolo(Util.all2Atring(retorno.getProtocoloRecebimentoMDFE().getInformacaoProtocoloMDFE().getProtocolo()));
                manifestoDocumento.setDataRecepcaoProtocolo(retorno.getProtocoloRecebimentoMDFE().getInformacaoProtocoloMDFE().getDataRecebimento());
                // The XML is rebuilt from the database by id and signed locally, because the query
                // result does not return it. It is then paired with the service's protocol to form
                // the authorized distribution.
                ManifestoDocumentoXML manifestoDocumentoXML = GeradorXmlManifestoRN.getInstance().getManifestoDocumentoXML(manifestoDocumento.getId());
                EnvioMDFe envioMDFe = new EnvioMDFe(1L, manifestoDocumentoXML);
                ManifestoDocumentoXML manifestoDocumentoXMLAssinado = getTransmissor().assinar(envioMDFe).getManifestoDocumentoXML();

                MdfeDistribuicao mdfeDistribuicao = new MdfeDistribuicao();
                mdfeDistribuicao.setVersao("");
                mdfeDistribuicao.setManifestoDocumentoXML(manifestoDocumentoXMLAssinado);
                mdfeDistribuicao.setProtocoloRecebimentoMDFE(retorno.getProtocoloRecebimentoMDFE());
                manifestoDocumento.setArquivoXmlAutorizado(XStreamUtil.toXml(mdfeDistribuicao, false, MdfeDistribuicao.class));
                // The events are applied in list order, and each one can overwrite the status, so
                // the last cancel or closure event in the list decides the final status.
                if (!Util.listNullOrEmpty(retorno.getListaEventoMDFE())) {
                    for (EventoMdfeDistribuicao retornoEventoMDFE : retorno.getListaEventoMDFE()) {
                        Integer tipoEvento = retornoEventoMDFE.getEventoMDFE().getInformacaoEventoMDFE().getTipoEvento();
                        // A cancel event stores its XML, justification, receipt time and protocol,
                        // and takes the description from the query rather than from the event.
                        if (tipoEvento.equals(110111)) {//cancelado
                            manifestoDocumento.setArquivoXmlCancelado(XStreamUtil.toXml(retornoEventoMDFE, false, EventoMdfeDistribuicao.class));
                            manifestoDocumento.setStatus(StatusManifesto.CANCELADO);
                            manifestoDocumento.setMotivoCancelamento(retornoEventoMDFE.getEventoMDFE().getInformacaoEventoMDFE().getDetalheEventoMDFE().getEventoCancelarMDFE().getJustificativa());
                            manifestoDocumento.setDataCancelamento(retornoEventoMDFE.getRetornoEventoMDFE().getInformacaoRetornoEventoMDFE().getDataRecebimento());
                            manifestoDocumento.setDescricaoSituacao(retorno.getDescricaoStatus());
                            manifestoDocumento.setProtocoloCancelamento(Util.all2Atring(retornoEventoMDFE.getRetornoEventoMDFE().getInformacaoRetornoEventoMDFE().getProtocolo()));
                        } else if (tipoEvento.equals(110112) || tipoEvento.equals(310112)) {//encerrado
                            manifestoDocumento.setArquivoXmlEncerrado(XStreamUtil.toXml(retornoEventoMDFE, false, EventoMdfeDistribuicao.class));
                            manifestoDocumento.setStatus(StatusManifesto.ENCERRADO);
                            manifestoDocumento.setDataRegistroEncerramento(retornoEventoMDFE.getRetornoEventoMDFE().getInformacaoRetornoEventoMDFE().getDataRecebimento());
                            // A closure by the fisco stores its justification as the description
                            // and leaves the closure date, protocol and place unset.
                            if (tipoEvento.equals(310112)) { //Encerramento pelo fisco
                                manifestoDocumento.setDescricaoSituacao(retornoEventoMDFE.getEventoMDFE().getInformacaoEventoMDFE().getDetalheEventoMDFE().getEventoEncerramentoFiscoMDFE().getJustificativa());
                            } else {
                                manifestoDocumento.setDescricaoSituacao(retorno.getDescricaoStatus());
                                manifestoDocumento.setProtocoloEncerramento(Util.all2Atring(retornoEventoMDFE.getRetornoEventoMDFE().getInformacaoRetornoEventoMDFE().getProtocolo()));
                                manifestoDocumento.setDataEncerramento(retornoEventoMDFE.getEventoMDFE().getInformacaoEventoMDFE().getDetalheEventoMDFE().getEventoEncerrarMDFE().getDataEncerramento());
                                // The state and city are found by their IBGE codes. When a lookup
                                // returns null, the corresponding id on the record is left as it
                                // was.
                                Integer codigoIbgeEstado = retornoEventoMDFE.getEventoMDFE().getInformacaoEventoMDFE().getDetalheEventoMDFE().getEventoEncerrarMDFE().getCodigoUF();
                                Estado estado = EstadoRN.getInstance().buscarPorCodigoIbge(codigoIbgeEstado.longValue());
                                if (estado != null) {
                                    manifestoDocumento.setIdEstadoEncerramento(estado.getId());
                                }
                                Long codigoIbgeCidade = retornoEventoMDFE.getEventoMDFE().getInformacaoEventoMDFE().getDetalheEventoMDFE().getEventoEncerrarMDFE().getCodigoMunicipio();
                                Cidade cidade = CidadeRN.getInstance().buscarPorCodigoIBGE(codigoIbgeCidade);
                                if (cidade != null) {
                                    manifestoDocumento.setIdCidadeEncerramento(cidade.getId());
                                }
                            }
                        } else if (retornoEventoMDFE.getEventoMDFE().getInformacaoEventoMDFE().getDetalheEventoMDFE().getEventoIncluirCondutorMDFE() != null) {
                            String cpf = Util.formataCpfCnpj(retornoEventoMDFE.getEventoMDFE().getInformacaoEventoMDFE().getDetalheEventoMDFE().getEventoIncluirCondutorMDFE().getCondutor().getCpf());
                            // The CPF is formatted before the lookup. The driver is created only
                            // if a MOTORISTA entity with that CPF exists and is not yet linked to
                            // this manifest, so a repeated sync adds no duplicates.
                            Entidade motorista = EntidadeRN.getInstance().buscarPorCpfCnpj(cpf, TipoEntidade.MOTORISTA);
                            if (motorista != null) {
                                ManifestoCondutorVeiculo condutorExistente = ManifestoCondutorVeiculoRN.getInstance().buscarPorIdMotoristaIdManifesto(manifestoDocumento.getId(), motorista.getId());
                                if (condutorExistente == null) {
                                    ManifestoCondutorVeiculo condutor = new ManifestoCondutorVeiculo();
                                    condutor.setIdManifesto(manifestoDocumento.getId());
                                    condutor.setIdMotorista(motorista.getId());
                                    condutor.setIncluidoPorEvento(true);
                                    condutor.setSequenciaEvento(retornoEventoMDFE.getEventoMDFE().getInformacaoEventoMDFE().getSequenciaEvento());
                                    condutor.setDataRegistroEvento(retornoEventoMDFE.getRetornoEventoMDFE().getInformacaoRetornoEventoMDFE().getDataRecebimento());
                                    condutor.setProtocoloEvento(Util.all2Atring(retornoEventoMDFE.getRetornoEventoMDFE().getInformacaoRetornoEventoMDFE().getProtocolo()));
                                    condutor.setArquivoXmlEvento((XStreamUtil.toXml(retornoEventoMDFE, false, EventoMdfeDistribuicao.class)));
                                    ManifestoCondutorVeiculoRN.getInstance().incluir(condutor, sessao);
                                }
                            }
                        }
                    }
                }
                // One save covers the authorized data and every event applied above; the driver
                // rows were inserted separately inside the loop.
                ManifestoDocumentoRN.getInstance().alterar(manifestoDocumento, sessao);
                return true;
            } else {
                // Non-authorized results still update the description and are saved, so the record
                // shows the service's latest text.
                manifestoDocumento.setDescricaoSituacao(retorno.getDescricaoStatus());
                ManifestoDocumentoRN.getInstance().alterar(manifestoDocumento, sessao);
                return false;
            }
        }
        return false;
    }

    // Sends the freight payment event for a stored payment record. Success marks the payment
    // authorized with its protocol and XML; rejection marks it rejected, records a pending item
    // and throws. The manifest itself is never changed.
    public void enviarEventoPagamentoFrete(Long idFrete) throws UnicoMensagemUsuarioException {
        ManifestoEventoPagFrete pagamentoFrete = null;
        pagamentoFrete = ManifestoEventoPagFreteCommonRN.getInstance().buscarPorId(idFrete);
        EventoPagamentoTransporteMDFE eventoPagamentoTransporte = new EventoPagamentoTransporteMDFE();
        eventoPagamentoTransporte.setDescricaoEvento(XorStringDecoderB.decode(""));

        // The manifest protocol is read from a values map for the manifest id, not from the loaded
        // ManifestoDocumento.
        final Map<String, Object> manifestoDados = ManifestoDocumentoRN.getInstance().buscarValoresPorID(pagamentoFrete.getIdManifesto(), XorStringDecoderB.decode(""));
        eventoPagamentoTransporte.setProtocolo((String) manifestoDados.get(XorStringDecoderB.decode("")));
        InformacaoViagemMDFE informacaoViagemMDFE = new InformacaoViagemMDFE();
        // Both trip fields go through Util.zeroEsquerda with 5 before they are put into the event.
        informacaoViagemMDFE.setNumeroReferencia(Util.zeroEsquerda(pagamentoFrete.getNumeroReferenciaViagem(), 5));
        informacaoViagemMDFE.setQuantidade(Util.zeroEsquerda(pagamentoFrete.getQuantidadeViagem(), 5));
        eventoPagamentoTransporte.setInformacaoViagemMDFE(informacaoViagemMDFE);
        // The payment lines are built from the record's payment list by
        // ManifestoInfoPagFreteCommonRN.
        eventoPagamentoTransporte.setInformacoesPagamentoFreteMDFE(ManifestoInfoPagFreteCommonRN.getInstance().getListaInformacaoPagamentoFreteMDFE(pagamentoFrete.getPagamentosFrete()));

        ManifestoDocumento manifesto = ManifestoDocumentoRN.getInstance().buscarPorId(pagamentoFrete.getIdManifesto());
        // The pending check comes after the event body is built but before anything is sent.
        PendenciaNfeRN.getInstance().validarPorEventoChaveMdfe(sessao, manifesto.getChaveAcesso(), TipoEventoMDFE.PAGAMENTO_FRETE);

        Filial filial = FilialRN.getInstance().buscarPorId(manifesto.getIdFilial());
        Estado estado = EstadoRN.getInstance().buscarPorId(filial.getIdEstado());
        LocalDateTime dataHora = DataHoraFactory.getDataHora();
        RetornoEventoMDFE retorno;
        // The event sequence is fixed at 1 for every send, and 135 or 136 count as success, as for
        // the other events.
        if (!(retorno = getTransmissor().enviarEventoPagamentoFrete(estado.getCodigoIbge(), Util.apenasNumeros(filial.getCnpj()), manifesto.getChaveAcesso(), dataHora, 1, eventoPagamentoTransporte)).getInformacaoRetornoEventoMDFE().getCodigoStatus().equals(135)
                && !retorno.getInformacaoRetornoEventoMDFE().getCodigoStatus().equals(136)) {
            // The rejection is saved on the payment record before the pending item and the
            // exception, so the caller can see the service's message later.
            pagamentoFrete.setStatus(StatusEventoPagamentoFrete.REJEITADO);
            pagamentoFrete.setMensagemRetorno(retorno.getInformacaoRetornoEventoMDFE().getDescricaoStatus());
            ManifestoEventoPagFreteCommonRN.getInstance().alterar(pagamentoFrete, sessao);

            PendenciaNfeRN.getInstance().gravarEventoMdfe(sessao, manifesto.getChaveAcesso(), TipoEventoMDFE.PAGAMENTO_FRETE, retorno.getInformacaoRetornoEventoMDFE().getCodigoStatus(), retorno.getInformacaoRetornoEventoMDFE().getDescricaoStatus());
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), retorno.getInformacaoRetornoEventoMDFE().getCodigoStatus() + XorStringDecoderB.decode("") + retorno.getInformacaoRetornoEventoMDFE().getDescricaoStatus());
        }
        pagamentoFrete.setStatus(StatusEventoPagamentoFrete.AUTORIZADA);
        pagamentoFrete.setDataHora(retorno.getInformacaoRetornoEventoMDFE().getDataRecebimento());
        pagamentoFrete.setMensagemRetorno(retorno.getInformacaoRetornoEventoMDFE().getDescricaoStatus());
        pagamentoFrete.setProtocolo(Util.all2Atring(retorno.getInformacaoRetornoEventoMDFE().getProtocolo()));
        final EventoMdfeDistribuicao eventoMdfeDistribuicao = new EventoMdfeDistribuicao();
        eventoMdfeDistribuicao.setEventoMDFE(retorno.getEventoMDFEAssinado());
        eventoMdfeDistribuicao.setRetornoEventoMDFE(retorno);

        // The event XML is stored as UTF-8 bytes, unlike the manifest XMLs, which are stored as
        // strings.
        pagamentoFrete.setArquivoTransmitido((XStreamUtil.toXml(eventoMdfeDistribuicao, false, EventoMdfeDistribuicao.class)).getBytes(StandardCharsets.UTF_8));
        ManifestoEventoPagFreteCommonRN.getInstance().alterar(pagamentoFrete, sessao);
    }

    // Looks up the manifests still open for the CNPJ and sends a closure for each one. Returns a
    // text report with one line per key, or a single status message.
    public String encerrarNaoEncerrados(String cnpj) throws UnicoMensagemUsuarioException {
        String resultado = "";
        RetornoConsultaMDFENaoEncerrado retornoCosultaEventoMDFe = getTransmissor().consultarNaoEncerrados(cnpj);
        // Only code 111 leads to closing; any other code is returned as the code and its
        // description.
        if (retornoCosultaEventoMDFe.getCodigoStatus().equals(111)) {
            // Every closure uses the session filial's state as both the issuing and the closure
            // state, its city as the place, and today's date from DataHoraFactory.getData().
            Estado estadoEmitente = EstadoRN.getInstance().buscarPorId(this.sessao.getFilial().getIdEstado());
            Cidade cidade = CidadeRN.getInstance().buscarPorId(this.sessao.getFilial().getIdCidade());
            if (!Util.listNullOrEmpty(retornoCosultaEventoMDFe.getInformacaoConsultaMDFENaoEncerrado())) {
                for (InformacaoConsultaMDFENaoEncerrado info : retornoCosultaEventoMDFe.getInformacaoConsultaMDFENaoEncerrado()) {
                    LocalDateTime dataHora = DataHoraFactory.getDataHora();
                    RetornoEventoMDFE retorno;
                    // The query takes the CNPJ as given, while each closure sends only its digits.
                    // A rejected closure does not stop the loop.
                    if (!(retorno = getTransmissor().encerrarMDFe(estadoEmitente.getCodigoIbge(), Util.apenasNumeros(cnpj), info.getChaveMDFE(), dataHora, info.getProtocoloMDFE(), DataHoraFactory.getData(), estadoEmitente.getCodigoIbge(), cidade.getCodigoIBGE())).getInformacaoRetornoEventoMDFE().getCodigoStatus().equals(135)
                            && !retorno.getInformacaoRetornoEventoMDFE().getCodigoStatus().equals(136)) {
                        // Lines after the first are joined with Util.newLine, so a rejected key
                        // appears with its code and description.
                        resultado += (Util.stringNullOrEmpty(resultado) ? "" : Util.newLine()) + XorStringDecoderB.decode("") + info.getChaveMDFE() + " " + retorno.getInformacaoRetornoEventoMDFE().getCodigoStatus() + XorStringDecoderB.decode("") + retorno.getInformacaoRetornoEventoMDFE().getDescricaoStatus();
                    } else {
                        resultado += (Util.stringNullOrEmpty(resultado) ? "" : Util.newLine()) + XorStringDecoderB.decode("") + info.getChaveMDFE();
                    }
                }
            } else {
                // A 111 result with an empty or null list replaces the report with one fixed
                // message.
                resultado = XorStringDecoderB.decode("");
            }
        } else {
            resultado = retornoCosultaEventoMDFe.getCodigoStatus() + XorStringDecoderB.decode("") + retornoCosultaEventoMDFe.getDescricaoStatus();
        }
        return resultado;
    }

    // Used by processaMdfe for contingency form; the signature is passed into the supplementary
    // information block.
    public String assinarChaveMdfe(String chave) throws UnicoMensagemUsuarioException {
        return getTransmissor().assinarChaveMdfe(chave);
    }

    // Rebuilds the manifest XML from the database, wraps it in EnvioMDFe with 1L, signs it, and
    // returns the signed envelope as XML. Nothing is sent or saved.
    public String gerarXMLMdfe(Long idManifesto) throws UnicoMensagemUsuarioException {
        ManifestoDocumentoXML manifestoDocumentoXML = GeradorXmlManifestoRN.getInstance().getManifestoDocumentoXML(idManifesto);
        EnvioMDFe envioMDFe = new EnvioMDFe(1L, manifestoDocumentoXML);
        return XStreamUtil.toXml(getTransmissor().assinar(envioMDFe), false, EnvioMDFe.class);
    }

    // Lets a caller redirect progress messages after construction, for example when one manager
    // serves several screens.
    public void setListenerProcesso(ListenerProcesso listenerProcesso) {
        this.listenerProcesso = listenerProcesso;
    }

}
