/*
 * Maps service-order menu codes to new windows and reports Modulo.ORDEMSERVICO. Three of the codes
 * (603, 606 and 611) open ModeloImpressaoWW, each with a different TipoModelo. Unlike the other
 * modules here, getPrograma returns null itself for an unknown code, and carregarPatchs adds
 * nothing.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoRN;
import br.telnerio.desktop.impressao.ModeloImpressaoWW;
import br.telnerio.desktop.modulo.ordemservico.relatorio.OrdemServicoItemRelatorioView;
import br.telnerio.desktop.modulo.ordemservico.relatorio.OrdemServicoRelatorioView;
import br.telnerio.desktop.modulo.ordemservico.ww.AreaWW;
import br.telnerio.desktop.modulo.ordemservico.ww.ConfiguracaoOrdemServicoTransacao;
import br.telnerio.desktop.modulo.ordemservico.ww.ObjetoWW;
import br.telnerio.desktop.modulo.ordemservico.ww.OrdemServicoWW;
import br.telnerio.desktop.modulo.ordemservico.ww.PrioridadeWW;
import br.telnerio.desktop.modulo.ordemservico.ww.TipoOrdemServicoEventoWW;
import br.telnerio.desktop.modulo.ordemservico.ww.TipoProblemaWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class ModuloOrdemServicoDesktop implements InterfaceModuloDesktop
{

	@Override
	public ChamadaMenu getPrograma(int codigoPrograma)
			throws UnicoMensagemUsuarioException
	{
		Janela programa = null;
		switch (codigoPrograma)
		{
			case 38 :
			{
				programa = new AreaWW();
				break;
			}

			case 39 :
			{
				programa = new PrioridadeWW();
				break;
			}
			case 40 :
			{
				programa = new TipoProblemaWW();
				break;
			}
			case 602 :
			{
				programa = new OrdemServicoWW();
				break;
			}
			case 603 :
			{
				programa = new ModeloImpressaoWW(TipoModelo.ORDEMSERVICO);
				break;
			}	
			case 604 :
			{
				programa = new OrdemServicoRelatorioView();
				break;
			}
			case 606:
			{
				// This ModeloImpressaoRN call runs before the window is built, so its effects, or
				// any exception it throws, happen before the delivery-receipt model window is
				// constructed.
				ModeloImpressaoRN.getInstance().verificaModeloRecibo();
				programa = new ModeloImpressaoWW(TipoModelo.RECIBO_ENTREGA_EQUIPAMENTO);
				break;
			}
			
			case 607:
			{
				programa = new ObjetoWW();
				break;
			}
			case 608 :
			{
				programa = new OrdemServicoItemRelatorioView();
				break;
			}
			case 609:
			{
				programa = new ConfiguracaoOrdemServicoTransacao();
				break;
			}
			case 610 : 
			{
				programa = new TipoOrdemServicoEventoWW();
				break;
			}
			case 611:
			{
				programa = new ModeloImpressaoWW(TipoModelo.LAUDO_TECNICO);
				break;
			}
			// Unknown codes return null directly and skip getChamadaMenu, so this class never
			// calls getChamadaMenu with a null window.
			default:
			{
				return null;
			}
		}
		return getChamadaMenu(codigoPrograma, programa,null);
	}

	@Override
	public Modulo getModulo()
	{
		return Modulo.ORDEMSERVICO;
	}

	@Override
	public void carregarPatchs(List<PatchModel> lista)
	{
		
	}

}
