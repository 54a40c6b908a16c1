/*
 * Stores the products (Registro0200) reported in a SPED file for each branch and month, and reads
 * back a product's last movement. Both methods first move the given date to the first day of its
 * month, so any day of a month selects the same period.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ProdutoEnvioSped;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.ProdutoEnvioSpedDAO;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0200;

import java.time.LocalDate;
import java.util.Collection;

public class ProdutoEnvioSpedRN extends AbstractRegraNegocio<ProdutoEnvioSped, ProdutoEnvioSpedDAO> {

	public ProdutoEnvioSpedRN() {
		super(new ProdutoEnvioSpedDAO());
	}

	public static ProdutoEnvioSpedRN getInstance() {

		return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoEnvioSpedRN.class);
	}

	public void gravarProdutos(Sessao sessao, Filial filial, Collection<Registro0200> lista, LocalDate periodo)
			throws UnicoMensagemUsuarioException {
		periodo = DataHoraFactory.of(periodo.getYear(), periodo.getMonth(), 1);
		// The delete runs before the insert, so generating a month again replaces its earlier rows
		// instead of adding to them.
		getDao().excluirPorPeriodoEFilial(sessao, periodo, filial);
		getDao().incluirRegistros(filial, lista, periodo);
	}

	public LocalDate buscarUltimaMovimentacaoProdutoSped(LocalDate periodo, Filial filial, Long idProduto) {
		periodo = DataHoraFactory.of(periodo.getYear(), periodo.getMonth(), 1);
		LocalDate dataUltMov = getDao().buscarUltimaMovimentacaoProdutoSped(periodo, filial, idProduto);
		// When no movement is found, the result is the first day of the previous month; for
		// example, day 17 of a month yields day 1 of the month before.
		if (dataUltMov == null) dataUltMov = periodo.minusMonths(1L);
		return dataUltMov;
	}

}
