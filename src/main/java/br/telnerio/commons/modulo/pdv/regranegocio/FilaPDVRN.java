/*
 * Queues DAV report lines as a FilaPDV entry for a PDV with an ECF to print.
 * incluirFilaParaImpressao rejects an empty report and turns every line into text. It then stores
 * the lines with the formatted DAV code, the session's branch and user, the current time and the
 * PENDENTE situation.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FilaPDV;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.FilaPDVDAO;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FilaPDVRN extends AbstractRegraNegocio<FilaPDV, FilaPDVDAO> {

    // situação do item na fila (ver evdemex.helper.FilaPDVHelper)
    private static final int PENDENTE = 0;

    public FilaPDVRN() {
        super(new FilaPDVDAO());
    }

    /**
     * Põe na fila da filial as linhas do DAV para o PDV com ECF imprimir em relatório gerencial; o PDV as lê em
     * {@code DescarregaFilaImpressao} e marca o item como atendido com os contadores da impressão.
     */
    public void incluirFilaParaImpressao(Sessao sessao, Dav dav, List relatorio) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(relatorio)) {
            // A null or empty report raises a user-facing error instead of queuing an entry with
            // nothing to print.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        List<String> linhas = new ArrayList<>();
        for (Object linha : relatorio) {
            // Null lines become empty strings and other objects become their toString, so the
            // stored list holds only strings and keeps every line in its position.
            linhas.add(linha == null ? "" : linha.toString());
        }
        FilaPDV fila = new FilaPDV();
        fila.setObjeto(linhas);
        // The stored code is the one formatted by DavRN, not the raw DAV code, and dav must not be
        // null.
        fila.setCodigoDav(DavRN.getInstance().getCodigoDavFormatado(dav.getCodigo()));
        fila.setCodigoFilial(sessao.getCodigoFilial());
        fila.setSituacao(PENDENTE);
        fila.setIdUsuario(sessao.getIdUsuario());
        fila.setDataHora(DataHoraFactory.getDataHora());
        incluir(fila, sessao);
    }

    public static FilaPDVRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FilaPDVRN.class);
    }
}
