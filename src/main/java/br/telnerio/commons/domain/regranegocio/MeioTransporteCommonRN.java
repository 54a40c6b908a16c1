/*
 * Business rules for MeioTransporte, built on MeioTransporteCommonDAO. They provide a four-column
 * grid, combos and entity lists filtered by TipoVeiculo, and a lookup by placa. The save path
 * clears the transportadora for TipoTransporte.PROPRIO before the inherited gravar runs. Shared
 * instances come from PoolRegraNegocio through getInstance, or a given DAO can be passed to the
 * constructor.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.dao.MeioTransporteCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.TipoTransporte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoVeiculo;
import br.telnerio.commons.domain.pojo.vendas.MeioTransporte;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MeioTransporteCommonRN extends AbstractRegraNegocio<MeioTransporte, MeioTransporteCommonDAO> {

    public MeioTransporteCommonRN() {
        super(new MeioTransporteCommonDAO());
    }

    public MeioTransporteCommonRN(MeioTransporteCommonDAO dao) {
        super(dao);
    }

    @Override
    public GridControler getGrid(Sessao sessao) {
        // The first column is declared with width 0 and flag false, and the next three with width
        // 100 and flag true.
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decrypt(""), 0, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decrypt(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decrypt(""), XorStringDecoderB.decrypt(""), 100, true));

        GridControler grid = new GridControler(sessao, this, colunas);
        return grid;
    }

    @Override
    public Long gravar(int operacao, MeioTransporte meioTransporte, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Calling equals on the constant means a null tipo leaves idTransportadora untouched
        // instead of throwing. Only PROPRIO clears it, so a record of that type is saved with no
        // transportadora even if one was set.
        if (TipoTransporte.PROPRIO.equals(meioTransporte.getTipoTransporte())) {
            meioTransporte.setIdTransportadora(null);
        }
        return super.gravar(operacao, meioTransporte, sessao);
    }

    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        UnicoComboboxControler control = new UnicoComboboxControler(getDao().getSelectCombo());

        return control;
    }

    /**
     * The DAO builds the combo query from tipoVeiculo. getComboWeb below takes the same filter but
     * returns the entities as a list instead of a controller.
     */
    public UnicoComboboxControler getComboPorTipoVeiculo(TipoVeiculo tipoVeiculo) {
        UnicoComboboxControler control = new UnicoComboboxControler(getDao().getSelectComboPorTipoVeiculo(tipoVeiculo));

        return control;
    }

    public MeioTransporte buscarPorPlaca(String placa) {
        return getDao().buscarPorPlaca(placa);
    }

    public List<MeioTransporte> getComboWeb(TipoVeiculo tipoVeiculo) {
        return getDao().getComboWeb(tipoVeiculo);
    }

    public static MeioTransporteCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MeioTransporteCommonRN.class);
    }

}
