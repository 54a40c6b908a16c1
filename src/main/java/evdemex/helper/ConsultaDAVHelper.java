/*
 * Runs a paged query for document codes and then loads each document in full through DavHelper,
 * keeping only those that load and are not criticized. The two passes are separate: the SQL result
 * is closed before any document is loaded. A document that fails to load or is criticized drops
 * out without notice, so a page can hold fewer than DAVS_POR_PAGINA entries.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;

import java.util.ArrayList;
import java.util.List;

import evdemex.dto.pdv.ConsultaDavRequest;
import evdemex.pojo.DavPdv;

import unnamed.XorStringDecoderB;

/**
 * Consulta dos DAV da filial para a seleção no PDV: do tipo pedido, no período e, se informado, do cliente com o
 * nome pedido, do mais recente para o mais antigo, uma página de cada vez.
 */
public class ConsultaDAVHelper {

    /**
     * Page size. It is both the query limit and the step for the offset, so page p starts at row p
     * times this value.
     */
    public static final int DAVS_POR_PAGINA = 20;

    public List<DavPdv> consultar(ConsultaDavRequest consulta) {
        Sessao sessao = consulta.getSessao();
        // Selects a single column, read back below as the document code, filtered to the session's
        // filial and the requested type. The full documents are loaded in a later step.
        USelect select = new USelect(DavRN.getInstance().getTabela())
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, consulta.getTipoDocumento()));
        // The period applies only when both ends are given. With one end missing the date filter
        // is dropped entirely, not left open on one side.
        if (consulta.getPeriodoInicial() != null && consulta.getPeriodoFinal() != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.ENTRE, consulta.getPeriodoInicial(), consulta.getPeriodoFinal()));
        }
        if (!Util.stringNullOrEmpty(consulta.getNomeCliente())) {
            // Only the value used in the condition is trimmed. The emptiness check above runs on
            // the untrimmed name.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, consulta.getNomeCliente().trim()));
        }
        select.add(new Ordem(XorStringDecoderB.decode(""), Boolean.TRUE));
        select.setLimit(DAVS_POR_PAGINA);
        // A negative page is clamped to zero, so page -1 returns the first page. Page 2 skips 40
        // rows and reads the next 20.
        select.setOffset(Math.max(consulta.getPagina(), 0) * DAVS_POR_PAGINA);

        List<String> codigos = new ArrayList<>();
        // Try-with-resources closes the query before the loop below, so no result set stays open
        // while each document is loaded.
        try (Sql sql = new Sql(select)) {
            sql.executaQuery();
            while (sql.next()) {
                codigos.add(sql.getString(XorStringDecoderB.decode("")));
            }
        }

        DavHelper davHelper = new DavHelper(sessao);
        List<DavPdv> davs = new ArrayList<>(codigos.size());
        for (String codigo : codigos) {
            try {
                DavPdv dav = davHelper.getDav(consulta.getTipoDocumento(), codigo, true, false, null);
                // A null result or a criticized document is left out, which also shortens the
                // page.
                if (dav != null && !dav.isCriticado()) {
                    davs.add(dav);
                }
            } catch (UnicoMensagemUsuarioException e) {
                // DAV que não pode ser carregado fica fora da lista
                continue;
            }
        }
        return davs;
    }
}
