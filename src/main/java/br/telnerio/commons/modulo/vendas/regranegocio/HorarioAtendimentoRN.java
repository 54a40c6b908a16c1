package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.domain.dao.HorarioAtendimentoCommonDAO;
import br.telnerio.commons.domain.regranegocio.HorarioAtendimentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class HorarioAtendimentoRN extends HorarioAtendimentoCommonRN
{

    public HorarioAtendimentoRN()
    {
        super( new HorarioAtendimentoCommonDAO() );
    }

    public static HorarioAtendimentoRN getInstance()
    {
        return PoolRegraNegocio.getInstance().getRegraNegocio( HorarioAtendimentoRN.class );
    }

    @Override
    public HorarioAtendimentoCommonDAO getDao()
    {
        return super.getDao();
    }

}
