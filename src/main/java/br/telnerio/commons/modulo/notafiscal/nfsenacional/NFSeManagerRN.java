/*
 * Runs the national NFS-e lifecycle for notas fiscais loaded through NotaFiscalRN. It transmits
 * the DPS, refreshes status by access key or protocol, cancels through event 101101 and detects
 * cancellations made elsewhere. It also fetches or generates the DANFSe PDF and, after
 * authorization, spreads ISS and IBS/CBS over the items and rebuilds financial installments when
 * ISS is withheld. One TransmissorNFSe is built lazily from the session's filial and reused, and
 * behaviour branches on the provider in the filial's NFS-e parameters. Every service answer flows
 * through processarResponseTransmissao, which calls autorizarNFSe or rejeitarNFSe, saves the note,
 * then recalculates the financial part in its own transaction.
 */
package br.telnerio.commons.modulo.notafiscal.nfsenacional;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.TransmissorNFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.TransmissorNFSeFactory;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.AmbienteGerador;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.JustificativaCancelamento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.NFSeNacionalProvedor;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoEvento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoRetencaoISS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento.Evento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento.Evento101101;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento.InformacaoEvento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento.InformacaoPedido;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento.PedidoEvento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.DPS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSFedRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSMunRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSUfRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSValoresRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSTotalRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.NFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.NFSeRetornoIbsCbs;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.ConsultaEventoResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.ConsultaLoteEventoResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.DPSResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.EventoResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.ItemConsultaLoteResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.LoteDFEResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.LoteProvedoresResponse;
import br.telnerio.commons.core.documentosfiscais.util.DanfeseNacional;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.IFileStorage;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.notafiscal.AbstractDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;
import br.telnerio.commons.modulo.notafiscal.nfse.RetornoImpressaoNfse;
import br.telnerio.commons.modulo.notafiscal.nfse.TipoRetornoImpressaoNfse;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NFSeIbsCbsUtil;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.DecryptUtilB;

/**
 * Each instance is bound to one Sessao and caches one transmitter, so the provider, environment
 * and certificate used come from that session's filial.
 */
public class NFSeManagerRN extends AbstractRegraNegocioSimplificada {

    /**
     * Transmitter created on first use by getInstanciaNFSe and kept until destroiInstanciaNfe3
     * clears it.
     */
    private TransmissorNFSe nfse;
    /**
     * Optional progress sink; while it is null, mandarMensagem discards every message.
     */
    private ListenerProcessoNfse listenerProcesso;
    private Sessao sessao;
    /**
     * May stay null when the one-argument constructor is used; then no XML copies are written and
     * the factory receives null storage.
     */
    private IFileStorage fileStorage;

    /**
     * Without a file storage, authorized and cancellation XMLs are kept only on the NotaFiscal
     * record.
     */
    public NFSeManagerRN(Sessao sessao) {
        this.sessao = sessao;
    }

    public NFSeManagerRN(Sessao sessao, IFileStorage fileStorage) {
        this.sessao = sessao;
        this.fileStorage = fileStorage;
    }

    /**
     * The first call builds the transmitter from the current filial and storage; later calls
     * return the same object even if the session's filial changes, so only destroiInstanciaNfe3
     * forces a rebuild.
     */
    private TransmissorNFSe getInstanciaNFSe() throws UnicoMensagemUsuarioException {
        if (this.nfse == null) {
            this.nfse = TransmissorNFSeFactory.getTransmissorNFSe(this.sessao.getFilial(), this.fileStorage);
        }

        return this.nfse;
    }

    /**
     * Null messages are dropped, so callers can pass optional texts such as getMensagemUsuario()
     * without checking them first.
     */
    private void mandarMensagem(String mensagem) {
        if (mensagem != null && this.listenerProcesso != null) {
            this.listenerProcesso.mandarMensagem(mensagem, true);

        }
    }

    public void setListenerProcesso(ListenerProcessoNfse listener) {
        this.listenerProcesso = listener;
    }

    /**
     * Processes ids in order and throws on the first note whose status does not allow
     * transmission; notes earlier in the list have already been sent and saved by then. For each
     * note the key is found or looked up, a remote authorization is checked, and only then is a
     * new authorization requested.
     */
    public void transmitir(List<Long> ids) throws UnicoMensagemUsuarioException {
        for (Long id : ids) {
            NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(id);
            if (nf.getStatus().isPermiteTransmitir()) {
                // The DPS is rebuilt from the note every time, because its id is needed both for
                // the key lookup and for the authorization request.
                GeradorXMLNFSeNacional gerador = new GeradorXMLNFSeNacional();
                DPS dps = gerador.gerarXml(this.sessao, nf);

                DPSResponse response = null;
                String chaveNFSe = nf.getChaveNfe();
                // Without a stored key, the service is asked whether this DPS was already
                // accepted, which stops a second authorization of the same DPS after a lost
                // answer.
                if (Util.stringNullOrEmpty(chaveNFSe)) {
                    try {
                        chaveNFSe = this.getInstanciaNFSe().consultarPorChaveDPS(Util.apenasNumeros(dps.getInfDPS().getId())).getChaveAcesso();
                        nf.setChaveNfe(chaveNFSe);
                    } catch (Throwable e) {
                        LogSistema.escreveErroFatal(e);
                        this.mandarMensagem(DecryptUtilB.decryptWithFixedKey("") + dps.getInfDPS().getId());
                    }
                }

                boolean consultarProcessarCancelamento = false;
                if (!Util.stringNullOrEmpty(chaveNFSe) && (response = this.getInstanciaNFSe().consultarPorChaveNFSe(chaveNFSe)).isAutorizada()) {
                    // Only a note authorized at the service can have been cancelled there; if it
                    // was, the cancellation is recorded and no authorization result is processed.
                    consultarProcessarCancelamento = this.consultarProcessarCancelamento(nf);
                }

                // Verificar cancelamento somente caso a nota esteja autorizada no sistema
                if (!consultarProcessarCancelamento) {

                    // Already authorized remotely: nothing is resent, and the consulted response
                    // is processed below to bring the local record up to date.
                    if (response != null && response.isAutorizada()) {
                        this.mandarMensagem(DecryptUtilB.decryptWithFixedKey("") + chaveNFSe);
                    } else {
                        NFSe nfseProvedores = null;
                        // Citta and SIL/Smarapd also receive an NFSe built from the DPS, the note
                        // and its items; for every other provider this argument stays null.
                        if (NFSeNacionalProvedor.CITTA.equals(this.getProvedorNFSeNacional())
                                || NFSeNacionalProvedor.SIL_TECNOLOGIA_SMARAPD.equals(this.getProvedorNFSeNacional())) {
                            nfseProvedores = new GeradorXMLNFSeNacionalProvedores().gerarXml(this.sessao.getFilial(), dps, nf,
                                    NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(nf.getId()));
                        }

                        // Schema validation is switched on or off by the filial's NFS-e
                        // parameters.
                        response = this.getInstanciaNFSe().autorizar(dps, nfseProvedores, this.isValidarSchema());
                    }
                    // Both fresh and already-authorized responses take the same path, so key, XML,
                    // status and item taxes are set in one place.
                    this.processarResponseTransmissao(nf, response);

                }

            } else {
                // Stops the whole batch; the message includes the note number and its current
                // status description.
                throw new UnicoMensagemUsuarioException(DecryptUtilB.decryptWithFixedKey(""),
                        DecryptUtilB.decryptWithFixedKey("") + nf.getNumeroNotaFiscal()
                                + DecryptUtilB.decryptWithFixedKey("") + nf.getStatus().getDescricao()
                                + DecryptUtilB.decryptWithFixedKey(""));
            }
        }
    }

    /**
     * Refreshes each note from the service: find the key (by protocol for Betha, otherwise by DPS
     * id), process the consulted NFS-e, then check for a cancellation. A response is processed
     * whether it is authorized or not, so a note can also move to rejected here.
     */
    public void atualizarStatus(List<Long> ids) throws UnicoMensagemUsuarioException {
        for (Long id : ids) {
            NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(id);

            String chaveNFSe = nf.getChaveNfe();

            // Betha: a chave da NFS-e é consultada pelo protocolo
            if (Util.stringNullOrEmpty(chaveNFSe)
                    && NFSeNacionalProvedor.BETHA.equals(this.getProvedorNFSeNacional())
                    && !Util.stringNullOrEmpty(nf.getProtocoloNfe())) {
                DPSResponse consultaPorProtocolo = this.getInstanciaNFSe().consultarChaveNFSePorProtocolo(nf.getProtocoloNfe());

                if (consultaPorProtocolo != null) {
                    if (!Util.stringNullOrEmpty(consultaPorProtocolo.getChaveAcesso())) {
                        chaveNFSe = consultaPorProtocolo.getChaveAcesso();

                    } else if (!Util.listNullOrEmpty(consultaPorProtocolo.getErros())) {
                        this.mandarMensagem(DecryptUtilB.decryptWithFixedKey("")
                                + Util.list2String(consultaPorProtocolo.getErros(), DecryptUtilB.decryptWithFixedKey("")));
                        // The protocol is cleared and saved so the next refresh skips this
                        // rejected protocol and falls back to the DPS lookup.
                        nf.setProtocoloNfe(null);
                        NotaFiscalRN.getInstance().alterar(nf, this.sessao);
                        // This return ends the whole method, so ids after this one are not
                        // processed in this call.
                        return;
                    }

                    // No key and no errors means the protocol is still being processed; the method
                    // reports this and returns, leaving the remaining ids for a later call.
                    if (Util.stringNullOrEmpty(chaveNFSe)) {
                        this.mandarMensagem(DecryptUtilB.decryptWithFixedKey("") + nf.getNumeroNotaFiscal() + DecryptUtilB.decryptWithFixedKey(""));
                        return;
                    }
                }
            }

            // Same DPS-id lookup as in transmitir, with the same rule that a failed lookup is only
            // logged and reported.
            if (Util.stringNullOrEmpty(chaveNFSe)) {
                GeradorXMLNFSeNacional gerador = new GeradorXMLNFSeNacional();
                DPS dps = gerador.gerarXml(this.sessao, nf);
                try {
                    chaveNFSe = this.getInstanciaNFSe().consultarPorChaveDPS(Util.apenasNumeros(dps.getInfDPS().getId())).getChaveAcesso();
                    nf.setChaveNfe(chaveNFSe);
                } catch (Throwable e) {
                    LogSistema.escreveErroFatal(e);
                    this.mandarMensagem(DecryptUtilB.decryptWithFixedKey("") + dps.getInfDPS().getId());
                }

            }

            if (!Util.stringNullOrEmpty(chaveNFSe)) {
                // A null answer leaves the note unchanged; otherwise it is processed as a
                // transmission result.
                DPSResponse response = this.getInstanciaNFSe().consultarPorChaveNFSe(chaveNFSe);
                if (response != null) {
                    this.processarResponseTransmissao(nf, response);
                }
            }

            if (!Util.stringNullOrEmpty(chaveNFSe)) {
                // If the service shows no cancellation but the note is CANCELADA locally, the
                // method throws, since local and remote states disagree.
                boolean cancelado = this.consultarProcessarCancelamento(nf);
                if (!cancelado && StatusNotaFiscal.CANCELADA.equals(nf.getStatus())) {
                    throw new UnicoMensagemUsuarioException(DecryptUtilB.decryptWithFixedKey(""), DecryptUtilB.decryptWithFixedKey(""));
                }
            }
        }
    }

    /**
     * Builds and sends cancellation event 101101 for one note. The given sessao supplies
     * environment, author document and the final save, while provider choice and transmitter come
     * from the instance's session. Returns whether the service authorized the event, and reports
     * the response code and message either way.
     */
    public boolean cancelarNotaFiscal(Sessao sessao, Long idNotaFiscal, String justificativa, JustificativaCancelamento justificativaCancelamento)
            throws UnicoMensagemUsuarioException {
        TipoAmbiente ambiente = sessao.getFilial().getParametroNFSE().getTipoAmbienteNFSe();
        // Checked before the note is loaded, so a filial without an NFS-e environment fails
        // without any service call.
        if (ambiente == null) {
            throw new UnicoMensagemUsuarioException(DecryptUtilB.decryptWithFixedKey(""), DecryptUtilB.decryptWithFixedKey(""));
        }

        NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
        Evento101101 evento = new Evento101101();
        // cMotivo holds the coded reason, xMotivo the free-text justification, which is also
        // stored on the note on success.
        evento.setcMotivo(justificativaCancelamento);
        evento.setxMotivo(justificativa);

        InformacaoPedido infPedReg = new InformacaoPedido();
        // One sequence value is shared by the request and the event wrapper, so both carry the
        // same event number.
        String sequencialEvento = DecryptUtilB.decryptWithFixedKey("");
        // Betha takes the author, timestamp, environment and application version through its own
        // setters; all other providers use the standard fields.
        if (NFSeNacionalProvedor.BETHA.equals(sessao.getFilial().getParametroNFSE().getNfseNacionalProvedor())) {
            if (TipoPessoa.JURIDICA.equals(sessao.getFilial().getTipoPessoa())) {
                infPedReg.setCnpjAutorBetha(sessao.getFilial().getCnpj());
            } else if (TipoPessoa.FISICA.equals(sessao.getFilial().getTipoPessoa())) {
                infPedReg.setCpfAutorBetha(sessao.getFilial().getCnpj());
            }
            infPedReg.setDhEventoBetha(DataHoraFactory.getDataHora());
            infPedReg.setTpAmbBetha(ambiente);
            infPedReg.setVerAplicBetha(UnicoSistema.getVersaoParaSefaz());

        } else {
            if (TipoPessoa.JURIDICA.equals(sessao.getFilial().getTipoPessoa())) {
                infPedReg.setCnpjAutor(sessao.getFilial().getCnpj());
            } else if (TipoPessoa.FISICA.equals(sessao.getFilial().getTipoPessoa())) {
                infPedReg.setCpfAutor(sessao.getFilial().getCnpj());
            }
            infPedReg.setDhEvento(DataHoraFactory.getDataHora());
            infPedReg.setTpAmb(ambiente);
            infPedReg.setVerAplic(UnicoSistema.getVersaoParaSefaz());
        }

        infPedReg.setChNFSe(notaFiscal.getChaveNfe());
        infPedReg.setE101101(evento);
        // Access key plus event type id; it is the basis of both the request id and the event id,
        // and SIL/Smarapd also appends the sequence to the event id.
        String chaveCodigoEvento = notaFiscal.getChaveNfe() + TipoEvento.E101101.getId();
        infPedReg.setId(DecryptUtilB.decryptWithFixedKey("") + chaveCodigoEvento);

        PedidoEvento pedidoEvento = new PedidoEvento(infPedReg);

        // SIL/Smarapd gets an empty version on the request; every other provider gets the same
        // fixed version text.
        if (NFSeNacionalProvedor.SIL_TECNOLOGIA_SMARAPD.equals(this.getProvedorNFSeNacional())) {
            pedidoEvento.setVersao("");
        } else {
            pedidoEvento.setVersao(DecryptUtilB.decryptWithFixedKey(""));
        }

        // Stays null for providers not listed below, in which case only the request itself is
        // transmitted.
        Evento evento1 = null;
        if (NFSeNacionalProvedor.CITTA.equals(this.getProvedorNFSeNacional())
                || NFSeNacionalProvedor.ABASE.equals(this.getProvedorNFSeNacional())
                || NFSeNacionalProvedor.SIL_TECNOLOGIA_SMARAPD.equals(this.getProvedorNFSeNacional())) {
            InformacaoEvento infEvento = new InformacaoEvento();
            infEvento.setVerAplic(UnicoSistema.getVersaoParaSefaz());
            infEvento.setAmbGer(AmbienteGerador.MUNICIPIO.getId());
            infEvento.setnSeqEvento(sequencialEvento);
            infEvento.setDhProc(DataHoraFactory.ofZonedDateTime(DataHoraFactory.getDataHora()).format(DateTimeFormatter.ofPattern(DecryptUtilB.decryptWithFixedKey(""))));

            if (NFSeNacionalProvedor.SIL_TECNOLOGIA_SMARAPD.equals(this.getProvedorNFSeNacional())) {
                // Long.valueOf drops leading zeros from the note number, so "000123" is sent as
                // "123"; a non-numeric number throws NumberFormatException.
                infEvento.setnDFSeSmarapd(Long.valueOf(notaFiscal.getNumeroNotaFiscal()).toString());
                infEvento.setId(DecryptUtilB.decryptWithFixedKey("") + chaveCodigoEvento + sequencialEvento);
            } else {
                infEvento.setnDFe(Long.valueOf(notaFiscal.getNumeroNotaFiscal()).toString());
                infEvento.setId(DecryptUtilB.decryptWithFixedKey("") + chaveCodigoEvento);
            }

            infEvento.setPedRegEvento(pedidoEvento);
            evento1 = new Evento();
            evento1.setInfEvento(infEvento);
            // SIL/Smarapd again gets an empty version, matching the empty version set on its
            // request above.
            evento1.setVersao(NFSeNacionalProvedor.SIL_TECNOLOGIA_SMARAPD.equals(this.getProvedorNFSeNacional()) ? "" : DecryptUtilB.decryptWithFixedKey(""));

        } else if (NFSeNacionalProvedor.BETHA.equals(this.getProvedorNFSeNacional())) {
            InformacaoEvento infEvento = new InformacaoEvento();
            infEvento.setVerAplic(UnicoSistema.getVersaoParaSefaz());
            infEvento.setAmbGer(AmbienteGerador.MUNICIPIO.getId());
            infEvento.setnSeqEvento(sequencialEvento);
            infEvento.setDhProc(DataHoraFactory.ofZonedDateTime(DataHoraFactory.getDataHora()).format(DateTimeFormatter.ofPattern(DecryptUtilB.decryptWithFixedKey(""))));
            infEvento.setnDFe(Long.valueOf(notaFiscal.getNumeroNotaFiscal()).toString());
            infEvento.setPedRegEvento(pedidoEvento);
            infEvento.setId(DecryptUtilB.decryptWithFixedKey("") + chaveCodigoEvento);
            evento1 = new Evento();
            evento1.setInfEvento(infEvento);
            evento1.setVersao("");

            // For Betha, both the event and the request are sent with an empty version and no
            // namespace attribute.
            evento1.setXmlns(null);
            pedidoEvento.setVersao("");
            pedidoEvento.setXmlns(null);
        }

        EventoResponse response = this.getInstanciaNFSe().transmitirEvento(pedidoEvento, evento1, notaFiscal.getChaveNfe());
        // Nothing on the note changes unless the event is authorized; a refused cancellation only
        // produces the messages below.
        if (response.isEventoAutorizado()) {
            notaFiscal.setCancelamento(DataHoraFactory.getData());
            notaFiscal.setJustificativaCancelamentoNfe(justificativa);

            String xmlEvento = null;
            // The stored XML is taken from the first available source: gzip-compressed Base64,
            // then plain event XML, then the signed request.
            if (response.getEventoXmlGZipB64() != null) {
                xmlEvento = Util.decodeBase64GZip(response.getEventoXmlGZipB64());
            } else if (response.getEventoXml() != null) {
                xmlEvento = response.getEventoXml();
            } else {
                xmlEvento = response.getXmlAssinado();
            }

            if (xmlEvento != null) {
                notaFiscal.setArquivoXmlCancelada(xmlEvento.getBytes(StandardCharsets.UTF_8));
            }
            notaFiscal.setMensagemProtocoloNfe(response.getResponseCode().getCode() + DecryptUtilB.decryptWithFixedKey("") + response.getResponseCode().getDescricao());
            // The cached PDF is cleared so buscarDanfe fetches or generates a new one on its next
            // call.
            notaFiscal.setPdfNFSeNacional(null);
            NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);
        }
        this.mandarMensagem(response.getResponseCode().getCode() + DecryptUtilB.decryptWithFixedKey("") + response.getResponseCode().getDescricao());
        this.mandarMensagem(response.getMensagemUsuario());

        return response.isEventoAutorizado();
    }

    /**
     * Checks the service for a cancellation of this note in two steps and, when one is found,
     * records it and runs the local cancellation. Returns true only when a cancellation XML was
     * found and applied.
     */
    private boolean consultarProcessarCancelamento(NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
        boolean cancelado = false;
        String xmlCancelamento = null;
        String mensagemProtocoloCancelamento = null;
        ConsultaEventoResponse consultaEvento = this.getInstanciaNFSe().consultarEvento(notaFiscal.getChaveNfe(), TipoEvento.E101101, DecryptUtilB.decryptWithFixedKey(""));

        // First step: query events of type 101101 for the key and take the first item of that
        // type.
        if (!Util.listNullOrEmpty(consultaEvento.getEventos())) {
            ItemConsultaLoteResponse item = consultaEvento.getEventos().stream().filter(e -> {
                return TipoEvento.E101101.getId().equals(e.getTipoEvento());
            }).findFirst().orElse(null);

            if (item != null) {
                xmlCancelamento = Util.decodeBase64GZip(new String(item.getArquivoXml().getBytes(StandardCharsets.UTF_8)));
                // A cancellation counts only when the item's XML decodes to a non-null text.
                if (xmlCancelamento != null) {
                    mensagemProtocoloCancelamento = consultaEvento.getResponseCode().getCode() + DecryptUtilB.decryptWithFixedKey("")
                            + consultaEvento.getResponseCode().getDescricao();
                    cancelado = true;
                }
            }

        } else if (consultaEvento.getResponseCode() != null && consultaEvento.getResponseCode().getCode() > 0) {
            this.mandarMensagem(consultaEvento.getResponseCode().getCode() + DecryptUtilB.decryptWithFixedKey("")
                    + consultaEvento.getResponseCode().getDescricao());
        }

        // Second step: read every DF-e of the key, keep only events, and accept the first whose
        // TipoEvento marks the document as cancelled.
        if (!cancelado) {
            ConsultaLoteEventoResponse consultaEventos = null;
            try {
                consultaEventos = this.getInstanciaNFSe().consultarEventos(notaFiscal.getChaveNfe());
            } catch (Throwable e) {
                mandarMensagem(DecryptUtilB.decryptWithFixedKey("") + e.getMessage());
            }

            if (consultaEventos != null && !Util.listNullOrEmpty(consultaEventos.getLoteDFe())) {
                for (LoteDFEResponse eventoLote : consultaEventos.getLoteDFe().stream().filter(LoteDFEResponse::isEvento).collect(Collectors.toList())) {
                    String xml = Util.decodeBase64GZip(eventoLote.getArquivoXml());
                    Evento evento = (Evento) XStreamUtil.toObject(xml, new Class[]{Evento.class});
                    // The event type is read from the six characters starting at index 53 of the
                    // request id and looked up as a TipoEvento id.
                    if (xml != null && EnumUtils.getPorId(TipoEvento.class, evento.getInfEvento().getPedRegEvento().getInfPedReg().getId().substring(53, 59)).isDocumentoCancelado()) {
                        cancelado = true;
                        xmlCancelamento = xml;
                        mensagemProtocoloCancelamento = consultaEventos.getResponseCode().getCode() + DecryptUtilB.decryptWithFixedKey("")
                                + consultaEventos.getResponseCode().getDescricao();
                        break;
                    }
                }
            }
        }

        if (cancelado) {
            // Saving the note and running NotaFiscalRN's cancellation commit together in one SQL
            // transaction.
            ConnectionSql.inicioTransacao();
            notaFiscal.setMensagemProtocoloNfe(mensagemProtocoloCancelamento);
            notaFiscal.setCancelamento(DataHoraFactory.getData());
            notaFiscal.setArquivoXmlCancelada(xmlCancelamento.getBytes(StandardCharsets.UTF_8));
            notaFiscal.setPdfNFSeNacional(null);
            NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);

            // The final true argument is passed to NotaFiscalRN's cancellation together with the
            // CANCELAR action.
            NotaFiscalRN.getInstance().cancelaNotaFiscal(this.sessao, notaFiscal.getId(), TipoAcaoExcluir.CANCELAR, true);
            ConnectionSql.commit();

            // The XML copy is written only after the commit, and only when a file storage was
            // supplied.
            if (this.fileStorage != null) {
                this.fileStorage.saveFileXML(DecryptUtilB.decryptWithFixedKey("") + Util.fileSeparator,
                        DecryptUtilB.decryptWithFixedKey("") + notaFiscal.getChaveNfe() + DecryptUtilB.decryptWithFixedKey(""),
                        xmlCancelamento);
            }

            this.mandarMensagem(DecryptUtilB.decryptWithFixedKey("") + notaFiscal.getNumeroNotaFiscal() + DecryptUtilB.decryptWithFixedKey(""));
        }

        return cancelado;
    }

    /**
     * Wraps the DANFSe of one note for printing; the type is ARQUIVO when a PDF was obtained and
     * NENHUM otherwise.
     */
    public RetornoImpressaoNfse imprimirDanfe(Long id) throws UnicoMensagemUsuarioException {
        NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(id);

        RetornoImpressaoNfse retorno = new RetornoImpressaoNfse();
        retorno.setArquivo(this.buscarDanfe(notaFiscal));
        retorno.setDiretorio(DecryptUtilB.decryptWithFixedKey(""));
        retorno.setNomeArquivo(DecryptUtilB.decryptWithFixedKey("") + notaFiscal.getChaveNfe() + DecryptUtilB.decryptWithFixedKey(""));
        retorno.setTipo(retorno.getArquivo() != null ? TipoRetornoImpressaoNfse.ARQUIVO : TipoRetornoImpressaoNfse.NENHUM);

        return retorno;
    }

    /**
     * Returns the PDF cached on the note or obtains one; a note without an access key always gets
     * its cached value, possibly null. A PDF generated by the system is not cached, while one
     * downloaded from the service is stored on the note and saved so later calls reuse it.
     */
    public byte[] buscarDanfe(NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
        byte[] danfe = notaFiscal.getPdfNFSeNacional();
        if (danfe == null && !Util.stringNullOrEmpty(notaFiscal.getChaveNfe())) {
            if (this.sessao.getFilial().getParametroNFSE().isGerarDanfseSistema()) {
                // Without authorized XML there is nothing to render, so null is returned.
                if (notaFiscal.getArquivoXmlAutorizada() != null) {
                    danfe = DanfeseNacional.getInstance().geraDanfeseNacional(notaFiscal);
                }

            } else {
                danfe = this.getInstanciaNFSe().buscarDanfe(notaFiscal.getChaveNfe());
                notaFiscal.setPdfNFSeNacional(danfe);
                NotaFiscalRN.getInstance().alterar(notaFiscal, this.sessao);
            }

        }

        return danfe;
    }

    /**
     * Applies an authorization or rejection to the note, saves it, and only then recalculates the
     * financial part. Because the note is saved first, a failed recalculation is rolled back alone
     * and the authorization stays recorded.
     */
    private void processarResponseTransmissao(NotaFiscal notaFiscal, DPSResponse response) throws UnicoMensagemUsuarioException {
        NFSe nfse = null;
        if (response.isAutorizada()) {
            nfse = this.autorizarNFSe(notaFiscal, response);
        } else {
            this.rejeitarNFSe(notaFiscal, response);
        }
        NotaFiscalRN.getInstance().alterar(notaFiscal, this.sessao);

        // Recalculation needs the parsed NFSe, so an authorization whose XML could not be obtained
        // skips it.
        if (response.isAutorizada() && nfse != null) {
            try {
                UnicoTransacao.beginTransaction();
                // Recalculando financeiro
                this.recalcularFinanceiro(notaFiscal, nfse);
                UnicoTransacao.commit();
            } catch (Throwable e) {
                LogSistema.escreve(Log.ERRO, Util.getStackTrace(e));
                UnicoTransacao.rollback();
                if (e instanceof UnicoMensagemUsuarioException) {
                    this.mandarMensagem(e.getMessage());
                } else {
                    this.mandarMensagem(DecryptUtilB.decryptWithFixedKey(""));
                }
            }
        }

        this.mandarMensagem(DecryptUtilB.decryptWithFixedKey("") + notaFiscal.getNumeroNotaFiscal());
        this.mandarMensagem(response.getResponseCode().getCode() + DecryptUtilB.decryptWithFixedKey("") + response.getResponseCode().getDescricao());
        this.mandarMensagem(response.getMensagemUsuario());
    }

    /**
     * Betha with a protocol means the request is still queued, so the note waits and keeps the
     * protocol for atualizarStatus; every other case marks the note rejected.
     */
    private void rejeitarNFSe(NotaFiscal notaFiscal, DPSResponse response) {
        if (!Util.stringNullOrEmpty(response.getProtocolo())
                && NFSeNacionalProvedor.BETHA.equals(this.getProvedorNFSeNacional())) {
            notaFiscal.setStatus(StatusNotaFiscal.NFSE_AGUARDANDO_RETORNO);
            notaFiscal.setProtocoloNfe(response.getProtocolo());

        } else {
            notaFiscal.setStatus(StatusNotaFiscal.NFSE_REJEITADA);
        }

        if (!Util.stringNullOrEmpty(response.getMensagemUsuario())) {
            // Line separators become spaces so the message fits a single-line field; without a
            // user message, code and description are stored instead.
            notaFiscal.setMensagemProtocoloNfe(response.getMensagemUsuario().replace(Util.lineSeparator, " "));

        } else if (response.getResponseCode() != null) {
            notaFiscal.setMensagemProtocoloNfe(response.getResponseCode().getCode() + DecryptUtilB.decryptWithFixedKey("") + response.getResponseCode().getDescricao());
        }
    }

    /**
     * Stores the DPS and NFS-e XML on the note, takes the key and, when the XML parses, the DPS
     * key, NFS-e number and authorized status, followed by ISS and IBS/CBS apportioning. Returns
     * the parsed NFSe, or null when no XML was available.
     */
    private NFSe autorizarNFSe(NotaFiscal notaFiscal, DPSResponse response) throws UnicoMensagemUsuarioException {
        if (response.getXmlDps() != null) {
            notaFiscal.setArquivoXmlDps(response.getXmlDps().getBytes(StandardCharsets.UTF_8));
        }

        String xmlNfse = null;
        // The XML is taken from the first available source: gzip-compressed Base64, plain XML, the
        // first lote item for Cidade360, or the DPS XML for Citta.
        if (response.getNfseXmlGZipB64() != null) {
            xmlNfse = Util.decodeBase64GZip(response.getNfseXmlGZipB64());

        } else if (!Util.stringNullOrEmpty(response.getXmlNfse())) {
            xmlNfse = response.getXmlNfse();

        } else if (NFSeNacionalProvedor.CIDADE360_ISS_DIGITAL.equals(this.getProvedorNFSeNacional())) {
            xmlNfse = Util.decodeBase64GZip(((LoteProvedoresResponse) response.getLoteProvedores().get(0)).getXmlGZipB64());

        } else if (NFSeNacionalProvedor.CITTA.equals(this.getProvedorNFSeNacional())) {
            xmlNfse = response.getXmlDps();

        }

        NFSe nfse = null;
        if (!Util.stringNullOrEmpty(xmlNfse)) {
            notaFiscal.setArquivoXmlAutorizada(xmlNfse.getBytes(StandardCharsets.UTF_8));

            if (this.fileStorage != null) {
                this.fileStorage.saveFileXML(DecryptUtilB.decryptWithFixedKey("") + Util.fileSeparator, DecryptUtilB.decryptWithFixedKey("") + response.getChaveAcesso() + DecryptUtilB.decryptWithFixedKey(""), xmlNfse);
            }

            // Parsing the bytes just stored makes the parsed object match exactly what the note
            // holds.
            nfse = (NFSe) XStreamUtil.toObject(Util.byteArrayToString(notaFiscal.getArquivoXmlAutorizada()), new Class[]{NFSe.class});
        }

        // The key keeps only its digits.
        notaFiscal.setChaveNfe(Util.apenasNumeros(response.getChaveAcesso()));
        notaFiscal.setMensagemProtocoloNfe(response.getResponseCode().getDescricao());
        notaFiscal.setNfseNacional(true);

        if (nfse != null) {
            notaFiscal.setChaveDps(Util.apenasNumeros(nfse.getInfNFSe().getDps().getInfDPS().getId()));
            notaFiscal.setNumeroNfse(nfse.getInfNFSe().getnNFSe());
            notaFiscal.setStatus(StatusNotaFiscal.NFSE_AUTORIZADA);

            // Both apportioning steps save the items directly, before processarResponseTransmissao
            // saves the note itself.
            this.ratearISS(notaFiscal, nfse);
            this.ratearIBSCBS(notaFiscal, nfse);

        } else if (NFSeNacionalProvedor.BETHA.equals(this.getProvedorNFSeNacional())) {
            if (!Util.stringNullOrEmpty(response.getProtocolo())) {
                notaFiscal.setProtocoloNfe(response.getProtocolo());
            }

            notaFiscal.setStatus(StatusNotaFiscal.NFSE_AGUARDANDO_RETORNO);
        }

        return nfse;
    }

    /**
     * Collects IBS/CBS bases, totals and rates from the NFS-e and passes them to
     * NFSeIbsCbsUtil.ratear. Without an IBS/CBS group, null is passed; missing subgroups become
     * empty objects or zero through the helpers below, so no getter chain hits a null.
     */
    private void ratearIBSCBS(NotaFiscal nf, NFSe nfse) throws UnicoMensagemUsuarioException {
        IBSCBSRetorno ibscbs = nfse.getInfNFSe().getIbsCbsRetorno();

        NFSeRetornoIbsCbs nfseRetornoIbsCbs = null;
        if (ibscbs != null) {
            IBSCBSValoresRetorno valores = this.getValoresRetornoIbsCbs(ibscbs);

            IBSCBSUfRetorno uf = this.getIbsCbsUfRetorno(valores);
            IBSCBSMunRetorno mun = this.getIbsCbsMunRetorno(valores);
            IBSCBSFedRetorno fed = this.getCbsRetorno(valores);
            IBSTotalRetorno ibstot = this.getIbsTotalRetorno(ibscbs);

            nfseRetornoIbsCbs = new NFSeRetornoIbsCbs(this.getBaseRetornoIbsCbsRetorno(valores),
                    this.getIbsRetorno(ibstot),
                    this.getIbsUfRetorno(ibstot),
                    this.getIbsMunRetorno(ibstot),
                    uf.getpIBSUF(),
                    uf.getpAliqEfetUF(),
                    mun.getpIBSMun(),
                    mun.getpAliqEfetMun(),
                    this.getCbs(ibscbs),
                    fed.getpCBS(),
                    fed.getpAliqEfetCBS());
        }

        NFSeIbsCbsUtil.ratear(this.sessao, nf, nfseRetornoIbsCbs);
    }

    /**
     * A missing UF group becomes an empty object, whose rates come from that class's defaults.
     */
    private IBSCBSUfRetorno getIbsCbsUfRetorno(IBSCBSValoresRetorno valores) {
        IBSCBSUfRetorno uf = valores.getUf();

        if (uf == null) {
            uf = new IBSCBSUfRetorno();
        }
        return uf;
    }

    private IBSCBSMunRetorno getIbsCbsMunRetorno(IBSCBSValoresRetorno valores) {
        IBSCBSMunRetorno mun = valores.getMun();

        if (mun == null) {
            mun = new IBSCBSMunRetorno();
        }
        return mun;
    }

    private IBSCBSFedRetorno getCbsRetorno(IBSCBSValoresRetorno valores) {
        IBSCBSFedRetorno fed = valores.getFed();

        if (fed == null) {
            fed = new IBSCBSFedRetorno();
        }
        return fed;
    }

    /**
     * Zero when the total group, its CBS group or the CBS value is missing.
     */
    private BigDecimal getCbs(IBSCBSRetorno ibscbs) {
        BigDecimal value = ibscbs.getTotCIBS() != null && ibscbs.getTotCIBS().getgCBS() != null
                ? ibscbs.getTotCIBS().getgCBS().getvCBS()
                : null;

        if (value == null) {
            value = BigDecimal.ZERO;
        }
        return value;
    }

    /**
     * Zero when the municipal total group or its value is missing.
     */
    private BigDecimal getIbsMunRetorno(IBSTotalRetorno ibstot) {
        BigDecimal value = ibstot.getgIBSMunTot() != null ? ibstot.getgIBSMunTot().getvIBSMun()
                : null;

        if (value == null) {
            value = BigDecimal.ZERO;
        }
        return value;
    }

    /**
     * Zero when the state total group or its value is missing.
     */
    private BigDecimal getIbsUfRetorno(IBSTotalRetorno ibstot) {
        BigDecimal value = ibstot.getgIBSUFTot() != null ? ibstot.getgIBSUFTot().getvIBSUF()
                : null;

        if (value == null) {
            value = BigDecimal.ZERO;
        }
        return value;
    }

    private BigDecimal getIbsRetorno(IBSTotalRetorno ibstot) {
        BigDecimal value = ibstot.getvIBSTot();

        if (value == null) {
            value = BigDecimal.ZERO;
        }
        return value;
    }

    /**
     * A missing total group becomes an empty IBSTotalRetorno so the three IBS value getters above
     * can read it.
     */
    private IBSTotalRetorno getIbsTotalRetorno(IBSCBSRetorno ibscbs) {
        IBSTotalRetorno ibstot = ibscbs.getTotCIBS() != null ? ibscbs.getTotCIBS().getgIBS()
                : null;
        if (ibstot == null) {
            ibstot = new IBSTotalRetorno();
        }
        return ibstot;
    }

    private BigDecimal getBaseRetornoIbsCbsRetorno(IBSCBSValoresRetorno valores) {
        BigDecimal value = valores.getvBC();

        if (value == null) {
            value = BigDecimal.ZERO;
        }
        return value;
    }

    /**
     * An empty values object gives a zero base and empty UF, municipal and federal groups.
     */
    private IBSCBSValoresRetorno getValoresRetornoIbsCbs(IBSCBSRetorno ibscbs) {
        IBSCBSValoresRetorno valores = ibscbs.getValores();

        if (valores == null) {
            valores = new IBSCBSValoresRetorno();
        }
        return valores;
    }

    /**
     * Runs only when the DPS marks ISS as retained. The withheld amount is the note's à vista plus
     * a prazo minus the NFS-e net value, for example 0 + 1000 - 950 = 50. Only when that equals
     * the NFS-e ISS is the financial part rebuilt: the financial event is reversed, payments are
     * reduced, and the financial data is regenerated. If the amounts differ, nothing changes.
     */
    private void recalcularFinanceiro(NotaFiscal notaFiscal, NFSe nfse) throws UnicoMensagemUsuarioException {
        boolean issRetido = nfse.getInfNFSe().getDps().getInfDPS().getValores().getTrib().getTribMun().getTpRetISSQN() != null
                && nfse.getInfNFSe().getDps().getInfDPS().getValores().getTrib().getTribMun().getTpRetISSQN().isRetido();

        if (issRetido) {
            BigDecimal iss = nfse.getInfNFSe().getValores().getvISSQN();
            if (iss == null) {
                iss = BigDecimal.ZERO;
            }

            BigDecimal valorLiquido = nfse.getInfNFSe().getValores().getvLiq();
            BigDecimal totalEventosFinanceiros = notaFiscal.getAVista().add(notaFiscal.getAPrazo());
            BigDecimal valorIssRetido = totalEventosFinanceiros.subtract(valorLiquido);

            if (valorIssRetido.compareTo(iss) == 0) {
                List<NotaFiscalDocumentoFinanceiro> documentos = NotaFiscalDocumentoFinanceiroRN.getInstance().buscarListaPorIdNotaFiscal(notaFiscal.getId());

                // Only documents without a POS type are spread; card documents keep their values.
                List<NotaFiscalDocumentoFinanceiro> list = documentos.stream().filter(doc -> {
                    if (doc.getTipoPOS() == null) {
                        return true;
                    }
                    return false;

                }).collect(Collectors.toList());

                boolean deducaoPeloParcelado = false;
                // Deduction sources are checked in order: installments, then pix, then cash, and
                // each must be strictly larger than the ISS to be chosen.
                BigDecimal totalParcelado = list.stream().map(AbstractDocumentoFinanceiro::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
                if (!Util.bigDecimalNullOrZero(totalParcelado) && totalParcelado.compareTo(iss) > 0) {
                    deducaoPeloParcelado = true;

                }

                boolean deducaoPeloDinheiro = false;
                if (!Util.bigDecimalNullOrZero(notaFiscal.getDinheiro()) && notaFiscal.getDinheiro().compareTo(iss) > 0) {
                    deducaoPeloDinheiro = true;

                }

                boolean deducaoPeloPix = false;
                if (!Util.bigDecimalNullOrZero(notaFiscal.getPix()) && notaFiscal.getPix().compareTo(iss) > 0) {
                    deducaoPeloPix = true;
                }

                if (deducaoPeloParcelado || deducaoPeloDinheiro || deducaoPeloPix) {
                    // Reversal comes first; if the event cannot be reversed, the exception stops
                    // everything and the caller rolls back.
                    this.estornaEventoFinanceiroPorNotaFiscal(notaFiscal.getId());

                    if (deducaoPeloParcelado) {

                        // Each document loses its share of the withheld amount, rounded to cents,
                        // and the last one absorbs the rounding rest. Example: three 100.00
                        // documents and 10.00 withheld give 3.33 each, summing 9.99, so the last
                        // drops by a further 0.01, giving 96.67, 96.67 and 96.66.
                        BigDecimal somaAjuste = BigDecimal.ZERO;
                        for (int i = 0; i < list.size(); i++) {
                            NotaFiscalDocumentoFinanceiro doc = list.get(i);

                            // The share uses the document value before its own reduction: 600 out
                            // of a total of 1000 gives 0.6, so 50 withheld takes 30.00.
                            BigDecimal percentual = doc.getValor().divide(totalParcelado, 10, RoundingMode.HALF_EVEN);

                            BigDecimal ajuste = valorIssRetido.multiply(percentual).setScale(2, RoundingMode.HALF_EVEN);
                            doc.setValor(doc.getValor().subtract(ajuste));
                            somaAjuste = somaAjuste.add(ajuste);

                            if (i == list.size() - 1) {
                                BigDecimal diferenca = valorIssRetido.subtract(somaAjuste);
                                doc.setValor(doc.getValor().subtract(diferenca));
                            }
                        }

                        for (NotaFiscalDocumentoFinanceiro doc : list) {
                            NotaFiscalDocumentoFinanceiroRN.getInstance().alterar(doc, this.sessao);
                        }

                        // Installments were reduced, so only the a prazo total of the note
                        // shrinks.
                        notaFiscal.setAPrazo(notaFiscal.getAPrazo().subtract(valorIssRetido));

                    } else if (deducaoPeloPix) {
                        notaFiscal.setPix(notaFiscal.getPix().subtract(valorIssRetido));
                        notaFiscal.setAVista(notaFiscal.getAVista().subtract(valorIssRetido));

                    } else {
                        notaFiscal.setDinheiro(notaFiscal.getDinheiro().subtract(valorIssRetido));
                        notaFiscal.setAVista(notaFiscal.getAVista().subtract(valorIssRetido));
                    }

                    NotaFiscalRN.getInstance().alterar(notaFiscal, this.sessao);

                    // The full document list, including POS ones, is attached; the filtered ones
                    // are the same objects, now carrying their reduced values.
                    notaFiscal.setListaDocumentoFinanceiro(documentos);
                    CacheLocal cache = new CacheLocal();

                    ParametrosNotaFiscalInterface parametros = NotaFiscalRN.getInstance().getParametrosNotaFiscal(notaFiscal, cache);

                    TipoIntegracaoFinanceiro integracao = parametros.getIntegracao();
                    boolean isPlanoContasAtivo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS);
                    Entidade ent = EntidadeRN.getInstance().buscarPorId(notaFiscal.getId());

                    // The plan-of-accounts id is looked up only when that feature is active;
                    // otherwise null is passed.
                    FinanceiroDadoRN.getInstance().geraFinanceiroNotaFiscal(this.sessao, notaFiscal,
                            isPlanoContasAtivo ? NotaFiscalRN.getInstance().buscarIdPlanoContasNotaFiscal(notaFiscal, ent, parametros) : null, integracao, cache);

                } else {
                    // No payment form is large enough to absorb the ISS, so the recalculation is
                    // refused and rolled back by the caller.
                    throw new UnicoMensagemUsuarioException(DecryptUtilB.decryptWithFixedKey(""), DecryptUtilB.decryptWithFixedKey(""));
                }
            }

        }

    }

    /**
     * Reverses the financial event whose origin is this note; a null or zero id does nothing, and
     * an event that cannot be reversed throws.
     */
    private void estornaEventoFinanceiroPorNotaFiscal(Long id) throws UnicoMensagemUsuarioException {
        if (!Util.longNullOuZero(id)) {
            EventoFinanceiro eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorIdOrigem(id, 2);
            if (EventoFinanceiroRN.getInstance().podeEstornarDocumento(eventoFinanceiro)) {
                EventoFinanceiroRN.getInstance().estornaDocumento(eventoFinanceiro, this.sessao);

            } else {
                throw new UnicoMensagemUsuarioException(DecryptUtilB.decryptWithFixedKey(""), DecryptUtilB.decryptWithFixedKey(""));
            }

        }
    }

    /**
     * Sets the note's ISS base and ISS or retained ISS from the NFS-e, then spreads both over the
     * items in proportion to each item's total and saves them. Unlike recalcularFinanceiro, any
     * retention type other than NAO, including null, counts as retained here.
     */
    private void ratearISS(NotaFiscal notaFiscal, NFSe nfse) throws UnicoMensagemUsuarioException {
        boolean issRetido = !TipoRetencaoISS.NAO.equals(nfse.getInfNFSe().getDps().getInfDPS().getValores().getTrib().getTribMun().getTpRetISSQN());

        BigDecimal baseCalculo = nfse.getInfNFSe().getValores().getvBC();
        if (baseCalculo == null) {
            baseCalculo = BigDecimal.ZERO;
        }

        BigDecimal iss = nfse.getInfNFSe().getValores().getvISSQN();
        if (iss == null) {
            iss = BigDecimal.ZERO;
        }

        // Only one of the two rates is filled; the other stays zero on every item, according to
        // the retention flag.
        BigDecimal pAliqISSQN = BigDecimal.ZERO;
        BigDecimal pAliqRetISSQN = BigDecimal.ZERO;
        notaFiscal.setBaseIss(baseCalculo);
        if (issRetido) {
            pAliqRetISSQN = nfse.getInfNFSe().getValores().getpAliqAplic();
            notaFiscal.setRetencaoISS(iss);

        } else {
            pAliqISSQN = nfse.getInfNFSe().getValores().getpAliqAplic();
            notaFiscal.setIss(iss);
        }

        List<NotaFiscalItem> itens = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId());
        BigDecimal totalizadorTotal = itens.stream().reduce(BigDecimal.ZERO, (soma, valor) -> {
            return soma.add(valor.getTotal());

        }, BigDecimal::add);

        BigDecimal somaIss = BigDecimal.ZERO;
        BigDecimal somaBaseISS = BigDecimal.ZERO;
        for (NotaFiscalItem nfItem : itens) {
            // A share to 30 decimals keeps the rounding to cents as the only loss: items of 100
            // and 200 with ISS 10.00 get 3.33 and 6.67.
            BigDecimal porcentagem = nfItem.getTotal()
                    .divide(totalizadorTotal, 30, RoundingMode.HALF_EVEN);

            BigDecimal novoIss = porcentagem.multiply(iss)
                    .setScale(2, RoundingMode.HALF_EVEN);
            somaIss = somaIss.add(novoIss);

            BigDecimal novaBase = porcentagem.multiply(baseCalculo)
                    .setScale(2, RoundingMode.HALF_EVEN);
            somaBaseISS = somaBaseISS.add(novaBase);

            nfItem.setPercentualIss(pAliqISSQN);
            nfItem.setPercentualRetencaoISS(pAliqRetISSQN);
            nfItem.setBaseIss(novaBase);

            if (issRetido) {
                nfItem.setRetencaoISS(novoIss);
            } else {
                nfItem.setIss(novoIss);
            }
        }

        // Rounding rests are added to the item with the largest total; three 100.00 items with ISS
        // 10.00 get 3.33 each, and one of them receives the missing 0.01.
        BigDecimal diferenca = iss.subtract(somaIss);
        BigDecimal diferencaBase = baseCalculo.subtract(somaBaseISS);
        if (!Util.bigDecimalNullOrZero(diferenca) || !Util.bigDecimalNullOrZero(diferencaBase)) {
            NotaFiscalItem nfItemMaiorPercentual = itens.stream().max((nfi1, nfi2) -> {
                return Util.compararObjetos(nfi1.getTotal(), nfi2.getTotal());

            }).orElseGet(NotaFiscalItem::new);
            nfItemMaiorPercentual.setBaseIss(nfItemMaiorPercentual.getBaseIss().add(diferencaBase));

            if (issRetido) {
                nfItemMaiorPercentual.setRetencaoISS(nfItemMaiorPercentual.getRetencaoISS().add(diferenca));
            } else {
                nfItemMaiorPercentual.setIss(nfItemMaiorPercentual.getIss().add(diferenca));
            }
        }

        // Every item is saved, including those changed only by the loop, since none were saved
        // inside it.
        for (NotaFiscalItem it : itens) {
            NotaFiscalItemRN.getInstance().alterar(it, this.sessao);
        }
    }

    /**
     * Provider configured on the instance session's filial; every provider branch in this class
     * reads it here.
     */
    private NFSeNacionalProvedor getProvedorNFSeNacional() {
        return this.sessao.getFilial().getParametroNFSE().getNfseNacionalProvedor();
    }

    /**
     * Whether authorization asks the transmitter to validate the XML against the schema.
     */
    private boolean isValidarSchema() {
        return this.sessao.getFilial().getParametroNFSE().isValidarXmlNFSe();
    }

    /**
     * Calling this builds the transmitter if none exists yet.
     */
    public String getValidadeCertificado() throws UnicoMensagemUsuarioException {
        return this.getInstanciaNFSe().getValidadeCertificado();
    }

    /**
     * Clears the transmitter and session; any later call that reads the session fails until a new
     * instance is used.
     */
    public void destroiInstanciaNfe3() {
        this.nfse = null;
        this.sessao = null;
    }
}
