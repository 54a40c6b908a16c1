/*
 * A dialog that lists records of one source type for import into an invoice and returns the ids
 * the user selects. Only type 6, service orders, gets a grid: criarContentPanel builds the table
 * from it, and callers can narrow it with setIdCliente and setIdsExcecao, each of which refreshes
 * the table. getListaIDS reads the selected ids and, for service orders, has OrdemServicoRN
 * validate them with a same-customer check.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoTablePanel;

import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaImportarParaNota extends UnicoDialog {

	public static final long serialVersionUID = 4295166265960394696L;
	private int tipo;
	private UnicoTablePanel tablePanel;
	private boolean verificarSeMesmoCliente = true;

	public JanelaImportarParaNota(int tipoJanela) {
		super(XorStringDecoderA.decode(""));
		tipo = tipoJanela;
		montaComponentesNaTela(null);
		setBounds(0, 0, 700, 400);
		setLocationRelativeTo(null);
	}

	@Override
	protected JPanel criarContentPanel() {
		tablePanel = new UnicoTablePanel();
		GridControler gc = null;

		// tipo 6: importacao de ordens de servico
		if (tipo == 6) {
			gc = OrdemServicoRN.getInstance().getGridImportarParaNota(Contexto.getInstance().getSessao());
		}

		if (gc == null) {
			// For any other type no panel is returned and the table gets no grid controller.
			return null;
		}

		tablePanel.setGridControler(gc);
		tablePanel.createTable();
		return tablePanel;
	}

	public void setIdCliente(Long idCliente) {
		// A null or zero customer id adds no condition, but the table is still refreshed.
		if (!Util.longNullOuZero(idCliente)) {
			tablePanel.getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, idCliente));
		}
		tablePanel.atualizaTabela();
	}

	@SuppressWarnings("unchecked")
	public List<Long> getListaIDS() throws UnicoMensagemUsuarioException {
		List<Long> ids = (List<Long>) tablePanel.getIdsSelecionados("");
		if (tipo == 6) {
			// verificarSeMesmoCliente is never changed after its initializer, so the same-customer
			// check is always requested.
			OrdemServicoRN.getInstance().validarListaIdsOrdensServico(ids, verificarSeMesmoCliente);
		}
		return ids;
	}

	public void setIdsExcecao(List<Long> lista) {
		if (!Util.listNullOrEmpty(lista)) {
			if (tipo == 6) {
				// The whole list goes into one condition as an array. The refresh runs for any
				// type, but only when the list is non-empty.
				tablePanel.getGridControler().addCondicao(new Condicao("", Operador.IGUAL, lista.toArray(new Long[lista.size()])));
			}
			tablePanel.atualizaTabela();
		}
	}
}
