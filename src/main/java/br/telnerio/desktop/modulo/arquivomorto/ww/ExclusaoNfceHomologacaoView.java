/*
 * Gives the shared homologation deletion window its grid: homologation-environment NFC-e
 * operations for the period held in the header field, with null passed as the status filter. The
 * table, the filter button and the delete flow all come from ExclusaoOperacaoHomologacaoView.
 */
package br.telnerio.desktop.modulo.arquivomorto.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.regranegocio.OperacaoNfceCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;

import unnamed.XorStringDecoderA;

public class ExclusaoNfceHomologacaoView extends ExclusaoOperacaoHomologacaoView
{
	public ExclusaoNfceHomologacaoView()
	{
		super(null, XorStringDecoderA.decode(""));
	}

	@Override
	public GridControler<OperacaoNfceCommonRN> getGrid()
	{
		return OperacaoNfceRN.getInstance().getGrid(Contexto.getInstance().getSessao(),
				getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), TipoAmbienteNfe.HOMOLOGACAO, null);
	}
}
