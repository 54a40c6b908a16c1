/*
 * Gives the shared homologation deletion window its grid: SAT operations from the homologation
 * environment for the period held in the header field. The table, the filter button and the delete
 * flow all come from ExclusaoOperacaoHomologacaoView.
 */
package br.telnerio.desktop.modulo.arquivomorto.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.regranegocio.OperacaoSatCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoSatRN;

import unnamed.XorStringDecoderA;

public class ExclusaoSatHomologacaoView extends ExclusaoOperacaoHomologacaoView
{
	public ExclusaoSatHomologacaoView()
	{
		super(null, XorStringDecoderA.decode(""));
	}

	@Override
	public GridControler<OperacaoSatCommonRN> getGrid()
	{
		return OperacaoSatRN.getInstance().getGrid(Contexto.getInstance().getSessao(),
				getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), TipoAmbienteNfe.HOMOLOGACAO);
	}
}
