/*
 * Lists the Flex records of one seller. The grid controller comes from FlexRN, filtered by the
 * session and the seller id. A row listener adds the seller's current flex balance to each row's
 * base value and writes the sum back into the row map as rows load, and totals are switched on.
 * New and edit actions open a FlexTransacao carrying the same seller id.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.r2d2rest.regranegocio.FlexRN;
import br.telnerio.desktop.UnicoTableListener;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.math.BigDecimal;
import java.util.Map;

import unnamed.StringDecoder;

public class FlexWW extends JanelaTrabalharCom<FlexRN> {

	private Long idVendedor;
	
	public FlexWW(long idVendedor) {
		super(null,StringDecoder.decode(""));
		// The constructor parameter, not the field, feeds the grid, because the field is assigned
		// only after montaJanela.
		getTablePanel()
		.setGridControler(FlexRN.getInstance().getGrid(Contexto.getInstance().getSessao(), idVendedor));
		montaJanela();
		
		this.idVendedor = idVendedor;
		
		getTablePanel().addUnicoTableListener(new UnicoTableListener() {

			@Override
			public void inicioCarga() {
			}

			@Override
			public void finalCarga() {
			}

			@Override
			public void carregaLinha(int indice, Map<String, Object> mapLinha) {
				// A row missing either of the two checked keys is left unchanged.
				if (!mapLinha.containsKey(StringDecoder.decode(""))) {
					return;
				}
				if (!mapLinha.containsKey(StringDecoder.decode(""))) {
					return;
				}

				Long idCobranca = (Long) mapLinha.get("");
				
				BigDecimal valor     = FlexRN.getInstance().buscarSaldoFlex(idCobranca);
				BigDecimal valorBase = (BigDecimal) mapLinha.get(StringDecoder.decode(""));
				
				// The loaded balance is added to the row's base value and the sum is stored back
				// into the same row map. A balance of 10.00 and a base of 5.00, for instance,
				// store 15.00.
				mapLinha.put(StringDecoder.decode(""), valor.add(valorBase));
			}
		});
		
		getTablePanel().doUseTotalizador(true);
		
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new FlexTransacao(getId(),idVendedor, StringDecoder.decode(""));
	}

}
