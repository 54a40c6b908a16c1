/*
 * Business rules for objects held per client, built on ObjetoCommonRN and obtained from the pool.
 * It covers listing by client, the selection grid with or without inactive rows, the next free
 * key, and key validation on insert and edit.
 */
package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import java.util.ArrayList;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Objeto;
import br.telnerio.commons.domain.regranegocio.ObjetoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ObjetoRN extends ObjetoCommonRN {

    public static ObjetoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ObjetoRN.class);
    }

    public List<Objeto> buscarListaPorIdCliente(Long idCliente) {
        // Lists objects through the inherited DAO with one equality condition on the given client
        // id.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
    }

    /** Objetos (equipamentos dos clientes) das ordens de servico; so os ativos, quando nao pedido mostrar os inativos. */
    public GridControler getGrid(Sessao sessao, boolean mostrarInativos) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
        GridControler grid = new GridControler(sessao, this, colunas);
        // Without the inactive flag, the grid always adds a default condition comparing one column
        // to 0, which limits the rows shown.
        if (!mostrarInativos) {
            grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        }
        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode(""), false));
        return grid;
    }

    /** Próximo campo chave livre dos objetos: o maior campo chave numérico cadastrado mais um. */
    public String buscarProximoCampoChave() {
        Object maior = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""));
        // A null or non-numeric result starts at 1; otherwise it returns the largest value plus
        // one, so 41 gives "42". The number is only read here, not reserved.
        long proximo = maior instanceof Number ? ((Number) maior).longValue() + 1L : 1L;
        return String.valueOf(proximo);
    }

    /** O campo chave é obrigatório e não se repete entre os objetos (fora o próprio objeto em alteração). */
    public void validarCampoChave(Sessao sessao, String campoChave, Objeto objetoOriginal) throws UnicoMensagemUsuarioException {
        // A null or empty key is rejected before any lookup.
        if (Util.stringNullOrEmpty(campoChave)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // The key is trimmed for the lookup, so " 42" collides with "42", although the error
        // message shows the untrimmed text.
        Objeto existente = getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, campoChave.trim()));
        // A match conflicts unless it has the same id as the object being edited. On insert
        // objetoOriginal is null, so any match fails.
        if (existente != null && (objetoOriginal == null || !existente.getId().equals(objetoOriginal.getId()))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + campoChave + XorStringDecoderB.decode(""));
        }
    }

    /** Grade da janela de trabalho (UnicoTablePanel.setRegraNegocio a pede): todos os objetos, inclusive os inativos. */
    @Override
    public GridControler getGrid(Sessao sessao) {
        // The workspace grid includes inactive objects by passing true.
        return getGrid(sessao, true);
    }
}
