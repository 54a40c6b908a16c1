/*
 * Records NFC-e sales for the PDV server through a singleton that takes the operation inside a
 * DocumentoEletronicoRequest, gives it a series and number, builds its XML with the QR code tag,
 * saves it, then commits with ConnectionSql.commitAndContinue. Numbering reads the filial's NFC-e
 * series row, creating it at 1 when absent. It skips numbers already held by another operation and
 * only ever moves the stored sequence forward. The contingency paths switch the operation to
 * offline contingency emission, either keeping its number after a rejection or taking a new one
 * after copying the old data into the pending fields. incluir, alteraNumero and both contingency
 * methods are synchronized on the one instance, so their numbering and saving do not interleave.
 */
package evdemex.servidor.nfce;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.OrigemRE;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.pafecf.RequisicaoExterna;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RequisicaoExternaRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;

import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.nfce.GeraUrlQrCodeFactory;
import evdemex.nfce.GeraXmlNfce;
import evdemex.servidor.PdvLog;
import evdemex.servidor.TrnNfceLog;

import unnamed.XorStringDecoderB;

public class NfceHelper {

    /**
     * Created eagerly with a private constructor, so every caller shares this object and the
     * monitor that the synchronized methods lock.
     */
    private static final NfceHelper instance = new NfceHelper();
    private PdvLog log;

    public static NfceHelper getInstance() {
        return instance;
    }

    private NfceHelper() {
        log = TrnNfceLog.TRN_NFCE;
    }

    /**
     * Saves a new sale: links the DAV, stamps status and time, numbers it, builds the XML, then
     * inserts the operation with its payments and commits.
     */
    public synchronized void incluir(DocumentoEletronicoRequest documentoEletronicoRequest, TransmissorNfeLocal valoresTransmissor, Sessao sessao) throws UnicoMensagemUsuarioException {
        LocalDateTime data = DataHoraFactory.getDataHora();
        Operacao operacao = documentoEletronicoRequest.getOperacao();

        // Runs before numbering so that the DAV code and type are already on the items when the
        // XML is generated.
        if (documentoEletronicoRequest.getDav() != null) {
            gravarDav(operacao, documentoEletronicoRequest.getDav(), sessao);
        }

        operacao.setVersaoNfce(VersaoLayoutNfe.V4);
        operacao.setStatusNfce(StatusNfce.AUTORIZANDO);
        operacao.setReplicacao(StatusReplicacao.OPERACAO_EM_ANDAMENTO);
        // The random numeric code that goes into the access key is stored as an Integer.
        operacao.setNumeroChaveAcessoNfce(Util.string2Integer(Util.gerarCodigoNumericoNfe()));
        // One timestamp feeds both the final hour and the date, so the two always agree.
        operacao.setHoraFinal(data);
        operacao.setData(data.toLocalDate());
        gerarNumero(operacao, sessao);
        // Must follow gerarNumero, because gerarXml copies the series, number and generated access
        // key into every item.
        gerarXml(documentoEletronicoRequest, valoresTransmissor);
        if (documentoEletronicoRequest.getRps() != null) {
            // The RPS is saved as its own complete operation, and only its id is kept on the NFC-e
            // operation.
            operacao.setIdRps(OperacaoRN.getInstance().incluirOperacaoCompleta(documentoEletronicoRequest.getRps(), sessao));
        }
        // Document numbers for the payments are derived from the NFC-e just assigned, so this has
        // to come after gerarXml and before the insert.
        PagamentoRN.getInstance().gerarNumeroDocumentoNfce(operacao);
        OperacaoRN.getInstance().incluirOperacaoCompleta(operacao, sessao);
        ConnectionSql.commitAndContinue();
    }

    /**
     * Saves the DAV, registers an external request of MOBILE origin for it, and tags each item
     * with the DAV code and type id. This happens only when the filial's state equals the decoded
     * constant; otherwise nothing changes.
     */
    private void gravarDav(Operacao operacao, Dav dav, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (sessao.getFilial().getEstado().equals(XorStringDecoderB.getString(""))) {
            DavRN.getInstance().gravar(0, dav, sessao);
            RequisicaoExterna re = new RequisicaoExterna();
            re.setDav(dav.getCodigo());
            re.setTipoDav(dav.getTipodocumento());
            re.setIdentificacaoPedido(String.valueOf(dav.getCodigo()));
            re.setOrigem(OrigemRE.MOBILE);
            re.setValorTotal(dav.getValorTotal());
            RequisicaoExternaRN.getInstance().incluir(re, sessao);
            // The order identification is the DAV code as text, so the operation points to the
            // same string the request was saved with.
            operacao.setCodigoRequisicaoExterna(re.getIdentificacaoPedido());
            operacao.setCnpjRequisicaoExterna("");
            for (Item item : operacao.getItens()) {
                item.setNumeroDav(dav.getCodigo().toString());
                item.setTipoDav(dav.getTipodocumento().getId());
            }
        }
    }

    /**
     * Renumbers an existing operation and rebuilds its XML, then updates its payments, the
     * operation and each item in a single commit.
     */
    public synchronized void alteraNumero(DocumentoEletronicoRequest documentoEletronicoRequest, TransmissorNfeLocal valoresTransmissor, Sessao sessao) throws UnicoMensagemUsuarioException {
        Operacao operacao = documentoEletronicoRequest.getOperacao();

        gerarNumero(operacao, sessao);
        gerarXml(documentoEletronicoRequest, valoresTransmissor);
        PagamentoRN.getInstance().gravarNumeroDocumentoNfce(operacao, sessao);
        OperacaoRN.getInstance().alterar(operacao, sessao);
        // Item rows are updated after gerarXml has written the new series, number and key into
        // them.
        gravarItens(operacao, sessao);
        // Only operations in offline contingency have their authorization data refreshed through
        // VendaNfceRN.
        if (operacao.getFormaEmissaoNfce() == FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE) {
            VendaNfceRN.getInstance().atualizarAutorizacao(operacao, sessao);
        }
        ConnectionSql.commitAndContinue();
    }

    /**
     * Updates each item one by one; a null or empty item list is a no-op.
     */
    private void gravarItens(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (Util.collectionNullOrEmpty(operacao.getItens())) {
            return;
        }

        for (Item item : operacao.getItens()) {
            ItemRN.getInstance().alterar(item, sessao);
        }
    }

    public synchronized void geraContingenciaRejeicao(DocumentoEletronicoRequest documentoEletronicoRequest, TransmissorNfeLocal valoresTransmissor, Sessao sessao) throws UnicoMensagemUsuarioException {
        Operacao operacao = documentoEletronicoRequest.getOperacao();

        // The operation becomes its concluded type and is no longer cancelled, and its history is
        // cleared.
        operacao.setTipo(operacao.getTipo().getTipoConcluido());
        operacao.setCancelado(false);
        operacao.setHistorico("");
        operacao.setFormaEmissaoNfce(FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE);
        incrementarNumeroSerie(operacao, sessao); //Aqui modifica o numero da serie no bd.

        // gerarNumero is not called, so the XML is rebuilt with the same series and number but
        // under the contingency emission form.
        gerarXml(documentoEletronicoRequest, valoresTransmissor);

        // Set after gerarXml, which gives contingency operations EMITIDA_EM_CONTIGENCIA; setting
        // it earlier would be overwritten.
        operacao.setStatusNfce(StatusNfce.CONTIGENCIA_REJEITADA);
        OperacaoRN.getInstance().alterar(operacao, sessao);

        ConnectionSql.commitAndContinue();
    }

    /**
     * Moves an operation whose authorization failed into offline contingency under a new number,
     * keeping the old document in the pending fields.
     */
    public synchronized void geraContingencia(DocumentoEletronicoRequest documentoEletronicoRequest, TransmissorNfeLocal configuracoes, Sessao sessao) throws UnicoMensagemUsuarioException {
        Operacao operacao = documentoEletronicoRequest.getOperacao();

        operacao.setTipo(operacao.getTipo().getTipoConcluido());
        operacao.setCancelado(false);
        // Copied before gerarNumero and gerarXml replace the series, number, key and XML.
        operacao.setSerieNfcePendente(operacao.getSerieNfce());
        operacao.setNumeroNfcePendente(operacao.getNumeroNfce());
        operacao.setChaveAcessoNfcePendente(operacao.getChaveAcessoNfce());
        operacao.setXmlNfceAutorizadoPendente(operacao.getXmlNfceAutorizado());
        operacao.setStatusNfcePendente(StatusNfce.PROBLEMAS_NA_AUTORIZACAO);
        operacao.setFormaEmissaoNfce(FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE);
        // Pushes the sequence past the old number first. Example: old number 10 with stored
        // sequence 10 sets it to 11, so the search in gerarNumero starts at 11.
        incrementarNumeroSerie(operacao, sessao);
        // If the filial's state does not allow automatic contingency, gerarNumero resets the form
        // to NORMAL and gerarXml then sets AUTORIZANDO.
        gerarNumero(operacao, sessao);
        gerarXml(documentoEletronicoRequest, configuracoes);

        PagamentoRN.getInstance().gravarNumeroDocumentoNfce(operacao, sessao);
        OperacaoRN.getInstance().alterar(operacao, sessao);
        // A substituted copy is inserted unless the authorization was local and the operation was
        // not local.
        if (!operacao.isAutorizacaoLocal() || operacao.isOperacaoLocal()) {
            Operacao cloneOperacao = OperacaoNfceRN.getInstance().criarOperacaoSubstituida(operacao);
            OperacaoRN.getInstance().incluir(cloneOperacao, sessao);
        }
        ConnectionSql.commitAndContinue();
    }

    /**
     * Builds the NfeXML through GeraXmlNfce, serializes it with XStream, and appends the QR code
     * tag using the factory chosen for the filial. It then stores the access key and the UTF-8
     * bytes of the XML on the operation and spreads series, number and key to the items.
     */
    private void gerarXml(DocumentoEletronicoRequest documentoEletronicoRequest, TransmissorNfeLocal valoresTransmissor) throws UnicoMensagemUsuarioException {
        Operacao operacao = documentoEletronicoRequest.getOperacao();

        GeraXmlNfce gerador = new GeraXmlNfce(documentoEletronicoRequest);
        String xml = XStreamUtil.toXml(gerador.gerar(), false, NfeXML.class);
        xml = GeraUrlQrCodeFactory.getIt(documentoEletronicoRequest.getFilial()).adicionarTag(documentoEletronicoRequest.getFilial(), valoresTransmissor, xml);
        operacao.setChaveAcessoNfce(gerador.getIdChaveAcesso());
        operacao.setXmlNfceAutorizado(xml.getBytes(StandardCharsets.UTF_8));
        if (!Util.collectionNullOrEmpty(operacao.getItens())) {
            for (Item item : operacao.getItens()) {
                item.setSerieNotaFiscal(operacao.getSerieNfce());
                item.setNumeroNotaFiscal(operacao.getNumeroNfce());
                item.setChaveAcesso(operacao.getChaveAcessoNfce());
            }
        }
        if (operacao.getFormaEmissaoNfce() == FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE) {
            // In offline contingency the key must have '9' at index 34; any other key throws with
            // the key and the form in the message.
            if (operacao.getChaveAcessoNfce().charAt(34) != '9') {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.getString(""), XorStringDecoderB.getString("") + operacao.getChaveAcessoNfce() + XorStringDecoderB.getString("") + FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE);
            }
            operacao.setStatusNfce(StatusNfce.EMITIDA_EM_CONTIGENCIA);
            operacao.setStatusProcessamento(StatusProcessamento.PROCESSAR);
        } else {
            operacao.setStatusNfce(StatusNfce.AUTORIZANDO);
        }
    }

    /**
     * Assigns model, series and number. The series is the PDV id as text, and the number is the
     * first one from the series sequence onward that no other operation in this filial, series and
     * environment already uses.
     */
    private void gerarNumero(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        String serie = operacao.getPdv().toString();
        String proximoNumeroNfce = getProximoNumeroNfce(sessao, serie);
        String numeroNfce = "";
        TipoAmbienteNfe tipoAmbienteNfce = operacao.getTipoAmbienteNfce();
        BigDecimal numeroAtual = new BigDecimal(proximoNumeroNfce);
        BigDecimal fimFaixa = numeroAtual.add(new BigDecimal(""));
        boolean numeroNaoPersistido = false;
        // procura, dentro da faixa, o primeiro número ainda não usado por outra operação
        while (!numeroNaoPersistido && numeroAtual.compareTo(fimFaixa) <= 0) {
            numeroNfce = String.format(XorStringDecoderB.getString(""), numeroAtual.longValue());
            // A null lookup means the number is free. numeroAtual advances after each check, so
            // numeroNfce holds the free value: start 5, with 5 taken and 6 free, ends with
            // numeroNfce "6" and numeroAtual 7.
            numeroNaoPersistido = OperacaoNfceRN.getInstance().buscarPorNumeroDocumento(operacao.getFilial(), serie, numeroNfce, tipoAmbienteNfce) == null;
            numeroAtual = numeroAtual.add(BigDecimal.ONE);
        }
        // Every number in the range was taken.
        if (!numeroNaoPersistido) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.getString(""), XorStringDecoderB.getString("") + operacao.getFilial() + XorStringDecoderB.getString("") + serie + XorStringDecoderB.getString("") + proximoNumeroNfce + XorStringDecoderB.getString("") + tipoAmbienteNfce);
        }
        operacao.setModeloNfce(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId());
        operacao.setSerieNfce(serie);
        operacao.setNumeroNfce(numeroNfce);
        setEmissaoNormalSeEstadoNaoPermiteContingencia(operacao, sessao);
        if (operacao.getFormaEmissaoNfce() == FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE) {
            // In contingency the stored sequence is advanced past the number just taken, right
            // away.
            incrementarNumeroSerie(operacao, sessao);
        }
    }

    private void setEmissaoNormalSeEstadoNaoPermiteContingencia(Operacao operacao, Sessao sessao) {
        if (!isPermiteContingenciaAutomatica(sessao.getFilial())) {
            operacao.setFormaEmissaoNfce(FormaEmissaoNfe.NORMAL);
        }
    }

    /**
     * Reads the filial's NFC-e series row for this series and creates it with sequence 1 when
     * missing. The number is not reserved here; only incrementarNumeroSerie advances it.
     */
    public String getProximoNumeroNfce(Sessao sessao, String serie) throws UnicoMensagemUsuarioException {
        Serie serieNotaFiscal = SerieRN.getInstance().buscarPorCodigoIdFilial(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId(), serie, sessao.getIdFilial());
        if (serieNotaFiscal == null) {
            serieNotaFiscal = new Serie();
            serieNotaFiscal.setSequencialnotafiscal(BigDecimal.ONE);
            serieNotaFiscal.setIdfilial(sessao.getIdFilial());
            serieNotaFiscal.setModelo(serie);
            serieNotaFiscal.setCodigo(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId());
            SerieRN.getInstance().incluir(serieNotaFiscal, sessao);
        }
        long numeroFinal = serieNotaFiscal.getSequencialnotafiscal().longValue();

        // A stored sequence of 0 is treated as 1, so numbering never starts at zero.
        if (numeroFinal == 0L) {
            numeroFinal += 1L;
        }
        log.info(XorStringDecoderB.getString(""), serie, XorStringDecoderB.getString(""), sessao.getFilial().getCodigo(), "", numeroFinal);

        return String.format(XorStringDecoderB.getString(""), numeroFinal);
    }

    /**
     * Raises the stored sequence to the operation's number plus one, and only when that is higher.
     * Example: stored 10, number "10" gives 11; stored 12, number "10" leaves it at 12. No series
     * row, no change.
     */
    public synchronized void incrementarNumeroSerie(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        Serie serie = SerieRN.getInstance().buscarPorCodigoIdFilial(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId(), operacao.getSerieNfce(), sessao.getIdFilial());
        BigDecimal numeroAtual = new BigDecimal(operacao.getNumeroNfce());

        if (serie != null && serie.getSequencialnotafiscal().compareTo(numeroAtual) <= 0) {
            BigDecimal proximoNumero = numeroAtual.add(BigDecimal.ONE);

            log.info(XorStringDecoderB.getString(""), serie.getModelo(), XorStringDecoderB.getString(""), sessao.getFilial().getCodigo(), XorStringDecoderB.getString(""), serie.getSequencialnotafiscal(), XorStringDecoderB.getString(""), proximoNumero);
            serie.setSequencialnotafiscal(proximoNumero);
            SerieRN.getInstance().alterar(serie, sessao);
        }
    }

    /**
     * Decides whether the filial may go into contingency automatically, logging when a listed
     * state has it enabled.
     */
    public boolean isPermiteContingenciaAutomatica(Filial f) {
        String estado = f.getEstado();
        // String.contains tests whether the state is a substring of the decoded constant, so a
        // listed state follows the filial's parameter.
        if (XorStringDecoderB.getString("").contains(estado)) {
            boolean permite = f.getParametroNfceSat().isHabilitarContingenciaAutoSp();
            if (permite) {
                log.info(XorStringDecoderB.getString("") + estado);
            }
            return permite;
        }
        // States not in the constant always permit automatic contingency.
        return true;
    }
}
