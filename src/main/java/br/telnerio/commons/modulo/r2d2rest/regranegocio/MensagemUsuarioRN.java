/*
 * Business rule for MensagemUsuario records that also sends messages out through RESTClient.
 * enviarMensagens walks every message from buscarLista, asks buscarUsuariosPendentes for the
 * recipients whose item row has a null column, and sends each message that has any; a run that
 * sends nothing ends in UnicoMensagemUsuarioException. The recipient query reads the table of
 * MensagemUsuarioItemCommonRN, so the two rules share that table.
 */
package br.telnerio.commons.modulo.r2d2rest.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.MensagemUsuario;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.MensagemUsuarioItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.r2d2rest.RESTClient;
import br.telnerio.commons.modulo.r2d2rest.dao.MensagemUsuarioDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;

public class MensagemUsuarioRN extends AbstractRegraNegocio<MensagemUsuario, MensagemUsuarioDAO> {

    public MensagemUsuarioRN() {
        super(new MensagemUsuarioDAO());
    }

    public MensagemUsuarioRN(MensagemUsuarioDAO dao) {
        super(dao);
    }

    public static MensagemUsuarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MensagemUsuarioRN.class);
    }

    @Override
    public MensagemUsuarioDAO getDao() {
        return (MensagemUsuarioDAO) super.getDao();
    }

    /**
     * Envia ao servidor dos dispositivos moveis as mensagens que ainda tem destinatarios sem leitura registrada, cada
     * uma com os usuarios que ainda nao a leram. Sem mensagem pendente o usuario e avisado.
     */
    public void enviarMensagens() throws UnicoMensagemUsuarioException {
        // Created lazily, on the first message that has recipients, so a run with nothing to send
        // never builds a RESTClient.
        RESTClient cliente = null;
        // Counts only messages handed to enviarMensagem; messages skipped for having no pending
        // users do not count.
        int enviadas = 0;
        for (MensagemUsuario mensagem : buscarLista()) {
            List<Long> usuarios = buscarUsuariosPendentes(mensagem.getId());
            // A message whose recipients all have the column set is skipped without any call to
            // the server.
            if (usuarios.isEmpty()) {
                continue;
            }
            if (cliente == null) {
                cliente = new RESTClient();
            }
            // If enviarMensagem throws, the loop stops there: messages already sent stay sent and
            // later ones are not tried.
            cliente.enviarMensagem(mensagem, usuarios);
            enviadas++;
        }
        // E.g. three messages whose queries all return no user: each is skipped, enviadas stays 0
        // and the exception is thrown, so the caller sees the nothing-pending case as an error,
        // not a silent success.
        if (enviadas == 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /** Usuarios destinatarios da mensagem que ainda nao a leram. */
    private List<Long> buscarUsuariosPendentes(Long idMensagem) {
        // Reads MensagemUsuarioItemCommonRN's table rather than this rule's own, with two
        // conditions: one column equal to the message id and another IS NULL.
        USelect select = new USelect(MensagemUsuarioItemCommonRN.getInstance().getTabela());
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idMensagem));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
        List<Long> usuarios = new ArrayList<>();
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            Long idUsuario = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            // Rows whose user id reads as null are dropped, so the list holds only non-null ids;
            // duplicates are kept if the table has them.
            if (idUsuario != null) {
                usuarios.add(idUsuario);
            }
        }
        // Closes the query once every row has been copied, so the returned list no longer depends
        // on the Sql.
        sql.close();
        return usuarios;
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Same three-column layout as MensagemMobileRN's grid: a zero-width first column with the
        // flag off, then widths 50 and 200; no default condition or order.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
