/*
 * Routes menu programs of the CTE module to their windows, which cover series, parameters,
 * transport means, documents, reports and observation fields. getPrograma builds one Janela per
 * known id and hands it with the id to getChamadaMenu; unknown ids pass null. getModulo returns
 * CTE.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.desktop.modulo.cte.relatorio.ComplementosViagemConhecimentoView;
import br.telnerio.desktop.modulo.cte.relatorio.ConhecimentosTransporteView;
import br.telnerio.desktop.modulo.cte.ww.CampoObsContribuinteCTEWW;
import br.telnerio.desktop.modulo.cte.ww.ConhecimentoTransporteWW;
import br.telnerio.desktop.modulo.cte.ww.ParametrosCteTransacao;
import br.telnerio.desktop.modulo.cte.ww.SerieConhecimentoTransporteWW;
import br.telnerio.desktop.modulo.expedicao.ww.MeioTransporteWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sped.sef.ParametrosSefTransacao;

import java.util.List;

public class ModuloCTEDesktop implements InterfaceModuloDesktop {

	@Override
	public ChamadaMenu getPrograma(int programa)
			throws UnicoMensagemUsuarioException {
		
		Janela janela = null;
		
		switch (programa) {	
			case 86 : janela = new SerieConhecimentoTransporteWW();
				break;
			case 87 :
				// Parameters are loaded for the branch in the current Contexto, so a filial must
				// be set before this menu entry is opened.
				janela = new ParametrosCteTransacao(Contexto.getInstance().getFilial().getId());
				break;
			case 137 : janela = new MeioTransporteWW();
				break;
			case 216 : janela = new ConhecimentoTransporteWW();
				break;
			case 221 : janela = new ComplementosViagemConhecimentoView();
				break;
			case 1358 : janela = new CampoObsContribuinteCTEWW();
				break;
			case 1371 : janela = new ConhecimentosTransporteView();
				break;
			// The SEF parameter screen also opens from this module under id 1000001, again bound
			// to the current branch id.
			case 1000001 :
				janela = new ParametrosSefTransacao(Contexto.getInstance().getFilial().getId());
				break;
		}
		
		return getChamadaMenu(programa, janela, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchs) {
	}
	
	@Override
	public Modulo getModulo() {
		return Modulo.CTE;
	}
}
