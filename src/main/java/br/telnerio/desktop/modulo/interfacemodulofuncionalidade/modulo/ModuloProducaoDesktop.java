/*
 * Maps the production module's numeric functionality codes to the window that serves each one, and
 * reports the module as PRODUCAO through getModulo. getPrograma builds a fresh window for the code
 * given, then hands the code and that window to getChamadaMenu, which produces the ChamadaMenu
 * returned to the caller. carregarPatchs adds nothing, so the list passed to it is left as it was.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.impressao.ModeloImpressaoWW;
import br.telnerio.desktop.modulo.compras.relatorio.SeparacaoInsumosRelatorioView;
import br.telnerio.desktop.modulo.producao.relatorio.AcompanhamentoProducaoView;
import br.telnerio.desktop.modulo.producao.relatorio.ApontamentosProducaoView;
import br.telnerio.desktop.modulo.producao.relatorio.FichaTecnicaRelatorioView;
import br.telnerio.desktop.modulo.producao.relatorio.ListagemProducaoRelatorioView;
import br.telnerio.desktop.modulo.producao.relatorio.QuantidadeProducaoPorSaldoInsumosRelatorioView;
import br.telnerio.desktop.modulo.producao.relatorio.RegistroProducaoRelatorioView;
import br.telnerio.desktop.modulo.producao.ww.ApontamentoProducaoPorCodigoBarrasTransacao;
import br.telnerio.desktop.modulo.producao.ww.ProducaoFuncaoWW;
import br.telnerio.desktop.modulo.producao.ww.ProducaoFuncionarioWW;
import br.telnerio.desktop.modulo.producao.ww.ProducaoIndicadorWW;
import br.telnerio.desktop.modulo.producao.ww.ProducaoLinhaWW;
import br.telnerio.desktop.modulo.producao.ww.ProducaoMaquinaWW;
import br.telnerio.desktop.modulo.producao.ww.ProducaoMascaraWW;
import br.telnerio.desktop.modulo.producao.ww.ProducaoMotivoParadaWW;
import br.telnerio.desktop.modulo.producao.ww.ProducaoMotivoPerdaWW;
import br.telnerio.desktop.modulo.producao.ww.ProducaoOperacaoWW;
import br.telnerio.desktop.modulo.producao.ww.ProducaoOrdemWW;
import br.telnerio.desktop.modulo.producao.ww.ProducaoTipoMaquinaWW;
import br.telnerio.desktop.modulo.producao.ww.ProducaoViewFactory;
import br.telnerio.desktop.modulo.producao.ww.RegistroProducaoWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;
import br.telnerio.desktop.sistema.Janela;

import java.util.List;

public class ModuloProducaoDesktop implements InterfaceModuloDesktop {

	/**
	 * Each call constructs a new window object, so two calls for the same code yield two separate
	 * instances. A code with no case leaves janela null, and that null goes unchanged to
	 * getChamadaMenu, whose own handling then decides the outcome.
	 */
	public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {
		Janela janela = null;
		switch (funcionalidade) {
			case 802:
				// Code 802 is the only one here whose window comes from ProducaoViewFactory
				// instead of a direct constructor call.
				janela = ProducaoViewFactory.getFichaTecnicaWW();
				break;
			case 804:
				janela = new RegistroProducaoWW();
				break;
			case 812:
				janela = new FichaTecnicaRelatorioView();
				break;
			case 813:
				janela = new RegistroProducaoRelatorioView();
				break;
			case 814:
				janela = new QuantidadeProducaoPorSaldoInsumosRelatorioView();
				break;
			case 815:
				janela = new SeparacaoInsumosRelatorioView();
				break;
			case 818:
				janela = new ListagemProducaoRelatorioView();
				break;
			case 820:
				janela = new ProducaoFuncaoWW();
				break;
			case 821:
				janela = new ProducaoLinhaWW();
				break;
			case 822:
				janela = new ProducaoTipoMaquinaWW();
				break;
			case 823:
				janela = new ProducaoMaquinaWW();
				break;
			case 824:
				janela = new ProducaoFuncionarioWW();
				break;
			case 825:
				janela = new ProducaoOperacaoWW();
				break;
			case 826:
				janela = new ProducaoMotivoParadaWW();
				break;
			case 827:
				janela = new ProducaoMotivoPerdaWW();
				break;
			case 829:
				janela = new ProducaoIndicadorWW();
				break;
			case 830:
				janela = new ProducaoOrdemWW();
				break;
			case 831:
				janela = new ProducaoMascaraWW();
				break;
			case 833:
				// Codes 833, 834 and 1835 all open ModeloImpressaoWW and differ only in the
				// TipoModelo passed in. Another print-model entry would need its own case with its
				// own TipoModelo value.
				janela = new ModeloImpressaoWW(TipoModelo.ORDEM_PRODUCAO);
				break;
			case 834:
				janela = new ModeloImpressaoWW(TipoModelo.FICHA_TECNICA_PRODUCAO);
				break;
			// Case order has no effect in a switch: 1835 sits among the 83x codes but is matched
			// only by the exact value 1835.
			case 1835:
				janela = new ModeloImpressaoWW(TipoModelo.FICHA_PRODUCAO);
				break;
			case 835:
				janela = new ApontamentoProducaoPorCodigoBarrasTransacao();
				break;
			case 836:
				janela = new AcompanhamentoProducaoView();
				break;
			case 837:
				janela = new ApontamentosProducaoView();
				break;
		}

		// The third argument to getChamadaMenu is null here, as in every getPrograma of these
		// module classes.
		return getChamadaMenu(funcionalidade, janela, null);
	}

	/**
	 * The body is empty, so this module contributes no entries to the shared patch list.
	 */
	public void carregarPatchs(List<PatchModel> patchs) {

	}

	public Modulo getModulo() {
		return Modulo.PRODUCAO;
	}
}
