/*
 * Reads and updates the PDV print queue. getFilaPendente lists a branch's items whose situation is
 * PENDENTE, ordered by the column given to Ordem. atualizaParaAtendido sets an item to ATENDIDO
 * with the session user and a date-time. When a print return is given, it also writes the printed
 * document's counters and printer serial.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.FilaPDV;
import br.telnerio.commons.modulo.pdv.dao.FilaPDVDAO;
import br.telnerio.commons.modulo.pdv.regranegocio.FilaPDVRN;

import java.util.List;

import evdemex.RetornoImpressao;

import unnamed.XorStringDecoderB;

/**
 * Fila de documentos que a retaguarda manda imprimir (ou contas a fechar) nos PDVs da filial: lista os pendentes e
 * marca como atendidos com os contadores do documento impresso.
 */
public class FilaPDVHelper {

    // situação dos itens da fila
    private static final int PENDENTE = 0;
    /**
     * Items holding this value no longer match the PENDENTE condition in getFilaPendente.
     */
    private static final int ATENDIDO = 1;

    /**
     * Itens ainda não atendidos da filial, na ordem em que entraram na fila.
     */
    public List<FilaPDV> getFilaPendente(String codigoFilial) {
        // The branch code and PENDENTE are equality conditions, so items from other branches and
        // items already served are left out.
        return new FilaPDVDAO().buscarLista(new Ordem(XorStringDecoderB.decode("")),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoFilial),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, PENDENTE));
    }

    /**
     * Marca o item como atendido; sem retorno de impressão (conta fechada) grava só a situação e o usuário.
     */
    public void atualizaParaAtendido(RetornoImpressao retornoImpressao, Long id, Sessao sessao) throws UnicoMensagemUsuarioException {
        FilaPDV fila = FilaPDVRN.getInstance().buscarPorId(id);
        // The item is looked up first, so an unknown id ends in a user message with the id instead
        // of an update that matches no row.
        if (fila == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + id);
        }
        UUpdate update;
        // With no print return, only the situation, user and current date-time are written; the
        // counter and serial columns keep what they held.
        if (retornoImpressao == null) {
            update = new UUpdate(FilaPDVRN.getInstance().getTabela(), FilaPDV.class, id,
                    new ColunaUPD(XorStringDecoderB.decode(""), ATENDIDO),
                    new ColunaUPD(XorStringDecoderB.decode(""), sessao.getIdUsuario()),
                    new ColunaUPD(XorStringDecoderB.decode(""), DataHoraFactory.getDataHora()));
        } else {
            update = new UUpdate(FilaPDVRN.getInstance().getTabela(), FilaPDV.class, id,
                    new ColunaUPD(XorStringDecoderB.decode(""), ATENDIDO),
                    new ColunaUPD(XorStringDecoderB.decode(""), sessao.getIdUsuario()),
                    new ColunaUPD(XorStringDecoderB.decode(""), retornoImpressao.getDataHora() == null ? DataHoraFactory.getDataHora() : retornoImpressao.getDataHora()),
                    new ColunaUPD(XorStringDecoderB.decode(""), retornoImpressao.getCoo()),
                    new ColunaUPD(XorStringDecoderB.decode(""), retornoImpressao.getGnf()),
                    new ColunaUPD(XorStringDecoderB.decode(""), retornoImpressao.getGrg()),
                    new ColunaUPD(XorStringDecoderB.decode(""), retornoImpressao.getEcfSerie()));
        }
        // A single update by id writes every column chosen above.
        new Sql(update).executaUpdate();
    }
}
