/*
 * Keeps one FechamentoCresceVendas record per day, flagging whether that day's closing still has
 * to be sent. atualizar runs for each sale: it finds the day through buscarPorData, then either
 * creates the record already pending or flips an existing record back to pending. getGrid supplies
 * the grid the screen uses, and the shared instance comes from PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoCresceVendas;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.FechamentoCresceVendasDAO;

import java.time.LocalDate;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;

public class FechamentoCresceVendasRN extends AbstractRegraNegocio<FechamentoCresceVendas, FechamentoCresceVendasDAO> {

    public FechamentoCresceVendasRN() {
        super(new FechamentoCresceVendasDAO());
    }

    /** Fechamento das vendas do dia; null quando ainda não existe. */
    public FechamentoCresceVendas buscarPorData(LocalDate data) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
    }

    /**
     * Uma venda do dia foi registrada: o fechamento desse dia passa a estar pendente de envio (criado quando é a
     * primeira venda do dia).
     */
    public void atualizar(Sessao sessao, LocalDate data) throws UnicoMensagemUsuarioException {
        // A sale without a date changes nothing.
        if (data == null) {
            return;
        }
        FechamentoCresceVendas fechamento = buscarPorData(data);
        if (fechamento == null) {
            fechamento = new FechamentoCresceVendas();
            fechamento.setData(data);
            fechamento.setPendente(true);
            // The id returned by incluir is set on the object, so it matches the stored row.
            fechamento.setId(incluir(fechamento, sessao));
        } else if (!fechamento.isPendente()) {
            fechamento.setPendente(true);
            alterar(fechamento, sessao);
        }
    }

    public static FechamentoCresceVendasRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FechamentoCresceVendasRN.class);
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column gets width 0 and false for its flag, unlike the two captioned columns
        // of widths 50 and 200.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
