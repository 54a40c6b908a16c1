/*
 * Turns one PDV sale operation into an NF-e and reports the outcome in a TransmissaoNFeResponse.
 * gravarTransmitirNotaFiscal works in two phases. First, inside one transaction, it generates the
 * note, fills the series and number under a table lock and saves it. Then, after the commit, it
 * transmits the note, reloads it and builds the response. A failure in the first phase rolls
 * everything back and returns ERRO. Later failures only turn the response into AVISO, because the
 * note is already committed.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.nfe.StatusNfePDV;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.notafiscal.nfe.NfeManagerRN;

import java.util.Collections;

import evdemex.dto.pdv.TransmissaoNFeResponse;
import unnamed.XorStringDecoderB;

/**
 * Gera, grava e transmite a NF-e de uma venda do PDV, devolvendo ao PDV o resultado (número, série, chave e xml
 * autorizado, ou a mensagem do erro).
 */
public class TransmissaoPDVNotaFiscalRN extends GeradorPDVNotaFiscalRN {

    /**
     * Kept as well as passed to the superclass, because the lock, save, transmission and DANFE
     * steps all need it.
     */
    private final Sessao sessao;

    public TransmissaoPDVNotaFiscalRN(final Sessao sessao, final Long idOperacao, final Long idOperacaoFiscal) {
        // The generator takes a list of operations; wrapping the id in a one-element list ties
        // each instance to exactly one sale.
        super(sessao, Collections.singletonList(idOperacao), idOperacaoFiscal);
        this.sessao = sessao;
    }

    public TransmissaoNFeResponse gravarTransmitirNotaFiscal() {
        NotaFiscal notaFiscal;
        try {
            UnicoTransacao.beginTransaction();
            notaFiscal = gerarNotaFiscal();
            // A null note means nothing was generated; rolling back first leaves no open
            // transaction before the ERRO response is returned.
            if (notaFiscal == null) {
                UnicoTransacao.rollback();
                return erro(new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            }
            notaFiscal.setTransmissaoPdv(true);
            // o gerador do PDV nao escolhe serie: a NF-e sai na serie padrao de modelo 55 da filial
            Serie serie;
            // Only a series id that is null or zero is replaced; when no default series is found,
            // all three series fields stay as the generator left them.
            if (Util.longNullOuZero(notaFiscal.getIdSerie())
                    && (serie = SerieRN.getInstance().buscarSerieDefaultPorFilal55(notaFiscal.getIdFilial())) != null) {
                notaFiscal.setIdSerie(serie.getId());
                notaFiscal.setModelo(serie.getModelo());
                notaFiscal.setSerie(serie.getCodigo());
            }
            // The table is locked after the series is chosen and before the next number is read
            // and the note saved, so numbering and saving both happen after the lock.
            SemaforoRN.getInstance().travarTabela(sessao, NotaFiscalRN.getInstance().getTabela());
            // A number the generator already set is kept; otherwise the series' next number for
            // this branch is formatted with width 6.
            if (Util.stringNullOrEmpty(notaFiscal.getNumeroNotaFiscal())) {
                notaFiscal.setNumeroNotaFiscal(Util.formataNumero(
                        SerieRN.getInstance().getProximoNumeroNotaFiscal(notaFiscal.getIdSerie(), notaFiscal.getIdFilial()),
                        XorStringDecoderB.decode(""), 6));
            }
            NotaFiscalRN.getInstance().gravarNotaFiscal(0, notaFiscal, sessao);
            UnicoTransacao.commit();
        } catch (Throwable e) {
            UnicoTransacao.rollback();
            return erro(e);
        }

        // From here on the note is committed, so the status is either left null or set to AVISO,
        // never ERRO.
        TransmissaoNFeResponse resposta = new TransmissaoNFeResponse();
        // The version is read from the package manifest and is null when the manifest has no
        // implementation version.
        resposta.setVersion(getClass().getPackage().getImplementationVersion());
        try {
            // Transmits only this note; on failure the message is kept, and a stack trace is added
            // only for exceptions other than UnicoMensagemUsuarioException.
            new NfeManagerRN(sessao).transmitirNfe(Collections.singletonList(notaFiscal.getId()));
        } catch (Throwable e) {
            // a nota fica gravada; o PDV recebe o aviso de que ela não foi autorizada
            resposta.setStatus(StatusNfePDV.AVISO);
            resposta.setMensagem(e.getMessage());
            if (!(e instanceof UnicoMensagemUsuarioException)) {
                resposta.setStackTrace(Util.getStackTrace(e));
            }
        }

        // Reloaded so that the response reflects what is stored after transmission; if nothing is
        // found, the in-memory note is used instead.
        NotaFiscal transmitida = NotaFiscalRN.getInstance().buscarPorId(notaFiscal.getId());
        if (transmitida == null) {
            transmitida = notaFiscal;
        }
        resposta.setNumeroNotaFiscal(transmitida.getNumeroNotaFiscal());
        // The response's series field is filled from the note's modelo, not from its series code.
        resposta.setSerieNotaFiscal(transmitida.getModelo());
        resposta.setChaveAcesso(transmitida.getChaveNfe());
        if (transmitida.getArquivoXmlAutorizada() != null) {
            resposta.setXmlAutorizada(transmitida.getArquivoXmlAutorizada());
        }
        // A still-null status means transmission threw nothing; a note that is still not
        // authorized then becomes AVISO with its status description, or a fixed text when the
        // status is null. An earlier transmission message is never overwritten.
        if ((resposta.getStatus() == null) && !StatusNotaFiscal.NFE_AUTORIZADA.equals(transmitida.getStatus())) {
            resposta.setStatus(StatusNfePDV.AVISO);
            resposta.setMensagem(transmitida.getStatus() != null ? transmitida.getStatus().getDescricao() : XorStringDecoderB.decode(""));
        }
        // Needs both the authorized status and a non-empty key; a DANFE failure sets AVISO only if
        // no warning exists yet, so the first message wins.
        if (StatusNotaFiscal.NFE_AUTORIZADA.equals(transmitida.getStatus()) && !Util.stringNullOrEmpty(transmitida.getChaveNfe())) {
            // o PDV abre o DANFE da nota autorizada
            try {
                resposta.setPdf(new NfeManagerRN(sessao).gerarDanfeWeb(transmitida.getChaveNfe()));
            } catch (Throwable e) {
                // a nota está autorizada; o PDV recebe o aviso de que o DANFE não foi gerado
                if (resposta.getStatus() == null) {
                    resposta.setStatus(StatusNfePDV.AVISO);
                    resposta.setMensagem(e.getMessage());
                }
                if (!(e instanceof UnicoMensagemUsuarioException)) {
                    resposta.setStackTrace(Util.getStackTrace(e));
                }
            }
        }
        return resposta;
    }

    /**
     * Builds an ERRO response in which at most one of message and stack trace is set.
     */
    private TransmissaoNFeResponse erro(Throwable e) {
        String mensagemErro = null;
        String stacktrace = null;
        // A user exception carries only its message, and any other Throwable only its stack trace;
        // a user exception without text therefore yields neither.
        if (e instanceof UnicoMensagemUsuarioException) {
            mensagemErro = e.getMessage();
        } else {
            stacktrace = Util.getStackTrace(e);
        }
        return new TransmissaoNFeResponse(StatusNfePDV.ERRO, mensagemErro, stacktrace, getClass().getPackage().getImplementationVersion());
    }
}
