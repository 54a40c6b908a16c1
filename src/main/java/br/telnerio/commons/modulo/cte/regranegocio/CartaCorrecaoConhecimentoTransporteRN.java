/*
 * Business rules for CT-e correction letters. It checks whether a conhecimento's status allows a
 * letter, counts letters per conhecimento next to a fixed cap of 20, fetches the latest one,
 * builds the grid listing them and assembles e-mail attachments. The counting methods and the cap
 * are separate calls, so the caller compares them. The attachment method pairs the stored
 * transmitted XML with a PDF produced by CCeCTe for the same letter.
 */
package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.ArrayList;
import javax.activation.DataSource;
import br.telnerio.commons.core.util.UnicoByteArrayDataSource;
import br.telnerio.commons.core.util.InputStreamDataSource;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.impressao.CCeCTe;
import java.io.ByteArrayInputStream;
import java.util.List;

import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusCartaCorrecaoConhecimento;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import br.telnerio.commons.domain.regranegocio.CartaCorrecaoConhecimentoTransporteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class CartaCorrecaoConhecimentoTransporteRN extends CartaCorrecaoConhecimentoTransporteCommonRN {

    public static CartaCorrecaoConhecimentoTransporteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CartaCorrecaoConhecimentoTransporteRN.class);
    }

    /** A carta de correção só vale para CT-e autorizado (também os emitidos em contingência). */
    public boolean podeEnviarCartaCorrecao(ConhecimentoTransporte conhecimento) {
        // A missing conhecimento or status means not allowed, rather than raising an exception.
        if (conhecimento == null || conhecimento.getStatus() == null) {
            return false;
        }
        StatusConhecimento status = conhecimento.getStatus();
        // Only four statuses qualify: authorized, and the EPEC, FSDA and SVC contingency
        // emissions; every other status returns false.
        return status == StatusConhecimento.CTE_AUTORIZADA || status == StatusConhecimento.CTE_EMITIDA_CONTINGENCIA_EPEC
                || status == StatusConhecimento.CTE_EMITIDA_CONTINGENCIA_FSDA || status == StatusConhecimento.CTE_EMITIDA_CONTINGENCIA_SVC;
    }

    /** Cartas de correcao do conhecimento de transporte. */
    public GridControler<CartaCorrecaoConhecimentoTransporteRN> getGrid(Sessao sessao, Long idConhecimentoTransporte) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column gets width 0 and flag false, unlike the other three, which get widths
        // 80, 150 and 300 with flag true.
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        GridControler<CartaCorrecaoConhecimentoTransporteRN> grid = new GridControler<>(sessao, this, colunas);
        // The default condition restricts the grid to letters of the given conhecimento; the id
        // goes into the condition as received.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimentoTransporte));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }

    /** Quantidade maxima de cartas de correcao por CT-e (leiaute do evento: 20). */
    public int getQuantidadeMaximaCartasPorConhecimento() {
        // The cap is fixed in code, so changing it means changing this value.
        return 20;
    }

    /** Quantidade de cartas de correcao ja registradas para o conhecimento. */
    public int getQuantidadeCartasPorIdConhecimento(Long idConhecimento) {
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
    }

    /** Quantidade de cartas do conhecimento ainda nao autorizadas (digitadas ou rejeitadas). */
    public int getQuantidadeCartasAbertasPorIdConhecimento(Long idConhecimento) {
        // A letter is counted when it belongs to the conhecimento and its status id differs from
        // AUTORIZADA's; for example, one authorized letter plus two others gives 2.
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento),
                new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusCartaCorrecaoConhecimento.AUTORIZADA.getId()));
    }

    /** Ultima carta de correcao registrada para o conhecimento (null se nao houver). */
    public CartaCorrecaoConhecimentoTransporte getUltimaCartaCorrecaoPorIdConhecimento(Long idConhecimento) {
        // Asks buscarPor for one record, with an ordering flagged true and an equality filter on
        // the conhecimento; which end of the order comes back depends on how Ordem reads that
        // flag.
        return getDao().buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
    }

    /** Anexos do e-mail da carta de correcao: o XML do evento transmitido (quando houver) e o pdf da carta (CCeCTe). */
    public List<DataSource> getAnexosEmail(Sessao sessao, ConhecimentoTransporte conhecimento, CartaCorrecaoConhecimentoTransporte carta) throws UnicoMensagemUsuarioException {
        List<DataSource> anexos = new ArrayList<>();
        if (carta != null && carta.getArquivoTransmitido() != null) {
            // Using an empty string keeps the text "null" out of the file name when the
            // conhecimento or its access key is missing.
            String chave = conhecimento == null || conhecimento.getChaveAcesso() == null ? "" : conhecimento.getChaveAcesso();
            // The XML attachment is added only when a transmitted file exists; the PDF below is
            // produced either way.
            anexos.add(new UnicoByteArrayDataSource(carta.getArquivoTransmitido(),
                    XorStringDecoderB.decode("") + chave + XorStringDecoderB.decode("") + carta.getSequencia() + XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")));
        }
        if (carta != null) {
            // The PDF bytes are generated in full before being wrapped in a stream; an exception
            // from the generation propagates, so the caller gets no list at all.
            anexos.add(new InputStreamDataSource(XorStringDecoderB.decode("") + carta.getSequencia() + XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), new ByteArrayInputStream(CCeCTe.getInstance().geraCCeCTe(sessao, carta))));
        }
        return anexos;
    }
}
