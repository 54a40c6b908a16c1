package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.MovimentoNumeroSerie;
import br.telnerio.commons.domain.regranegocio.MovimentoNumeroSerieCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class MovimentoNumeroSerieRN extends MovimentoNumeroSerieCommonRN {

    public List<MovimentoNumeroSerie> buscaMovimentoPorIdOrigemOrigem(Long idOrigem, int origem) {
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigem), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, origem));
    }

    public static MovimentoNumeroSerieRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MovimentoNumeroSerieRN.class);
    }
}
