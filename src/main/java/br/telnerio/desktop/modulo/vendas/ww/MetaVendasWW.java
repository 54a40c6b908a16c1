/*
 * Shows a list window over MetaVendas records, using MetaVendasRN as its business rules, and adds
 * a duplicate button also reachable with F10. Opening a record creates a MetaVendasTransacao
 * carrying the window's current id. Duplicating loads the selected record, gives it a new unique
 * code, inserts it as a new record and then reloads the table.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.vendas.MetaVendas;
import br.telnerio.commons.modulo.vendas.regranegocio.MetaVendasRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

public class MetaVendasWW extends JanelaTrabalharCom<MetaVendasRN> {

	private UnicoButton btnDuplicar;

	public MetaVendasWW() {
		super(null, XorStringDecoderA.decode(""));
		this.setRegraNegocio(MetaVendasRN.getInstance());
		this.setColunaDescricao(XorStringDecoderA.decode(""));
        this.montaJanela();
        // The duplicate button is added after montaJanela has built the standard window.
        this.addButtonAcao(this.getBtnDuplicar());
        // F10 runs the same action as clicking the duplicate button.
        this.configuraTeclaAtalho(KeyEvent.VK_F10, this.getBtnDuplicar().getActionPerformed());
	}


	/*
	 * (non-Javadoc)
	 * @see br.telnerio.desktop.sistema.JanelaTrabalharCom#criaTransacaoFilha()
	 */
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// The child transaction is opened with this window's current id.
		return new MetaVendasTransacao(this.getId(), XorStringDecoderA.decode(""));
	}

	@Override
	public UnicoButton getBtnDuplicar() {
		if (this.btnDuplicar == null) {
			this.btnDuplicar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			this.btnDuplicar.setNomeAcao(XorStringDecoderA.decode(""));
			this.btnDuplicar.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent evento) {
					// duplica o registro selecionado no grid com um novo código e atualiza a tabela
					if (MetaVendasWW.this.getTable().getSelectedRow() > -1) {
						final long id = MetaVendasWW.this.getTablePanel().getValorFromLinhaSelecionadaLong("");

						final MetaVendas meta =  MetaVendasRN.getInstance().buscarPorId(id);

						try {
							// A fresh code comes from MetaVendasRN for the current session, so the
							// copy does not keep the source record's code.
							meta.setCodigo(MetaVendasRN.getInstance().getCodigoUnico(Contexto.getInstance().getSessao()));

							MetaVendasRN.getInstance().incluir(meta, Contexto.getInstance().getSessao());
						} catch (final UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}

						// The table is reloaded whether or not the inclusion succeeded.
						MetaVendasWW.this.getTablePanel().atualizaTabela();
					}
				}
			});
		}
		return this.btnDuplicar;
	}
}
