/*
 * Stores PAF stock-balance records and keeps their integrity data in step. An insert first checks
 * that a transaction has begun, then stamps the record with an ECF hash and an NFC-e hash, both
 * computed against the table. After saving, it increments a per-table record counter hash, and a
 * delete decrements that counter after the row is removed.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.pafecf.SaldoEstoquePaf;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.SaldoEstoquePafDAO;

import evdemex.HashInclusaoExclusao;
import evdemex.HashPafEcf;
import evdemex.HashPafNfce;

public class SaldoEstoquePafRN extends AbstractRegraNegocio<SaldoEstoquePaf, SaldoEstoquePafDAO> {
	private static final SaldoEstoquePafRN instance = new SaldoEstoquePafRN();

	public static SaldoEstoquePafRN getInstance() {
		return instance;
	}

	public SaldoEstoquePafRN() {
		super(new SaldoEstoquePafDAO());
	}

	@Override
	public Long incluir(SaldoEstoquePaf saldoEstoquePaf, Sessao sessao) throws UnicoMensagemUsuarioException {
		verificaInicioTransacao();
		gerarHash(saldoEstoquePaf);
		
		Long id = super.incluir(saldoEstoquePaf, sessao);
		// Runs only after super.incluir returns, so a failed insert leaves the counter unchanged.
		// excluir mirrors this with a decrement.
		HashInclusaoExclusao.incrementaHashRegistros(this.getTabela());
		
		return id;
	}
	
	@Override
	public void excluir(SaldoEstoquePaf saldoEstoquePaf, Sessao sessao) throws UnicoMensagemUsuarioException {
		super.excluir(saldoEstoquePaf, sessao);
		HashInclusaoExclusao.decrementaHashRegistros(this.getTabela());
	}

	/**
	 * Runs before the insert, so both hashes are computed from the record's fields as they were
	 * passed in.
	 */
	private void gerarHash(SaldoEstoquePaf saldoEstoquePaf) {
		saldoEstoquePaf.setHash(HashPafEcf.getInstance().gerarHash(saldoEstoquePaf, this.getTabela()));
		saldoEstoquePaf.setHashPafNfce(HashPafNfce.getInstance().gerarHash(saldoEstoquePaf, this.getTabela()));
	}
}
