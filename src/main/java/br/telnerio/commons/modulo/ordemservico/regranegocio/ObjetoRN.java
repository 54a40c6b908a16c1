package br.telnerio.commons.modulo.ordemservico.regranegocio;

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
        if (!mostrarInativos) {
            grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        }
        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode(""), false));
        return grid;
    }
}
