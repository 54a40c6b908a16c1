/*
 * Resolves the INTEGRACAO_MERCA_FACIL menu codes: 1333 builds IntegracaoMercaFacilTransacao around
 * a new IntegracaoMercaFacil and 1334 builds AgendamentoMercaFacilTransacao. Both share the
 * JanelaTransacao type, so one variable carries either to getChamadaMenu.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.integracao.integracaomercafacil.AgendamentoMercaFacilTransacao;
import br.telnerio.desktop.modulo.integracao.integracaomercafacil.IntegracaoMercaFacil;
import br.telnerio.desktop.modulo.integracao.integracaomercafacil.IntegracaoMercaFacilTransacao;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

public class FuncionalidadeIntegracaoMercaFacilDesktop implements InterfaceFuncionalidadeDesktop {

	@Override
	public ChamadaMenu getPrograma(int codigo) throws UnicoMensagemUsuarioException {
		JanelaTransacao transacao = null;

		switch (codigo) {
		case 1333:
			// The wrapped IntegracaoMercaFacil is created fresh on each call and is not kept by
			// this class, which holds no fields.
			transacao = new IntegracaoMercaFacilTransacao(new IntegracaoMercaFacil());
			break;
		case 1334:
			transacao = new AgendamentoMercaFacilTransacao();
			break;
		}

		// Codes other than 1333 and 1334 forward a null transacao.
		return this.getChamadaMenu(codigo, transacao, null);
	}

	@Override
	public void carregarPatchs(List<PatchModel> patchs) {

	}

	@Override
	public Funcionalidade getFuncionalidade() {
		return Funcionalidade.INTEGRACAO_MERCA_FACIL;
	}

}
