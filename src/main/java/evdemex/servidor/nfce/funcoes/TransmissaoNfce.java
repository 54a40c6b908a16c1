/*
 * Transmits an NFC-e for a sale operation and returns its stored authorization result. It first
 * settles which operation record to use and makes sure that record has a number. It then sends the
 * document for authorization, trying twice when the web service is unavailable. It falls back to
 * contingency issuance when the service stays down or when the rejection code matches one of the
 * listed codes. Every exit reads the result back through OperacaoNfceRN using the operation id.
 */
package evdemex.servidor.nfce.funcoes;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import evdemex.CriarSessao;
import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.pojo.nfce.RetornoAutorizacao;
import evdemex.servidor.WebServiceNfeIndisponivelException;
import evdemex.servidor.nfce.NfceHelper;

import unnamed.XorStringDecoderB;

/**
 * Authorization step of the NFC-e server; autorizarNfce and getLog come from AutorizacaoNfce.
 */
public class TransmissaoNfce extends AutorizacaoNfce {

    /**
     * Rejection codes checked by isRejeicaoNovaTributacao, split and parsed the same way as the
     * per-filial configured list but fixed in code.
     */
    private static final String REJEICAO_NOVA_TRIBUTACAO = "";

    /**
     * Public entry point: any Throwable from the transmission is logged and rethrown unchanged, so
     * callers still see the original exception.
     */
    public RetornoAutorizacao transmitir(DocumentoEletronicoRequest documentoEletronicoRequest,
            TransmissorNfeLocal transmissorNfeLocal) throws UnicoMensagemUsuarioException {
        try {
            return this.transmitirInterno(documentoEletronicoRequest, transmissorNfeLocal);
        } catch (Throwable e) {
            this.getLog().erro(e);
            throw e;
        }
    }

    private RetornoAutorizacao transmitirInterno(DocumentoEletronicoRequest documentoEletronicoRequest,
            TransmissorNfeLocal transmissorNfeLocal) throws UnicoMensagemUsuarioException {
        // A session is created from the operation and is shared by every helper call below,
        // including numbering, inclusion, authorization and contingency.
        Operacao operacao = documentoEletronicoRequest.getOperacao();
        Sessao sessao = CriarSessao.get(operacao);
        getLog().traco();
        getLog().info(XorStringDecoderB.decode(""));
        getLog().info(XorStringDecoderB.decode(""), operacao.getFilial(),
                XorStringDecoderB.decode(""), operacao.getPdv(),
                XorStringDecoderB.decode(""), operacao.getData(),
                XorStringDecoderB.decode(""), operacao.getUuid());

        // The certificate is validated only for normal emission; contingency forms skip it.
        if (operacao.getFormaEmissaoNfce() == FormaEmissaoNfe.NORMAL) {
            transmissorNfeLocal.validarCertificado();
        }

        // With local authorization the request's operation is used as is and is only numbered if
        // it has no NFC-e number yet.
        if (operacao.isAutorizacaoLocal()) {
            if (Util.stringNullOrEmpty(operacao.getNumeroNfce())) {
                this.getLog().info(XorStringDecoderB.decode(""));
                NfceHelper.getInstance().alteraNumero(documentoEletronicoRequest, transmissorNfeLocal, sessao);
            }
        } else {
            // Otherwise the UUID decides whether this is a first send or a resend, so a repeated
            // request does not create a second operation.
            Operacao operacaoExistente = OperacaoRN.getInstance().buscarPorUUID(operacao.getUuid());
            if (operacaoExistente == null) {
                this.getLog().info(XorStringDecoderB.decode(""));
                NfceHelper.getInstance().incluir(documentoEletronicoRequest, transmissorNfeLocal, sessao);
            } else {
                // An already authorized operation returns its stored result without transmitting
                // again.
                if (operacaoExistente.getStatusNfce() == StatusNfce.AUTORIZADA)
                    return OperacaoNfceRN.getInstance().getRetornoAutorizacao(operacaoExistente.getId());
                OperacaoRN.getInstance().carregarOperacao(operacaoExistente);
                // Both the local variable and the request are switched to the stored operation.
                // The helpers read the operation from the request, while the final result lookup
                // uses this variable's id.
                operacao = operacaoExistente;
                documentoEletronicoRequest.setOperacao(operacaoExistente);
                // The stored operation is renumbered when its type id is zero or negative, or when
                // it has no NFC-e number.
                if (operacaoExistente.getTipo().getId().compareTo(0) <= 0
                        || Util.stringNullOrEmpty(operacaoExistente.getNumeroNfce())) {
                    this.getLog().info(XorStringDecoderB.decode(""));
                    NfceHelper.getInstance().alteraNumero(documentoEletronicoRequest, transmissorNfeLocal, sessao);
                }
            }
        }
        getLog().info(XorStringDecoderB.decode(""),
                operacao.getFormaEmissaoNfce(), XorStringDecoderB.decode(""),
                operacao.getTipoAmbienteNfce());
        getLog().info(XorStringDecoderB.decode(""),
                operacao.getChaveAcessoNfce());
        getLog().info(XorStringDecoderB.decode(""), operacao.getSerieNfce(),
                XorStringDecoderB.decode(""), operacao.getNumeroNfce(),
                operacao.getVersaoNfce());
        // An operation already issued in contingency is not transmitted again; its stored result
        // is returned.
        if (operacao.getStatusNfce() == StatusNfce.EMITIDA_EM_CONTIGENCIA)
            return OperacaoNfceRN.getInstance().getRetornoAutorizacao(operacao.getId());

        // Com o webservice indisponivel tenta uma segunda vez antes de gerar a contingencia
        int SEGUNDA_TENTATIVA = 2;
        // Trace: attempt 1 throws unavailability, 1 < 2 so the loop continues; attempt 2 throws
        // again, 2 < 2 fails, contingency is generated and the loop ends. Any other exception
        // leaves the method.
        int tentativa = 0;
        for (; ;) {
            tentativa++;
            this.getLog().info(XorStringDecoderB.decode(""), tentativa);
            try {
                autorizarNfce(operacao, transmissorNfeLocal, sessao);
                // After a completed authorization call, a rejection that any of the three checks
                // accepts is moved to contingency. Otherwise the authorization or rejection stands
                // as stored.
                if (isRejeicaoPorCodigoConfigurado(operacao, sessao) || isRejeicaoNovaTributacao(operacao)
                        || isNfceOperacaoNaoFiscalRejeitada(operacao))
                    gerarContigenciaRejeicao(sessao, documentoEletronicoRequest, transmissorNfeLocal);
                break;
            } catch (WebServiceNfeIndisponivelException e) {
                this.getLog().erro(e);
                if (tentativa < SEGUNDA_TENTATIVA)
                    continue;
                gerarContigencia(sessao, documentoEletronicoRequest, transmissorNfeLocal);
            }
            // Reached only after the second unavailability failure, once gerarContigencia has run.
            break;
        }
        return OperacaoNfceRN.getInstance().getRetornoAutorizacao(operacao.getId());
    }

    /**
     * Indica se a NFCe do operacao de não fiscal foi rejeitada
     */
    private boolean isNfceOperacaoNaoFiscalRejeitada(Operacao operacao) {
        // True only for a rejected NFC-e whose operation type is the non-fiscal, not-concluded
        // type.
        if (operacao.getStatusNfce() == StatusNfce.REJEITADA
                && operacao.getTipo() == TipoOperacao.NFCE_OPERACAO_NAO_FISCAL_NAO_CONCLUIDO) {
            this.getLog().info(XorStringDecoderB.decode(""));
            return true;
        }

        return false;
    }

    private boolean isRejeicaoPorCodigoConfigurado(Operacao operacao, Sessao sessao) {
        if (operacao.getStatusNfce() == StatusNfce.REJEITADA) {
            // Filial property 1048 holds a separated list of rejection codes. Each code is parsed
            // with Util.string2int and compared with both the return status and the protocol
            // status, and the first match decides the result.
            String cStats = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 1048);
            for (String c : cStats.split(XorStringDecoderB.decode(""))) {
                int i = Util.string2int(c);
                if (operacao.getStatusRetornoNfce().intValue() == i
                        || operacao.getStatusProtocoloNfce().intValue() == i) {
                    this.getLog().info(XorStringDecoderB.decode("") + i
                            + XorStringDecoderB.decode(""));
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isRejeicaoNovaTributacao(Operacao operacao) {
        // Same matching as isRejeicaoPorCodigoConfigurado, but against the fixed list in
        // REJEICAO_NOVA_TRIBUTACAO.
        if (operacao.getStatusNfce() == StatusNfce.REJEITADA) {
            for (String c : REJEICAO_NOVA_TRIBUTACAO.split(XorStringDecoderB.decode(""))) {
                int i = Util.string2int(c);
                if (operacao.getStatusRetornoNfce().intValue() == i
                        || operacao.getStatusProtocoloNfce().intValue() == i) {
                    this.getLog().info(XorStringDecoderB.decode("") + i
                            + XorStringDecoderB.decode(""));
                    return true;
                }
            }
        }
        return false;
    }

    private void gerarContigenciaRejeicao(Sessao sessao, DocumentoEletronicoRequest documentoEletronicoRequest,
            TransmissorNfeLocal transmissorNfeLocal) throws UnicoMensagemUsuarioException {
        // When the filial does not allow automatic contingency, nothing is done here and the
        // rejection remains the result.
        if (NfceHelper.getInstance().isPermiteContingenciaAutomatica(sessao.getFilial())) {
            Operacao operacao = documentoEletronicoRequest.getOperacao();
            NfceHelper.getInstance().geraContingenciaRejeicao(documentoEletronicoRequest, transmissorNfeLocal,
                    sessao);
            this.getLog().info(XorStringDecoderB.decode(""),
                    operacao.getChaveAcessoNfce());
            this.getLog().info(XorStringDecoderB.decode(""),
                    operacao.getSerieNfce(), XorStringDecoderB.decode(""),
                    operacao.getNumeroNfce(), operacao.getVersaoNfce());
        }
    }

    private void gerarContigencia(Sessao sessao, DocumentoEletronicoRequest documentoEletronicoRequest,
            TransmissorNfeLocal transmissorNfeLocal) throws UnicoMensagemUsuarioException {
        // The same operation object the helpers update through the request, so the logged key,
        // series and number reflect the contingency issuance.
        Operacao operacao = documentoEletronicoRequest.getOperacao();

        // Without automatic contingency, the number/series is advanced and committed at once so
        // the change persists. The method then returns without issuing contingency.
        if (!NfceHelper.getInstance().isPermiteContingenciaAutomatica(sessao.getFilial())) {
            NfceHelper.getInstance().incrementarNumeroSerie(operacao, sessao);
            ConnectionSql.commitAndContinue();
            return;
        }

        this.getLog().info(XorStringDecoderB.decode(""));
        // Contingency issuance changes the operation's access key and numbering, which is why they
        // are logged again afterwards.
        NfceHelper.getInstance().geraContingencia(documentoEletronicoRequest, transmissorNfeLocal, sessao);
        this.getLog().info(XorStringDecoderB.decode(""),
                operacao.getChaveAcessoNfce());
        this.getLog().info(XorStringDecoderB.decode(""),
                operacao.getSerieNfce(), XorStringDecoderB.decode(""),
                operacao.getNumeroNfce(), operacao.getVersaoNfce());
    }

}
