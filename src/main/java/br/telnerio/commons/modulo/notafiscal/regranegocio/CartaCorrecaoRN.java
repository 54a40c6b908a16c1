/*
 * Rules for NF-e correction letters on top of CartaCorrecaoCommonRN. The lookup and counting
 * methods all load the note's letters with buscarListaPorIdNotaFiscal and filter them in memory.
 * importarXML reads an authorised event XML and reuses the note's letter with the same sequence or
 * creates one. It then marks the letter AUTORIZADA and saves it with incluir or alterar.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EventoNfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.CartaCorrecao;
import br.telnerio.commons.domain.pojo.enuns.StatusCartaCorrecao;
import br.telnerio.commons.domain.regranegocio.CartaCorrecaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CartaCorrecaoRN extends CartaCorrecaoCommonRN {

    /** Limite de cartas de correção por NF-e definido pela SEFAZ. */
    private static final int QUANTIDADE_MAXIMA_CARTAS = 20;

    public CartaCorrecao buscarPorIdNotaESequenciaCarta(Long idNotaFiscal, int sequencia) {
        // Linear search over the note's letters. It returns the first letter with that sequence,
        // or null when none has it.
        return buscarListaPorIdNotaFiscal(idNotaFiscal).stream().filter(carta -> carta.getSequencia() == sequencia).findFirst().orElse(null);
    }

    /**
     * Grade das cartas de correção de uma nota fiscal.
     */
    public GridControler getGrid(Sessao sessao, Long idNotaFiscal) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 130, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 400, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true, StatusCartaCorrecao.class));
        GridControler grid = new GridControler(sessao, this, colunas);
        // Restricts the grid to the given note's letters through an equality condition on the note
        // id.
        grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
        return grid;
    }

    public int getQuantidadeCartasPorIdNotaFiscal(Long idNotaFiscal) {
        // Counts every letter of the note, whatever its status.
        return buscarListaPorIdNotaFiscal(idNotaFiscal).size();
    }

    /**
     * Cartas ainda não autorizadas nem rejeitadas pela SEFAZ.
     */
    public int getQuantidadeCartasAbertasPorIdNotaFiscal(Long idNotaFiscal) {
        // A null status counts as open, the same as NORMAL. Example: statuses NORMAL, null and
        // AUTORIZADA give 2.
        return (int) buscarListaPorIdNotaFiscal(idNotaFiscal).stream().filter(carta -> carta.getStatus() == null || carta.getStatus() == StatusCartaCorrecao.NORMAL).count();
    }

    public int getQuantidadeMaximaCartasPorNotaFiscal() {
        return QUANTIDADE_MAXIMA_CARTAS;
    }

    public StatusCartaCorrecao getStatusCartaCorrecao(Long idCartaCorrecao) {
        CartaCorrecao carta = buscarPorId(idCartaCorrecao);
        // Returns null for an unknown id. Otherwise it returns the letter's status, which may
        // itself be null.
        return carta != null ? carta.getStatus() : null;
    }

    /**
     * Importa o XML do evento de carta de correção autorizada (procEventoNFe) para a nota.
     */
    public void importarXML(Sessao sessao, Long idNotaFiscal, File arquivo) throws UnicoMensagemUsuarioException {
        String xml;
        try {
            // Reads the whole file into memory as UTF-8. A read failure becomes a user message
            // that carries the IOException text.
            xml = new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e.getMessage());
        }
        // A result that fails to parse or lacks the evento part is rejected before any event field
        // is read.
        EventoNfeDistribuicao evento = (EventoNfeDistribuicao) XStreamUtil.toObject(xml, EventoNfeDistribuicao.class);
        if (evento == null || evento.getEvento() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // The event sequence is the key to an existing letter of the note, so importing the same
        // file twice updates one letter instead of adding a second.
        int sequencia = evento.getEvento().getInformacaoEvento().getSequenciaEvento();
        CartaCorrecao carta = buscarPorIdNotaESequenciaCarta(idNotaFiscal, sequencia);
        // Only a new letter takes its description and date from the XML. An existing letter keeps
        // its own.
        if (carta == null) {
            carta = new CartaCorrecao();
            carta.setIdNotaFiscal(idNotaFiscal);
            carta.setSequencia(sequencia);
            carta.setDescricao(evento.getEvento().getInformacaoEvento().getDetalheEventoNFE().getCorrecao());
            carta.setDataHora(evento.getEvento().getInformacaoEvento().getDataHoraEvento());
        }
        // Always set to AUTORIZADA, whatever return code the file carries.
        carta.setStatus(StatusCartaCorrecao.AUTORIZADA);
        // The return code and message are copied only when the file has the return part. Otherwise
        // an existing letter keeps its previous values.
        if (evento.getRetornoEvento() != null) {
            carta.setCodigoRetorno(evento.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento());
            carta.setMensagemRetorno(evento.getRetornoEvento().getInformacaoRetornoEvento().getMotivo());
        }
        // Stores the read text re-encoded as UTF-8.
        carta.setArquivoTransmitido(xml.getBytes(StandardCharsets.UTF_8));
        // A null id means the letter was never saved, so it is inserted. Otherwise the stored
        // letter is updated.
        if (carta.getId() == null) {
            incluir(carta, sessao);
        } else {
            alterar(carta, sessao);
        }
    }

    public static CartaCorrecaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CartaCorrecaoRN.class);
    }
}
